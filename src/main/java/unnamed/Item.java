package unnamed;

/**
 * Something the party carries. price is the shop price; selling gives half of it back.
 */
public abstract class Item {
    protected String name;
    protected int price;
    protected String description;

    public abstract int getId();

    public final String getName() {
        return name;
    }

    public final int getPrice() {
        return price;
    }

    /**
     * Not final, so a subclass may build its text instead of returning description.
     */
    public String describe() {
        return description;
    }
}
