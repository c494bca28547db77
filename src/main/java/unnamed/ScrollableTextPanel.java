package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text panel with word wrapping and scroll support.
 *
 * <p>Renders only the visible subset of lines based on scroll offset.
 *
 * <p>Scroll position is expressed as a percentage: 0 = top,
 * 100 = fully scrolled.
 */
public final class ScrollableTextPanel extends Panel {

    private String[] lines;
    private int scrollOffset;
    private int visibleLines;
    private Font textFont;
    private int lineHeight;

    /**
     * Sets the panel content from a raw string. Word-wraps the text to fit
     * the panel width, calculates visible line count, and resets scroll to top.
     * If the content requires more lines than can fit, scrolling is enabled.
     */
    public final void setText(String text) {
        // The panel is 40 pixels narrower than the screen, and the wrapped text must fit that
        // width.
        int panelWidth = GameScreen.screenWidth - 40;
        box.setScrollable(true);
        box.setWidth(panelWidth);
        lines = TextWrapper.wrap(text, box.getWidth(), textFont);
        // Each line takes lineHeight plus a 1-pixel gap; the 60 pixels are the vertical margin
        // left outside the text area.
        visibleLines = (GameScreen.screenHeight - 60) / (lineHeight + 1);
        // When the line count fits exactly, the box stays scrollable from the earlier
        // setScrollable call.
        if (visibleLines < lines.length) {
            box.setScrollable(true);
            box.setScrollPosition(0);
        } else if (visibleLines > lines.length) {
            visibleLines = lines.length;
            box.setScrollable(false);
        }
        // The height is the lines plus the 1-pixel gaps between them. An empty text gives 0
        // visible lines and a height of -1.
        super.setSize(panelWidth, lineHeight * visibleLines + 1 * (visibleLines - 1));
        scrollOffset = 0;
    }

    /**
     * Computes the scroll position percentage (0-100) for the current offset.
     */
    private int computeScrollPosition() {
        // For example, 20 lines with 8 visible and offset 6 gives 50. The callers only run this
        // when lines exceed visibleLines, so the divisor is never 0.
        return MathUtil.toInt(MathUtil.multiply(MathUtil.toFixed(100), MathUtil.divide(MathUtil.toFixed(scrollOffset), MathUtil.toFixed(lines.length - visibleLines))));
    }

    /** Scrolls up by one line, clamped to top. Only updates the scroll position if scrollable. */
    public final void scrollUp() {
        if (scrollOffset > 0) {
            scrollOffset--;
            if (visibleLines < lines.length) {
                box.setScrollPosition(computeScrollPosition());
            }
        }
    }

    /** Scrolls down by one line, clamped to bottom. Only updates the scroll position if scrollable. */
    public final void scrollDown() {
        if (scrollOffset < lines.length - visibleLines) {
            scrollOffset++;
            if (visibleLines < lines.length) {
                box.setScrollPosition(computeScrollPosition());
            }
        }
    }

    /**
     * Renders the panel background, scroll arrows (in state 0), and visible text lines.
     * Clips text rendering to the content area. Only renders lines in the visible range.
     */
    public final void paint(Graphics graphics) {
        // State 3 hides the panel entirely.
        if (state == 3) return;
        box.paintBackground(graphics);
        if (state == 0) {
            box.paintArrows(graphics);
        }
        graphics.setClip(box.getX(), box.getY(), box.getWidth(), box.getHeight());
        graphics.setColor(0xFFFFFF);
        graphics.setFont(textFont);
        // Draws only the window that starts at scrollOffset, and also stops at the end of the
        // text.
        for (int i = 0; i < visibleLines && i + scrollOffset < lines.length; i++) {
            graphics.drawString(lines[i + scrollOffset], box.getX(), box.getY() + i * (lineHeight + 1), Graphics.LEFT | Graphics.TOP);
        }
    }

    public ScrollableTextPanel() {
        textFont = GameScreen.font;
        lineHeight = textFont.getHeight();
    }
}
