package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * SceneSprite with internal frame animation.
 *
 * Holds X/Y position and delegates rendering to an internal FrameSprite.
 * After drawing, advances the frame once the current one has finished.
 */
public final class AnimatedSprite extends SceneSprite {

    private FrameSprite frame;
    private byte flip;
    private boolean looping;

    public AnimatedSprite(int x, int y, int frameId) {
        this.x = x;
        this.y = y;
        frame = new FrameSprite(frameId);
        looping = true;
    }

    /**
     * Played by start (it joins the SceneView) and, unless looping, leaves the view after its
     * last frame.
     */
    public AnimatedSprite(short spriteId, boolean looping) {
        frame = new FrameSprite(spriteId);
        this.looping = looping;
    }

    /**
     * direction is the SpriteBank rotation index it is drawn with (4 mirrors).
     */
    public AnimatedSprite(short spriteId, byte direction, boolean looping) {
        this(spriteId, looping);
        flip = direction;
    }

    public final void setLooping() {
        looping = true;
    }

    public final void mirror() {
        flip = 4;
    }

    public final void start() {
        frame.restart();
        SceneView.getInstance().addSprite(this);
    }

    public final boolean isFinished() {
        return !looping && frame.getCurrentValue(flip) == frame.getMaxValue(flip) && frame.isFinished();
    }

    /**
     * The position of the shown frame in the animation, and how many ticks it has been shown.
     */
    public final int getFrame() {
        return frame.getCurrentValue(flip);
    }

    public final int getFrameTime() {
        return frame.getTime();
    }

    public final int getX() {
        return x;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getY() {
        return y;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final int getWidth() {
        return frame.getWidth(flip);
    }

    public final int getHeight() {
        return frame.getHeight(flip);
    }

    public final int getOriginX() {
        return frame.getAnchorX(flip);
    }

    public final int getOriginY() {
        return frame.getAnchorY(flip);
    }

    /**
     * The frame moves on only after the current frame has been drawn and reports that it is
     * finished, so every frame is shown at least once.
     */
    public final void draw(Graphics graphics, int screenX, int screenY) {
        frame.draw(graphics, screenX, screenY, flip);
        if (isFinished()) {
            SceneView.getInstance().removeSprite(this);
        } else if (frame.isFinished()) {
            frame.advance();
        }
    }
}
