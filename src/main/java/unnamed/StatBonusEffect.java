package unnamed;

public final class StatBonusEffect extends BattleAction {

    /**
     * The deltas are worked out once, when the object is made, from the stats and scales at that
     * moment, so removeBonus undoes exactly what applyBonus added even if the stats change
     * between.
     */
    private int deltaA = actor.getStats()[3] * scaleA / 100;
    /**
     * Integer division truncates toward zero; e.g. a stat of 47 with scale 30 gives 1410 / 100 =
     * 14.
     */
    private int deltaB = actor.getStats()[5] * scaleB / 100;
    private int deltaC = actor.getStats()[7] * scaleC / 100;

    public static int scaleA = 30;
    public static int scaleB = 30;
    /**
     * A negative scale lowers the stat; e.g. a stat of 47 gives -940 / 100 = -9.
     */
    public static int scaleC = -20;

    public StatBonusEffect(Actor target) {
        super((byte) 3, target);
    }

    @Override
    public final void apply() {

        actor.getStats()[3] += deltaA;
        actor.getStats()[5] += deltaB;
        actor.getStats()[7] += deltaC;

    }

    @Override
    public final void revert() {

        actor.getStats()[3] -= deltaA;
        actor.getStats()[5] -= deltaB;
        actor.getStats()[7] -= deltaC;

    }
}
