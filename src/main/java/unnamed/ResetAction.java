package unnamed;

/**
 * Ends every status and stat change on the named unit, or on the targets when no name is given.
 */
public final class ResetAction extends Skill {
    private String name;

    public ResetAction(String name) {
        this.name = name;
    }

    public final Skill copy() {
        return new ResetAction(name);
    }

    public final void apply() {
        if (name != null) {
            // A name picks that unit in the battle, whatever the targets.
            BattleManager.getInstance().findActor(name).reset();
        } else if (singleTarget) {
            target.reset();
        } else {
            for (int i = 0; i < targets.length; i++) {
                // Empty target slots are skipped.
                if (targets[i] != null) {
                    targets[i].reset();
                }
            }
        }
    }

    /**
     * It finishes at once.
     */
    public final boolean isFinished() {
        return true;
    }
}
