package unnamed;

/**
 * The battle items the party carries.
 */
public final class ItemMenu extends SkillMenu {
    public final void open(ItemSlot[] items) {
        String[] rows = new String[items.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = items[i].getEntry().getName();
        }
        open("物品", rows, null);
    }
}
