package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The message box on the map: GameScreen2 gives it keys and paints it over the map while it shows.
 */
public final class DialogManager {
    private static DialogManager instance;

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public final boolean isOpen() {
        return MessageBox.getInstance().isVisible();
    }

    public final void handleInput(int keys) {
        MessageBox.getInstance().handleKey(keys);
    }

    public final void paint(Graphics g) {
        MessageBox.getInstance().paint(g);
    }
}
