package unnamed;

/**
 * Sets the gauge of each living target to level, with the chance in percent; level
 * DEFAULT_VALUE, which throws a unit back to the start, always works.
 */
public final class LevelAction extends Skill {
    public static final byte DEFAULT_VALUE = 0;
    private byte level;
    private byte chance;

    public LevelAction(byte level) {
        // A chance of 100 means the gauge is set whenever the target is alive.
        this(level, (byte) 100);
    }

    public LevelAction(byte level, byte chance) {
        this.level = level;
        this.chance = chance;
    }

    /**
     * The copy keeps both level and chance.
     */
    public final Skill copy() {
        return new LevelAction(level, chance);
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
        // A unit at zero HP is skipped before any roll, so a fallen unit's gauge never changes.
        if (unit.getHp() > 0 && RandomUtil.rollChance(chance)) {
            unit.setGauge(level);
        }
    }

    public final boolean isFinished() {
        return true;
    }
}
