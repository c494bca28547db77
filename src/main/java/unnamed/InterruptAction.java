/*
 * Subtracts amount from each affected unit's MP through addMana, or lowers its gauge by amount
 * without going below zero. apply hits the single target, or else every non-null entry of targets,
 * and the step reports itself finished at once.
 */
package unnamed;

/**
 * Each target loses amount of its MP, or of its gauge when mana is false.
 */
public final class InterruptAction extends Skill {
    private boolean mana;
    private byte amount;

    public InterruptAction(boolean mana, byte amount) {
        this.mana = mana;
        this.amount = amount;
    }

    public final Skill copy() {
        return new InterruptAction(mana, amount);
    }

    public final void apply() {
        if (singleTarget) {
            affect(target);
        } else {
            for (int i = 0; i < targets.length; i++) {
                if (targets[i] != null) {
                    affect(targets[i]);
                }
            }
        }
    }

    private void affect(Actor unit) {
        if (mana) {
            unit.addMana(-amount);
        } else {
            // A gauge of 5 hit with amount 8 gives max(0, -3), so 0.
            unit.setGauge(Math.max(0, unit.getGauge() - amount));
        }
    }

    public final boolean isFinished() {
        return true;
    }
}
