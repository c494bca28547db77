package unnamed;

/**
 * A battle item that gives the status effectId for amount seconds, or cures it when amount is 0.
 */
public final class ItemAction {
    private int effectId;
    private int amount;

    public ItemAction(int effectId, int amount) {
        this.effectId = effectId;
        this.amount = amount;
    }

    public final int getEffectId() {
        return effectId;
    }

    public final int getAmount() {
        return amount;
    }
}
