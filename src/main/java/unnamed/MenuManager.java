/*
 * Shows a choice event as its wrapped question followed by its options, all in one lines array.
 * open builds that array and resets the cursor; handleInput moves the cursor with wraparound and
 * on confirm passes the chosen option's index to the event; paint draws every line with the
 * cursor's option highlighted.
 */
package unnamed;

import event.ChoiceEvent;

import javax.microedition.lcdui.Graphics;

/**
 * A choice event's question and options; up and down pick an option, confirm answers.
 */
public final class MenuManager {
    private static MenuManager instance;
    private ChoiceEvent choice;
    private String[] lines;
    /**
     * Index in lines of the first option, after the question's lines.
     */
    private int first;
    private int cursor;

    public static MenuManager getInstance() {
        if (instance == null) {
            instance = new MenuManager();
        }
        return instance;
    }

    /**
     * Null closes the menu.
     */
    final void open(ChoiceEvent choice) {
        this.choice = choice;
        if (choice != null) {
            // The question wraps to the screen width less 16 pixels.
            String[] text = TextWrapper.wrap(choice.getText(), GameScreen.screenWidth - 16, GameScreen.font);
            String[] options = choice.getOptions();
            // Options start right after the question's wrapped lines.
            first = text.length;
            lines = new String[first + options.length];
            System.arraycopy(text, 0, lines, 0, first);
            System.arraycopy(options, 0, lines, first, options.length);
            cursor = 0;
        }
    }

    public final boolean isOpen() {
        return choice != null;
    }

    public final void handleInput(int keys) {
        // Number of options, excluding the question lines.
        int count = lines.length - first;
        if ((keys & (KeyCodes.UP | KeyCodes.NUM2)) != 0) {
            // Adding count - 1 keeps the value non-negative; with 3 options, cursor 0 moves to 2.
            cursor = (cursor + count - 1) % count;
        } else if ((keys & (KeyCodes.DOWN | KeyCodes.NUM8)) != 0) {
            cursor = (cursor + 1) % count;
        } else if ((keys & MessageBox.CONFIRM) != 0) {
            // The index is counted among the options only, starting at 0.
            choice.select(cursor);
        }
    }

    public final void update() {
    }

    public final void paint(Graphics g) {
        // The highlight index is shifted by first, because lines holds the question before the
        // options.
        MessageBox.paintBox(g, null, lines, 0, lines.length, first + cursor);
    }
}
