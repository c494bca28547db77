package unnamed;

import event.GameEvent;

import garredor.GameCanvas;

/**
 * Loads the world once per game from map/script/world.bin: byte map count, then per map its name
 * (UTF), byte music id, byte NPC count and per NPC short x, short y (half tiles), byte facing,
 * its look (NpcState.read; none for an invisible trigger); then per NPC its script
 * (GameEvent.readScript), whose first event is what the NPC runs.
 */
public final class DataBase {
    private static DataBase instance;

    public static DataBase getInstance() {
        if (instance == null) {
            instance = new DataBase();
        }
        return instance;
    }

    public final boolean needsLoad() {
        return NpcManager.getInstance().heads == null;
    }

    public final void load() {
        DataReader in = new DataReader(getClass().getResourceAsStream(GameCanvas.resourcePath + "map/script/world.bin"));
        int count = in.readByte();
        MapManager maps = MapManager.getInstance();
        Npc[] heads = new Npc[count];
        maps.names = new String[count];
        maps.music = new byte[count];
        for (int i = 0; i < count; i++) {
            maps.names[i] = in.readString();
            maps.music[i] = in.readByte();
            Npc[] npcs = new Npc[in.readByte()];
            for (int n = 0; n < npcs.length; n++) {
                npcs[n] = new Npc(in.readShort(), in.readShort(), in.readByte(), NpcState.read(in));
                if (n > 0) {
                    npcs[n - 1].next = npcs[n];
                }
            }
            heads[i] = npcs.length > 0 ? npcs[0] : null;
            for (int n = 0; n < npcs.length; n++) {
                GameEvent[] script = GameEvent.readScript(in, npcs);
                npcs[n].event = script.length > 0 ? script[0] : null;
            }
        }
        in.close();
        NpcManager.getInstance().heads = heads;
    }
}
