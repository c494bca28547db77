package unnamed;

import garredor.GameCanvas;

/**
 * Loads the map the player is on: its scene, its NPCs and the player, and keeps each map's name
 * and music (filled by DataBase.load).
 */
public final class MapManager {
    private static MapManager instance;
    String[] names;
    byte[] music;

    public static MapManager getInstance() {
        if (instance == null) {
            instance = new MapManager();
        }
        return instance;
    }

    public final void reset() {
        names = null;
        music = null;
    }

    public final TileMap getTileMap() {
        return SceneView.getInstance().getMap();
    }

    /**
     * Indexed by the current map number; after reset both arrays are null until filled again.
     */
    public final String getName() {
        return names[GameData.getInstance().map];
    }

    public final int getMusicId() {
        return music[GameData.getInstance().map];
    }

    // loads the sprite frames requested since the last call
    final void flush() {
        SpriteBank.getInstance().flushRequests(GameCanvas.resourcePath + "map/resources/");
    }

    /**
     * Enters map number map with the player on half-tile cell (x, y); the music changes with the
     * map.
     */
    public final void enter(int map, int x, int y) {
        // Read before the map number changes, to compare with the new map's music.
        int oldMusic = getMusicId();
        // NPCs leave the old scene before it is reset.
        for (Npc npc = NpcManager.getInstance().getFirst(); npc != null; npc = npc.next) {
            npc.hide();
        }
        // Set before the scene loads, so getName and getMusicId answer for the new map.
        GameData.getInstance().map = map;
        SceneView view = SceneView.getInstance();
        view.reset();
        view.setScale(2);
        view.loadScene(GameCanvas.resourcePath + "map/scene/", map, false, false, 1, 1);
        for (Npc npc = NpcManager.getInstance().getFirst(); npc != null; npc = npc.next) {
            // Each NPC is placed at its own cell in the new scene before it joins it.
            npc.place(npc.tileX, npc.tileY);
            npc.show();
        }
        PlayerController.getInstance().place(x, y);
        // One flush loads every frame requested by the shows and places above.
        flush();
        // Music restarts only when sound is on and the track number changes, so maps sharing a
        // track keep it playing.
        if (GameCanvas.soundOn && oldMusic != getMusicId()) {
            MusicPlayer.play(0, GameCanvas.getSoundPath(getMusicId()));
        }
    }
}
