package event;

import unnamed.DataReader;
import unnamed.Npc;
import unnamed.NpcState;

/**
 * Base of every script event: execute runs it.
 */
public abstract class GameEvent {
    public abstract void execute();

    /**
     * Branching events resolve their target indexes into the script's events; others have none.
     */
    protected void linkTargets(GameEvent[] targets) {
    }

    /**
     * Reads one script of the world file: a byte event count, then per event a byte kind and its
     * fields; a chained event ends with the byte index of its next event (-1 for none). npcs are
     * the map's NPCs, named by index in the steps of a sequence. The kinds:
     * 0 message: text, speaker (UTF), short duration (0 waits for a key);
     * 1 choice: text, byte option count, options, byte answer index, byte match and mismatch index;
     * 2 quest hint: text; 3 animation: short sprite id, short x, short y (half tiles), byte facing;
     * 4 sequence: byte type, byte step count, steps (see readStep);
     * 5 battle: byte group count, groups (UTF), short stage, byte type, boolean random, byte level,
     * byte value count, short values, byte success, fail and else index.
     */
    public static GameEvent[] readScript(DataReader in, Npc[] npcs) {
        // The count is a signed byte, so a script holds at most 127 events. Events are built first
        // and linked afterwards, because a next index may point forward.
        GameEvent[] events = new GameEvent[in.readByte()];
        byte[] next = new byte[events.length];
        for (int i = 0; i < events.length; i++) {
            // -1 keeps events that are not chained unlinked.
            next[i] = -1;
            int kind = in.readByte();
            if (kind == 0) {
                String text = in.readString();
                String speaker = in.readString();
                short duration = in.readShort();
                events[i] = duration > 0 ? new MessageEvent(text, speaker, duration) : new MessageEvent(text, speaker);
            } else if (kind == 1) {
                String text = in.readString();
                String[] options = readStrings(in);
                // Java evaluates arguments left to right, so the three bytes are taken in file
                // order: answer, match, mismatch.
                events[i] = new ChoiceEvent(text, options, in.readByte(), in.readByte(), in.readByte());
            } else if (kind == 2) {
                events[i] = new QuestHintEvent(in.readString());
            } else if (kind == 3) {
                // Taken in file order: sprite id, x, y, facing.
                events[i] = new AnimationEvent(in.readShort(), in.readShort(), in.readShort(), in.readByte());
            } else if (kind == 4) {
                byte type = in.readByte();
                NPCEvent[] steps = new NPCEvent[in.readByte()];
                for (int j = 0; j < steps.length; j++) {
                    steps[j] = readStep(in, npcs);
                }
                events[i] = new EventSequence(type, steps);
            } else {
                String[] groups = readStrings(in);
                short stage = in.readShort();
                byte type = in.readByte();
                boolean random = in.readBoolean();
                byte level = in.readByte();
                short[] values = new short[in.readByte()];
                for (int j = 0; j < values.length; j++) {
                    values[j] = in.readShort();
                }
                RandomChoiceEvent battle = new RandomChoiceEvent(groups, stage, type, random, level, values);
                battle.setSuccessIndex(in.readByte());
                battle.setFailIndex(in.readByte());
                battle.setElseIndex(in.readByte());
                events[i] = battle;
            }
            // The next index follows the kind's own fields and is present only for chained kinds.
            if (events[i] instanceof ChainedEvent) {
                next[i] = in.readByte();
            }
        }
        for (int i = 0; i < events.length; i++) {
            // Any index other than -1 must lie within events.
            if (next[i] != -1) {
                ((ChainedEvent) events[i]).next = events[next[i]];
            }
            // This runs only after every event exists, so branch indexes can name later events.
            events[i].linkTargets(events);
        }
        return events;
    }

    /**
     * A step: byte kind, byte NPC index, then 0 walk: short x, short y, walking look, byte facing,
     * end look (none: keeps the walking look); 1 state: look, byte facing; 2 appear: short x,
     * short y, look, byte facing; 3 vanish; 4 vanish after an animation: short sprite id, byte
     * facing (4 mirrors). Looks as NpcState.read.
     */
    private static NPCEvent readStep(DataReader in, Npc[] npcs) {
        int kind = in.readByte();
        // The NPC index comes before the kind's fields for every kind.
        Npc npc = npcs[in.readByte()];
        if (kind == 0) {
            short x = in.readShort();
            short y = in.readShort();
            NpcState walk = NpcState.read(in);
            byte facing = in.readByte();
            NpcState end = NpcState.read(in);
            // A null end look from NpcState.read selects the constructor that keeps the walking
            // look.
            return end == null ? new NPCEvent(npc, x, y, walk, facing) : new NPCEvent(npc, x, y, walk, facing, end);
        } else if (kind == 1) {
            return new NPCEvent(npc, NpcState.read(in), in.readByte());
        } else if (kind == 2) {
            return new NPCEvent(npc, true, in.readShort(), in.readShort(), NpcState.read(in), in.readByte());
        } else if (kind == 3) {
            return new NPCEvent(npc);
        }
        // Any kind other than 0 to 3 is read as kind 4.
        return new NPCEvent(npc, in.readShort(), in.readByte());
    }

    private static String[] readStrings(DataReader in) {
        String[] strings = new String[in.readByte()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = in.readString();
        }
        return strings;
    }
}
