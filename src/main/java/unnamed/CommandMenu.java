/*
 * Shows a list of items with an optional title line above it. show stores the title and items,
 * selects the first item and sizes the panel to fit them. moveUp and moveDown move the selection
 * but keep it within the list. paint draws the rows inside the box, and rowColor lets subclasses
 * give each row its own text colour.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A framed list of choices, optionally under a question line, centred on the screen.
 */
public class CommandMenu extends Panel {
    private String title;
    private String[] items;
    private int selectedIndex;

    public final void setItems(String[] items) {
        show(null, items);
    }

    public final void show(String title, String[] items) {
        this.title = title;
        this.items = items;
        selectedIndex = 0;
        Font font = GameScreen.font;
        int width = title == null ? 0 : font.stringWidth(title);
        for (int i = 0; i < items.length; i++) {
            // Each item also gets one line height of extra width. With a 12-pixel font, a 40-pixel
            // item needs 52 pixels, unless the title is wider.
            width = Math.max(width, font.stringWidth(items[i]) + font.getHeight());
        }
        // A title adds one line. Three items under a title make four lines, so 48 pixels with a
        // 12-pixel font.
        int lines = title == null ? items.length : items.length + 1;
        setSize(width, lines * font.getHeight());
    }

    public final void moveUp() {
        if (selectedIndex > 0) {
            selectedIndex--;
        }
    }

    public final void moveDown() {
        // items must already be set by show or setItems.
        if (selectedIndex < items.length - 1) {
            selectedIndex++;
        }
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public final void paint(Graphics g) {
        if (state == 3) {
            return;
        }
        box.paintBackground(g);
        g.setClip(box.getX(), box.getY(), box.getWidth(), box.getHeight());
        Font font = GameScreen.font;
        g.setFont(font);
        int middle = box.getX() + box.getWidth() / 2;
        int y = box.getY();
        if (title != null) {
            g.setColor(0xFFD800);
            g.drawString(title, middle, y, Graphics.HCENTER | Graphics.TOP);
            y += font.getHeight();
        }
        for (int i = 0; i < items.length; i++) {
            if (i == selectedIndex) {
                g.setColor(Tooltip.BORDER_COLOR);
                // The highlight bar is drawn before the row's text so the text appears on top of
                // it.
                g.fillRect(box.getX(), y, box.getWidth(), font.getHeight());
            }
            g.setColor(rowColor(i));
            g.drawString(items[i], middle, y, Graphics.HCENTER | Graphics.TOP);
            y += font.getHeight();
        }
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    /**
     * Colour of an item's text; a menu whose items may be unusable greys those out.
     */
    protected int rowColor(int index) {
        return 0xFFFFFF;
    }
}
