package unnamed;

/**
 * A pause of a second, with an optional caption over the user.
 */
public final class ChantAction extends Skill {
    private String caption;
    private int time;

    public ChantAction(String caption) {
        this.caption = caption;
    }

    public final Skill copy() {
        return new ChantAction(caption);
    }

    public final void apply() {
        if (caption != null) {
            user.say(caption);
        }
        // The counter restarts on each apply.
        time = 0;
    }

    public final boolean isFinished() {
        // This is true on the 21st check after apply, one second at 20 ticks a second.
        return ++time > 20;
    }
}
