package unnamed;

/**
 * A timed status on a unit; its type is its index in flagNames. apply starts it, revert ends it
 * and update runs once a tick while it lasts. Poison and burn take a twentieth and a tenth of
 * the maximum HP each second; silence bars skills that cost MP; stun and freeze stop the gauge.
 */
public class BattleAction {
    public static final String[] flagNames = { "中毒", "灼烧", "沉默", "狂暴", "防御", "眩晕", "冰冻", "虚弱", "再生" };
    protected byte type;
    protected Actor actor;
    protected int counter;
    // in ticks; 0 lasts until cured
    int duration;

    public BattleAction(byte type, Actor actor) {
        this.type = type;
        this.actor = actor;
    }

    public static void add(byte type, Actor unit, int ticks) {
        // Types 3, 4, 6, 7 and 8 get their own classes; every other type is a plain timed status.
        BattleAction status = type == 3 ? new StatBonusEffect(unit) : type == 4 ? new GuardAction(unit) : type == 6 ? new UnitBuff(unit) : type == 7 ? new StatDebuffAction(unit) : type == 8 ? new HealTimer(unit) : new BattleAction(type, unit);
        // In ticks; 0 lasts until cured.
        status.duration = ticks;
        status.register();
    }

    public void register() {
        actor.addStatus(this);
    }

    public void apply() {
    }

    public void revert() {
    }

    /**
     * A status that is not repeatable is not renewed while it lasts.
     */
    public boolean isRepeatable() {
        return true;
    }

    public void update() {
        counter++;
        // Every 20 ticks poison (0) takes max / 20 and burn (1) takes 2 * max / 20. With a maximum
        // of 200 that is 10 and 20.
        if (type < 2 && counter % 20 == 0) {
            actor.takeDamage(actor.getMaxHp() * (type + 1) / 20);
        }
    }
}
