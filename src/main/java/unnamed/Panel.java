package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A framed box that unrolls from its middle line when shown and rolls up when closed. state: 1
 * growing, 0 open, 2 shrinking, 3 closed.
 */
public abstract class Panel {
    protected byte state = 3;
    protected PanelBox box = new PanelBox();

    /**
     * Sizes the frame for new content and opens it.
     */
    protected final void setSize(int width, int height) {
        box.setSize(width, height);
        show();
    }

    public final void show() {
        // Showing always starts again from zero height, even when the panel is already open.
        box.setShownHeight(0);
        state = 1;
    }

    public final void close() {
        // A closed panel stays closed instead of being set to shrink.
        if (state != 3) {
            state = 2;
        }
    }

    public final boolean isOpen() {
        return state == 0;
    }

    public final boolean isClosed() {
        return state == 3;
    }

    /**
     * Grows or shrinks by half the remaining height each update, like the map's menu panel.
     */
    public final void update() {
        int full = box.getFullHeight();
        int shown = box.getHeight();
        if (state == 1) {
            if (shown < full - 2) {
                // With a full height of 40 it goes 0, 20, 30, 35, 37, 38, then snaps to 40 once
                // within 2.
                box.setShownHeight(shown + (full - shown) / 2);
            } else {
                box.setShownHeight(full);
                state = 0;
            }
        } else if (state == 2) {
            if (shown > 1) {
                // From 40 it goes 20, 10, 5, 2, 1, then 0 and closed.
                box.setShownHeight(shown / 2);
            } else {
                box.setShownHeight(0);
                state = 3;
            }
        }
    }

    public abstract void paint(Graphics g);
}
