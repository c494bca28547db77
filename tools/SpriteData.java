/*
 * Writes the placeholder sprite data that SpriteBank reads: run by hand from the project root,
 * `java tools/SpriteData.java`. Every picture is one plain colour; a picture holds the frames of
 * one animation side by side.
 *
 * map/resources (anim ids; bank 0 = characters, bank 1 = markers and event animations):
 *   0 player down, 1 player left, 2 player up, 3 player right (MapEntity facings; walk, 2 frames,
 *   24x32, feet at the point, looping)
 *   4 npc 1 standing, 5 npc 1 walking, 6 npc 2 standing, 7 npc 2 walking
 *   8 npc 3 standing: grey picture turned magenta by colour slot 0 (flag set)
 *   9 action marker (1 frame 12x12, centred)
 *   10 flash (4 growing frames, centred), 11 smoke (3 shrinking frames; requests colour slot 1,
 *   whose flag is not set, so the smoke stays grey), 12 exclamation mark above a head,
 *   13 water (animated tile: 2 frames 32x32 and 32x28, top-left corner at the point)
 *   actor frames (tiles, 32x32, top-left corner at the point): 0 grass, 1 path, 2 wall, 3 water,
 *   4 floor, 5 roof, 6 tree, 7 sand
 * battle/resources (bank 0 = stages, bank 1 = units, bank 2 = effects):
 *   0 plains, 1 cave, 2 castle: stage backdrops, one 240x280 frame centred on the drawing point
 *   3 hero, 4 mage, 5 slime, 6 goblin, 7 wolf (turned blue by colour slot 0, flag set): units,
 *   2 frames 32x48 with the feet at the drawing point; 8 boss (48x64)
 *   9 slash, 10 fire, 11 heal, 12 rain drop: effects played once, centred
 *   no actor frames
 * Anchors: offsets place a frame's top-left corner relative to the point it is drawn at.
 *
 * Formats (big-endian, as DataInputStream):
 *   table.bin  int pictures; short actor sets, per set short frames; int actor frames, per frame
 *              short set, short frame in set; short anim banks, per bank short anims; int anims,
 *              per anim short bank, short anim in bank; short colour slots
 *   pic_n      int length, that many bytes of a palette PNG (the colour and a transparent entry)
 *   actor_n    short frames, per frame 7 shorts: picture, region x, y, w, h, offset x, y
 *   ani_n      the same frame table, then short anims, per anim short colour slot (-1 none),
 *              byte frames, per frame short frame id and byte delay (shown delay + 1 ticks)
 *   color_n    short picture, int length, pairs of colours (old r g b, new r g b), boolean
 *              replace (the recoloured picture takes the plain one's place)
 */
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

public class SpriteData {
    /**
     * A relative path, so the tool must run from the project root; mkdirs creates the folders that
     * are missing.
     */
    static final String ROOT = "src/main/resources/resources/version1/bbx/";

    // one animation: its bank, colour, frame sizes, delay, colour slot and where its anchor lies
    record Anim(int bank, int color, int[][] sizes, int delay, int slot, char anchor) {}

    // a colour slot: recolours the picture of an animation (or actor frame)
    record Slot(int picture, int from, int to, boolean replace) {}

