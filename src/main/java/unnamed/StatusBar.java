package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The party's names, HP and MP in a shaded bar across the screen, a row for each of up to three
 * members; the member choosing or being aimed at shows in yellow, a fallen one in grey.
 */
public final class StatusBar {
    private static int height;
    private Tooltip panel;

    public static void init() {
        // Three text rows plus 2 pixels above and below; a 16-pixel font gives 52. Run before any
        // StatusBar is built, since the constructor uses height.
        height = 3 * GameScreen.font.getHeight() + 4;
    }

    public static int getHeight() {
        return height;
    }

    public StatusBar(boolean top) {
        // A bottom bar sits its height above the screen's lower edge.
        panel = new Tooltip(0, top ? 0 : GameScreen.screenHeight - height, GameScreen.screenWidth);
        panel.setHeight(height);
    }

    public final Tooltip getPanel() {
        return panel;
    }

    public final void paint(Graphics g) {
        // The clip is reset to the whole screen so earlier clipping cannot cut the bar.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        panel.paint(g);
        Font font = GameScreen.font;
        g.setFont(font);
        Actor[] party = BattleManager.getInstance().getPartyUnits();
        // Only the first three members get a row, however many there are.
        for (int i = 0; i < party.length && i < 3; i++) {
            Actor unit = party[i];
            int y = panel.getY() + 2 + i * font.getHeight();
            // Grey for a fallen unit wins over yellow for the one chosen or aimed at.
            g.setColor(unit.getHp() == 0 ? 0x808080 : BattleManager.getInstance().preview == unit ? 0xFEF079 : 0xFFFFFF);
            g.drawString(unit.getName(), 4, y, Graphics.TOP | Graphics.LEFT);
            // HP starts two fifths across; MP is right-aligned 4 pixels from the edge.
            g.drawString("HP " + unit.getHp() + "/" + unit.getMaxHp(), GameScreen.screenWidth * 2 / 5, y, Graphics.TOP | Graphics.LEFT);
            g.drawString("MP " + unit.getMp(), GameScreen.screenWidth - 4, y, Graphics.TOP | Graphics.RIGHT);
        }
    }
}
