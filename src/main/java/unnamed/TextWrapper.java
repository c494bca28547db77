/*
 * Splits text into lines greedily: each character joins the current line unless adding its width
 * would pass the limit, in which case the line is closed first. '$' closes the line even when it
 * is empty, so "$$" gives a blank line.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Breaks text into lines no wider than a given width. '$' starts a new line.
 */
public final class TextWrapper {
    public static String[] wrap(String text, int width, Font font) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '$') {
                lines.addElement(line.toString());
                line.setLength(0);
            } else {
                // The length check lets a character wider than the limit sit alone on an empty
                // line, so the loop never stalls on it.
                if (line.length() > 0 && font.stringWidth(line.toString()) + font.charWidth(c) > width) {
                    lines.addElement(line.toString());
                    line.setLength(0);
                }
                line.append(c);
            }
        }
        // A trailing '$' has already closed its line, so no empty line is added after it.
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
