package unnamed;

/**
 * The part of the scene shown on screen: its top-left corner in scene pixels, the size of the
 * screen.
 */
public final class Viewport {
    private static Viewport instance;
    private int x;
    private int y;

    public static Viewport getInstance() {
        if (instance == null)
            instance = new Viewport();
        return instance;
    }

    public final int getX() {
        return x;
    }

    /**
     * No clamping here; any position is kept as given.
     */
    public final void setX(int x) {
        this.x = x;
    }

    public final int getY() {
        return y;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final int getWidth() {
        // The size always follows the screen; only the corner is stored.
        return GameScreen.screenWidth;
    }

    public final int getHeight() {
        return GameScreen.screenHeight;
    }
}
