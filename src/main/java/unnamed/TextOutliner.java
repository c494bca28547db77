package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextOutliner {
    public static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int textColor, int outlineColor) {
        // Draws four copies offset by one pixel, then the fill on top, so the outline shows only
        // around the glyph edges.
        g.setColor(outlineColor); // Set outline color
        g.drawString(text, x - 1, y, anchor); // Outline shifted left
        g.drawString(text, x + 1, y, anchor); // Outline shifted right
        g.drawString(text, x, y - 1, anchor); // Outline shifted up
        g.drawString(text, x, y + 1, anchor); // Outline shifted down

        // The fill must be drawn last, otherwise the outline copies would cover it.
        g.setColor(textColor); // Set fill color
        g.drawString(text, x, y, anchor); // Draw the main text on top
    }
}
