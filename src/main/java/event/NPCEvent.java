/*
 * Drives one scripted NPC action that a caller polls through execute until it returns true. The
 * action is a walk to a tile (MOVE), an immediate facing and state change (STATE), or a staging
 * step (STAGE) that places and adds the NPC or removes it, optionally after a one-shot animation.
 * The started and done flags keep progress between polls, and reset clears them so the same event
 * can run again.
 */
package event;

import unnamed.AnimatedSprite;
import unnamed.MapManager;
import unnamed.TileMap;
import unnamed.Npc;
import unnamed.NpcManager;
import unnamed.NpcState;

public class NPCEvent {
    private NpcState state;
    private NpcState endState;
    private Npc npc;
    private short targetX;
    private short targetY;
    private byte facing;
    private byte phase;
    public static final byte MOVE = 0;
    public static final byte STATE = 1;
    public static final byte STAGE = 2;
    /**
     * In STAGE, true places the NPC at the target tile and adds it to NpcManager; false removes
     * it.
     */
    private boolean absolute;
    private boolean started = false;
    /**
     * When null, the STAGE step finishes in a single execute call without waiting.
     */
    private AnimatedSprite animation;
    private boolean done = false;

    /**
     * The end state is passed to moveTo as an extra argument; execute chooses that form only when
     * end is not null.
     */
    public NPCEvent(Npc npc, short x, short y, NpcState walk, byte facing, NpcState end) {
        this.npc = npc;
        targetX = x;
        targetY = y;
        state = walk;
        this.facing = facing;
        endState = end;
        phase = MOVE;
    }

    public NPCEvent(Npc npc, short x, short y, NpcState walk, byte facing) {
        this.npc = npc;
        targetX = x;
        targetY = y;
        state = walk;
        this.facing = facing;
        phase = MOVE;
    }

    public NPCEvent(Npc npc, NpcState state, byte facing) {
        this.npc = npc;
        this.state = state;
        this.facing = facing;
        phase = STATE;
    }

    /**
     * useAbsolutePosition is not read: the NPC is always placed.
     */
    public NPCEvent(Npc npc, boolean useAbsolutePosition, short x, short y, NpcState state, byte facing) {
        this.npc = npc;
        targetX = x;
        targetY = y;
        this.state = state;
        this.facing = facing;
        absolute = true;
        phase = STAGE;
    }

    /**
     * The position set here is set again in execute from the target tile, using the same half-tile
     * formula.
     */
    public NPCEvent(Npc npc, short x, short y, NpcState state, byte facing, short animationId, byte flip) {
        this.npc = npc;
        targetX = x;
        targetY = y;
        this.state = state;
        this.facing = facing;
        absolute = true;
        animation = new AnimatedSprite(animationId, false);
        TileMap tileMap = MapManager.getInstance().getTileMap();
        int pixelX = x * (tileMap.getTileWidth() / 2);
        int pixelY = y * (tileMap.getTileHeight() / 2);
        animation.setX(pixelX);
        animation.setY(pixelY);
        // Flip 4 plays the animation mirrored.
        if (flip == 4) {
            animation.mirror();
        }
        phase = STAGE;
    }

    /**
     * Without an animation this removes the NPC on the first call to execute.
     */
    public NPCEvent(Npc npc) {
        this.npc = npc;
        absolute = false;
        phase = STAGE;
    }

    /**
     * No target tile is given here, so execute positions the animation at the NPC's current tile.
     */
    public NPCEvent(Npc npc, short animationId, byte flip) {
        this.npc = npc;
        absolute = false;
        animation = new AnimatedSprite(animationId, false);
        if (flip == 4) {
            animation.mirror();
        }
        phase = STAGE;
    }

    public void reset() {
        started = false;
        done = false;
    }

    public boolean execute() {
        if (!done) {
            if (phase == MOVE) {
                // The first poll only issues moveTo; later polls check for arrival.
                if (!started) {
                    if (endState != null) {
                        npc.moveTo(targetX, targetY, state, facing, endState);
                    } else {
                        npc.moveTo(targetX, targetY, state, facing);
                    }
                    started = true;
                } else if (npc.getTileX() == targetX && npc.getTileY() == targetY
                        && npc.getX() == npc.getDestX() && npc.getY() == npc.getDestY()) {
                    done = true;
                }
            } else if (phase == STATE) {
                npc.setFacing(facing);
                npc.setState(state);
                done = true;
            } else if (animation != null) {
                if (!started) {
                    TileMap tileMap = MapManager.getInstance().getTileMap();
                    int x;
                    int y;
                    if (absolute) {
                        // Half-tile units: targetX 5 with a 16-pixel tile width gives 5 * (16 / 2)
                        // = 40.
                        x = targetX * (tileMap.getTileWidth() / 2);
                        y = targetY * (tileMap.getTileHeight() / 2);
                    } else {
                        x = npc.getTileX() * (tileMap.getTileWidth() / 2);
                        y = npc.getTileY() * (tileMap.getTileHeight() / 2);
                    }
                    animation.setX(x);
                    animation.setY(y);
                    animation.start();
                    started = true;
                } else if (animation.isFinished()) {
                    // Placement or removal waits until a poll finds the animation finished.
                    if (absolute) {
                        npc.moveTo(targetX, targetY, state, facing);
                        NpcManager.getInstance().addNpc(npc);
                    } else {
                        NpcManager.getInstance().removeNpc(npc);
                    }
                    done = true;
                }
            } else {
                if (absolute) {
                    npc.moveTo(targetX, targetY, state, facing);
                    NpcManager.getInstance().addNpc(npc);
                } else {
                    NpcManager.getInstance().removeNpc(npc);
                }
                done = true;
            }
        }
        return done;
    }
}
