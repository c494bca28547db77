package unnamed;

/**
 * A battle item that gives the status for seconds, or cures it when seconds is 0.
 */
public final class ItemAction {
    private int status;
    private int seconds;

    /**
     * seconds 0 means the status is cured. Any other value is how long it is given.
     */
    public ItemAction(int status, int seconds) {
        this.status = status;
        this.seconds = seconds;
    }

    public final int getStatus() {
        return status;
    }

    public final int getSeconds() {
        return seconds;
    }
}
