package unnamed;

/**
 * Sets up the map screen on entry: the map, NPCs and player where GameData says.
 */
public final class MapSetup {

    public static void init() {
        GameData data = GameData.getInstance();
        // GameData's map and position must be set before this runs.
        MapManager.getInstance().enter(data.map, data.x, data.y);
    }
}
