package unnamed;

/**
 * Weight that adds a bonus when the presence of a given status among the
 * enemies matches the expected condition.
 */
public final class ConditionalBonusAction extends Effect {

    /**
     * When this matches whether any enemy has the status, the bonus is added to the base weight.
     */
    private boolean hitCondition;
    private byte statusId;
    private int bonus;

    public ConditionalBonusAction(int base, boolean hitCondition, byte statusId, int bonus) {
        super(base);
        this.hitCondition = hitCondition;
        this.statusId = statusId;
        this.bonus = bonus;
    }

    public final Effect getSelf() {
        return this;
    }

    /**
     * Null enemy slots are skipped; for example, with base 10 and bonus 5, a match returns 15 and
     * no match returns 10.
     */
    public final int bonusFor(Actor actor) {
        boolean found = false;
        Actor[] enemies = BattleManager.getInstance().getEnemies();
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] != null && enemies[i].findStatus(statusId) != null) {
                found = true;
                break;
            }
        }
        if (hitCondition == found) {
            return base + bonus;
        }
        return base;
    }

    public final void reset() {
    }
}
