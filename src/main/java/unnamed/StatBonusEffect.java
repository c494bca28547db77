package unnamed;

public final class StatBonusEffect extends BattleAction {

    /**
     * The deltas are worked out once, when the object is made, from the stats and percents at
     * that moment, so revert undoes exactly what apply added even if the stats change between.
     */
    private int defenseDelta = actor.getStats()[3] * defensePercent / 100;
    /**
     * Integer division truncates toward zero; e.g. a stat of 47 with percent 30 gives 1410 / 100 =
     * 14.
     */
    private int resistanceDelta = actor.getStats()[5] * resistancePercent / 100;
    private int speedDelta = actor.getStats()[7] * speedPercent / 100;

    public static int defensePercent = 30;
    public static int resistancePercent = 30;
    /**
     * A negative percent lowers the stat; e.g. a stat of 47 gives -940 / 100 = -9.
     */
    public static int speedPercent = -20;

    public StatBonusEffect(Actor target) {
        super((byte) 3, target);
    }

    @Override
    public final void apply() {

        actor.getStats()[3] += defenseDelta;
        actor.getStats()[5] += resistanceDelta;
        actor.getStats()[7] += speedDelta;

    }

    @Override
    public final void revert() {

        actor.getStats()[3] -= defenseDelta;
        actor.getStats()[5] -= resistanceDelta;
        actor.getStats()[7] -= speedDelta;

    }
}
