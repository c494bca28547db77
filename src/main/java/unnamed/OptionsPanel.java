package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The options panel of the title menu and of the map's cursor menu: left and right set the music
 * volume in steps of 10; confirm or back closes it.
 */
public final class OptionsPanel {
    private static final String VOLUME_LABEL = "音量";
    private boolean visible;

    public final void open() {
        visible = true;
    }

    public final void close() {
        visible = false;
    }

    /**
     * Returns true when the key closes the panel.
     */
    public final boolean handleInput(int keys) {
        int volume = MusicPlayer.getVolume();
        if ((keys & (KeyCodes.LEFT | KeyCodes.NUM4)) != 0) {
            // At 0 it stays 0; otherwise it drops by 10, so 30 becomes 20.
            MusicPlayer.setVolume(volume > 0 ? volume - 10 : 0);
            return false;
        }
        if ((keys & (KeyCodes.RIGHT | KeyCodes.NUM6)) != 0) {
            MusicPlayer.setVolume(volume < 100 ? volume + 10 : 100);
            return false;
        }
        // Left and right keep the panel open, as does any key not named here; 5, fire or either
        // soft key close it.
        return (keys & (KeyCodes.NUM5 | KeyCodes.FIRE | KeyCodes.SOFT_LEFT | KeyCodes.SOFT_RIGHT)) != 0;
    }

    public final void paint(Graphics g) {
        if (!visible) {
            return;
        }
        Font font = GameScreen.font;
        // A 20-pixel margin on each side. The box is three font lines tall and centred vertically.
        int width = GameScreen.screenWidth - 40;
        int height = font.getHeight() * 3;
        int x = 20;
        int y = (GameScreen.screenHeight - height) / 2;
        // The clip is reset so a clip left by earlier drawing cannot cut the frame.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        Tooltip.frame(g, x, y, width, height);
        g.setFont(font);
        g.setColor(0xFFFFFF);
        g.drawString(VOLUME_LABEL, GameScreen.screenWidth / 2, y + 2, Graphics.HCENTER | Graphics.TOP);
        int barWidth = width - 40;
        int barY = y + font.getHeight() * 2;
        g.drawRect(x + 20, barY, barWidth, 6);
        // The fill is the volume's share of the bar: at 50 with a 100-pixel bar it is 50 pixels.
        g.fillRect(x + 20, barY, barWidth * MusicPlayer.getVolume() / 100, 6);
    }
}
