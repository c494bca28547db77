package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The framed area a Panel draws in, centred on the screen. While the panel opens or closes only
 * the top part of the frame shows, so it unrolls downwards.
 */
public final class PanelBox {
    private static final int MARGIN = 6;
    private int x;
    private int y;
    private int width;
    private int height;
    private int shownHeight;
    private boolean scrollable;
    private int scrollPosition;

    public final void setSize(int width, int height) {
        this.height = height;
        setWidth(width);
        // Centred on the screen; a box taller than the screen gets a negative y.
        y = (GameScreen.screenHeight - height) / 2;
    }

    public final void setWidth(int width) {
        this.width = width;
        x = (GameScreen.screenWidth - width) / 2;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return shownHeight;
    }

    public final int getFullHeight() {
        return height;
    }

    public final void setShownHeight(int shownHeight) {
        this.shownHeight = shownHeight;
    }

    public final void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * 0 is the top of the text, 100 the end.
     */
    public final void setScrollPosition(int percent) {
        scrollPosition = percent;
    }

    public final void paintBackground(Graphics g) {
        // The clip is reset so the frame is not cut by a clip left from earlier drawing.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        // The frame lies MARGIN pixels outside the content on every side. It is only as tall as
        // the shown part, so it unrolls.
        Tooltip.frame(g, x - MARGIN, y - MARGIN, width + 2 * MARGIN, shownHeight + 2 * MARGIN);
    }

    /**
     * Arrows above and below the frame show that more text lies in that direction.
     */
    public final void paintArrows(Graphics g) {
        if (!scrollable) {
            return;
        }
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(Tooltip.BORDER_COLOR);
        int middle = x + width / 2;
        int top = y - MARGIN - 2;
        // The lower arrow uses the full height, not the shown height, so it sits below the fully
        // open frame even while unrolling.
        int bottom = y + height + MARGIN + 2;
        // Up arrow only above 0, down arrow only below 100; at 50 both show.
        if (scrollPosition > 0) {
            g.fillTriangle(middle - 5, top, middle + 5, top, middle, top - 5);
        }
        if (scrollPosition < 100) {
            g.fillTriangle(middle - 5, bottom, middle + 5, bottom, middle, bottom + 5);
        }
    }
}
