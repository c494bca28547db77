package unnamed;

/**
 * Gives a status that lasts until cured to the named unit, or to the targets when no name is
 * given.
 */
public final class StatusAction extends Skill {
    private String name;
    private byte status;

    public StatusAction(String name, byte status) {
        this.name = name;
        this.status = status;
    }

    public final Skill copy() {
        return new StatusAction(name, status);
    }

    public final void apply() {
        if (name != null) {
            // A named unit takes the status instead of the targets.
            BattleAction.add(status, BattleManager.getInstance().findActor(name), 0);
        } else if (singleTarget) {
            BattleAction.add(status, target, 0);
        } else {
            for (int i = 0; i < targets.length; i++) {
                // Empty slots in targets are skipped.
                if (targets[i] != null) {
                    // Every branch passes the same 0 as the last argument.
                    BattleAction.add(status, targets[i], 0);
                }
            }
        }
    }

    public final boolean isFinished() {
        return true;
    }
}
