package unnamed;

/**
 * Stage of an event sequence of type 1, with music track 1.
 */
public final class ModeOneScreen extends ModeZeroScreen {
    public ModeOneScreen() {
        // Track 1 is passed to GameCanvas.getSoundPath on enter.
        super(1);
    }
}
