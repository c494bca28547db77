package unnamed;

/**
 * Slides the named unit (the user when no name is given) four pixels a frame until it stands
 * offset pixels right of its place; offset 0 takes it back.
 */
public final class MoveAction2 extends Skill {
    private String name;
    private short offset;
    private Actor unit;

    public MoveAction2(String name, short offset) {
        this.name = name;
        this.offset = offset;
    }

    public final Skill copy() {
        return new MoveAction2(name, offset);
    }

    public final void apply() {
        unit = name == null ? primaryTarget : BattleManager.getInstance().findActor(name);
    }

    public final boolean isFinished() {
        int distance = unit.homeX + offset - unit.x;
        unit.x += Math.max(-4, Math.min(4, distance));
        return distance == 0;
    }
}
