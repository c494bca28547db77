/*
 * Returns the non-null candidate with the lowest HP, taken from the enemies when enemies is true
 * and from the party units otherwise. Ties keep the earliest slot, and a list of only nulls gives
 * null.
 */
package unnamed;

/**
 * Selects the actor with the lowest current HP.
 */
public final class LowestHpTargetFinder extends TargetFinder {

    public final Actor pickTarget(boolean enemies) {
        Actor[] candidates;
        if (enemies) {
            candidates = BattleManager.getInstance().getEnemies();
        } else {
            candidates = BattleManager.getInstance().getPartyUnits();
        }
        Actor lowest = null;
        for (int i = 0; i < candidates.length; i++) {
            if (candidates[i] != null) {
                if (lowest == null || lowest.getHp() > candidates[i].getHp()) {
                    lowest = candidates[i];
                }
            }
        }
        return lowest;
    }
}
