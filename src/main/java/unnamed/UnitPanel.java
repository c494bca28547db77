package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A gauge track along the top of the battle screen: the units ride along it as their gauges
 * fill, the party's on the blue track and the computer's on the red RIGHT one.
 */
public final class UnitPanel {
    public static final byte RIGHT = 1;
    private static int[] shades;
    private byte side;
    private int x;
    private int y;
    private int width;

    // the track's rows, lighter towards the middle
    public static void init() {
        shades = new int[6];
        for (int i = 0; i < shades.length; i++) {
            // For rows 0 to 5 this gives 1, 2, 3, 3, 2, 1 times 0x303030, brightest in the middle
            // two rows.
            shades[i] = (3 - Math.abs(2 * i - 5) / 2) * 0x303030;
        }
    }

    public UnitPanel(byte side, int x, int y, int width) {
        this.side = side;
        this.x = x;
        this.y = y;
        this.width = width;
    }

    public final int getX() {
        return x;
    }

    public final int getWidth() {
        return width;
    }

    public final void paint(Graphics g) {
        // Reset to the whole screen so earlier clipping cannot cut the track.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        for (int i = 0; i < shades.length; i++) {
            // OR-ing sets bits in the red byte for the RIGHT side and the blue byte otherwise.
            g.setColor(shades[i] | (side == RIGHT ? 0x900000 : 0x90));
            // width - 1 keeps each line exactly width pixels long.
            g.drawLine(x, y + i, x + width - 1, y + i);
        }
    }
}
