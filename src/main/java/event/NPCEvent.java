package event;

import unnamed.AnimatedSprite;
import unnamed.MapManager;
import unnamed.TileMap;
import unnamed.Npc;
import unnamed.NpcManager;
import unnamed.NpcState;

/**
 * One scripted NPC step; the constructor used picks the phase: walk to a tile, set a state, or
 * appear or vanish, optionally after an animation.
 */
public class NPCEvent {
    private NpcState target;
    private NpcState secondTarget;
    private Npc npc;
    private short targetX;
    private short targetY;
    private byte action;
    private byte phase;
    public static final byte MOVE = 0;
    public static final byte STATE = 1;
    public static final byte STAGE = 2;
    private boolean absolute;
    private boolean started = false;
    private AnimatedSprite move;
    private boolean done = false;

    public NPCEvent(Npc npc, short x, short y, NpcState moveTarget, byte count, NpcState direction) {
        this.npc = npc;
        targetX = x;
        targetY = y;
        target = moveTarget;
        action = count;
        secondTarget = direction;
        phase = MOVE;
    }

    public NPCEvent(Npc npc, short x, short y, NpcState moveTarget, byte count) {
        this.npc = npc;
        targetX = x;
        targetY = y;
        target = moveTarget;
        action = count;
        phase = MOVE;
    }

    public NPCEvent(Npc npc, NpcState state, byte showCount) {
        this.npc = npc;
        target = state;
        action = showCount;
        phase = STATE;
    }

    /**
     * Uses stageIndex as the action passed to moveTo on placement; useAbsolutePosition is not
     * read, the NPC is always placed.
     */
    public NPCEvent(Npc npc, boolean useAbsolutePosition, short x, short y, NpcState moveTarget, byte stageIndex) {
        this.npc = npc;
        targetX = x;
        targetY = y;
        target = moveTarget;
        action = stageIndex;
        absolute = true;
        phase = STAGE;
    }

    public NPCEvent(Npc npc, short x, short y, NpcState moveTarget, byte count, short animationId, byte facing) {
        this.npc = npc;
        targetX = x;
        targetY = y;
        target = moveTarget;
        action = count;
        absolute = true;
        move = new AnimatedSprite(animationId, false);
        TileMap tileMap = MapManager.getInstance().getTileMap();
        // Positions are in half-tile units: with 32-pixel tiles, x = 5 gives pixel 5 * 16 = 80.
        int pixelX = x * (tileMap.getTileWidth() / 2);
        int pixelY = y * (tileMap.getTileHeight() / 2);
        move.setX(pixelX);
        move.setY(pixelY);
        // Facing 4 plays the animation mirrored.
        if (facing == 4) {
            move.mirror();
        }
        phase = STAGE;
    }

    /**
     * Without an animation this removes the NPC on the first call to excute.
     */
    public NPCEvent(Npc npc) {
        this.npc = npc;
        absolute = false;
        phase = STAGE;
    }

    public NPCEvent(Npc npc, short animationId, byte facing) {
        this.npc = npc;
        absolute = false;
        move = new AnimatedSprite(animationId, false);
        if (facing == 4) {
            move.mirror();
        }
        phase = STAGE;
    }

    /**
     * Lets the same event run again from its first step.
     */
    public void reset() {
        started = false;
        done = false;
    }

    /**
     * Called every frame until it returns true; each phase starts its action once and then polls
     * for completion.
     */
    public boolean excute() {
        if (!done) {
            if (phase == 0) {
                if (!started) {
                    if (secondTarget != null) {
                        npc.moveTo(targetX, targetY, target, action, secondTarget);
                    } else {
                        npc.moveTo((int) targetX, (int) targetY, target, action);
                    }
                    started = true;
                } else if (npc.getTileX() == targetX && npc.getTileY() == targetY
                        && npc.getX() == npc.getDestX() && npc.getY() == npc.getDestY()) {
                    done = true;
                }
            } else if (phase == 1) {
                npc.setAction(action);
                npc.setState(target);
                done = true;
            } else if (move != null) {
                if (!started) {
                    TileMap tileMap = MapManager.getInstance().getTileMap();
                    int x;
                    int y;
                    // Absolute events play at the target tile; others play where the NPC stands.
                    if (absolute) {
                        x = targetX * (tileMap.getTileWidth() / 2);
                        y = targetY * (tileMap.getTileHeight() / 2);
                    } else {
                        x = npc.getTileX() * (tileMap.getTileWidth() / 2);
                        y = npc.getTileY() * (tileMap.getTileHeight() / 2);
                    }
                    move.setX(x);
                    move.setY(y);
                    move.start();
                    started = true;
                } else if (move.isFinished()) {
                    // After the animation an absolute event adds the NPC at the target, otherwise
                    // it removes it.
                    if (absolute) {
                        npc.moveTo(targetX, targetY, target, action);
                        NpcManager.getInstance().addNpc(npc);
                    } else {
                        NpcManager.getInstance().removeNpc(npc);
                    }
                    done = true;
                }
            } else {
                if (absolute) {
                    npc.moveTo(targetX, targetY, target, action);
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
