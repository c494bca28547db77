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
 *     2 quest hint: text ("任务提示:" keeps what follows as the hint; "神秘商店" skips the prompt)
 *     3 animation: short map anim id, short x, short y (half tiles), byte flip
 *     4 sequence: byte type (0, 1, 2 play on their own stage screen, others over the map), byte
 *       step count, per step byte kind, byte NPC index in the map and:
 *         0 walk: short x, short y, walking look, byte facing, end look (count 0: keep walking look)
 *         1 state: look, byte facing; 2 appear: short x, short y, look, byte facing; 3 vanish;
 *         4 vanish after an animation: short map anim id, byte flip
 *     5 battle: byte group count, group names, short stage, byte type, boolean random, byte level,
 *       byte value count, short values, byte success, fail and else index (no next)
 * map/scene/scene_<n>.bin (SceneView.loadScene): short tile width, short tile height (pixels),
 *   short columns, short rows; byte sprite types (here 0); short animated tiles, per tile short
 *   map anim id and byte speed; short tiles, per tile int actor frame id; byte layers, per layer
 *   boolean sprite layer: then short sprites, per sprite short x, short y (half tiles), int map
 *   anim id; else per column, per row boolean filled and then byte tile (below the tile count an
 *   actor frame, from there an animated tile); last the collision map, per half-tile row, per
 *   half-tile column boolean blocked.
 *
 * Ids: map anims and actor frames are listed in tools/SpriteData.java. Map 0 is the town. Its
 * NPCs: 0 the start trigger, 1 村长 (elder), 2 猎人 (hunter, walks round the wall), 3 商人
 * (merchant), 4 法师 (mage), 5 说书人 (storyteller), 6 the house door trigger.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScriptData {
    static final String ROOT = "src/main/resources/resources/version1/bbx/";

    // map anims (tools/SpriteData.java)
    static final int STAND1 = 4, WALK2 = 7, STAND2 = 6, MAGENTA = 8, FLASH = 10, SMOKE = 11;
    // the town: g grass, p path, W wall, f floor, R roof, T tree, s sand, ~ water (animated)
    static final String TILES = "gpWwfRTs~";
    static final String BLOCKED = "WwRT~";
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
    }

    static void base() throws IOException {
        Out out = new Out();
        out.i(1 << 16).i(1 << 16).i(1 << 16);
        out.s(0).s(6).s(10).b(0);
        out.look(new int[] {0, 1, 2, 3}, new int[] {0, 0, 0, 0});
        out.save("map/script/base.bin");
    }

    static void scene(int number, String[] rows) throws IOException {
        Out out = new Out();
        int columns = rows[0].length();
        out.s(32).s(32).s(columns).s(rows.length);
        out.b(0);
        // one animated tile: water, a frame every 6 + 1 ticks
        out.s(1).s(13).b(6);
        out.s(8);
        for (int i = 0; i < 8; i++)
            out.i(i);
        // a tile layer, then a sprite layer with smoke over the house
        out.b(2);
        out.bool(false);
        for (int x = 0; x < columns; x++)
            for (String row : rows)
                out.bool(true).b(TILES.indexOf(row.charAt(x)));
        out.bool(true).s(1).s(4).s(2).i(SMOKE);
        for (int y = 0; y < rows.length * 2; y++)
            for (int x = 0; x < columns * 2; x++)
                out.bool(BLOCKED.indexOf(rows[y / 2].charAt(x / 2)) >= 0);
        out.save("map/scene/scene_" + number + ".bin");
    }

    static void world() throws IOException {
        Out out = new Out();
        out.b(1);
        out.utf("加尔多村").b(0);
        int[] still = {0, 0, 0, 0};
        out.b(7);
        out.s(6).s(10).b(0).b(0);
        out.s(8).s(6).b(0).look(all(STAND1), still);
        out.s(12).s(6).b(0).look(all(STAND2), still);
        out.s(18).s(8).b(1).look(all(STAND1), still);
        out.s(20).s(10).b(1).look(all(MAGENTA), still);
        out.s(4).s(10).b(0).look(all(STAND2), still);
        out.s(4).s(6).b(0).b(0);

        // 0 the start trigger: a message that closes by itself, then the trigger goes away
        out.b(2);
        out.b(0).utf("欢迎来到加尔多村!").utf("旁白").s(50).b(1);
        out.b(4).b(3).b(1).b(3).b(0).b(-1);

        // 1 the elder: a message waiting for a key, a choice, two answers
        out.b(4);
        out.b(0).utf("年轻人,村子最近不太平。").utf("村长").s(0).b(1);
        out.b(1).utf("你愿意帮助村子吗?").strings("愿意", "不愿意").b(0).b(2).b(3);
        out.b(2).utf("任务提示:去东边找商人打听消息").b(-1);
        out.b(0).utf("那就算了,路上小心。").utf("村长").s(0).b(-1);

        // 2 the hunter: walks round the wall, changes its look, vanishes in smoke, appears back
        out.b(3);
        out.b(0).utf("看我绕过这堵墙!").utf("猎人").s(0).b(1);
        out.b(4).b(3).b(4);
        out.b(0).b(2).s(16).s(6).look(all(WALK2), still).b(0).look(all(STAND2), still);
        out.b(1).b(2).look(all(MAGENTA), still).b(1);
        out.b(4).b(2).s(SMOKE).b(0);
        out.b(2).b(2).s(12).s(6).look(all(STAND2), still).b(0);
        out.b(2);
        out.b(0).utf("我又回来了。").utf("猎人").s(0).b(-1);

        // 3 the merchant: a hint with the shop keyword goes straight on
        out.b(2);
        out.b(2).utf("神秘商店").b(1);
        out.b(0).utf("欢迎光临!").utf("商人").s(0).b(-1);

        // 4 the mage: an animation on the water, then a message
        out.b(2);
        out.b(3).s(FLASH).s(19).s(4).b(0).b(1);
        out.b(0).utf("水面闪了一下光。").utf("法师").s(0).b(-1);

        // 5 the storyteller: the answer picks the stage of type 0 or type 1
        out.b(5);
        out.b(1).utf("想听哪个故事?").strings("勇者", "魔王").b(0).b(1).b(3);
        out.b(4).b(0).b(1).b(1).b(5).look(all(STAND2), still).b(0).b(2);
        out.b(0).utf("很久以前,有一位勇者……").utf("说书人").s(0).b(-1);
        out.b(4).b(1).b(1).b(1).b(5).look(all(STAND2), still).b(0).b(4);
        out.b(0).utf("魔王在山的那边……").utf("说书人").s(0).b(-1);

        // 6 the house door: a stage of type 2
        out.b(2);
        out.b(4).b(2).b(1).b(1).b(6).b(0).b(0).b(1);
        out.b(0).utf("门锁着,里面传来鼾声。").utf("旁白").s(0).b(-1);
        out.save("map/script/world.bin");
    }

    static int[] all(int anim) {
        return new int[] {anim, anim, anim, anim};
    }

    // a file being written
    static class Out {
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

        Out strings(String... v) throws IOException {
            b(v.length);
            for (String s : v)
                utf(s);
            return this;
        }

        Out look(int[] anims, int[] flips) throws IOException {
            b(anims.length);
            for (int i = 0; i < anims.length; i++)
                s(anims[i]).b(flips[i]);
            return this;
        }

        void save(String path) throws IOException {
            File file = new File(ROOT + path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes.toByteArray());
            }
        }
    }
}
