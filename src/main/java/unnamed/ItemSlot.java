package unnamed;

/**
 * A carried stack of one usable item; value is the count.
 */
public final class ItemSlot extends ValueHolder {
    private ItemType entry;

    public ItemSlot(ItemType entry, int count) {
        this.entry = entry;
        this.value = count;
    }

    public final ItemType getEntry() {
        return entry;
    }

    /**
     * The same object as getEntry, typed as Item for ValueHolder callers.
     */
    public final Item getItem() {
        return entry;
    }
}
