package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Saving writes the game through Record; loading asks Record for the saved game, which the map
 * screen then loads by starting over. A result message fades after a while.
 */
public final class SaveScreen {
    private static final String[] OPTIONS = {"保存进度", "读取进度"};
    private int selected;
    private String message;
    private int timer;

    public final void open() {
        selected = 0;
    }

    public final void close() {
        message = null;
    }

    public final boolean handleInput(int keys) {
        selected = PanelResources.move(keys, selected, 2);
        // Back leaves before confirm is checked, so nothing is saved or loaded.
        if ((keys & KeyCodes.SOFT_RIGHT) != 0) return true;
        if ((keys & PanelResources.OK) == 0) return false;
        // A message stays for 30 updates.
        timer = 30;
        if (selected == 0) {
            try {
                Record.getInstance().save();
                message = "保存成功";
            } catch (Exception e) {
                message = "保存失败";
            }
        } else if (Record.getInstance().hasSave()) {
            Record.getInstance().requestLoad();
            // True closes the panel; the map screen then sees the request and starts over.
            return true;
        } else {
            message = "没有存档";
        }
        return false;
    }

    public final void update() {
        // It counts down only while positive and clears the message on reaching 0.
        if (timer > 0 && --timer == 0) message = null;
    }

    public final void paint(Graphics g) {
        PanelResources.paint(g, "存档", OPTIONS, selected, message);
    }
}
