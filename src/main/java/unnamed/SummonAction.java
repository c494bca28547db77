package unnamed;

/**
 * Brings a unit into the battle, or back into it, at full HP; ready gives it its turn at once.
 */
public final class SummonAction extends Skill {
    private boolean ready;
    private Actor unit;

    public SummonAction(boolean ready, Actor unit) {
        this.ready = ready;
        this.unit = unit;
    }

    public final Skill copy() {
        // A copy summons the same unit object.
        return new SummonAction(ready, unit);
    }

    public final void apply() {
        BattleManager.getInstance().summon(unit);
        if (ready) {
            // Set after summon, so a ready unit starts with a full gauge.
            unit.setGauge(100);
        }
    }

    public final boolean isFinished() {
        return true;
    }
}
