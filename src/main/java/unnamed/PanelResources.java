package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What the full-screen panels of the map menu (status, items, shop, save, options) share: init
 * works out the row height and how many rows fit, paint draws a titled list with the selected row
 * lit and a footer text under it.
 */
public final class PanelResources {
    public static final int OK = KeyCodes.NUM5 | KeyCodes.FIRE | KeyCodes.SOFT_LEFT;
    private static int line;
    private static int rows;

    public static void init() {
        // With a 16-pixel font a line is 18; a 320-pixel screen gives 17 lines minus 6, so 11 list
        // rows.
        line = GameScreen.font.getHeight() + 2;
        // The title, two footer lines and the soft-key buttons take the other rows.
        rows = GameScreen.screenHeight / line - 6;
    }

    /**
     * Steps a selection with up/down (2/8), wrapping round, and keeps it inside a list that shrank.
     */
    public static int move(int keys, int selected, int count) {
        if ((keys & (KeyCodes.UP | KeyCodes.NUM2)) != 0) selected--;
        if ((keys & (KeyCodes.DOWN | KeyCodes.NUM8)) != 0) selected++;
        // Adding count before the modulo turns -1 into count - 1, so up from the first row reaches
        // the last. A selection past a shrunk list folds back. A count of 0 gives 0.
        return count == 0 ? 0 : (selected + count) % count;
    }

    public static void paint(Graphics g, String title, String[] items, int selected, String footer) {
        int w = GameScreen.screenWidth;
        int h = GameScreen.screenHeight;
        g.setClip(0, 0, w, h);
        g.setColor(0x283048);
        g.fillRect(0, 0, w, h);
        g.setColor(Tooltip.BORDER_COLOR);
        g.drawRect(2, 2, w - 5, h - 5);
        // The line under the title row.
        g.drawLine(2, line + 4, w - 3, line + 4);
        g.setFont(GameScreen.font);
        g.setColor(0xFFD800);
        g.drawString(title, w / 2, 4, Graphics.HCENTER | Graphics.TOP);
        // The list scrolls only once the selection passes the last row that fits.
        int top = selected < rows ? 0 : selected - rows + 1;
        // With 11 rows and selection 14, rows 4 to 14 show, with the selection on the last.
        for (int i = top; i < items.length && i < top + rows; i++) {
            int y = (i - top + 1) * line + 8;
            if (i == selected) {
                g.setColor(Tooltip.BORDER_COLOR);
                g.fillRect(4, y, w - 8, line);
            }
            g.setColor(0xFFFFFF);
            g.drawString(items[i], 8, y + 1, Graphics.LEFT | Graphics.TOP);
        }
        if (footer != null) {
            String[] lines = TextWrapper.wrap(footer, w - 16, GameScreen.font);
            // At most two footer lines, starting four lines above the bottom; the lowest lines
            // stay free for the soft-key buttons.
            for (int i = 0; i < lines.length && i < 2; i++)
                g.drawString(lines[i], 8, h - (4 - i) * line, Graphics.LEFT | Graphics.TOP);
        }
    }
}
