package event;

import java.util.Vector;

import garredor.GameCanvas;

import unnamed.BattleScreen;
import unnamed.Npc;
import unnamed.NpcManager;
import unnamed.RandomUtil;

/**
 * Moves to a choice screen, optionally with a random subset of the choices, and branches on
 * success, fail or else.
 */
public final class RandomChoiceEvent extends GameEvent {
    private String[] choices;
    private short dialogId;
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
     * Weights for offering 1, 2 or 3 choices.
     */
    private static final byte[] thresholds = new byte[]{10, 40, 50};
    private static Vector pool = new Vector();

    public final RandomChoiceEvent copy() {
        // The copy shares the choices and values arrays and keeps no targets or indexes.
        return new RandomChoiceEvent(choices, dialogId, type, random, level, values);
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

    public RandomChoiceEvent(String[] choices, short dialogId, byte type, boolean random, byte level, short[] values) {
        this.choices = choices;
        this.dialogId = dialogId;
        this.type = type;
        this.random = random;
        this.level = level;
        this.values = values;
    }

    public final void execute() {
        // All NPCs are stopped before the choice screen takes over.
        Npc npc = NpcManager.getInstance().getFirst();
        while (npc != null) {
            npc.stop();
            npc = npc.getNext();
        }

        if (random) {
            // The pool is static and shared, so it is refilled on every execute.
            pool.removeAllElements();
            for (int index = 0; index < choices.length; ++index) {
                pool.addElement(choices[index]);
            }

            // weighted roll for how many of the choices (at most 3) are offered
            int choiceGroups = choices.length > 3 ? 3 : choices.length;
            int[] weights = new int[choiceGroups];
            int totalWeight = 0;
            for (int index = 0; index < choiceGroups; ++index) {
                totalWeight += thresholds[index];
                weights[index] = totalWeight;
            }

            int roll = RandomUtil.nextInt(totalWeight, true);
            int count = 1;
            // With fewer choices the total shrinks; two choices give 10 and 50, so a roll below 10
            // offers 1, otherwise 2.
            for (int index = 0; index < choiceGroups; ++index) {
                if (roll < weights[index]) {
                    count = index + 1;
                    break;
                }
            }

            String[] selected = new String[count];
            for (int index = 0; index < count; ++index) {
                // Drawing without replacement, so no choice is offered twice.
                int pick = RandomUtil.nextInt(pool.size(), true);
                selected[index] = (String) pool.elementAt(pick);
                pool.removeElementAt(pick);
            }
            GameCanvas.setNextScene(new BattleScreen(selected, dialogId, this));
        } else {
            GameCanvas.setNextScene(new BattleScreen(choices, dialogId, this));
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
