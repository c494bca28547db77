/*
 * Shows a quest hint's text, wrapped to fit the screen. The confirm key calls the hint's finish
 * method, and open(null) hides the box.
 */
package unnamed;

import event.QuestHintEvent;

import javax.microedition.lcdui.Graphics;

/**
 * A quest hint prompt; confirm closes it and the chain goes on.
 */
public final class DialogBox {
    private static DialogBox instance;
    private QuestHintEvent hint;
    private String[] lines;

    public static DialogBox getInstance() {
        if (instance == null) {
            instance = new DialogBox();
        }
        return instance;
    }

    /**
     * Null closes the box.
     */
    final void open(QuestHintEvent hint) {
        this.hint = hint;
        if (hint != null) {
            // The text is wrapped once, when the box opens. Opening with null leaves the old lines
            // in place.
            lines = TextWrapper.wrap(hint.getText(), GameScreen.screenWidth - 16, GameScreen.font);
        }
    }

    public final boolean isVisible() {
        return hint != null;
    }

    public final void handleKey(int keys) {
        if ((keys & MessageBox.CONFIRM) != 0) {
            // This needs an open hint, so call it only while isVisible is true.
            hint.finish();
        }
    }

    public final void paint(Graphics g) {
        // All wrapped lines are drawn, so open must have been called with a hint first.
        MessageBox.paintBox(g, null, lines, 0, lines.length, -1);
    }
}
