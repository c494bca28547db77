package unnamed;

/**
 * A skill step that changes a stat of its targets for a while. On an actor, change takes the
 * modifier's share off the stat when it starts and undo gives the share back when it ends.
 * Copies made from one step share its source, so a unit carries one of them at a time.
 */
public abstract class Modifier extends Skill {
    protected int duration;
    protected boolean permanent;
    protected Skill source;

    protected Modifier() {
        // Permanent modifiers have a duration of 0.
        permanent = true;
    }

    // ticks run 20 a second
    protected Modifier(int seconds) {
        // For example, 5 seconds gives 100 ticks.
        duration = seconds * 20;
    }

    public final void apply() {
        // source is set before applyToTargets, which may read it.
        source = this;
        applyToTargets();
    }

    public final boolean isFinished() {
        // The step is always done once applied; its change lasts on the targets.
        return true;
    }

    public abstract void applyToTargets();

    public abstract void undo(Actor actor);

    public abstract void change(Actor actor);
}
