package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Map overlay: the map's name is shown for two seconds whenever a map is entered.
 */
public final class Hud {
    private int shownMap = -1;
    private int timer;

    public final int getMusicId() {
        return MapManager.getInstance().getMusicId();
    }

    /**
     * -1 matches no map number, so the next paint shows the current map's name.
     */
    public final void start() {
        shownMap = -1;
    }

    // a loaded game is past its opening and shows its map's name only once resume is called
    public final void restore() {
        shownMap = GameData.getInstance().map;
        GameData.getInstance().started = true;
    }

    public final void resume() {
        shownMap = -1;
    }

    public final void release() {
        // Ends a banner still counting down. shownMap is kept, so the same map does not show its
        // name again.
        timer = 0;
    }

    public final void paint(Graphics g) {
        // A map change since the last paint starts the banner. timer counts paints, one per call,
        // from 50.
        if (shownMap != GameData.getInstance().map) {
            shownMap = GameData.getInstance().map;
            timer = 50;
        }
        if (timer > 0) {
            timer--;
            String name = MapManager.getInstance().getName();
            Font font = GameScreen.font;
            // The 8 extra pixels give 4 of padding each side of the centred name.
            int width = font.stringWidth(name) + 8;
            int x = (GameScreen.screenWidth - width) / 2;
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setColor(0);
            g.fillRect(x, 4, width, font.getHeight() + 4);
            g.setColor(0xFFFFFF);
            g.drawRect(x, 4, width, font.getHeight() + 4);
            g.setFont(font);
            g.drawString(name, GameScreen.screenWidth / 2, 6, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
