package unnamed;

import event.MessageEvent;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A speaker's message in a box, closed by a key (page by page) or after its time. The content is
 * static: the box MessageEvent fills and getInstance() are the one box on screen, and
 * MessageManager tells whether it shows.
 */
public final class MessageBox {
    /**
     * MenuManager uses the same keys to confirm a choice.
     */
    static final int CONFIRM = KeyCodes.NUM5 | KeyCodes.FIRE | KeyCodes.SOFT_LEFT;
    private static final int PAGE = 3;
    private static MessageBox instance;
    private static MessageEvent event;
    private static String speaker;
    private static String[] lines;
    private static int page;
    /**
     * Frames left for a timed message; 0 waits for a key.
     */
    private static int timer;

    public static MessageBox getInstance() {
        if (instance == null) {
            instance = new MessageBox();
        }
        return instance;
    }

    private MessageBox() {
    }

    /**
     * All instances share the static message, so constructing one replaces the current message.
     */
    public MessageBox(MessageEvent event, String text, String speaker) {
        set(event, text, speaker);
    }

    public MessageBox(MessageEvent event, String text, short duration, String speaker) {
        set(event, text, duration, speaker);
    }

    public final void set(MessageEvent event, String text, String speaker) {
        set(event, text, (short) 0, speaker);
    }

    public final void set(MessageEvent event, String text, short duration, String speaker) {
        MessageBox.event = event;
        MessageBox.speaker = speaker;
        lines = TextWrapper.wrap(text, GameScreen.screenWidth - 16, GameScreen.font);
        page = 0;
        timer = duration;
    }

    /**
     * Shows the message still pending, if any, for the entity the player faces after the map
     * loads; a finished message is not shown again.
     */
    public final void show(MapEntity target) {
        if (event != null) {
            MessageManager.getInstance().show(this);
        }
    }

    public final boolean isVisible() {
        return MessageManager.getInstance().isOpen();
    }

    public final void handleKey(int keys) {
        // Each confirm moves on three lines. With 7 lines, pages start at 0, 3 and 6, and the
        // third confirm finishes.
        if ((keys & CONFIRM) != 0 && (page += PAGE) >= lines.length) {
            finish();
        }
    }

    public final void update() {
        // The timer only counts down while the box shows. A message with no timer stays at 0 and
        // never finishes here.
        if (isVisible() && timer > 0 && --timer == 0) {
            finish();
        }
    }

    // the chain may fill the box again with its next message
    private void finish() {
        // Clearing event before done.finish() keeps a message set during that call from being
        // wiped.
        MessageEvent done = event;
        event = null;
        done.finish();
    }

    public final void paint(Graphics g) {
        // A timed message shows whole, since no key turns its pages.
        paintBox(g, speaker, lines, page, timer > 0 ? lines.length : PAGE, -1);
    }

    /**
     * Draws count lines from first in a framed box above the bottom buttons, under an optional
     * title; line mark is highlighted.
     */
    static void paintBox(Graphics g, String title, String[] lines, int first, int count, int mark) {
        Font font = GameScreen.font;
        int h = font.getHeight();
        if (first + count > lines.length) {
            count = lines.length - first;
        }
        int rows = title == null ? count : count + 1;
        // The box sits 28 pixels above the bottom and grows upward with each row.
        int y = GameScreen.screenHeight - rows * h - 28;
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0x000000);
        g.fillRect(4, y - 4, GameScreen.screenWidth - 8, rows * h + 8);
        g.setColor(Tooltip.BORDER_COLOR);
        // drawRect covers width + 1 pixels, so it is given one less than fillRect.
        g.drawRect(4, y - 4, GameScreen.screenWidth - 9, rows * h + 7);
        g.setFont(font);
        if (title != null) {
            g.setColor(0x80FFFF);
            g.drawString(title, 8, y, Graphics.LEFT | Graphics.TOP);
            y += h;
        }
        for (int i = 0; i < count; i++) {
            // A mark of -1 highlights no line.
            g.setColor(first + i == mark ? 0xFFFF00 : 0xFFFFFF);
            g.drawString(lines[first + i], 8, y + i * h, Graphics.LEFT | Graphics.TOP);
        }
    }
}
