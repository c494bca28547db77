/*
 * Heals the actor by healPercent of its maximum HP, fixed at construction, whenever the inherited
 * counter is a multiple of healInterval: 250 HP gives 25.
 */
package unnamed;

public final class HealTimer extends BattleAction {
    public static int healPercent = 10;
    public static int healInterval = 60;

    private int healAmount;

    public HealTimer(Actor subject) {
        super((byte) 8, subject);
        healAmount = actor.getMaxHp() * healPercent / 100;
    }

    public final void update() {
        super.update();
        if (counter % healInterval == 0) actor.addHp(healAmount);
    }
}
