package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Animations (ani_<n>.bin): the frame table as in ActorSet, then a short animation count and per
 * animation its colour slot (short, -1 for none), a byte frame count and per frame its frame id
 * (short) and delay (byte: the frame is shown delay + 1 ticks).
 */
public final class AnimBank extends ActorSet {
    short[][] animFrames;
    byte[][] animDelays;
    private short[] slots;

    static AnimBank create(SpriteBank bank, InputStream is) {
        AnimBank anims = new AnimBank();
        // The frame table comes first through ActorSet.read; the animations follow on the same
        // reader.
        DataReader reader = anims.read(bank, is);
        int count = reader.readShort();
        anims.animFrames = new short[count][];
        anims.animDelays = new byte[count][];
        anims.slots = new short[count];
        for (int i = 0; i < count; i++) {
            anims.slots[i] = reader.readShort();
            // A signed byte, so at most 127 frames per animation.
            int length = reader.readByte();
            anims.animFrames[i] = new short[length];
            anims.animDelays[i] = new byte[length];
            for (int j = 0; j < length; j++) {
                anims.animFrames[i][j] = reader.readShort();
                anims.animDelays[i][j] = reader.readByte();
            }
        }
        reader.close();
        return anims;
    }

    /**
     * Queues the pictures of every frame of the animation, and its colour slot.
     */
    final void requestFrame(int anim, Frame pending) {
        // Each entry is a frame id into the frame table, not a picture id.
        for (int i = 0; i < animFrames[anim].length; i++)
            super.requestFrame(animFrames[anim][i], pending);
        // -1 means the animation has no colour slot.
        if (slots[anim] >= 0)
            bank.requestSlot(slots[anim]);
    }

    /**
     * Moves the offset of every frame by (dx, dy).
     */
    final void shift(int dx, int dy) {
        // The frame table is shared by all animations, so every animation using a frame moves, and
        // repeated calls add up.
        for (int i = 0; i < frames.length; i++) {
            frames[i][5] += dx;
            frames[i][6] += dy;
        }
    }

    final void draw(Graphics g, int frame, int x, int y, int flip) {
        // box picks the offset for the rotation. The source region is passed unrotated, together
        // with flip.
        int[] b = box(frame, flip);
        short[] f = frames[frame];
        bank.drawSpriteFrame(g, f[0], x + b[0], y + b[1], Graphics.TOP | Graphics.LEFT, f[1], f[2], f[3], f[4], flip);
    }
}
