package unnamed;

import event.GameEvent;

import garredor.GameCanvas;

/**
 * Loads the world once per game from map/script/world.bin: byte map count, then per map its name
 * (UTF), byte music id, byte NPC count and per NPC short x, short y (half tiles), byte facing,
 * its look (NpcState.read; none for an invisible trigger); then per NPC its script
 * (GameEvent.readScript), whose first event is what the NPC runs. After the maps: the item
 * catalogue (short count, per item boolean equipment and its fields, its id the index), the new
 * game's money (int) and bag (byte count, per stack short id, short count), and the shop's goods
 * (byte count, short ids).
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
        // heads is set last in load, so a load that throws partway leaves this true.
        return NpcManager.getInstance().heads == null;
    }

    public final void load() {
        DataReader in = new DataReader(getClass().getResourceAsStream(GameCanvas.resourcePath + "map/script/world.bin"));
        // Counts are signed bytes, so a value above 127 reads as negative.
        int count = in.readByte();
        MapManager maps = MapManager.getInstance();
        Npc[] heads = new Npc[count];
        Npc[][] all = new Npc[count][];
        maps.names = new String[count];
        maps.music = new byte[count];
        for (int i = 0; i < count; i++) {
            maps.names[i] = in.readString();
            maps.music[i] = in.readByte();
            Npc[] npcs = all[i] = new Npc[in.readByte()];
            for (int n = 0; n < npcs.length; n++) {
                // Java evaluates arguments left to right, so x, y, facing and look are read in
                // file order.
                npcs[n] = new Npc(in.readShort(), in.readShort(), in.readByte(), NpcState.read(in));
                // The map's NPCs are chained through next in file order.
                if (n > 0) {
                    npcs[n - 1].next = npcs[n];
                }
            }
            // A map without NPCs gets a null head.
            heads[i] = npcs.length > 0 ? npcs[0] : null;
            for (int n = 0; n < npcs.length; n++) {
                // Scripts follow all of a map's NPCs, and each is read with the whole map's array;
                // an empty script leaves the NPC with no event.
                GameEvent[] script = GameEvent.readScript(in, npcs);
                npcs[n].event = script.length > 0 ? script[0] : null;
            }
        }
        ItemManager items = ItemManager.getInstance();
        items.catalogue = new Item[in.readShort()];
        for (int i = 0; i < items.catalogue.length; i++) {
            // The index becomes the item's id, so catalogue[id] is that item.
            items.catalogue[i] = in.readBoolean() ? readEquipment(in, i) : readItem(in, i);
        }
        items.money = in.readInt();
        for (int n = in.readByte(); n > 0; n--) {
            // The id is read before the count because arguments are evaluated left to right; ids
            // must be below the catalogue length.
            items.add(items.catalogue[in.readShort()], in.readShort());
        }
        Item[] goods = new Item[in.readByte()];
        for (int i = 0; i < goods.length; i++) {
            goods[i] = items.catalogue[in.readShort()];
        }
        ShopManager.getInstance().goods = goods;
        in.close();
        // all and heads are published only after the whole file has been read.
        NpcManager.getInstance().all = all;
        NpcManager.getInstance().heads = heads;
    }

    // name, description, short price, byte type (0: listed in battle), byte effect: 0 none,
    // 1 heal (boolean all, revive, percent, short hp, mp), 2 status (byte status, byte seconds),
    // 3 escape (boolean)
    private static Item readItem(DataReader in, int id) {
        String name = in.readString();
        String description = in.readString();
        short price = in.readShort();
        byte type = in.readByte();
        byte effect = in.readByte();
        Object action = null;
        if (effect == 1) {
            // The flags are read in the order all, revive, percent, then hp and mp.
            action = new HealEffect(in.readBoolean(), in.readBoolean(), in.readBoolean(), in.readShort(), in.readShort());
        } else if (effect == 2) {
            action = new ItemAction(in.readByte(), in.readByte());
        } else if (effect == 3) {
            action = new MoveAction(in.readBoolean());
        }
        return new ItemType(id, name, description, price, type, action);
    }

    // name, extra text, byte category, byte gender, short price, byte attribute count, per
    // attribute byte index, boolean percent, short value
    private static Item readEquipment(DataReader in, int id) {
        // The constructor arguments are read in file order: name, extra text, category, gender,
        // price.
        Equipment piece = new Equipment(id, in.readString(), in.readString(), in.readByte(), in.readByte(), in.readShort());
        for (int n = in.readByte(); n > 0; n--) {
            piece.setAttribute(in.readByte(), in.readBoolean(), in.readShort());
        }
        return piece;
    }
}
