/*
 * Lowers the actor's stats 3 and 5 by percentages of their base values, with the deltas fixed at
 * construction. With a base of 41 and 30 percent, the delta is 41 * 30 / 100 = 12. apply subtracts
 * the deltas and revert adds the same deltas back.
 */
package unnamed;

/**
 * Temporarily lowers two stats by a percentage of their base values.
 */
public final class StatDebuffAction extends BattleAction {

    public static int defensePercent = 30;
    public static int resistancePercent = 30;

    private int defenseDelta;
    private int resistanceDelta;

    public StatDebuffAction(Actor target) {
        super((byte) 7, target);
        defenseDelta = actor.getBaseStats()[3] * defensePercent / 100;
        resistanceDelta = actor.getBaseStats()[5] * resistancePercent / 100;
    }

    public final void apply() {
        actor.getStats()[3] -= defenseDelta;
        actor.getStats()[5] -= resistanceDelta;
    }

    public final void revert() {
        actor.getStats()[3] += defenseDelta;
        actor.getStats()[5] += resistanceDelta;
    }
}
