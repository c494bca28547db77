package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plays one animation of the current SpriteBank. Each draw (or update) is one tick; a frame is
 * finished once it has had its delay plus one ticks, and advance moves to the next, wrapping.
 */
public final class FrameSprite {
    private short animId;
    private short[] frames;
    private byte[] delays;
    private int index;
    private int time;

    public FrameSprite(int animId) {
        this.animId = (short) animId;
    }

    // The animation's tables are read on first use; its files are loaded then if they are not yet.
    private short frame() {
        if (frames == null) {
            SpriteBank bank = SpriteBank.getInstance();
            bank.requestAnimFrame(animId, null);
            // The flush loads the files at once so the tables below can be read.
            bank.flushRequests(bank.dir);
            frames = bank.getAnimFrames(animId);
            delays = bank.getAnimDelays(animId);
        }
        return frames[index];
    }

    public final void draw(Graphics g, int x, int y, byte flip) {
        SpriteBank.getInstance().drawAnimFrame(g, animId, frame(), x, y, flip);
        // Each draw counts as one tick.
        update();
    }

    public final void update() {
        time++;
    }

    public final boolean isFinished() {
        frame();
        // With delay 3 this becomes true at time 4.
        return time > delays[index];
    }

    public final void advance() {
        time = 0;
        // The frames must already be read, which draw, isFinished and the getters do.
        index = (index + 1) % frames.length;
    }

    public final void restart() {
        time = 0;
        index = 0;
    }

    final int getTime() {
        return time;
    }

    public final int getWidth(byte flip) {
        return SpriteBank.getInstance().getFrameWidth(animId, frame(), flip);
    }

    public final int getHeight(byte flip) {
        return SpriteBank.getInstance().getFrameHeight(animId, frame(), flip);
    }

    public final int getAnchorX(byte flip) {
        return SpriteBank.getInstance().getFrameAnchorX(animId, frame(), flip);
    }

    public final int getAnchorY(byte flip) {
        return SpriteBank.getInstance().getFrameAnchorY(animId, frame(), flip);
    }

    /**
     * The position in the animation: current, first and last frame.
     */
    public final int getCurrentValue(byte flip) {
        // The flip argument is ignored here and in the min and max getters.
        return index;
    }

    public final int getMinValue(byte flip) {
        return 0;
    }

    public final int getMaxValue(byte flip) {
        frame();
        return frames.length - 1;
    }
}
