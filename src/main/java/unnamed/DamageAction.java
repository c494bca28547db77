package unnamed;

/**
 * A fixed hit (or, when hit is false, a heal) of power on each living target, which also gets the
 * listed statuses for the given seconds; a caption shows over the user.
 */
public final class DamageAction extends Skill {
    private String caption;
    private short power;
    private short seconds;
    /**
     * An empty default gives the three-argument form no statuses.
     */
    private byte[] statuses = new byte[0];
    private boolean hit;

    public DamageAction(String caption, short power, short seconds, byte[] statuses, boolean hit) {
        this(caption, power, hit);
        this.seconds = seconds;
        this.statuses = statuses;
    }

    public DamageAction(String caption, short power, boolean hit) {
        this.caption = caption;
        this.power = power;
        this.hit = hit;
    }

    public final Skill copy() {
        // The copy shares the statuses array.
        return new DamageAction(caption, power, seconds, statuses, hit);
    }

    public final void apply() {
        if (caption != null) {
            user.say(caption);
        }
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
        // Units at 0 HP or below are neither hurt nor healed and get no statuses.
        if (unit.getHp() > 0) {
            if (hit) {
                unit.takeDamage(power);
            } else {
                unit.addHp(power);
            }
            for (int i = 0; i < statuses.length; i++) {
                // Seconds become ticks at 20 a second, so 3 seconds gives 60.
                BattleAction.add(statuses[i], unit, seconds * 20);
            }
        }
    }

    public final boolean isFinished() {
        return true;
    }
}
