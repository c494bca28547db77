package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Sprite that draws one of up to four animations, picked by the entity's animation index, and
 * steps its frame on each draw.
 */
public abstract class FacingSprite {

    protected short[] animationIds;
    /**
     * Holds one flag per animation slot and is passed with each frame to the sprite bank.
     */
    protected byte[] frameFlags = new byte[4];

    private short[][] frameData = null;
    private byte[][] frameDelays = null;

    private int frameIndex;
    private int frameTick;
    protected MapEntity entity;

    protected FacingSprite(short[] animationIds, byte[] flags) {
        this.animationIds = animationIds;
        // The given flags replace the default array and need an entry for every animation index
        // used.
        this.frameFlags = flags;
        frameIndex = 0;
        frameTick = 0;
    }

    public abstract void onAnimationEnd();

    public abstract FacingSprite duplicate();

    /**
     * Goes through every slot that has an animation and calls requestAnimFrame with null for it;
     * slots holding -1 are skipped.
     */
    public final void releaseAnimations() {

        SpriteBank bank = SpriteBank.getInstance();

        for (int i = 0; i < animationIds.length; i++) {
            if (animationIds[i] != -1) {
                bank.requestAnimFrame(animationIds[i], null);
            }
        }
    }

    /**
     * Frame lists and delays are loaded lazily on first use and kept after that; slots with id -1
     * stay null and must never be selected by the entity.
     */
    private void loadAnimations() {

        // Both tables are checked because they are always filled together.
        if (frameData == null || frameDelays == null) {
            // At most four slots exist, so animationIds must not have more than four entries.
            frameData = new short[4][];
            frameDelays = new byte[4][];

            SpriteBank bank = SpriteBank.getInstance();

            for (int i = 0; i < animationIds.length; i++) {

                if (animationIds[i] != -1) {
                    frameData[i] = bank.getAnimFrames(animationIds[i]);
                    frameDelays[i] = bank.getAnimDelays(animationIds[i]);
                } else {
                    // The slot stays null.
                    System.out.println("animationId is -1");
                }
            }
        }
    }

    public final void reset() {
        // Only the playback position is rewound; the loaded tables are kept.
        frameIndex = 0;
        frameTick = 0;
    }

    public final void setEntity(MapEntity entity) {
        this.entity = entity;
    }

    public final void draw(Graphics screen, int x, int y) {
        loadAnimations();

        // The entity must be set before drawing, since its animation index selects the slot.
        SpriteBank.getInstance().drawAnimFrame(screen, animationIds[entity.getAnimationIndex()], frameData[entity.getAnimationIndex()][frameIndex], x, y, frameFlags[entity.getAnimationIndex()]);

        // stay on the current frame until its delay has passed, then move on
        if (frameTick < frameDelays[entity.getAnimationIndex()][frameIndex]) {
            // A frame with delay d shows for d + 1 draws, so delay 2 shows for 3 draws.
            frameTick++;
        } else {
            frameTick = 0;
            // frameIndex wraps to 0 after the last frame, so animations loop; it is not reset when
            // the entity switches animation, so the new animation must have at least as many
            // frames.
            frameIndex = (frameIndex + 1) % frameData[entity.getAnimationIndex()].length;
        }
    }

    public final int getFrameWidth() {
        loadAnimations();
        // The getters load the tables as well, so they work before the first draw, but the entity
        // must be set.
        return SpriteBank.getInstance().getFrameWidth(animationIds[entity.getAnimationIndex()], frameData[entity.getAnimationIndex()][frameIndex], frameFlags[entity.getAnimationIndex()]);
    }

    public final int getFrameHeight() {
        loadAnimations();
        return SpriteBank.getInstance().getFrameHeight(animationIds[entity.getAnimationIndex()], frameData[entity.getAnimationIndex()][frameIndex], frameFlags[entity.getAnimationIndex()]);
    }

    public final int getFrameOffsetX() {
        loadAnimations();
        return SpriteBank.getInstance().getFrameAnchorX(animationIds[entity.getAnimationIndex()], frameData[entity.getAnimationIndex()][frameIndex], frameFlags[entity.getAnimationIndex()]);
    }

    public final int getFrameOffsetY() {
        loadAnimations();
        return SpriteBank.getInstance().getFrameAnchorY(animationIds[entity.getAnimationIndex()], frameData[entity.getAnimationIndex()][frameIndex], frameFlags[entity.getAnimationIndex()]);
    }
}
