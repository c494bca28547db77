package unnamed;

/**
 * The user takes the form of another unit (see Actor.transform).
 */
public final class TransformAction extends Skill {
    private Actor form;

    public TransformAction(Actor form) {
        this.form = form;
    }

    public final Skill copy() {
        // A copy shares the same form.
        return new TransformAction(form);
    }

    public final void apply() {
        // The user changes once, when the action is applied.
        user.transform(form);
    }

    public final boolean isFinished() {
        return true;
    }
}
