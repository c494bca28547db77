package unnamed;

/**
 * One cell of a PathFinder search, linked back to the cell it was reached from.
 */
public final class PathNode {
    private int x;
    private int y;
    /**
     * 0 until set.
     */
    private int cost;
    private PathNode parent;

    public PathNode(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getCost() {
        return cost;
    }

    public final void setCost(int cost) {
        this.cost = cost;
    }

    public final PathNode getParent() {
        return parent;
    }

    /**
     * A null parent ends the walk back along the path.
     */
    public final void setParent(PathNode parent) {
        this.parent = parent;
    }
}
