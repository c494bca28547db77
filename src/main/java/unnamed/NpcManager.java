package unnamed;

/**
 * The NPCs of every map, kept for the whole game so their states last; each map's NPCs are linked
 * by Npc.getNext.
 */
public final class NpcManager {
    private static NpcManager instance;
    // first NPC of each map, filled by DataBase.load
    Npc[] heads;
    // every NPC of each map in the world file's order, also those a script has taken away
    Npc[][] all;

    public static NpcManager getInstance() {
        if (instance == null) {
            instance = new NpcManager();
        }
        return instance;
    }

    public final void reset() {
        heads = null;
        all = null;
    }

    public final Npc getFirst() {
        // heads stays null after reset until it is loaded again.
        return heads[GameData.getInstance().map];
    }

    public final void addNpc(Npc npc) {
        // An NPC already on the map is not linked a second time.
        if (!npc.onMap) {
            // New NPCs go to the front of the current map's list.
            npc.next = getFirst();
            heads[GameData.getInstance().map] = npc;
            npc.show();
            MapManager.getInstance().flush();
        }
    }

    public final void removeNpc(Npc npc) {
        // Only the current map's list is searched; an NPC linked on another map stays there.
        if (getFirst() == npc) {
            heads[GameData.getInstance().map] = npc.next;
        }
        for (Npc n = getFirst(); n != null; n = n.next) {
            if (n.next == npc) {
                n.next = npc.next;
            }
        }
        // hide runs even when the NPC was not found in the list.
        npc.hide();
    }

    /**
     * Returns the first visible NPC, or invisible trigger, whose one-tile body (its half-tile cell
     * and the next one right and down) overlaps a body on cell (x, y).
     */
    final Npc find(int x, int y, boolean visible) {
        for (Npc n = getFirst(); n != null; n = n.next) {
            // A null state marks an invisible trigger. For example, an NPC on cell (5, 5) matches
            // x from 4 to 6.
            if ((n.state != null) == visible && Math.abs(n.getTileX() - x) < 2 && Math.abs(n.getTileY() - y) < 2) {
                return n;
            }
        }
        return null;
    }

    final void update() {
        for (Npc n = getFirst(); n != null; n = n.next) {
            // Updates every NPC on the current map and ignores whether each has reached its cell.
            n.update();
        }
    }
}
