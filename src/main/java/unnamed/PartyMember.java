package unnamed;

/**
 * A member of the party: hp, mp, the eight stats of Equipment.attributeNames (0 is the maximum
 * HP, 1 the maximum MP) and what is worn in each of the seven equipment places. The stats are the
 * base from the member's unit file plus the attributes of what is worn.
 */
public final class PartyMember {
    private String script;
    private String name;
    private int hp;
    private int mp;
    private int[] base = new int[8];
    private int[] stats = new int[8];
    private Equipment[] worn = new Equipment[7];

    PartyMember(String script) {
        this.script = script;
        DataReader reader = BattleManager.open(script);
        name = reader.readString();
        // One short between the name and the eight stats is skipped.
        reader.readShort();
        for (int i = 0; i < 8; i++) {
            base[i] = reader.readShort();
        }
        reader.close();
        // count runs before hp and mp are set, because its clamp would otherwise cut them to 0. A
        // new member starts full.
        count();
        hp = stats[0];
        mp = stats[1];
    }

    private void count() {
        for (int i = 0; i < 8; i++) {
            // Each stat restarts from the base, so counting again after a change never adds a
            // piece twice.
            stats[i] = base[i];
            for (int j = 0; j < worn.length; j++) {
                if (worn[j] != null) {
                    // Every worn piece adds its value for this stat, given the base value.
                    stats[i] += worn[j].getAttributeValue((byte) i, base[i]);
                }
            }
        }
        // Losing a piece that raised a maximum cuts hp or mp down to it; a higher maximum does not
        // heal.
        hp = Math.min(hp, stats[0]);
        mp = Math.min(mp, stats[1]);
    }

    /**
     * Wears the piece in its place and gives back what was worn there.
     */
    public final Equipment equip(Equipment piece) {
        // The piece's category picks the place, so it must be 0 to 6.
        Equipment old = worn[piece.getCategory()];
        worn[piece.getCategory()] = piece;
        count();
        return old;
    }

    public final Equipment getEquipment(int place) {
        return worn[place];
    }

    final String getScript() {
        return script;
    }

    public final String getName() {
        return name;
    }

    public final int getHp() {
        return hp;
    }

    public final void setHp(int hp) {
        this.hp = hp;
    }

    public final int getMp() {
        return mp;
    }

    public final void setMp(int mp) {
        this.mp = mp;
    }

    public final int getMaxHp() {
        return stats[0];
    }

    public final int getMaxMp() {
        return stats[1];
    }

    /**
     * This is the array itself, which changes in place whenever count runs.
     */
    public final int[] getStats() {
        return stats;
    }
}
