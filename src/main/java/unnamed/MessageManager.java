package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Holds the message box on screen, if any, and hands it the map's keys and painting.
 */
public final class MessageManager {
    private static MessageManager instance;
    private MessageBox box;

    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    /**
     * Replaces any box already held.
     */
    public final void show(MessageBox box) {
        this.box = box;
    }

    public final void hide() {
        box = null;
    }

    public final boolean isOpen() {
        return box != null;
    }

    public final void handleInput(int keys) {
        // handleInput and paint need a box, so call them only while isOpen() is true.
        box.handleKey(keys);
    }

    public final void paint(Graphics g) {
        box.paint(g);
    }
}
