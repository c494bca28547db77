package unnamed;

import garredor.GameCanvas;

/**
 * Loads the world once per game from map/script/world.bin: byte map count, then per map its name
 * (UTF), byte music id, byte NPC count and per NPC short x, short y (half tiles), byte facing and
 * its look (NpcState.read; none for an invisible trigger).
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
            for (int n = in.readByte(); n > 0; n--) {
                Npc npc = new Npc(in.readShort(), in.readShort(), in.readByte(), NpcState.read(in));
                npc.next = heads[i];
                heads[i] = npc;
            }
        }
        in.close();
        NpcManager.getInstance().heads = heads;
    }
}
