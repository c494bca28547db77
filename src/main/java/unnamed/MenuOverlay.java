package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The choice menu in battle: BattleScreen's view of MenuManager.
 */
public final class MenuOverlay {
    private static MenuOverlay instance;

    public static MenuOverlay getInstance() {
        if (instance == null) {
            instance = new MenuOverlay();
        }
        return instance;
    }

    public final boolean isVisible() {
        return MenuManager.getInstance().isOpen();
    }

    public final void handleKey(int keys) {
        MenuManager.getInstance().handleInput(keys);
    }

    public final void paint(Graphics g) {
        MenuManager.getInstance().paint(g);
    }
}
