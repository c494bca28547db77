package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A unit's spells or specials with their MP cost, under a title; those it cannot use now are
 * grey. ItemMenu lists the battle items the same way.
 */
public class SkillMenu extends Panel {
    private static final String[] titles = { "法术", "绝技" };
    private String title;
    private String[] rows;
    private BattleAction2[] skills;
    private int index;

    public final void open(byte kind, BattleAction2[] skills) {
        String[] rows = new String[skills.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = skills[i].getName() + "  " + skills[i].getCost();
        }
        open(titles[kind], rows, skills);
    }

    final void open(String title, String[] rows, BattleAction2[] skills) {
        this.title = title;
        this.rows = rows;
        this.skills = skills;
        index = 0;
        Font font = GameScreen.font;
        int width = font.stringWidth(title);
        for (int i = 0; i < rows.length; i++) {
            width = Math.max(width, font.stringWidth(rows[i]) + font.getHeight());
        }
        setSize(width, (rows.length + 1) * font.getHeight());
    }

    public final void moveUp() {
        if (index > 0) {
            index--;
        }
    }

    public final void moveDown() {
        if (index < rows.length - 1) {
            index++;
        }
    }

    public final int getSelectedIndex() {
        return index;
    }

    public final void paint(Graphics g) {
        box.paintBackground(g);
        g.setClip(box.getX(), box.getY(), box.getWidth(), box.getHeight());
        Font font = GameScreen.font;
        g.setFont(font);
        int middle = box.getX() + box.getWidth() / 2;
        int y = box.getY();
        g.setColor(0xFFD800);
        g.drawString(title, middle, y, Graphics.HCENTER | Graphics.TOP);
        for (int i = 0; i < rows.length; i++) {
            y += font.getHeight();
            if (i == index) {
                g.setColor(0xAD936B);
                g.fillRect(box.getX(), y, box.getWidth(), font.getHeight());
            }
            g.setColor(skills != null && !skills[i].isAvailable() ? 0x808080 : 0xFFFFFF);
            g.drawString(rows[i], middle, y, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
