/*
 * Checks the town of a new game: its start position, what is drawn on the 240x320 screen, walking
 * with arrows and digits, NPC movement and scripts. Tests paint the map into an off-screen image
 * to sample pixels. They walk with GameHarness.step and read private fields of the player, NPCs
 * and view.
 */
package garredor;

import static garredor.GameHarness.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.GameData;
import unnamed.MapScreen;
import unnamed.KeyCodes;
import unnamed.MessageManager;
import unnamed.ModeTwoScreen;
import unnamed.NpcManager;
import unnamed.PathNode;
import unnamed.SceneView;
import unnamed.Viewport;

/** The town of a new game, as the title menu starts it. */
public class MapTest {
    private MapScreen map;

    /**
     * Paints into a fresh screen-sized image so single pixels can be sampled with pixel.
     */
    private Image draw() {
        Image image = Image.createImage(240, 320);
        map.paint(image.getGraphics());
        return image;
    }

    /**
     * Follows the NPC list through each node's next field; index 0 is the first NPC.
     */
    private Object npc(int index) throws Exception {
        Object npc = NpcManager.getInstance().getFirst();
        for (int i = 0; i < index; i++) {
            npc = get(npc, "next");
        }
        return npc;
    }

    @Test
    public void newGameShowsTheTownCentredWithThePlayerHudAndMenuButton() throws Exception {
        map = newGame();
        // A new game starts at half tile 6,10.
        assertEquals(6, GameData.getInstance().x);
        assertEquals(10, GameData.getInstance().y);
        // The top-centre pixel is white while the map's name shows.
        assertEquals("the map's name", 0xffffff, pixel(draw(), 120, 4));
        assertTrue("the start's trigger greets", MessageManager.getInstance().isOpen());
        untilQuiet();
        Image image = draw();
        // the 384x256 town is 240 wide on screen and centred between black bands 32 high
        assertEquals(240, SceneView.getInstance().getWidth());
        // A 256-high view centred in 320 leaves bands 32 high, so y 10 lies above it and y 295
        // below 288.
        assertEquals(0, pixel(image, 120, 10));
        assertEquals(0, pixel(image, 120, 295));
        assertEquals("a tree", 0x286828, pixel(image, 80, 40));
        assertEquals("grass", 0x58a848, pixel(image, 80, 240));
        assertEquals("the player, feet on its cell", 0x3060ff, pixel(image, 96, 180));
        assertEquals("the menu button", 0x3070C0, pixel(image, 20, 310));
        // the view follows the player and stops at the map's left edge
        assertEquals(0, Viewport.getInstance().getX());
        // Seven steps right go from 6 to half tile 13; at 16 pixels a half tile the view's x is
        // 208 minus 120, half the screen, which is 88.
        step(KeyCodes.KEY_RIGHT, 7);
        assertEquals(13 * 16 - 120, Viewport.getInstance().getX());
    }

    @Test
    public void arrowsAndDigitsWalkUntilAWallOrTheKeyIsLetGo() throws Exception {
        map = newGame();
        untilQuiet();
        // Up, NUM8, NUM6 twice, NUM4 and NUM2 take 6,10 to 6,9, 6,8, 8,8, 7,8 and 7,9.
        step(KeyCodes.KEY_UP, 1);
        step(KeyCodes.KEY_NUM8, 1);
        step(KeyCodes.KEY_NUM6, 2);
        step(KeyCodes.KEY_NUM4, 1);
        step(KeyCodes.KEY_NUM2, 1);
        assertEquals(7, get(player(), "tileX"));
        assertEquals(9, get(player(), "tileY"));
        // From 7, nine steps would reach 16, but the player stops at 13.
        step(KeyCodes.KEY_RIGHT, 9);
        assertEquals("the wall at half tile 14 stops it", 13, get(player(), "tileX"));
        // Held six frames and then released, the player has moved left and stays put over the next
        // ten frames.
        canvas().keyPressed(KeyCodes.KEY_LEFT);
        frames(6);
        canvas().keyReleased(KeyCodes.KEY_LEFT);
        frames(10);
        Object x = get(player(), "tileX");
        assertTrue(((Integer) x).intValue() < 13);
        frames(10);
        assertEquals("let go, it stops", x, get(player(), "tileX"));
        // With the menu open from the left soft key, a held arrow moves nothing.
        press(KeyCodes.KEY_SOFT_LEFT);
        frames(10);
        canvas().keyPressed(KeyCodes.KEY_LEFT);
        frames(10);
        canvas().keyReleased(KeyCodes.KEY_LEFT);
        assertEquals("no walking under the menu", x, get(player(), "tileX"));
        // The right soft key closes the menu; fifteen frames let it shrink before state reads 0.
        press(KeyCodes.KEY_SOFT_RIGHT);
        frames(15);
        assertEquals("the menu closed", new Byte((byte) 0), get(map, "state"));
    }

