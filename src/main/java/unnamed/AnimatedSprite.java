package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Sprite2 with internal frame animation.
 *
 * Holds X/Y position and delegates rendering to an internal FrameSprite.
 * After drawing, advances the frame once the current one has finished.
 */
public final class AnimatedSprite extends Sprite2 {

    private FrameSprite frame;

    public AnimatedSprite(int i, int j, int frameId) {
        x = i;
        y = j;
        frame = new FrameSprite(frameId);
    }

    public final int getX() {
        return x;
    }

    public final void setX(int xx) {
        x = xx;
    }

    public final int getY() {
        return y;
    }

    public final void setY(int yy) {
        y = yy;
    }

    public final int getFrameWidth() {
        return frame.getWidth((byte) 0);
    }

    public final int getFrameHeight() {
        return frame.getHeight((byte) 0);
    }

    public final int getAnchorX() {
        return frame.getAnchorX((byte) 0);
    }

    public final int getAnchorY() {
        return frame.getAnchorY((byte) 0);
    }

    /**
     * The frame moves on only after the current frame has been drawn and reports that it is
     * finished, so every frame is shown at least once.
     */
    public final void drawAt(Graphics graphics, int screenX, int screenY) {
        frame.draw(graphics, screenX, screenY, (byte) 0);
        if (frame.isFinished()) {
            frame.advance();
        }
    }
}
