package event;

import java.util.Vector;

import garredor.GameCanvas;

import unnamed.BattleScreen;
import unnamed.Npc;
import unnamed.NpcManager;
import unnamed.RandomUtil;

/**
 * Opens a battle with its enemy groups, optionally a random subset of them, on a stage, and
 * branches on success, fail or else.
 */
public final class RandomChoiceEvent extends GameEvent {
    private String[] groups;
    private short stageId;
    private byte type;
    private GameEvent successTarget;
    private GameEvent failTarget;
    private GameEvent elseTarget;
    private byte successIndex = -1;
    private byte failIndex = -1;
    private byte elseIndex = -1;
    private boolean random;
    private short[] values;
    private byte level;
    /**
     * Weights for offering 1, 2 or 3 groups.
     */
    private static final byte[] groupWeights = new byte[]{10, 40, 50};
    private static Vector pool = new Vector();

    public final RandomChoiceEvent copy() {
        // The copy shares the groups and values arrays and keeps no targets or indexes.
        return new RandomChoiceEvent(groups, stageId, type, random, level, values);
    }

    public final short[] getValues() {
        return values;
    }

    public final byte getLevel() {
        return level;
    }

    public final byte getType() {
        return type;
    }

    public final void setSuccessTarget(GameEvent target) {
        successTarget = target;
    }

    public final void setElseTarget(GameEvent target) {
        elseTarget = target;
    }

    public final void setFailTarget(GameEvent target) {
        failTarget = target;
    }

    public final void setElseIndex(byte index) {
        elseIndex = index;
    }

    public final void setSuccessIndex(byte index) {
        successIndex = index;
    }

    public final void setFailIndex(byte index) {
        failIndex = index;
    }

    public RandomChoiceEvent(String[] groups, short stageId, byte type, boolean random, byte level, short[] values) {
        this.groups = groups;
        this.stageId = stageId;
        this.type = type;
        this.random = random;
        this.level = level;
        this.values = values;
    }

    public final void execute() {
        // All NPCs are stopped before the battle screen takes over.
        Npc npc = NpcManager.getInstance().getFirst();
        while (npc != null) {
            npc.stop();
            npc = npc.getNext();
        }

        if (random) {
            // The pool is static and shared, so it is refilled on every execute.
            pool.removeAllElements();
            for (int index = 0; index < groups.length; ++index) {
                pool.addElement(groups[index]);
            }

            // weighted roll for how many of the groups (at most 3) are offered
            int groupCount = groups.length > 3 ? 3 : groups.length;
            int[] weights = new int[groupCount];
            int totalWeight = 0;
            for (int index = 0; index < groupCount; ++index) {
                totalWeight += groupWeights[index];
                weights[index] = totalWeight;
            }

            int roll = RandomUtil.nextInt(totalWeight, true);
            int count = 1;
            // With fewer groups the total shrinks; two groups give 10 and 50, so a roll below 10
            // offers 1, otherwise 2.
            for (int index = 0; index < groupCount; ++index) {
                if (roll < weights[index]) {
                    count = index + 1;
                    break;
                }
            }

            String[] selected = new String[count];
            for (int index = 0; index < count; ++index) {
                // Drawing without replacement, so no group is offered twice.
                int pick = RandomUtil.nextInt(pool.size(), true);
                selected[index] = (String) pool.elementAt(pick);
                pool.removeElementAt(pick);
            }
            GameCanvas.setNextScene(new BattleScreen(selected, stageId, this));
        } else {
            GameCanvas.setNextScene(new BattleScreen(groups, stageId, this));
        }
    }

    public final void triggerSuccess() {
        if (successTarget != null) {
            successTarget.execute();
        }
    }

    public final void triggerFail() {
        if (failTarget != null) {
            failTarget.execute();
        }
    }

    public final void triggerElse() {
        if (elseTarget != null) {
            elseTarget.execute();
        }
    }

    protected final void linkTargets(GameEvent[] targets) {
        // Index -1 means no target.
        if (successIndex != -1) {
            successTarget = targets[successIndex];
        }
        if (failIndex != -1) {
            failTarget = targets[failIndex];
        }
        if (elseIndex != -1) {
            elseTarget = targets[elseIndex];
        }
    }
}
