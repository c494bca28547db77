package unnamed;

/**
 * The loader every SpriteBank makes for itself; it keeps nothing of the bank.
 */
public final class DefaultLoadListener implements LoadListener {
    /**
     * The bank is accepted and dropped, and the listener holds no state.
     */
    public DefaultLoadListener(SpriteBank bank) {
    }
}