    @Test
    public void npcsStandFaceAndWalkRoundTheWallAnimated() throws Exception {
        map = newGame();
        untilQuiet();
        // the start's trigger has gone: the elder comes first
        Object elder = npc(0);
        Object hunter = npc(1);
        step(KeyCodes.KEY_RIGHT, 4);
        step(KeyCodes.KEY_UP, 4);
        step(KeyCodes.KEY_RIGHT, 1);
        // Right four from 6 reaches 10 and up four reaches row 6; the last step right is blocked.
        assertEquals("the hunter stops the player", 10, get(player(), "tileX"));
        assertEquals("the elder stands", 8, get(elder, "tileX"));
        press(KeyCodes.KEY_FIRE);
        assertEquals("it turns to the player", new Byte((byte) 1), get(hunter, "facing"));
        assertTrue(MessageManager.getInstance().isOpen());
        press(KeyCodes.KEY_FIRE);
        // Every node of the hunter's path is walkable, the last one at x 16, and some node at y 12
        // or lower.
        PathNode[] path = (PathNode[]) get(hunter, "path");
        int lowest = 0;
        for (int i = 0; i < path.length; i++) {
            assertTrue(SceneView.getInstance().isWalkable(path[i].getX(), path[i].getY()));
            lowest = Math.max(lowest, path[i].getY());
        }
        assertEquals(16, path[path.length - 1].getX());
        assertTrue("round the wall's end", lowest >= 12);
        // frameIndex is sampled over 12 frames; any change means the walk animation advances.
        Object look = get(hunter, "state");
        Object frame = get(look, "frameIndex");
        boolean animated = false;
        for (int i = 0; i < 12; i++) {
            frames(1);
            animated |= !frame.equals(get(look, "frameIndex"));
        }
        assertTrue("its walk is animated", animated);
        assertTrue("it walks", get(hunter, "path") != null && !get(hunter, "tileY").equals(new Integer(6)));
        // Waits up to 200 frames for the hunter to reach x 16 facing 1, where its walk ends.
        for (int i = 0; i < 200 && !(get(hunter, "tileX").equals(new Integer(16)) && get(hunter, "facing").equals(new Byte((byte) 1))); i++) {
            frames(1);
        }
        assertEquals(6, get(hunter, "tileY"));
        assertEquals("it faces and looks as the script says", new Short((short) 8), new Short(((short[]) get(get(hunter, "state"), "animationIds"))[1]));
    }

    @Test
    public void talkingToAnNpcOrSteppingOnATriggerRunsItsScript() throws Exception {
        map = newGame();
        untilQuiet();
        // The elder's chain with the second answer is closed by fire, so no message is left open.
        step(KeyCodes.KEY_UP, 4);
        step(KeyCodes.KEY_RIGHT, 1);
        press(KeyCodes.KEY_FIRE);
        assertTrue("the elder speaks", MessageManager.getInstance().isOpen());
        press(KeyCodes.KEY_FIRE);
        press(KeyCodes.KEY_DOWN);
        press(KeyCodes.KEY_FIRE);
        press(KeyCodes.KEY_FIRE);
        assertFalse(MessageManager.getInstance().isOpen());
        // Stepping down and then left lands on a trigger that starts the type-two screen.
        step(KeyCodes.KEY_DOWN, 1);
        step(KeyCodes.KEY_LEFT, 1);
        waitFor(ModeTwoScreen.class);
        // Waits up to 50 frames for that screen's message; fire closes it and the map returns.
        for (int i = 0; i < 50 && !MessageManager.getInstance().isOpen(); i++) {
            frames(1);
        }
        press(KeyCodes.KEY_FIRE);
        waitFor(MapScreen.class);
    }
}
