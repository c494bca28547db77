/*
 * Tests load the generated map sprite data through a SpriteBank on a headless device and read
 * pixels back from one 240x320 image. Each test that loads sprites reads the table, sets the bank
 * as the shared instance, requests an animation and flushes it from DIR. The tests then check
 * which sprites exist, how frames step, how colour slots recolour and how a rotated draw lands.
 * GameHarness.start must run once before any test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import garredor.GameHarness;

/**
 * The map sprite data of tools/SpriteData.java, loaded through SpriteBank on a headless device.
 */
public class SpriteBankTest {
    static final String DIR = "/resources/version1/bbx/map/resources/";
    private final SpriteBank bank = new SpriteBank();
    private final Image screen = Image.createImage(240, 320);

    @BeforeClass
    public static void device() throws Exception {
        GameHarness.start();
    }

    private void load(int anim) {
        bank.load(DIR + "table.bin");
        SpriteBank.setInstance(bank);
        bank.requestAnimFrame(anim, null);
        bank.flushRequests(DIR);
    }

    private int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masks off alpha so only RGB is compared.
        return rgb[0] & 0xffffff;
    }

    @Test
    public void aRequestLoadsOnlyItsFiles() {
        load(0);
        assertTrue(bank.isLoaded());
        assertNotNull(bank.getSprite(0));
        for (int i = 1; i <= 20; i++)
            assertNull(bank.getSprite(i));
        assertEquals(2, bank.getAnimFrames(0).length);
        try {
            // Anim 9 lies in bank 1 and only bank 0 was requested, so this lookup is expected to
            // throw NullPointerException.
            bank.getAnimFrames(9);
            throw new AssertionError("bank 1 was loaded");
        } catch (NullPointerException notLoaded) {
        }
    }

    @Test
    public void framesStepByTheirDelaysAndLoop() {
        load(10);
        FrameSprite flash = new FrameSprite(10);
        StringBuffer shown = new StringBuffer();
        for (int i = 0; i < 15; i++) {
            flash.draw(screen.getGraphics(), 50, 50, (byte) 0);
            shown.append(flash.getCurrentValue((byte) 0));
            if (flash.isFinished())
                flash.advance();
        }
        // The flash has 4 frames with delay 2, so each frame is shown 3 ticks: 12 draws make a
        // cycle and the 13th starts again at frame 0.
        assertEquals("000111222333000", shown.toString());
        AnimatedSprite once = new AnimatedSprite((short) 10, false);
        once.start();
        int draws = 0;
        for (; !once.isFinished(); draws++)
            once.draw(screen.getGraphics(), 50, 50);
        // Played once, the same 4 frames × 3 ticks take 12 draws to finish.
        assertEquals(12, draws);
    }

    @Test
    public void aColourSlotReplacesItsSpriteOnlyWithItsFlag() {
        load(8);
        bank.requestAnimFrame(11, null);
        bank.flushRequests(DIR);
        Graphics g = screen.getGraphics();
        bank.drawAnimFrame(g, 8, bank.getAnimFrames(8)[0], 50, 100, 0);
        bank.drawAnimFrame(g, 11, bank.getAnimFrames(11)[0], 150, 100, 0);
        // Anim 8 is a 24x32 frame drawn with its feet at y 100, so y 90 is inside it; slot 0 has
        // its replace flag set, so the grey becomes magenta.
        assertEquals(0xc02080, pixel(50, 90));
        assertEquals(0xa0a0a0, pixel(150, 100));
    }

    @Test
    public void aRotatedDrawMirrors() {
        Image half = Image.createImage(20, 10);
        Graphics g = half.getGraphics();
        g.setColor(0xff0000);
        g.fillRect(0, 0, 10, 10);
        bank.drawImageRotated(screen.getGraphics(), half, 0, 0, Graphics.TOP | Graphics.LEFT, 4);
        assertEquals(0xffffff, pixel(5, 5));
        // Transform 4 mirrors: the red left half lands on the right, and the white right half
        // lands on the left.
        assertEquals(0xff0000, pixel(15, 5));
    }
}
