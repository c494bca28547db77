package event;

/**
 * Base of every script event: execute runs it.
 */
public abstract class GameEvent {
    public abstract void execute();

    /**
     * Branching events resolve their target indexes into the script's events; others have none.
     */
    protected void linkTargets(GameEvent[] targets) {
    }
}
