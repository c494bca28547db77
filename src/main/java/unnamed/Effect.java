package unnamed;

/**
 * The weight of an action in the computer's weighted draw, and the base of the item effects; all
 * marks an item that works on the whole party.
 */
public class Effect {
    protected int base;
    private boolean all;

    public Effect(int base) {
        this.base = base;
    }

    /**
     * This form leaves base at 0, so bonusFor returns 0 unless a subclass overrides it.
     */
    public Effect(boolean all) {
        this.all = all;
    }

    public final boolean isAll() {
        return all;
    }

    /**
     * A subclass can weigh the action per actor.
     */
    public int bonusFor(Actor actor) {
        return base;
    }

    public void reset() {
    }
}
