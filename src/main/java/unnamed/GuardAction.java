package unnamed;

/**
 * Defensive stance: sets the actor's defense rate to 80 while applied
 * and restores it to 100 when reverted.
 */
public final class GuardAction extends BattleAction {

    private boolean guarding = false;

    /**
     * Uses type code 4; apply and revert set fixed rates, so any earlier defense rate is not
     * restored.
     */
    public GuardAction(Actor actor) {
        super((byte) 4, actor);
    }

    public final void apply() {
        actor.setDefenseRate(80);
    }

    public final void revert() {
        actor.setDefenseRate(100);
    }

    public final boolean isRepeatable() {
        return false;
    }
}