    public static void main(String[] args) throws IOException {
        write("map/resources/", 2, List.of(
                walk(0x3060ff), walk(0x2040c0), walk(0x4080ff), walk(0x60a0ff),
                new Anim(0, 0x20a040, sizes(24, 32, 0, 0, 1), 0, -1, 'f'), walk(0x30c050),
                new Anim(0, 0xc08020, sizes(24, 32, 0, 0, 1), 0, -1, 'f'), walk(0xe0a040),
                new Anim(0, 0x808080, sizes(24, 32, 0, 0, 1), 0, 0, 'f'),
                new Anim(1, 0xffff00, sizes(12, 12, 0, 0, 1), 0, -1, 'c'),
                new Anim(1, 0xffffff, sizes(8, 8, 8, 8, 4), 2, -1, 'c'),
                new Anim(1, 0xa0a0a0, sizes(32, 32, -6, -6, 3), 3, 1, 'c'),
                new Anim(1, 0xff3030, sizes(8, 16, 0, -2, 2), 4, -1, 'h'),
                new Anim(1, 0x3878d0, sizes(32, 32, 0, -4, 2), 6, -1, 't')),
                new int[] {0x58a848, 0xc8b070, 0x605850, 0x3878d0, 0xa08868, 0xa03830, 0x286828,
                        0xe0d090},
                List.of(new Slot(8, 0x808080, 0xc02080, true), new Slot(11, 0xa0a0a0, 0x40ff40, false)));
        write("battle/resources/", 3, List.of(
                new Anim(0, 0x408040, sizes(240, 280, 0, 0, 1), 0, -1, 'c'),
                new Anim(0, 0x404060, sizes(240, 280, 0, 0, 1), 0, -1, 'c'),
                new Anim(0, 0x806050, sizes(240, 280, 0, 0, 1), 0, -1, 'c'),
                unit(0x2060e0, 32, 48, -1), unit(0x8040c0, 32, 48, -1), unit(0x30c0c0, 32, 48, -1),
                unit(0x609030, 32, 48, -1), unit(0x707070, 32, 48, 0), unit(0x802020, 48, 64, -1),
                new Anim(2, 0xf0f0f0, sizes(40, 8, 0, 8, 4), 1, -1, 'c'),
                new Anim(2, 0xff6020, sizes(16, 16, 8, 8, 4), 2, -1, 'c'),
                new Anim(2, 0x60ff80, sizes(40, 40, -8, -8, 4), 2, -1, 'c'),
                new Anim(2, 0x80c0ff, sizes(6, 16, 4, -5, 3), 2, -1, 'c')),
                new int[0],
                List.of(new Slot(7, 0x707070, 0x4060ff, true)));
    }

    static Anim walk(int color) {
        // A dh of -2 makes the second walk frame 24x30; with the 'f' anchor both frames keep their
        // feet on the point.
        return new Anim(0, color, sizes(24, 32, 0, -2, 2), 4, -1, 'f');
    }

    static Anim unit(int color, int w, int h, int slot) {
        return new Anim(1, color, sizes(w, h, 0, -2, 2), 5, slot, 'f');
    }

    // count frames, the first w x h, each next one grown by (dw, dh)
    static int[][] sizes(int w, int h, int dw, int dh, int count) {
        // sizes(32, 32, -6, -6, 3) gives 32x32, 26x26 and 20x20; negative steps shrink the frames.
        int[][] sizes = new int[count][];
        for (int i = 0; i < count; i++)
            sizes[i] = new int[] {w + i * dw, h + i * dh};
        return sizes;
    }

