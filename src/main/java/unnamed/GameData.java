package unnamed;

/**
 * Game progress shared by the screens; reset when a new game starts from the title.
 */
public final class GameData {
    private static GameData instance;
    // where the player stands: map number, half-tile cell and facing (0 down, 1 left, 2 up, 3 right)
    public int map;
    public int x;
    public int y;
    public byte facing;
    // set once the new game's opening trigger has run
    public boolean started;

    public static GameData getInstance() {
        if (instance == null) {
            instance = new GameData();
        }
        return instance;
    }

    public final void reset() {
        // Assigned right to left: facing takes 0 first, and the int fields take its value widened,
        // so the chain compiles although facing is a byte.
        map = x = y = facing = 0;
        started = false;
    }
}
