package unnamed;

/**
 * Game progress shared by the screens; reset when a new game starts from the title.
 */
public final class GameData {
    private static GameData instance;

    public static GameData getInstance() {
        if (instance == null) {
            instance = new GameData();
        }
        return instance;
    }

    public final void reset() {
    }
}
