package unnamed;

/**
 * Marks a new session: the first scene switch after init resets every manager.
 */
public final class GameSession {
    private static GameSession instance;
    private boolean resetPending;

    public static GameSession getInstance() {
        if (instance == null) {
            instance = new GameSession();
        }
        return instance;
    }

    public final void init() {
        resetPending = true;
    }

    /**
     * Reads and clears the flag, so only the first caller after init sees true. Later calls get
     * false until init runs again.
     */
    public final boolean shouldReset() {
        boolean reset = resetPending;
        resetPending = false;
        return reset;
    }
}
