package unnamed;

/**
 * A unit's spells or specials with their MP cost, under a title; those it cannot use now are
 * grey.
 */
public final class SkillMenu extends CommandMenu {
    private static final String[] titles = { "法术", "绝技" };
    private BattleCommand[] skills;

    public final void open(byte kind, BattleCommand[] skills) {
        this.skills = skills;
        String[] rows = new String[skills.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = skills[i].getName() + "  " + skills[i].getCost();
        }
        // kind indexes titles: 0 spells, 1 specials.
        show(titles[kind], rows);
    }

    protected final int rowColor(int index) {
        // Row index and skill index match, since open builds one row per skill in order.
        return skills[index].isAvailable() ? 0xFFFFFF : 0x808080;
    }
}
