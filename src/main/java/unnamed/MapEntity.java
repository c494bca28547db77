package unnamed;

import event.GameEvent;

import javax.microedition.lcdui.Graphics;

/**
 * Something on the map drawn with its state (null for an invisible trigger). Its cell is in half
 * tiles and its body covers one tile from there; x and y are the cell's pixel position. The
 * animation index is the facing: 0 down, 1 left, 2 up, 3 right.
 */
public class MapEntity extends SceneSprite {
    /**
     * Unit step for each facing: facing 1 (left) gives dx -1 and dy 0.
     */
    static final int[] DX = {0, -1, 0, 1};
    static final int[] DY = {1, 0, -1, 0};
    NpcState state;
    byte facing;
    int tileX;
    int tileY;
    boolean onMap;
    /**
     * Run when the player talks to it, or for a trigger, steps on it.
     */
    public GameEvent event;

    public final int getAnimationIndex() {
        return facing;
    }

    public final int getTileX() {
        return tileX;
    }

    public final int getTileY() {
        return tileY;
    }

    public final void setFacing(byte facing) {
        this.facing = facing;
    }

    public final void setState(NpcState look) {
        // Removed first so the entity is never listed twice, and so one whose state becomes null
        // leaves the scene.
        SceneView.getInstance().removeSprite(this);
        // each entity draws its own copy, since the state keeps the frame counters
        state = look == null ? null : (NpcState) look.duplicate();
        if (state != null) {
            state.setEntity(this);
        }
        // Off the map only the state is swapped; show picks it up when the entity is next placed.
        if (onMap) {
            show();
            // Loads the new frames now rather than at the next map change.
            MapManager.getInstance().flush();
        }
    }

    /**
     * Puts it on the loaded map: its frames are requested and it joins the scene's sprites.
     */
    final void show() {
        onMap = true;
        // A trigger without a state counts as on the map but never joins the sprite list.
        if (state != null) {
            state.releaseAnimations();
            SceneView.getInstance().addSprite(this);
        }
    }

    final void hide() {
        onMap = false;
        SceneView.getInstance().removeSprite(this);
    }

    /**
     * show adds only entities with a state, so the scene reaches this and the size getters with
     * state set.
     */
    public final void draw(Graphics g, int x, int y) {
        state.draw(g, x, y);
    }

    public final int getWidth() {
        return state.getFrameWidth();
    }

    public final int getHeight() {
        return state.getFrameHeight();
    }

    public final int getOriginX() {
        return state.getFrameOffsetX();
    }

    public final int getOriginY() {
        return state.getFrameOffsetY();
    }
}
