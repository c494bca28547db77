package unnamed;

/**
 * A command a unit can give: named skill steps played in order on its targets. type picks the
 * targets: 0 one unit of the other side, 1 the other side, 2 one unit of the own side, 3 the own
 * side, 4 every unit, 5 the user. Read from a unit file as: name (string), MP cost (byte), flash
 * (boolean), attack (boolean), type (byte), condition status (byte), condition percent (short),
 * weight (short), conditional weight (boolean; if true: hit condition (boolean), status (byte),
 * bonus (short)), lowest-HP target finder (boolean), step count (byte) and the steps (Skill.read).
 */
public final class BattleCommand {
    /**
     * Shared actions the battle items configure before each use: healing, status and escape.
     */
    public static BattleCommand healAction;
    public static BattleCommand statusAction;
    public static BattleCommand escapeAction;

    public Effect effect;
    public TargetFinder targetFinder;
    private String name;
    private byte cost;
    private boolean flash;
    private boolean attack;
    private byte type;
    private byte status;
    private int percent;
    /**
     * The one-element array serves the shared actions; the file constructor replaces it.
     */
    private Skill[] steps = new Skill[1];
    private int step;
    private Actor owner;
    private Actor target;
    private Actor[] targets;
    private boolean ready;

    BattleCommand(Skill step) {
        steps[0] = step;
    }

    BattleCommand(DataReader reader, Actor owner) {
        this.owner = owner;
        name = reader.readString();
        cost = reader.readByte();
        flash = reader.readBoolean();
        // Arguments are read left to right: attack, type, status, percent.
        configure(reader.readBoolean(), reader.readByte(), reader.readByte(), reader.readShort());
        short weight = reader.readShort();
        // The weight comes before the flag; the conditional fields are read only when the flag is
        // true.
        effect = reader.readBoolean() ? new ConditionalBonusAction(weight, reader.readBoolean(), reader.readByte(), reader.readShort()) : new Effect(weight);
        targetFinder = reader.readBoolean() ? new LowestHpTargetFinder() : new TargetFinder();
        steps = new Skill[reader.readByte()];
        for (int i = 0; i < steps.length; i++) {
            steps[i] = Skill.read(reader);
        }
    }

    /**
     * With a percent other than 0, damage to a target that lacks the status is scaled to it.
     */
    public final void configure(boolean attack, byte type, byte status, int percent) {
        this.attack = attack;
        this.type = type;
        this.status = status;
        this.percent = percent;
    }

    /**
     * A healing item, for one member or the whole party.
     */
    public final void configure(boolean all, boolean revive, boolean percent, int hp, int mp) {
        // Type 3 aims at the own side and 2 at one unit of it. A percent of 0 leaves no condition.
        configure(false, (byte) (all ? 3 : 2), (byte) 0, 0);
        steps[0] = new FlagAction(revive, percent, (short) hp, (short) mp);
    }

    /**
     * An item giving a status for seconds, or curing it when seconds is 0.
     */
    public final void configure(int status, int seconds) {
        configure(false, (byte) 2, (byte) 0, 0);
        // The flags are indexed by status type, so status must lie below flagNames.length.
        boolean[] flags = new boolean[BattleAction.flagNames.length];
        flags[status] = true;
        steps[0] = new FlagAction((byte) seconds, flags);
    }

    public final void setCaster(Actor caster) {
        owner = caster;
    }

    public final Actor getOwner() {
        return owner;
    }

    public final String getName() {
        return name;
    }

    public final int getCost() {
        return cost;
    }

    public final byte getType() {
        return type;
    }

    public final boolean isAttack() {
        return attack;
    }

    public final boolean hasFlash() {
        return flash;
    }

    public final boolean hasCondition() {
        return percent != 0;
    }

    public final byte getStatus() {
        return status;
    }

    public final int getPercent() {
        return percent;
    }

    public final boolean isAvailable() {
        // Silence (status 2) bars only commands that cost MP.
        return owner.getMp() >= cost && (cost == 0 || owner.findStatus((byte) 2) == null);
    }

    /**
     * Attacks are aimed at living units only.
     */
    public final void previewTarget(Actor unit) {
        // Commands that are not attacks may aim at fallen units, as a revive must.
        ready = unit.getHp() > 0 || !attack;
        BattleManager.getInstance().preview = unit;
    }

    public final boolean isReady() {
        return ready;
    }

    public final void setTarget(Actor unit) {
        target = unit;
        targets = null;
    }

    public final void setTargets(Actor[] units) {
        targets = units;
    }

    public final void release() {
        target = null;
        targets = null;
    }

    final void start() {
        owner.addMana(-cost);
        // Starting at -1 lets the first play start step 0 without asking a previous step.
        step = -1;
    }

    /**
     * Starts the next step once the one before reports finished; true when the last one has.
     */
    final boolean play() {
        if (step >= 0 && !steps[step].isFinished()) {
            return false;
        }
        // A command with no steps ends on its first play.
        if (++step == steps.length) {
            return true;
        }
        Skill next = steps[step];
        next.setCommand(this);
        next.setUser(owner);
        // setTarget clears targets, so whichever of the two was set last is used.
        if (targets == null) {
            next.setTarget(target);
        } else {
            next.setTargets(targets);
        }
        next.apply();
        return false;
    }
}
