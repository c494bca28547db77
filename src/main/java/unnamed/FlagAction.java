package unnamed;

/**
 * Heals, or gives or cures statuses. The healing form restores HP and MP, flat or in percent of
 * the maximum, and lifts a fallen target only with revive. The status form cures each status
 * flagged by its index in BattleAction.flagNames when seconds is 0, and gives them for seconds
 * otherwise.
 */
public final class FlagAction extends Skill {
    private boolean revive;
    private boolean percent;
    private short hp;
    private short mp;
    private byte seconds;
    private boolean[] flags;

    public FlagAction(boolean revive, boolean percent, short hp, short mp) {
        this.revive = revive;
        this.percent = percent;
        this.hp = hp;
        this.mp = mp;
    }

    public FlagAction(byte seconds, boolean[] flags) {
        this.seconds = seconds;
        this.flags = flags;
    }

    public final Skill copy() {
        // The status form's copy shares the flags array.
        return flags == null ? new FlagAction(revive, percent, hp, mp) : new FlagAction(seconds, flags);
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
        if (flags != null) {
            for (byte type = 0; type < flags.length; type++) {
                // seconds 0 means cure, and it applies to every flagged status.
                if (flags[type] && seconds == 0) {
                    unit.cure(type);
                } else if (flags[type]) {
                    // Seconds become ticks at 20 a second; a byte allows up to 127 seconds.
                    BattleAction.add(type, unit, seconds * 20);
                }
            }
        } else if (unit.getHp() > 0 || revive) {
            // The percent uses integer division, so with a max of 250 and hp 40 this adds 100.
            unit.addHp(percent ? unit.getMaxHp() * hp / 100 : hp);
            // stats[1] is the base for the mana percent.
            unit.addMana(percent ? unit.getStats()[1] * mp / 100 : mp);
        }
    }

    public final boolean isFinished() {
        return true;
    }
}
