/*
 * Writes the game's data files beside the sprite data: run by hand from the project root,
 * `java tools/ScriptData.java`. All numbers are big-endian, as DataInputStream; texts are UTF
 * (a short length, then modified UTF-8); a "look" is a byte count (0: invisible), then per facing
 * (0 down, 1 left, 2 up, 3 right) a short map anim id and a byte flip (4 mirrors).
 *
 * map/script/base.bin (Constants.load): int attack, defence and chance factors (16.16 fixed
 *   point), short map, short x, short y (half tiles), byte facing, the player's look.
 * map/script/world.bin (DataBase.load): byte map count; per map its name, byte music id
 *   (GameCanvas sound: 0 town, 1 maze, 2 battle, 3 win, 4 lose), byte NPC count, per NPC short x,
 *   short y (half tiles), byte facing, its look; then per NPC its script (GameEvent.readScript):
 *   byte event count, per event byte kind and fields, chained kinds (0, 2, 3, 4) ending in the byte
 *   index of the next event (-1 none):
 *     0 message: text, speaker, short duration in frames (0 waits for a key)
 *     1 choice: text, byte option count, options, byte answer, byte index run on the answer, byte
 *       index run on another option
 *     2 quest hint: text ("任务提示:" keeps what follows as the hint; "神秘商店" opens the shop)
 *     3 animation: short map anim id, short x, short y (half tiles), byte flip
 *     4 sequence: byte type (0, 1, 2 play on their own stage screen, others over the map), byte
 *       step count, per step byte kind, byte NPC index in the map and:
 *         0 walk: short x, short y, walking look, byte facing, end look (count 0: keep walking look)
 *         1 state: look, byte facing; 2 appear: short x, short y, look, byte facing; 3 vanish;
 *         4 vanish after an animation: short map anim id, byte flip
 *     5 battle: byte group count, group file names, short stage (battle anim 0-2), byte type,
 *       boolean random (draw one to three groups), byte level, byte value count, short values,
 *       byte index run as it starts (success), on a defeat (fail), after an escape (else); no next
 *   then the items: short count, per item boolean equipment and: an item's name, description,
 *   short price, byte type (0: listed in battle) and byte effect (0 none; 1 heal: boolean all,
 *   revive, percent, short hp, short mp; 2 status: byte status, byte seconds, 0 cures; 3 escape:
 *   boolean); equipment's name, text, byte category, byte gender, short price, byte attribute
 *   count, per attribute byte stat, boolean percent, short value. Then int money, byte stack
 *   count with short id and short count each (the new game's bag), byte count and short ids (the
 *   shop's goods).
 * battle/script/party.bin (Party): byte count, unit file names. A unit file (Actor): name, short
 *   battle anim, short stats (0 max HP, 1 max MP, 2 attack, 3 defence, 4 magic, 5 resistance,
 *   6 luck: the chance of the counter, 7 speed), attack and counter action, byte count and spells,
 *   byte count and specials. An action (BattleCommand): name, byte MP cost, boolean flash, boolean
 *   attack, byte target type (0 a foe, 1 all foes, 2 one of the own side, 3 the own side, 4 all,
 *   5 self), byte condition status, short condition percent, short weight in the computer's
 *   draw, boolean conditional weight (then boolean hit, byte status, short bonus), boolean
 *   lowest-HP target, byte step count and the steps (Skill.read; see the step helpers below). A
 *   group file (BattleManager.setup): byte count, per unit its file name and boolean present
 *   from the start; a unit a step summons or turns into must come before it.
 * map/scene/scene_<n>.bin (SceneView.loadScene): short columns, short rows, short tile width,
 *   short tile height (pixels); byte sprite types (here 0); short animated tiles, per tile short
 *   map anim id and byte speed; short tiles, per tile int actor frame id; byte layers, per layer
 *   boolean sprite layer: then short sprites, per sprite short x, short y (half tiles), int map
 *   anim id; else per column, per row boolean filled and then byte tile (below the tile count an
 *   actor frame, from there an animated tile); last the collision map, per half-tile row, per
 *   half-tile column boolean blocked.
 *
 * Ids: anims and actor frames are listed in tools/SpriteData.java; statuses are the indexes of
 * BattleAction.flagNames, stats and equipment places those of Equipment. Map 0 is the town. Its
 * NPCs: 0 the start trigger, 1 村长 (elder), 2 猎人 (hunter, walks round the wall), 3 商人
 * (merchant), 4 法师 (mage), 5 说书人 (storyteller), 6 the house door trigger, 7 士兵 (soldier:
 * slimes, goblins, wolves), 8 黑骑士 (the king's castle). Items: 0 草药, 1 魔力水, 2 解毒草,
 * 3 烟雾弹, 4 复活药, 5 铁剑, 6 皮甲, 7 疾风靴, 8 智慧头冠.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScriptData {
    /**
     * Relative to the project root, which is why the tool must be run from there. The tests read
     * the same folder from the classpath.
     */
    static final String ROOT = "src/main/resources/resources/version1/bbx/";

    // map anims (tools/SpriteData.java)
    static final int STAND1 = 4, WALK2 = 7, STAND2 = 6, MAGENTA = 8, FLASH = 10, SMOKE = 11;
    // the town: g grass, p path, W wall, f floor, R roof, T tree, s sand, ~ water (animated)
    static final String TILES = "gpWwfRTs~";
    /**
     * A tile whose character is listed here blocks all four of its half tiles.
     */
    static final String BLOCKED = "WwRT~";
    /**
     * Rows run top to bottom, one character per tile, and every row must be as long as the first
     * (12). The tests rely on the wall in column 7 with its gap in row 6, and on the water at (9,
     * 1).
     */
    static final String[] TOWN = {
            "TTTTTTTTTTTT",
            "TRRRgggWg~~T",
            "TRRRgggWg~~T",
            "TgfggggWgssT",
            "TppppggWgggT",
            "TgggpggWgggT",
            "TgggppppppgT",
            "TTTTTTTTTTTT"};

    public static void main(String[] args) throws IOException {
        base();
        scene(0, TOWN);
        world();
        battle();
    }

    static void base() throws IOException {
        Out out = new Out();
        // 4 << 16 is 4.0 in 16.16 fixed point: attack factor 4, defence and chance 1. The start is
        // map 0, half tile (6, 10), facing 0.
        out.i(4 << 16).i(1 << 16).i(1 << 16);
        out.s(0).s(6).s(10).b(0);
        out.look(new int[] {0, 1, 2, 3}, new int[] {0, 0, 0, 0});
        out.save("map/script/base.bin");
    }

    static void scene(int number, String[] rows) throws IOException {
        Out out = new Out();
        int columns = rows[0].length();
        // Tiles are 32 pixels, so a half tile is 16.
        out.s(columns).s(rows.length).s(32).s(32);
        out.b(0);
        // one animated tile: water, a frame every 6 + 1 ticks
        out.s(1).s(13).b(6);
        // Eight tiles, actor frames 0 to 7, match TILES' first eight characters. "~" at index 8 is
        // past the count, so it reads as animated tile 0, the water.
        out.s(8);
        for (int i = 0; i < 8; i++)
            out.i(i);
        // a tile layer, then a sprite layer with smoke over the house
        out.b(2);
        // Written column by column, then row by row, as the reader reads the tile layer.
        out.bool(false);
        for (int x = 0; x < columns; x++)
            for (String row : rows)
                out.bool(true).b(TILES.indexOf(row.charAt(x)));
        // One sprite, the smoke at half tile (4, 2). Its anim id is an int here, not a short.
        out.bool(true).s(1).s(4).s(2).i(SMOKE);
        // Half-tile rows, then columns. Halving each index gives back the tile.
        for (int y = 0; y < rows.length * 2; y++)
            for (int x = 0; x < columns * 2; x++)
                out.bool(BLOCKED.indexOf(rows[y / 2].charAt(x / 2)) >= 0);
        out.save("map/scene/scene_" + number + ".bin");
    }

    static void world() throws IOException {
        Out out = new Out();
        // One map, with music 0 (town).
        out.b(1);
        out.utf("加尔多村").b(0);
        int[] still = {0, 0, 0, 0};
        // The NPCs' order is their index: scripts and sequence steps name NPCs by it, and the
        // tests use all[0][n].
        out.b(9);
        // The start trigger stands on the player's start. A look count of 0 makes it invisible.
        out.s(6).s(10).b(0).b(0);
        out.s(8).s(6).b(0).look(all(STAND1), still);
        out.s(12).s(6).b(0).look(all(STAND2), still);
        out.s(18).s(8).b(1).look(all(STAND1), still);
        out.s(20).s(10).b(1).look(all(MAGENTA), still);
        out.s(4).s(10).b(0).look(all(STAND2), still);
        out.s(4).s(6).b(0).b(0);
        out.s(2).s(8).b(0).look(all(5), still);
        // Facing 3 is flipped with 4, which mirrors it.
        out.s(2).s(12).b(0).look(all(WALK2), new int[] {0, 0, 0, 4});

        // 0 the start trigger: a message that closes by itself, then the trigger goes away
        out.b(2);
        // A duration of 50 frames closes the message by itself. Next is event 1.
        out.b(0).utf("欢迎来到加尔多村!").utf("旁白").s(50).b(1);
        // A type 3 sequence over the map with one step: vanish, NPC 0 (the trigger itself). -1
        // ends the script.
        out.b(4).b(3).b(1).b(3).b(0).b(-1);

        // 1 the elder: a message waiting for a key, a choice, two answers
        out.b(4);
        out.b(0).utf("年轻人,村子最近不太平。").utf("村长").s(0).b(1);
        // Answer 0 runs event 2, any other option runs event 3. A choice carries no next index.
        out.b(1).utf("你愿意帮助村子吗?").strings("愿意", "不愿意").b(0).b(2).b(3);
        out.b(2).utf("任务提示:去东边找商人打听消息").b(-1);
        out.b(0).utf("那就算了,路上小心。").utf("村长").s(0).b(-1);

        // 2 the hunter: walks round the wall, changes its look, vanishes in smoke, appears back
        out.b(3);
        out.b(0).utf("看我绕过这堵墙!").utf("猎人").s(0).b(1);
        // A type 3 sequence with four steps, all on NPC 2. The walk's goal (16, 6) is the path
        // MapRulesTest checks.
        out.b(4).b(3).b(4);
        out.b(0).b(2).s(16).s(6).look(all(WALK2), still).b(0).look(all(STAND2), still);
        // A state step: a new look and facing 1.
        out.b(1).b(2).look(all(MAGENTA), still).b(1);
        // The NPC vanishes after the smoke anim, unflipped.
        out.b(4).b(2).s(SMOKE).b(0);
        // It appears back at its start, (12, 6).
        out.b(2).b(2).s(12).s(6).look(all(STAND2), still).b(0);
        // After the sequence comes event 2.
        out.b(2);
        out.b(0).utf("我又回来了。").utf("猎人").s(0).b(-1);

        // 3 the merchant: a hint with the shop keyword goes straight on
        out.b(2);
        out.b(2).utf("神秘商店").b(1);
        out.b(0).utf("欢迎光临!").utf("商人").s(0).b(-1);

        // 4 the mage: an animation on the water, then a message
        out.b(2);
        // The flash plays at half tile (19, 4), which lies on the water (tile (9, 2)), unflipped.
        out.b(3).s(FLASH).s(19).s(4).b(0).b(1);
        out.b(0).utf("水面闪了一下光。").utf("法师").s(0).b(-1);

        // 5 the storyteller: the answer picks the stage of type 0 or type 1
        out.b(5);
        // Answer 0 runs event 1 and the other option runs event 3.
        out.b(1).utf("想听哪个故事?").strings("勇者", "魔王").b(0).b(1).b(3);
        // A type 0 sequence on its own stage screen, one state step on NPC 5, then event 2. The
        // second story below uses type 1 and goes on to event 4.
        out.b(4).b(0).b(1).b(1).b(5).look(all(STAND2), still).b(0).b(2);
        out.b(0).utf("很久以前,有一位勇者……").utf("说书人").s(0).b(-1);
        out.b(4).b(1).b(1).b(1).b(5).look(all(STAND2), still).b(0).b(4);
        out.b(0).utf("魔王在山的那边……").utf("说书人").s(0).b(-1);

        // 6 the house door: a stage of type 2
        out.b(2);
        // A type 2 stage. The door's look count is 0, so it stays invisible.
        out.b(4).b(2).b(1).b(1).b(6).b(0).b(0).b(1);
        out.b(0).utf("门锁着,里面传来鼾声。").utf("旁白").s(0).b(-1);

        // 7 the soldier: a battle with one to three of three groups on the plains; its success
        // branch speaks as the battle starts, its else branch after an escape
        out.b(4);
        out.b(0).utf("前面有魔物出没,小心!").utf("士兵").s(0).b(1);
        // Three group files, stage 0, type 0, random (one to three groups), level 1, no values.
        // Success runs 2, a defeat nothing (-1), an escape 3. A battle ends with these three
        // indexes and has no next.
        out.b(5).strings("slimes.bin", "goblins.bin", "wolves.bin").s(0).b(0).bool(true).b(1).b(0)
                .b(2).b(-1).b(3);
        out.b(0).utf("魔物出现了!").utf("旁白").s(40).b(-1);
        out.b(0).utf("你逃走了。").utf("旁白").s(0).b(-1);

        // 8 the black knight: the king's castle, if the player dares
        out.b(4);
        // "算了" runs nothing, so the script stops.
        out.b(1).utf("要挑战魔王吗?").strings("挑战", "算了").b(0).b(1).b(-1);
        // One fixed group, stage 2, level 5.
        out.b(5).strings("castle.bin").s(2).b(0).bool(false).b(5).b(0).b(2).b(-1).b(3);
        out.b(0).utf("愚蠢的人类!").utf("魔王").s(40).b(-1);
        out.b(0).utf("你从魔王城逃了出来。").utf("旁白").s(0).b(-1);

        items(out);
        out.save("map/script/world.bin");
    }


    // battle anims (tools/SpriteData.java): units and effects
    static final int HERO = 3, MAGE = 4, SLIME = 5, GOBLIN = 6, WOLF = 7, KING = 8;
    static final int SLASH = 9, FIRE = 10, HEAL = 11, DROP = 12;
    // statuses (BattleAction.flagNames) and stats (Equipment.attributeNames)
    static final int POISON = 0, BURN = 1, SILENCE = 2, RAGE = 3, GUARD = 4, STUN = 5, FREEZE = 6,
            WEAK = 7, REGEN = 8;
    static final int ATTACK = 2, SPEED = 7;

    static void battle() throws IOException {
        // Party order fixes getPartyUnits(): 0 the hero, 1 the mage.
        Out out = new Out().strings("hero.bin", "mage.bin");
        out.save("battle/script/party.bin");

        // Stats in order: max HP, max MP, attack, defence, magic, resistance, luck, speed.
        unit("hero.bin", "勇者", HERO, new int[] {150, 40, 20, 12, 10, 10, 25, 14},
                act("攻击", 0, 0, true, 0, spawn(SLASH, 0), hit(true, 1)),
                act("反击", 0, 0, true, 0, move(-40), hit(true, 2), move(0)),
                new Out[] {
                        act("火球术", 6, 0, true, 0, chant("火球术!"), spawnHit(FIRE, 0, 8, 1, 2),
                                damage("灼烧", 2, BURN, 10)),
                        act("治愈术", 5, 2, false, 0, spawn(HEAL, 0), heal(false, false, 40, 0)),
                        act("守护", 4, 5, false, 0, give(10, GUARD))},
                new Out[] {
                        act("狂暴", 0, 5, false, 0, give(10, RAGE)),
                        act("流星雨", 15, 1, true, 0, rain(12, 3, DROP, 5, 1)).flash()});
        unit("mage.bin", "法师", MAGE, new int[] {100, 80, 8, 8, 22, 16, 10, 16},
                act("攻击", 0, 0, true, 0, spawn(SLASH, 0), hit(true, 1)),
                act("反击", 0, 0, true, 0, hit(true, 2)),
                new Out[] {
                        act("冰封术", 8, 0, true, 0, chant("冰封术!"), spawn(DROP, 0), hit(false, 2),
                                damage("冰冻", 2, FREEZE, 8)),
                        act("毒雾", 6, 1, true, 0, spawn(HEAL, 2), damage(null, 3, POISON, 10)),
                        act("净化", 4, 2, false, 0, reset()),
                        act("回复术", 10, 3, false, 0, restore(30, 0), give(15, REGEN)),
                        act("加速术", 5, 3, false, 0, raise(SPEED, 30, 15)),
                        act("虚弱术", 5, 0, true, 0, lower(ATTACK, 30, 15), give(15, WEAK))},
                new Out[] {
                        act("时间停止", 12, 1, true, 0, level(0, 0)).flash(),
                        act("魔力吸取", 0, 0, true, 0, drain(false, 1, true, 50), interrupt(true, 10)),
                        act("瞬移", 10, 5, false, 0, chant("瞬移!"), end())});

        // One step list shared as attack, counter and first spell. Its bytes are copied at each
        // add, so the three stay equal.
        Out bump = act("撞击", 0, 0, true, 10, move(40), hit(true, 1), move(0));
        unit("slime.bin", "史莱姆", SLIME, new int[] {40, 0, 10, 6, 4, 10, 0, 10}, bump, bump,
                new Out[] {bump, act("黏液", 0, 0, true, 3, damage("黏液", 2, STUN, 3))}, new Out[0]);
        unit("minislime.bin", "小史莱姆", SLIME, new int[] {20, 0, 8, 4, 4, 4, 0, 12}, bump, bump,
                new Out[] {bump}, new Out[0]);
        Out cut = act("砍击", 0, 0, true, 10, spawn(SLASH, 0), hit(true, 1));
        unit("goblin.bin", "哥布林", GOBLIN, new int[] {60, 10, 14, 8, 6, 6, 0, 12}, cut, cut,
                new Out[] {cut, act("毒刃", 0, 0, true, 4, damage("毒刃", 3, POISON, 10)),
                        act("战吼", 0, 3, false, 2, raise(ATTACK, 20, 10)).when(false, RAGE, 4)},
                new Out[0]);
        Out bite = act("撕咬", 0, 0, true, 10, move(40), drain(true, 1, false, 50), move(0));
        unit("wolf.bin", "野狼", WOLF, new int[] {50, 0, 16, 6, 4, 4, 0, 18}, bite, bite,
                new Out[] {bite, act("嚎叫", 0, 5, false, 3, give(10, RAGE))}, new Out[0]);
        Out smash = act("重击", 0, 0, true, 10, move(40), hit(true, 2), move(0));
        Out hellfire = act("地狱火", 0, 1, true, 6, spawnHit(FIRE, 3, 12, 1, 2, 3));
        unit("king2.bin", "魔王·真", KING, new int[] {300, 100, 40, 20, 30, 20, 0, 14}, smash, smash,
                new Out[] {smash, hellfire, act("时之沙", 0, 1, false, 3, level(10, 50))}, new Out[0]);
        unit("king.bin", "魔王", KING, new int[] {240, 100, 30, 16, 26, 16, 0, 12}, smash, smash,
                new Out[] {smash, hellfire,
                        act("召唤", 0, 5, false, 4, chant("出来吧!"), summon("小史莱姆")),
                        act("变身", 0, 5, false, 2, spawn(FIRE, 4), transform("魔王·真")),
                        act("诅咒", 0, 0, true, 4, status(SILENCE)),
                        act("自愈", 0, 2, false, 3, restore(20, 0)).lowest(),
                        act("夺魂", 0, 0, true, 3, interrupt(false, 50))},
                new Out[0]);

        group("slimes.bin", "slime.bin", "slime.bin");
        group("goblins.bin", "goblin.bin");
        group("wolves.bin", "wolf.bin");
        // the king summons the small slime and turns into his true form: both wait off the field
        out = new Out().b(3).utf("minislime.bin").bool(false).utf("king2.bin").bool(false)
                .utf("king.bin").bool(true);
        out.save("battle/script/castle.bin");
    }

    // a unit file: name, anim, the eight stats, attack, counter, spells, specials
    static void unit(String file, String name, int anim, int[] stats, Out attack, Out counter,
            Out[] spells, Out[] specials) throws IOException {
        Out out = new Out().utf(name).s(anim);
        for (int v : stats)
            out.s(v);
        out.add(attack).add(counter).b(spells.length);
        for (Out a : spells)
            out.add(a);
        out.b(specials.length);
        for (Out a : specials)
            out.add(a);
        out.save("battle/script/" + file);
    }

    // a group file: each unit present from the start
    static void group(String file, String... units) throws IOException {
        Out out = new Out().b(units.length);
        for (String u : units)
            out.utf(u).bool(true);
        out.save("battle/script/" + file);
    }

    // an action (BattleCommand): name, MP cost, target type, attack, weight in the computer's draw
    static Action act(String name, int cost, int type, boolean attack, int weight, Out... steps) {
        return new Action(name, cost, type, attack, weight, steps);
    }

    /**
     * Action overrides bytes(), so add writes its encoding and not the empty stream it inherits.
     * flash, lowest and when only set fields, and count as long as they come before the action is
     * added.
     */
    static class Action extends Out {
        boolean flash, lowest;
        int[] bonus;
        final String name;
        final int cost, type, weight;
        final boolean attack;
        final Out[] steps;

        Action(String name, int cost, int type, boolean attack, int weight, Out[] steps) {
            this.name = name;
            this.cost = cost;
            this.type = type;
            this.attack = attack;
            this.weight = weight;
            this.steps = steps;
        }

        Action flash() {
            flash = true;
            return this;
        }

        Action lowest() {
            lowest = true;
            return this;
        }

        // more weight while some computer unit has (hit) or lacks the status
        Action when(boolean hit, int status, int extra) {
            bonus = new int[] {hit ? 1 : 0, status, extra};
            return this;
        }

        byte[] bytes() {
            try {
                // Every action is written with condition status 0 and condition percent 0.
                Out out = new Out().utf(name).b(cost).bool(flash).bool(attack).b(type).b(0).s(0).s(weight);
                out.bool(bonus != null);
                if (bonus != null)
                    out.bool(bonus[0] == 1).b(bonus[1]).s(bonus[2]);
                out.bool(lowest).b(steps.length);
                for (Out step : steps)
                    out.add(step);
                return out.bytes();
            } catch (IOException e) {
                // bytes() declares no IOException, so one from the in-memory stream is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        }
    }

    // the skill steps, by Skill.read's type byte
    static Out damage(String caption, int power, int status, int seconds) throws IOException {
        Out out = new Out().b(0).bool(caption != null);
        if (caption != null)
            out.utf(caption);
        return out.s(power).bool(true).bool(true).s(seconds).b(1).b(status);
    }

    static Out summon(String unit) throws IOException {
        return new Out().b(1).utf(unit).bool(true);
    }

    static Out chant(String caption) throws IOException {
        return new Out().b(2).bool(true).utf(caption);
    }

    // an effect on each target (mode 0), its side (2 computer, 3 party) or the middle (4)
    static Out spawn(int anim, int mode) throws IOException {
        // Mode 0 puts an effect on each target, 2 and 3 on a side, 4 in the middle.
        return new Out().b(3).bool(false).bool(false).s(anim).bool(false).b(mode);
    }

    static Out spawnHit(int anim, int mode, int damage, int... frames) throws IOException {
        // The frame list is written count first, one byte per frame.
        Out out = new Out().b(3).bool(false).bool(true).bool(false).s(anim).bool(false).s(damage);
        out.b(frames.length);
        for (int f : frames)
            out.b(f);
        return out.b(mode);
    }

    static Out rain(int count, int interval, int anim, int damage, int frame) throws IOException {
        return new Out().b(3).bool(false).bool(true).bool(true).s(count).s(interval).s(anim)
                .bool(false).s(damage).b(1).b(frame);
    }

    static Out end() throws IOException {
        return new Out().b(4);
    }

    static Out status(int status) throws IOException {
        return new Out().b(5).bool(false).b(status);
    }

    static Out reset() throws IOException {
        return new Out().b(6).bool(false);
    }

    static Out move(int offset) throws IOException {
        return new Out().b(7).bool(false).s(offset);
    }

    static Out transform(String form) throws IOException {
        return new Out().b(8).utf(form);
    }

    static Out hit(boolean physical, int bonus) throws IOException {
        return new Out().b(9).bool(physical).s(bonus).bool(false);
    }

    static Out drain(boolean physical, int bonus, boolean mana, int percent) throws IOException {
        return new Out().b(9).bool(physical).s(bonus).bool(true).bool(mana).b(percent);
    }

    static Out restore(int hp, int mp) throws IOException {
        return new Out().b(10).b(hp).b(mp);
    }

    static Out level(int gauge, int chance) throws IOException {
        // The chance follows only when the gauge is not 0. The reader must skip it for 0.
        Out out = new Out().b(11).b(gauge);
        return gauge == 0 ? out : out.b(chance);
    }

    static Out interrupt(boolean mana, int amount) throws IOException {
        return new Out().b(12).bool(mana).b(amount);
    }

    static Out raise(int stat, int percent, int seconds) throws IOException {
        return new Out().b(13).b(stat).b(percent).bool(false).s(seconds);
    }

    static Out lower(int stat, int percent, int seconds) throws IOException {
        return new Out().b(14).b(stat).b(percent).bool(false).s(seconds);
    }

    /**
     * Type 15 with true is a heal. give writes type 15 with false for statuses.
     */
    static Out heal(boolean revive, boolean percent, int hp, int mp) throws IOException {
        return new Out().b(15).bool(true).bool(revive).bool(percent).s(hp).s(mp);
    }

    // gives the statuses for seconds (0 cures them)
    static Out give(int seconds, int... statuses) throws IOException {
        Out out = new Out().b(15).bool(false).b(seconds);
        // One flag for each status 0 to 8 (POISON to REGEN). Any other status number is dropped.
        for (int i = 0; i < 9; i++) {
            boolean on = false;
            for (int st : statuses)
                on |= st == i;
            out.bool(on);
        }
        return out;
    }

    // the item catalogue (ids in order), the new game's money and bag, the shop's goods
    static void items(Out out) throws IOException {
        // Nine entries. Their order is the item ids that the bag and the shop below use.
        out.s(9);
        // Effect 1, heal: not all, no revive, not percent, 50 HP, 0 MP.
        item(out, "草药", "恢复50点体力", 20, 0).b(1).bool(false).bool(false).bool(false).s(50).s(0);
        item(out, "魔力水", "恢复30点灵气", 30, 0).b(1).bool(false).bool(false).bool(false).s(0).s(30);
        // Effect 2, status: 0 seconds cures poison.
        item(out, "解毒草", "战斗中解除中毒", 15, 0).b(2).b(POISON).b(0);
        item(out, "烟雾弹", "战斗中逃跑", 40, 0).b(3).bool(false);
        // Revive with a percent heal, so 50 is half the maximum HP.
        item(out, "复活药", "复活并恢复一半体力", 100, 0).b(1).bool(false).bool(true).bool(true).s(50).s(0);
        piece(out, "铁剑", 3, 2, 80).b(1).b(ATTACK).bool(false).s(8);
        // Body (2), any gender, two attributes: defence (3) +5 flat and stat 0 +10%.
        piece(out, "皮甲", 2, 2, 60).b(2).b(3).bool(false).s(5).b(0).bool(true).s(10);
        piece(out, "疾风靴", 4, 2, 70).b(1).b(SPEED).bool(true).s(20);
        piece(out, "智慧头冠", 1, 1, 90).b(1).b(4).bool(false).s(6);
        // 100 money. The bag is 3 of item 0 and one each of 1, 2, 3 and 5. The shop sells every
        // item but 5.
        out.i(100);
        out.b(5).s(0).s(3).s(1).s(1).s(2).s(1).s(3).s(1).s(5).s(1);
        out.b(8).s(0).s(1).s(2).s(3).s(4).s(6).s(7).s(8);
    }

    static Out item(Out out, String name, String text, int price, int type) throws IOException {
        return out.bool(false).utf(name).utf(text).s(price).b(type);
    }

    // equipment: category (0 orb, 1 head, 2 body, 3 hands, 4 feet, 5 trinket, 6 talisman), gender
    // (0 men's, 1 women's, 2 any), price; then its attributes
    static Out piece(Out out, String name, int category, int gender, int price) throws IOException {
        return out.bool(true).utf(name).utf("").b(category).b(gender).s(price);
    }

    static int[] all(int anim) {
        return new int[] {anim, anim, anim, anim};
    }

    // a file being written
    static class Out {
        /**
         * DataOutputStream is big-endian. b keeps the low eight bits, so -1 is written as 0xFF.
         */
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);

        Out b(int v) throws IOException {
            data.writeByte(v);
            return this;
        }

        Out s(int v) throws IOException {
            data.writeShort(v);
            return this;
        }

        Out i(int v) throws IOException {
            data.writeInt(v);
            return this;
        }

        Out bool(boolean v) throws IOException {
            data.writeBoolean(v);
            return this;
        }

        Out utf(String v) throws IOException {
            data.writeUTF(v);
            return this;
        }

        /**
         * The count is a single byte.
         */
        Out strings(String... v) throws IOException {
            b(v.length);
            for (String s : v)
                utf(s);
            return this;
        }

        Out add(Out other) throws IOException {
            // Goes through other.bytes(), which Action overrides.
            data.write(other.bytes());
            return this;
        }

        byte[] bytes() {
            return bytes.toByteArray();
        }

        Out look(int[] anims, int[] flips) throws IOException {
            // The count is the number of facings, 4 for a visible look. flips must be at least
            // that long.
            b(anims.length);
            for (int i = 0; i < anims.length; i++)
                s(anims[i]).b(flips[i]);
            return this;
        }

        void save(String path) throws IOException {
            File file = new File(ROOT + path);
            // The folders are created first, and try-with-resources closes the file even if the
            // write fails.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes());
            }
        }
    }
}
