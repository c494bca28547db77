package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One party member at a time: HP/MP, the eight stats and what is worn in each equipment place.
 * Left/right (4/6) changes member, up/down picks a row; a worn piece's text shows below.
 */
public final class PanelStatus {
    private int member;
    private int selected;

    public final void open() {
        member = 0;
        selected = 0;
    }

    public final void close() {
    }

    public final boolean handleInput(int keys) {
        // the party stays empty while its data file is missing
        int count = Math.max(1, Party.getInstance().getMemberCount());
        // Adding count - 1 steps back without going negative: member 0 of 3 goes to 2.
        if ((keys & (KeyCodes.LEFT | KeyCodes.NUM4)) != 0) member = (member + count - 1) % count;
        if ((keys & (KeyCodes.RIGHT | KeyCodes.NUM6)) != 0) member = (member + 1) % count;
        // Twelve rows: HP/MP, four stat pairs and the seven equipment places.
        selected = PanelResources.move(keys, selected, 12);
        // Confirm or back closes the panel.
        return (keys & (PanelResources.OK | KeyCodes.SOFT_RIGHT)) != 0;
    }

    public final void paint(Graphics g) {
        if (Party.getInstance().getMemberCount() == 0) {
            // A selection of -1 lights no row.
            PanelResources.paint(g, "状态", new String[0], -1, null);
            return;
        }
        PartyMember m = Party.getInstance().getMember(member);
        int[] stats = m.getStats();
        String[] rows = new String[12];
        rows[0] = "HP " + m.getHp() + "/" + m.getMaxHp() + "  MP " + m.getMp() + "/" + m.getMaxMp();
        // Two stats per row: 0 and 1 in row 1, up to 6 and 7 in row 4.
        for (int i = 0; i < 4; i++)
            rows[i + 1] = Equipment.attributeNames[2 * i] + " " + stats[2 * i] + "   " + Equipment.attributeNames[2 * i + 1] + " " + stats[2 * i + 1];
        Equipment worn = null;
        for (int i = 0; i < 7; i++) {
            Equipment e = m.getEquipment(i);
            rows[i + 5] = Equipment.categoryNames[i] + ": " + (e == null ? "无" : e.getName());
            // Only equipment rows 5 to 11 give a footer; the first five rows show none.
            if (i + 5 == selected) worn = e;
        }
        PanelResources.paint(g, m.getName(), rows, selected, worn == null ? null : worn.describe());
    }
}
