package unnamed;

/**
 * Ends the battle as an escape: back to the map.
 */
public final class EndAction extends Skill {
    public final Skill copy() {
        return new EndAction();
    }

    public final void apply() {
        BattleManager.getInstance().end(3);
    }

    public final boolean isFinished() {
        // Finishing at once ends the battle within the same step.
        return true;
    }
}
