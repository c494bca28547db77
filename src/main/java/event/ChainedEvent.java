package event;

/**
 * An event that runs the next one when it is done.
 */
public abstract class ChainedEvent extends GameEvent {
    /**
     * Set by readScript from the event's trailing next index; null when there is none.
     */
    protected GameEvent next;
}
