/*
 * Lists the entry name of each given slot under a fixed title, so row i stands for items[i].
 */
package unnamed;

/**
 * The battle items the party carries.
 */
public final class ItemMenu extends CommandMenu {
    public final void open(ItemSlot[] items) {
        String[] rows = new String[items.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = items[i].getEntry().getName();
        }
        show("物品", rows);
    }
}
