package unnamed;

/**
 * Something the party carries. rank is the shop price; selling gives half of it back.
 */
public abstract class Item {
    protected String name;
    protected int rank;
    protected String description;

    public abstract int getId();

    public final String getName() {
        return name;
    }

    public final int getRank() {
        return rank;
    }

    public String describe() {
        return description;
    }
}
