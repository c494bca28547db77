package unnamed;

/**
 * Stage of an event sequence of type 2, with music track 2.
 */
public final class ModeTwoScreen extends ModeZeroScreen {
    public ModeTwoScreen() {
        // Track 2 is passed to GameCanvas.getSoundPath on enter.
        super(2);
    }
}
