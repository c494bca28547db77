/*
 * Keeps the canvas width and height in one shared instance that is created on first use; both
 * values stay 0 until the setters run, so anything reading them must run after they are set.
 */
package unnamed;

/**
 * Size of the canvas, set once by GameCanvas.
 */
public final class ScreenInfo {
    private static ScreenInfo instance;
    private int width;
    private int height;

    public static ScreenInfo getInstance() {
        if (instance == null) {
            instance = new ScreenInfo();
        }
        return instance;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }
}
