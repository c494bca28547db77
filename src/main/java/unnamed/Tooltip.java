package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A translucent box, the background of labels and panels. init builds the shared shade row once
 * per screen, before any box is drawn.
 */
public final class Tooltip {
    static final int BORDER_COLOR = 0xAD936B;
    private static int[] shade;
    private int x;
    private int y;
    private int width;
    private int height;

    public static void init() {
        shade = new int[GameScreen.screenWidth];
        for (int i = 0; i < shade.length; i++) {
            // Black at alpha 0xB0, about 69% opaque.
            shade[i] = 0xB0000000;
        }
    }

    /**
     * Darkens the area behind a box, one row at a time.
     */
    private static void fill(Graphics g, int x, int y, int width, int height) {
        for (int row = 0; row < height; row++) {
            // One shade row is reused for every line, so a box may be no wider than the screen the
            // row was built for.
            g.drawRGB(shade, 0, width, x, y + row, width, 1, true);
        }
    }

    /**
     * A darkened box inside a one-pixel border.
     */
    static void frame(Graphics g, int x, int y, int width, int height) {
        fill(g, x, y, width, height);
        g.setColor(BORDER_COLOR);
        // width - 1 and height - 1 make the border cover exactly width by height pixels.
        g.drawRect(x, y, width - 1, height - 1);
    }

    public Tooltip(int x, int y, int width) {
        this.x = x;
        this.y = y;
        this.width = width;
        // One font line high by default; StatusBar sets its own height after building.
        height = GameScreen.font.getHeight();
    }

    public final void paint(Graphics g) {
        // The shade only, with no border, unlike frame.
        fill(g, x, y, width, height);
    }

    public final int getX() {
        return x;
    }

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
