package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Tile layers and collision of one scene, built by SceneView.loadScene. A cell value below the
 * tile count draws that actor frame; higher values draw animated tile value - tile count; -1 is
 * empty. The collision map is in half-tile units, true where blocked.
 */
public final class TileMap {
    private int tileWidth;
    private int tileHeight;
    private int columns;
    private int rows;
    private byte[][][] layers;
    private short[] animationIds;
    private byte[] speeds;
    private int[] tileIds;
    private boolean[][] collision;

    /**
     * spriteLoaded runs alongside spriteIds; only sprites marked true are requested.
     */
    public TileMap(short columns, short rows, short tileWidth, short tileHeight, boolean[] spriteLoaded, byte[] group, short[] spriteIds, byte[][][] layers, short[] animationIds, byte[] speeds, int[] tileIds, boolean[][] collision) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.columns = columns;
        this.rows = rows;
        this.layers = layers;
        this.animationIds = animationIds;
        this.speeds = speeds;
        this.tileIds = tileIds;
        this.collision = collision;
        // queue what the tiles draw with; the loader flushes the requests once the scene is set up
        SpriteBank bank = SpriteBank.getInstance();
        for (int i = 0; i < spriteIds.length; i++) {
            if (spriteLoaded[i]) {
                bank.requestSprite(spriteIds[i]);
            }
        }
        for (int i = 0; i < tileIds.length; i++) {
            // Every tile frame and animation is queued up front, so drawing never meets one not
            // asked for.
            bank.requestActorFrame(tileIds[i], null);
        }
        for (int i = 0; i < animationIds.length; i++) {
            bank.requestAnimFrame(animationIds[i], null);
        }
    }

    public final int getTileWidth() {
        return tileWidth;
    }

    public final int getTileHeight() {
        return tileHeight;
    }

    public final int getColumns() {
        return columns;
    }

    public final int getRows() {
        return rows;
    }

    public final int getLayerCount() {
        return layers.length;
    }

    public final boolean contains(int x, int y) {
        return x >= 0 && y >= 0 && x < columns && y < rows;
    }

    public final boolean isWalkable(int x, int y) {
        // The collision grid is in half tiles and can be larger than columns by rows, so its own
        // bounds are checked; anything outside counts as blocked.
        return x >= 0 && y >= 0 && y < collision.length && x < collision[y].length && !collision[y][x];
    }

    public final void drawTileAt(Graphics g, int x, int y, int column, int row) {
        for (int i = 0; i < layers.length; i++) {
            drawLayerTile(g, x, y, i, column, row);
        }
    }

    public final void drawLayerTile(Graphics g, int x, int y, int layer, int column, int row) {
        // Layers are indexed [layer][row][column].
        int tile = layers[layer][row][column];
        SpriteBank bank = SpriteBank.getInstance();
        // Any negative value, not only -1, draws nothing.
        if (tile < 0) {
            return;
        }
        if (tile < tileIds.length) {
            bank.drawActorFrame(g, tileIds[tile], x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            tile -= tileIds.length;
            // The animation index is the value minus the tile count: with 5 tile ids, value 7
            // plays animation 2. The frame comes from the clock, so every cell of one animation
            // shows the same frame; speed 1 steps every 80 ms.
            short[] frames = bank.getAnimFrames(animationIds[tile]);
            // one frame every speed + 1 ticks of 40 ms
            bank.drawAnimFrame(g, animationIds[tile], frames[(int) (System.currentTimeMillis() / 40 / (speeds[tile] + 1) % frames.length)], x, y, 0);
        }
    }
}
