package unnamed;

public final class StatModifier extends Modifier {
    private byte stat;
    private byte percent;
    private int amount;

    public StatModifier(byte stat, byte percent) {
        this.stat = stat;
        this.percent = percent;
    }

    public StatModifier(byte stat, byte percent, int seconds) {
        super(seconds);
        this.stat = stat;
        this.percent = percent;
    }

    /**
     * The timed copy passes its duration in seconds, duration/20, which the constructor scales
     * back to ticks.
     */
    public final Skill copy() {
        StatModifier m;
        if(permanent) m = new StatModifier(stat, percent);
        else m = new StatModifier(stat, percent, duration / 20);
        m.source = source;
        return m;
    }

    public final void undo(Actor actor) {
        // Adds back whatever amount the last change took off.
        actor.getStats()[stat] += amount;
    }

    public final void change(Actor actor) {
        // The amount is a percent of the current stat, worked out when the change starts; 20
        // percent of 50 takes off 10.
        amount = (actor.getStats()[stat] * percent) / 100;
        actor.getStats()[stat] -= amount;
    }

    public final void applyToTargets() {
        if (singleTarget) {
            applyTo(target);
        } else {
            for (int i = 0; i < targets.length; i++) {
                if (targets[i] != null) applyTo(targets[i]);
            }
        }
    }

    private void applyTo(Actor a) {
        // Each living target gets its own copy, so every actor keeps its own amount.
        if (a != null && a.getHp() > 0) a.addModifier((StatModifier) copy());
    }

    public final boolean isBuff() {
        return true;
    }
}
