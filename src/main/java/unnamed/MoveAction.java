package unnamed;

/**
 * A battle item that takes the party out of the battle.
 */
public final class MoveAction {
    private boolean canCross;

    public MoveAction(boolean canCross) {
        // Fixed at construction; nothing here changes it.
        this.canCross = canCross;
    }

    public final boolean canCross() {
        return canCross;
    }
}
