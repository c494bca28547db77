package unnamed;

/**
 * A kind of usable item. Using it runs action: a HealEffect heals on the map and in battle, an
 * ItemAction or MoveAction only works in battle. type 0 marks the items battle lists.
 */
public final class ItemType extends Item {
    private int id;
    private byte type;
    /**
     * Stored untyped. InventoryScreen tests it with instanceof before casting it to HealEffect.
     */
    private Object action;

    public ItemType(int id, String name, String description, int price, byte type, Object action) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.price = price;
        this.type = type;
        this.action = action;
    }

    public final int getId() {
        return id;
    }

    public final int getType() {
        return type;
    }

    public final Object getAction() {
        return action;
    }
}
