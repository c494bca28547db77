package unnamed;

/**
 * Walks the player by keys (arrows or 2/4/6/8), half a tile per step while the key is held,
 * keeps the camera on it, moves the NPCs and runs the event of what the player talks to (5 or
 * fire) or steps on.
 */
public final class PlayerController {
    private static PlayerController instance;
    /**
     * Indexed by facing: 0 down, 1 left, 2 up, 3 right, the same index used with MapEntity.DX and
     * DY.
     */
    private static final int[] KEYS = {KeyCodes.DOWN | KeyCodes.NUM8, KeyCodes.LEFT | KeyCodes.NUM4, KeyCodes.UP | KeyCodes.NUM2, KeyCodes.RIGHT | KeyCodes.NUM6};
    private Npc player;
    // held direction, -1 for none
    private int direction = -1;
    private boolean movable;
    // the trigger under the player, run only when first stepped on
    private Npc trigger;

    public static PlayerController getInstance() {
        if (instance == null) {
            instance = new PlayerController();
        }
        return instance;
    }

    /**
     * Puts the player on half-tile cell (x, y) of the map just loaded.
     */
    final void place(int x, int y) {
        // The player is made once and kept across maps until release.
        if (player == null) {
            player = new Npc(x, y, (byte) 0, Constants.playerLook);
        }
        // Facing comes from GameData, so a loaded game keeps it.
        player.facing = GameData.getInstance().facing;
        player.place(x, y);
        player.show();
        // The trigger on the arrival cell is remembered so that standing on it does not run it.
        trigger = NpcManager.getInstance().find(x, y, false);
        follow();
    }

    /**
     * A new game starts with the event of the trigger on the start cell.
     */
    public final void initNewGame() {
        GameData data = GameData.getInstance();
        // started keeps the start event from running a second time.
        if (!data.started) {
            data.started = true;
            if (trigger != null && trigger.event != null) {
                trigger.event.execute();
            }
        }
    }

    /**
     * Returns the NPC right in front of the player, or null.
     */
    public final MapEntity getTarget() {
        return player == null ? null : NpcManager.getInstance().find(player.tileX + MapEntity.DX[player.facing], player.tileY + MapEntity.DY[player.facing], true);
    }

    public final void handleInput(int keys) {
        // With several direction keys held, the last in KEYS order wins: right over up over left
        // over down.
        for (int i = 0; i < 4; i++) {
            if ((keys & KEYS[i]) != 0) {
                direction = i;
            }
        }
        MapEntity target = getTarget();
        if ((keys & (KeyCodes.FIRE | KeyCodes.NUM5)) != 0 && target != null && target.event != null) {
            // the NPC turns to face the player
            target.facing = (byte) ((player.facing + 2) % 4);
            target.event.execute();
        }
    }

    public final void onKeyReleased() {
        direction = -1;
    }

    /**
     * True while a script walks an NPC: the player waits for it.
     */
    public final boolean isBusy() {
        for (Npc npc = NpcManager.getInstance().getFirst(); npc != null; npc = npc.next) {
            if (npc.path != null) {
                return true;
            }
        }
        return false;
    }

    public final void enableMovement() {
        movable = true;
    }

    public final void disableMovement() {
        movable = false;
        // The held direction is cleared so a key held while movement is off does not walk on
        // afterwards.
        direction = -1;
    }

    public final void update() {
        if (player == null) {
            return;
        }
        NpcManager.getInstance().update();
        // Triggers are checked and a new step chosen only when player.update returns true.
        if (player.update()) {
            Npc under = NpcManager.getInstance().find(player.tileX, player.tileY, false);
            // a trigger stepped on under an open overlay runs once it closes
            if (movable && under != trigger && (trigger = under) != null && under.event != null) {
                under.event.execute();
            } else if (movable && direction >= 0) {
                player.facing = (byte) direction;
                int x = player.tileX + MapEntity.DX[direction];
                int y = player.tileY + MapEntity.DY[direction];
                // The target cell must be walkable and hold no NPC found with true, the same
                // search getTarget uses.
                if (SceneView.getInstance().isWalkable(x, y) && NpcManager.getInstance().find(x, y, true) == null) {
                    player.step(direction);
                }
            }
            GameData data = GameData.getInstance();
            // The position is written back on every step, so a save holds the current cell.
            data.x = player.tileX;
            data.y = player.tileY;
            data.facing = player.facing;
        }
        follow();
    }

    // keeps the player in the middle of the view, within the map
    private void follow() {
        Viewport view = Viewport.getInstance();
        SceneView scene = SceneView.getInstance();
        // Clamped to 0 and to the map's far edge: on a 480-pixel map with a 240-pixel view, x
        // stays between 0 and 240.
        view.setX(Math.max(0, Math.min(player.x - view.getWidth() / 2, scene.getPixelWidth() - view.getWidth())));
        view.setY(Math.max(0, Math.min(player.y - view.getHeight() / 2, scene.getPixelHeight() - view.getHeight())));
    }

    public final void release() {
        player = null;
        direction = -1;
    }
}
