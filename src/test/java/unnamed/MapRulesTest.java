/*
 * Enters map 0 of the town at 6, 10 once for the class and checks walkability in 16-pixel half
 * tiles, PathFinder's routes round a wall and the Viewport's clamping. It also covers saving and
 * loading an NPC a script removed, and NPCEvent's look and walk steps. The tests share the
 * singletons loaded here.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import event.NPCEvent;
import garredor.GameCanvas;
import garredor.GameHarness;

/** The rules under the town: collision, path finding, the view's bounds, NPC state steps. */
public class MapRulesTest {
    @BeforeClass
    public static void town() throws Exception {
        GameHarness.start();
        SpriteBank bank = new SpriteBank();
        bank.load(GameCanvas.resourcePath + "map/resources/table.bin");
        SpriteBank.setInstance(bank);
        Constants.getInstance().load(MapRulesTest.class.getResourceAsStream(GameCanvas.resourcePath + "map/script/base.bin"));
        DataBase.getInstance().load();
        MapManager.getInstance().enter(0, 6, 10);
    }

    @Test
    public void wallsWaterAndTheMapsEdgesBlockInHalfTiles() throws Exception {
        TileMap map = MapManager.getInstance().getTileMap();
        // 12 columns of 32 pixels make 384 pixels, 24 half tiles across; 8 rows make 16 half tiles
        // down, so column 24 and row 16 lie outside.
        assertEquals("the scene's header: cells, then the tile's pixels", 12, map.getColumns());
        assertEquals(8, map.getRows());
        assertEquals(32, map.getTileWidth());
        AnimatedSprite smoke = (AnimatedSprite) ((java.util.Vector) GameHarness.get(SceneView.getInstance(), "sprites")).firstElement();
        // Half tile 4 by 2 is pixel 64 by 32.
        assertEquals("the sprite layer's smoke, in half tiles", 4 * 16, smoke.getX());
        assertEquals(2 * 16, smoke.getY());
        assertTrue(map.isWalkable(13, 6));
        assertFalse("the wall's tile covers half tiles 14 and 15", map.isWalkable(14, 6));
        assertFalse(map.isWalkable(15, 11));
        assertTrue(map.isWalkable(15, 12));
        assertFalse("animated water", map.isWalkable(18, 2));
        assertFalse(map.isWalkable(-1, 6));
        assertFalse(map.isWalkable(24, 6));
        assertFalse(map.isWalkable(6, 16));
    }

    @Test
    public void pathsGoRoundTheWallStepByStepOrAreNone() {
        // The wall blocks the straight way from 12, 6 to 16, 6. Each node must be one walkable
        // step from the last, and the route must reach row 12 to pass the wall's end at row 11.
        PathNode[] path = PathFinder.findPath(12, 6, 16, 6);
        int x = 12;
        int y = 6;
        int lowest = 0;
        for (int i = 0; i < path.length; i++) {
            assertEquals("one step at a time", 1, Math.abs(path[i].getX() - x) + Math.abs(path[i].getY() - y));
            x = path[i].getX();
            y = path[i].getY();
            assertTrue(SceneView.getInstance().isWalkable(x, y));
            lowest = Math.max(lowest, y);
        }
        assertEquals(16, x);
        assertEquals(6, y);
        assertTrue("below the wall's end", lowest >= 12);
        assertNull("a goal in the wall", PathFinder.findPath(12, 6, 14, 6));
        // A repeat search must give the same length, so nothing left over from the failed search
        // may change it.
        assertEquals("the search starts clean again", path.length, PathFinder.findPath(12, 6, 16, 6).length);
    }

    @Test
    public void theViewFollowsThePlayerWithinTheMap() {
        PlayerController player = PlayerController.getInstance();
        player.place(21, 12);
        // The map is 384 pixels wide and the view 240, so at half tile 21 the view stops at 144
        // instead of centring.
        assertEquals("the right edge", 384 - 240, Viewport.getInstance().getX());
        assertEquals("a map shorter than the screen does not scroll", 0, Viewport.getInstance().getY());
        player.place(12, 2);
        // Half tile 12 is 192 pixels in, and the view centres on it at 192 - 120 = 72.
        assertEquals(12 * 16 - 120, Viewport.getInstance().getX());
        player.place(2, 14);
        assertEquals("the left edge", 0, Viewport.getInstance().getX());
    }

    @Test
    public void aLoadKeepsAwayWhomAScriptTookAwayAndLetsItComeBack() throws Exception {
        NpcManager npcs = NpcManager.getInstance();
        // The hunter is removed before the save and added back after it; the load must restore its
        // absence.
        Npc hunter = npcs.all[0][2];
        npcs.removeNpc(hunter);
        Record.getInstance().save();
        npcs.addNpc(hunter);
        Record.getInstance().load();
        MapManager.getInstance().enter(0, 6, 10);
        for (Npc n = npcs.getFirst(); n != null; n = n.getNext()) {
            assertNotSame(hunter, n);
        }
        assertFalse(hunter.onMap);
        npcs.addNpc(hunter);
        assertSame("it can appear again", hunter, npcs.getFirst());
        assertTrue(hunter.onMap);
    }

    @Test
    public void stateStepsChangeLookAndFacingAndWalksArriveOrJump() {
        Npc npc = NpcManager.getInstance().all[0][1];
        NpcState look = new NpcState(new short[]{8, 8, 8, 8}, new byte[4]);
        // A look step finishes at once, so execute returns true.
        assertTrue(new NPCEvent(npc, look, (byte) 2).execute());
        assertEquals(2, npc.getAnimationIndex());
        assertNotSame("each entity draws its own copy", look, npc.state);
        assertEquals(8, npc.state.animationIds[2]);
        NPCEvent walk = new NPCEvent(npc, (short) 8, (short) 10, look, (byte) 3);
        // The walk returns false while the NPC follows its path and true only on reaching 8, 10;
        // 200 updates bound the wait.
        assertFalse(walk.execute());
        assertNotNull(npc.path);
        for (int i = 0; i < 200 && !walk.execute(); i++) {
            npc.update();
        }
        assertEquals(8, npc.getTileX());
        assertEquals(10, npc.getTileY());
        assertEquals("it faces as the step ends", 3, npc.getAnimationIndex());
        npc.moveTo(14, 6, look, (byte) 0);
        // With no path into the wall, moveTo puts the NPC on half tile 14 at once, pixel 224.
        assertEquals("no way into the wall: put there at once", 14 * 16, npc.getX());
    }
}
