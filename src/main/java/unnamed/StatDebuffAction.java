package unnamed;

/**
 * Temporarily lowers two stats by a percentage of their base values.
 */
public final class StatDebuffAction extends BattleAction {

    public static int hpPercent = 30;
    public static int spPercent = 30;

    private int hpDelta;
    private int spDelta;

    /**
     * The deltas are taken from the base stats once, here, so revert gives back exactly what apply
     * took; 30% of a base of 57 is 17.
     */
    public StatDebuffAction(Actor target) {
        super((byte) 7, target);
        hpDelta = actor.getBaseStats()[3] * hpPercent / 100;
        spDelta = actor.getBaseStats()[5] * spPercent / 100;
    }

    public final void apply() {
        actor.getStats()[3] -= hpDelta;
        actor.getStats()[5] -= spDelta;
    }

    public final void revert() {
        actor.getStats()[3] += hpDelta;
        actor.getStats()[5] += spDelta;
    }
}
