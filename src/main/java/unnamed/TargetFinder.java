package unnamed;

/**
 * Picks the target of a computer unit's action: a living unit of the side asked for, at random.
 */
public class TargetFinder {
    public Actor pickTarget(boolean enemies) {
        Actor[] units = enemies ? BattleManager.getInstance().getEnemies() : BattleManager.getInstance().getPartyUnits();
        // Starting at a random place and wrapping round gives each living unit a turn to be first;
        // null when none is alive.
        int start = RandomUtil.nextInt(units.length, true);
        for (int i = 0; i < units.length; i++) {
            Actor unit = units[(start + i) % units.length];
            if (unit != null && unit.getHp() > 0) {
                return unit;
            }
        }
        return null;
    }
}
