package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite placed in the SceneView at (x, y); its frame's top-left corner lies at the origin
 * offset from there.
 */
public abstract class SceneSprite {
    protected int x;
    protected int y;
    private int sequence;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * From (x, y) to the frame's top-left: a sprite at (50, 80) with origin (-8, -16) has its
     * frame at (42, 64).
     */
    public abstract int getOriginX();

    public abstract int getOriginY();

    public final int getSequence() {
        return sequence;
    }

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Draws at the x and y given, which are separate from the sprite's own fields.
     */
    public abstract void draw(Graphics g, int x, int y);
}
