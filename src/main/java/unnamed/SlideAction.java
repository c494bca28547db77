package unnamed;

/**
 * Slides the named unit (the user when no name is given) four pixels a frame until it stands
 * offset pixels right of its place; offset 0 takes it back.
 */
public final class SlideAction extends Skill {
    private String name;
    private short offset;
    private Actor unit;

    public SlideAction(String name, short offset) {
        this.name = name;
        this.offset = offset;
    }

    public final Skill copy() {
        return new SlideAction(name, offset);
    }

    public final void apply() {
        // The unit is looked up when the action is applied, so apply must run before isFinished.
        unit = name == null ? user : BattleManager.getInstance().findActor(name);
    }

    public final boolean isFinished() {
        // Steps are clamped to 4 pixels: 10 pixels away moves 4, 4, 2, and the next frame, at
        // distance 0, reports done.
        int distance = unit.homeX + offset - unit.x;
        unit.x += Math.max(-4, Math.min(4, distance));
        return distance == 0;
    }
}
