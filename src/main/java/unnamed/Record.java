package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The saved game, record 1 of the record store "save": GameData's int map, short x, short y, byte
 * facing; the quest hint (boolean, then UTF); the scripts' progress: per map, per NPC in the world
 * file's order, boolean on the map, short x, short y, byte facing and its look (as NpcState.read);
 * int money, short stack count, then short item id and short count per stack; per party
 * member short hp, short mp and the short ids of the seven worn pieces (-1 for none). A requested
 * load makes the map screen start over: load puts the player back before the map is set up,
 * restore refills the bag and the party afterwards.
 */
public final class Record {
    private static Record instance;
    private Hud hud;
    private boolean loadRequested;
    private DataReader in;

    public static Record getInstance() {
        if (instance == null) {
            instance = new Record();
        }
        return instance;
    }

    public final Hud getHud() {
        if (hud == null) {
            hud = new Hud();
        }
        return hud;
    }

    public final boolean isLoadRequested() {
        return loadRequested;
    }

    public final void requestLoad() {
        loadRequested = true;
    }

    public final boolean hasSave() {
        // True when any record store of this suite exists, not only "save".
        return RecordStore.listRecordStores() != null;
    }

    public final void save() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        GameData game = GameData.getInstance();
        out.writeInt(game.map);
        out.writeShort(game.x);
        out.writeShort(game.y);
        out.writeByte(game.facing);
        out.writeBoolean(QuestLog.hint != null);
        if (QuestLog.hint != null) out.writeUTF(QuestLog.hint);
        NpcManager npcs = NpcManager.getInstance();
        // NPCs are written per map in the order of all; load reads them back by the same order, so
        // that order must match between save and load.
        for (int m = 0; m < npcs.all.length; m++) {
            for (int i = 0; i < npcs.all[m].length; i++) {
                Npc npc = npcs.all[m][i];
                boolean listed = false;
                // listed tells whether the NPC is in its map's linked list.
                for (Npc n = npcs.heads[m]; n != null; n = n.next) listed |= n == npc;
                out.writeBoolean(listed);
                out.writeShort(npc.tileX);
                out.writeShort(npc.tileY);
                out.writeByte(npc.facing);
                // Same layout as NpcState.read: a count, then an id and a flag per entry. A null
                // look writes 0.
                out.writeByte(npc.state == null ? 0 : npc.state.animationIds.length);
                for (int j = 0; npc.state != null && j < npc.state.animationIds.length; j++) {
                    out.writeShort(npc.state.animationIds[j]);
                    out.writeByte(npc.state.frameFlags[j]);
                }
            }
        }
        ItemManager items = ItemManager.getInstance();
        out.writeInt(items.money);
        out.writeShort(items.slots.size());
        for (int i = 0; i < items.slots.size(); i++) {
            ValueHolder slot = (ValueHolder) items.slots.elementAt(i);
            out.writeShort(slot.getItem().getId());
            out.writeShort(slot.getValue());
        }
        Party party = Party.getInstance();
        // No member count is written; restore takes the count from party.bin and expects it to
        // match.
        for (int i = 0; i < party.getMemberCount(); i++) {
            PartyMember member = party.getMember(i);
            out.writeShort(member.getHp());
            out.writeShort(member.getMp());
            for (int j = 0; j < 7; j++) {
                Equipment piece = member.getEquipment(j);
                out.writeShort(piece == null ? -1 : piece.getId());
            }
        }
        byte[] record = bytes.toByteArray();
        RecordStore store = RecordStore.openRecordStore("save", true);
        // The first save adds record 1; later saves overwrite it.
        if (store.getNumRecords() == 0) store.addRecord(record, 0, record.length);
        else store.setRecord(1, record, 0, record.length);
        store.closeRecordStore();
    }

    public final void load() {
        // The request is cleared first, so it is not repeated.
        loadRequested = false;
        try {
            RecordStore store = RecordStore.openRecordStore("save", false);
            in = new DataReader(new ByteArrayInputStream(store.getRecord(1)));
            store.closeRecordStore();
        } catch (Exception e) {
            // Any store error becomes an unchecked exception.
            throw new RuntimeException(e.toString());
        }
        GameData game = GameData.getInstance();
        game.map = in.readInt();
        game.x = in.readShort();
        game.y = in.readShort();
        game.facing = in.readByte();
        // readString must read back what writeUTF wrote.
        QuestLog.hint = in.readBoolean() ? in.readString() : null;
        // the NPCs as they were, before the map sets them on it
        NpcManager npcs = NpcManager.getInstance();
        for (int m = 0; m < npcs.all.length; m++) {
            npcs.heads[m] = null;
            Npc last = null;
            for (int i = 0; i < npcs.all[m].length; i++) {
                Npc npc = npcs.all[m][i];
                // Each NPC is hidden and unlinked first; listed ones are linked again in their
                // saved order.
                npc.hide();
                npc.next = null;
                boolean listed = in.readBoolean();
                npc.tileX = in.readShort();
                npc.tileY = in.readShort();
                npc.facing = in.readByte();
                npc.setState(NpcState.read(in));
                // Unlisted NPCs still take their saved position, facing and look.
                if (!listed) continue;
                if (last == null) npcs.heads[m] = npc;
                else last.next = npc;
                last = npc;
            }
        }
    }

    /**
     * This reads on from where load stopped, so load must run first.
     */
    public final void restore() {
        ItemManager items = ItemManager.getInstance();
        // The bag is emptied before the saved stacks go in.
        items.reset();
        items.money = in.readInt();
        // Arguments are evaluated left to right, so the item id is read before the count.
        for (int n = in.readShort(); n > 0; n--) items.add(items.catalogue[in.readShort()], in.readShort());
        // a fresh party wears nothing, so only the saved pieces are put on
        Party.reset();
        Party party = Party.getInstance();
        for (int i = 0; i < party.getMemberCount(); i++) {
            PartyMember member = party.getMember(i);
            int hp = in.readShort();
            int mp = in.readShort();
            for (int j = 0; j < 7; j++) {
                int id = in.readShort();
                // Worn ids index the same catalogue as the bag; equip puts each piece in its own
                // place.
                if (id >= 0) member.equip((Equipment) items.catalogue[id]);
            }
            // hp and mp are set after equipping, since each equip recounts and would cap them
            // against a part-built maximum.
            member.setHp(hp);
            member.setMp(mp);
        }
    }
}
