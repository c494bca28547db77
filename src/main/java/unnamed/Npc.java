package unnamed;

/**
 * A map entity that walks, half a tile per step: NPCs along PathFinder paths, the player also by
 * keys. NPCs of a map are linked by getNext.
 */
public final class Npc extends MapEntity {
    Npc next;
    private int destX;
    private int destY;
    PathNode[] path;
    private int pathIndex;
    private byte endFacing;
    private NpcState endState;

    /**
     * The pixel position and destination are not set here; place sets them.
     */
    Npc(int x, int y, byte facing, NpcState look) {
        setState(look);
        this.facing = facing;
        tileX = x;
        tileY = y;
    }

    public final Npc getNext() {
        return next;
    }

    public final int getDestX() {
        return destX;
    }

    public final int getDestY() {
        return destY;
    }

    /**
     * Puts it on half-tile cell (x, y) at once.
     */
    final void place(int x, int y) {
        tileX = x;
        tileY = y;
        TileMap map = SceneView.getInstance().getMap();
        // A cell is half a tile: with 16-pixel tiles, cell (3, 2) is pixel (24, 16).
        this.x = destX = x * (map.getTileWidth() / 2);
        this.y = destY = y * (map.getTileHeight() / 2);
    }

    public final void moveTo(int x, int y, NpcState look, byte facing) {
        moveTo(x, y, look, facing, look);
    }

    /**
     * Walks to half-tile cell (x, y) looking like walk, then turns to facing looking like end. Off
     * the map, or with no way there, it is put there at once.
     */
    public final void moveTo(int x, int y, NpcState walk, byte facing, NpcState end) {
        setState(walk);
        endFacing = facing;
        endState = end;
        pathIndex = 0;
        path = onMap ? PathFinder.findPath(tileX, tileY, x, y) : null;
        if (path == null) {
            // arrive runs at once, so the end look and facing still apply.
            place(x, y);
            arrive();
        }
    }

    public final void stop() {
        path = null;
        // Drops the rest of the path without calling arrive, so the end look and facing are not
        // applied.
        x = destX;
        y = destY;
    }

    /**
     * Moves toward its cell and on along its path; returns true while standing on its cell.
     */
    final boolean update() {
        TileMap map = SceneView.getInstance().getMap();
        // Moves at most an eighth of a tile plus one pixel per update; with 16-pixel tiles that is
        // 3 pixels.
        x += clamp(destX - x, map.getTileWidth() / 8 + 1);
        y += clamp(destY - y, map.getTileHeight() / 8 + 1);
        // Mid-step it takes no new path node.
        if (x != destX || y != destY) {
            return false;
        }
        if (path != null) {
            if (pathIndex < path.length) {
                // Only the direction from the current cell to the node is used, so each node
                // should be a neighbour cell.
                PathNode node = path[pathIndex++];
                int dx = node.getX() - tileX;
                // A difference in x decides first: 1 for left, 3 for right, then 2 for up, else 0.
                step(dx < 0 ? 1 : dx > 0 ? 3 : node.getY() < tileY ? 2 : 0);
                return false;
            }
            // Clearing path first means later updates return true without calling arrive again.
            path = null;
            arrive();
        }
        return true;
    }

    /**
     * Faces direction and starts the step to the next cell that way.
     */
    final void step(int direction) {
        // place moves the cell and the destination. Restoring the pixels makes update walk there
        // instead of jumping.
        int oldX = x;
        int oldY = y;
        facing = (byte) direction;
        place(tileX + DX[direction], tileY + DY[direction]);
        x = oldX;
        y = oldY;
    }

    private void arrive() {
        facing = endFacing;
        setState(endState);
    }

    private static int clamp(int value, int limit) {
        return value > limit ? limit : value < -limit ? -limit : value;
    }
}
