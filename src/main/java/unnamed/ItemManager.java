/*
 * Keeps the party's item stacks and money in one shared instance. add merges into an existing
 * stack or appends a new one, and consume removes a stack that runs out. gain adds and also opens
 * a notice that stays up until OK or the right soft key clears it. getItems pulls the ItemSlot
 * stacks of one type for battle menus.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The party's bag and money. slots holds ItemSlot and EquipmentSlot stacks in the order they were
 * first gained; catalogue holds every item by id. gain shows what was received until a key is
 * pressed.
 */
public final class ItemManager {
    private static ItemManager instance;
    Item[] catalogue = new Item[0];
    Vector slots = new Vector();
    int money;
    private String[] notice;
    private String detail;

    public static ItemManager getInstance() {
        if (instance == null) {
            instance = new ItemManager();
        }
        return instance;
    }

    public final void reset() {
        slots.removeAllElements();
        money = 0;
        notice = null;
    }

    public final ItemSlot[] getItems(int type) {
        Vector found = new Vector();
        // Only ItemSlot stacks are matched, so equipment never appears here.
        for (int i = 0; i < slots.size(); i++) {
            Object slot = slots.elementAt(i);
            if (slot instanceof ItemSlot && ((ItemSlot) slot).getEntry().getType() == type) found.addElement(slot);
        }
        ItemSlot[] result = new ItemSlot[found.size()];
        found.copyInto(result);
        return result;
    }

    public final void add(Item item, int count) {
        for (int i = 0; i < slots.size(); i++) {
            ValueHolder slot = (ValueHolder) slots.elementAt(i);
            // Stacks merge by object identity, so the same Item instance always joins one stack.
            if (slot.getItem() == item) {
                slot.value += count;
                return;
            }
        }
        // Equipment gets an EquipmentSlot; any other item is cast to ItemType for an ItemSlot.
        slots.addElement(item instanceof Equipment ? new EquipmentSlot((Equipment) item, count) : new ItemSlot((ItemType) item, count));
    }

    /**
     * A stack used up leaves the bag.
     */
    public final void consume(ValueHolder slot, int count) {
        if ((slot.value -= count) <= 0) slots.removeElement(slot);
    }

    public final void gain(Item item, int count) {
        add(item, count);
        // The notice shows one line, for example a name followed by " x3" for count 3.
        notice = new String[] {item.getName() + " x" + count};
        detail = item.describe();
    }

    public final boolean isOpen() {
        return notice != null;
    }

    public final void handleInput(int keys) {
        if ((keys & (PanelResources.OK | KeyCodes.SOFT_RIGHT)) != 0) notice = null;
    }

    public final void paint(Graphics g) {
        PanelResources.paint(g, "获得物品", notice, -1, detail);
    }
}
