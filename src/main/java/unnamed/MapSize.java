package unnamed;

/**
 * Size of the loaded map in tiles.
 */
public final class MapSize {
    private int width;
    private int height;

    /**
     * Both values are counted in tiles, not pixels.
     */
    public MapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
