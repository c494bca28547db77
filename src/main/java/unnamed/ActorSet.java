package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Still frames cut from pictures (actor_<n>.bin): a short frame count, then seven shorts per
 * frame: picture id, region x, y, width, height, and the offset of the region's top-left corner
 * from the point it is drawn at.
 */
public class ActorSet {
    SpriteBank bank;
    short[][] frames;
    private int[] box = new int[4];

    static ActorSet create(SpriteBank bank, InputStream is) {
        ActorSet set = new ActorSet();
        // read returns its reader so AnimBank can go on reading; create closes it.
        set.read(bank, is).close();
        return set;
    }

    final DataReader read(SpriteBank bank, InputStream is) {
        this.bank = bank;
        DataReader reader = new DataReader(is);
        frames = new short[reader.readShort()][7];
        for (int i = 0; i < frames.length; i++)
            for (int j = 0; j < 7; j++)
                frames[i][j] = reader.readShort();
        return reader;
    }

    /**
     * Queues the frame's picture for the next flushRequests, with the given change to its bytes.
     */
    void requestFrame(int frame, Frame pending) {
        bank.requestSpriteWith(frames[frame][0], pending);
    }

    /**
     * Offset and size {x, y, w, h} of the frame drawn with a SpriteBank rotation index: the
     * mirror (4 and up) first, then the quarter turns clockwise.
     */
    final int[] box(int frame, int flip) {
        // The same array is reused, so a later call overwrites the result of an earlier one.
        short[] f = frames[frame];
        int x = f[5];
        int y = f[6];
        int w = f[3];
        int h = f[4];
        if (flip >= 4)
            x = -x - w;
        // Each quarter turn sets x to -y - h and y to the old x, then swaps w and h. For x -8, y
        // -20, w 16, h 24 this gives x -4, y -8, w 24, h 16.
        for (int i = 0; i < (flip & 3); i++) {
            int t = x;
            x = -y - h;
            y = t;
            t = w;
            w = h;
            h = t;
        }
        box[0] = x;
        box[1] = y;
        box[2] = w;
        box[3] = h;
        return box;
    }

    final int offsetX(int frame, int flip) {
        return box(frame, flip)[0];
    }

    final int offsetY(int frame, int flip) {
        return box(frame, flip)[1];
    }

    final int width(int frame, int flip) {
        return box(frame, flip)[2];
    }

    final int height(int frame, int flip) {
        return box(frame, flip)[3];
    }

    final void drawFrame(Graphics g, int frame, int x, int y, int anchor) {
        short[] f = frames[frame];
        // No rotation here: the stored offset is added directly.
        bank.drawSpriteFrame(g, f[0], x + f[5], y + f[6], anchor, f[1], f[2], f[3], f[4], 0);
    }

    /**
     * Scales the frame by desiredWidth / frameWidth and desiredHeight / frameHeight.
     */
    final void drawFrameScaled(Graphics g, int frame, int x, int y, int anchor, int desiredWidth, int desiredHeight, int frameWidth, int frameHeight) {
        short[] f = frames[frame];
        // Offsets and sizes are scaled by integer division; frameWidth and frameHeight must not be
        // 0.
        bank.getSprite(f[0]).drawScaled(g, x + f[5] * desiredWidth / frameWidth, y + f[6] * desiredHeight / frameHeight, anchor,
                f[1], f[2], f[3], f[4], f[3] * desiredWidth / frameWidth, f[4] * desiredHeight / frameHeight);
    }
}
