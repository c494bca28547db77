/*
 * Shows word-wrapped white text in a panel: setText wraps to the screen width less both paddings,
 * shrinks the width to a lone short line, drops lines that would overflow the screen height and
 * sizes the panel to match; paint then draws the lines downward, clipped to the box.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPanel extends Panel {
    private Font font;

    private int padding = 15;
    private int lineGap = 1;
    private String[] lines;

    public final void setText(String text) {
        font = GameScreen.font;
        int width = GameScreen.screenWidth - (padding << 1);
        lines = TextWrapper.wrap(text, width, font);

        if (lines.length == 1 && font.stringWidth(lines[0]) < width) width = font.stringWidth(lines[0]);

        // Gaps fall only between lines: three 15-pixel lines give 47.
        int height = lines.length * font.getHeight() + lineGap * (lines.length - 1);
        if (height > GameScreen.screenHeight) {
            // Keeps as many lines as fit the screen: 320 high with a 15-pixel font and gap 1 keeps
            // 20, giving height 319.
            String[] cropped = new String[GameScreen.screenHeight / (font.getHeight() + lineGap)];
            for (int i = 0; i < cropped.length; i++) cropped[i] = lines[i];
            lines = cropped;
            
            height = lines.length * font.getHeight() + lineGap * (lines.length - 1);
        }

        super.setSize(width, height);
    }

    public final void paint(Graphics graphics) {
        if (state == 3) return;

        box.paintBackground(graphics);

        graphics.setClip(box.getX(), box.getY(), box.getWidth(), box.getHeight());
        graphics.setFont(font);
        graphics.setColor(0xFFFFFF);
        for (int i = 0; i < lines.length; i++)
            graphics.drawString(lines[i], box.getX(), box.getY() + i * (font.getHeight() + lineGap), Graphics.LEFT | Graphics.TOP);
    }
}