    static void write(String folder, int banks, List<Anim> anims, int[] tiles, List<Slot> slots)
            throws IOException {
        String dir = ROOT + folder;
        new File(dir).mkdirs();
        // Animation i is drawn as picture i and tile i as picture anims.size() + i, so a Slot's
        // picture number is the animation's index in the list (8, 11 and 7 here).
        int pictures = anims.size() + tiles.length;
        // pictures: one per animation, then one per actor frame
        for (int i = 0; i < anims.size(); i++) {
            int[][] sizes = anims.get(i).sizes();
            // The picture is as wide as all frames together and as tall as the tallest; the flash
            // gives 8+16+24+32 = 80 by 32.
            int w = 0, h = 0;
            for (int[] s : sizes) {
                w += s[0];
                h = Math.max(h, s[1]);
            }
            picture(dir, i, anims.get(i).color(), w, h, sizes);
        }
        for (int i = 0; i < tiles.length; i++)
            picture(dir, anims.size() + i, tiles[i], 32, 32, new int[][] {{32, 32}});

        // actor set 0: the tiles
        DataOutputStream out;
        if (tiles.length > 0) {
            out = open(dir + "actor_0.bin");
            out.writeShort(tiles.length);
            for (int i = 0; i < tiles.length; i++)
                frame(out, anims.size() + i, 0, 32, 32, 't');
            out.close();
        }

        // anim banks: frames of the bank's animations in order, then the animations
        int[] inBank = new int[anims.size()];
        int[] bankSizes = new int[banks];
        for (int bank = 0; bank < banks; bank++) {
            // Frames and the animation list go to buffers first because in the file each follows a
            // count known only after the loop.
            ByteArrayOutputStream frames = new ByteArrayOutputStream();
            ByteArrayOutputStream list = new ByteArrayOutputStream();
            DataOutputStream f = new DataOutputStream(frames), l = new DataOutputStream(list);
            int frameCount = 0;
            for (int i = 0; i < anims.size(); i++) {
                Anim a = anims.get(i);
                if (a.bank() != bank)
                    continue;
                // An animation's number inside its bank follows list order; table.bin maps each
                // global id back to this number.
                inBank[i] = bankSizes[bank]++;
                l.writeShort(a.slot());
                // A single byte, so an animation holds at most 255 frames; the delay is one byte
                // as well.
                l.writeByte(a.sizes().length);
                int x = 0;
                for (int[] s : a.sizes()) {
                    frame(f, i, x, s[0], s[1], a.anchor());
                    x += s[0];
                    // Frame ids run on across all animations of one bank, from 0; in map bank 0
                    // the four walks take frames 0 to 7 and npc 1 standing takes frame 8.
                    l.writeShort(frameCount++);
                    l.writeByte(a.delay());
                }
            }
            out = open(dir + "ani_" + bank + ".bin");
            out.writeShort(frameCount);
            out.write(frames.toByteArray());
            out.writeShort(bankSizes[bank]);
            out.write(list.toByteArray());
            out.close();
        }

        for (int i = 0; i < slots.size(); i++) {
            Slot s = slots.get(i);
            out = open(dir + "color_" + i + ".bin");
            out.writeShort(s.picture());
            // Six bytes: one pair of colours, three bytes each.
            out.writeInt(6);
            // Each shift and byte cast keeps one channel: red from bits 16-23, green from 8-15,
            // blue from 0-7.
            out.write(new byte[] {(byte) (s.from() >> 16), (byte) (s.from() >> 8), (byte) s.from(),
                    (byte) (s.to() >> 16), (byte) (s.to() >> 8), (byte) s.to()});
            out.writeBoolean(s.replace());
            out.close();
        }

        out = open(dir + "table.bin");
        out.writeInt(pictures);
        // The tiles form actor set 0 when present, so there is one actor set or none; with no
        // tiles, as in battle, neither actor_0.bin nor a set frame count is written.
        out.writeShort(tiles.length > 0 ? 1 : 0);
        if (tiles.length > 0)
            out.writeShort(tiles.length);
        out.writeInt(tiles.length);
        for (int i = 0; i < tiles.length; i++) {
            out.writeShort(0);
            out.writeShort(i);
        }
        // Bank sizes are known only after the bank loop above, which is why table.bin is written
        // last.
        out.writeShort(banks);
        for (int bank = 0; bank < banks; bank++)
            out.writeShort(bankSizes[bank]);
        out.writeInt(anims.size());
        for (int i = 0; i < anims.size(); i++) {
            out.writeShort(anims.get(i).bank());
            out.writeShort(inBank[i]);
        }
        out.writeShort(slots.size());
        out.close();
    }

    // one frame table entry; anchor 'c' centres the frame, 'f' puts its feet (bottom centre) on
    // the point, 'h' lifts it 40 pixels above the point, 't' puts its top-left corner there
    static void frame(DataOutputStream out, int picture, int x, int w, int h, char anchor)
            throws IOException {
        // A 24x32 'f' frame gets offsets (-12, -32); an 8x16 'h' frame gets (-4, -56). Integer
        // division rounds odd sizes towards zero.
        int oy = anchor == 'c' ? -h / 2 : anchor == 'f' ? -h : anchor == 'h' ? -h - 40 : 0;
        // Region y is always 0: every frame starts on the picture's top row, at x equal to the
        // widths of the frames before it.
        for (int v : new int[] {picture, x, 0, w, h, anchor == 't' ? 0 : -w / 2, oy})
            out.writeShort(v);
    }

    // a picture of the given frame sizes side by side; outside the frames it is transparent
    static void picture(String dir, int id, int color, int w, int h, int[][] sizes)
            throws IOException {
        byte[] r = {(byte) (color >> 16), 0}, g = {(byte) (color >> 8), 0}, b = {(byte) color, 0};
        // Two palette entries: 0 is the animation colour, 1 is transparent, as the last argument
        // says.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED,
                new IndexColorModel(8, 2, r, g, b, 1));
        // The frame widths must add up to w: each pass fills every entry of row, and a larger sum
        // would run past its end.
        int[] row = new int[w];
        for (int py = 0; py < h; py++) {
            int left = 0;
            for (int[] s : sizes) {
                for (int px = left; px < left + s[0]; px++)
                    row[px] = py < s[1] ? 0 : 1;
                left += s[0];
            }
            image.getRaster().setPixels(0, py, w, 1, row);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        DataOutputStream out = open(dir + "pic_" + id + ".bin");
        out.writeInt(png.size());
        out.write(png.toByteArray());
        out.close();
    }

    static DataOutputStream open(String path) throws IOException {
        return new DataOutputStream(new FileOutputStream(path));
    }
}
