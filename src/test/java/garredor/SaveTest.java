/*
 * Exercises the map's menu and its save, sound, options and help entries, starting from a new game
 * in each test. Tests press keys, wait frames for the menu to grow and shrink, and read the map's
 * state byte and panel fields. The save test changes the position, party, bag, hint and an NPC's
 * facing between saving and loading, then checks that each comes back.
 */
package garredor;

import static garredor.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameData;
import unnamed.MapScreen;
import unnamed.ItemManager;
import unnamed.KeyCodes;
import unnamed.MenuPanel;
import unnamed.MusicPlayer;
import unnamed.NpcManager;
import unnamed.Party;
import unnamed.PartyMember;
import unnamed.QuestLog;

/** The map's menu and what its entries open. */
public class SaveTest {
    private MapScreen map;


    /**
     * 0 once the menu has closed and 1 while it shows; other values belong to the opened entries.
     */
    private Object state() throws Exception {
        return get(map, "state");
    }

    @Test
    public void theMenuGrowsStepsWithinItsSixEntriesAndShrinks() throws Exception {
        map = newGame();
        untilQuiet();
        MenuPanel menu = (MenuPanel) get(map, "cursorMenu");
        // The left soft key sets state 1 at once, but the panel counts as open only after it
        // grows, ten frames later.
        press(KeyCodes.KEY_SOFT_LEFT);
        assertEquals(Byte.valueOf((byte) 1), state());
        assertFalse("it grows first", menu.isOpen());
        frames(10);
        assertTrue(menu.isOpen());
        // Seven downs stop at index 5, the last entry, without wrapping.
        for (int i = 0; i < 7; i++) {
            press(KeyCodes.KEY_DOWN);
        }
        assertEquals(5, menu.getSelectedIndex());
        press(KeyCodes.KEY_UP);
        assertEquals(4, menu.getSelectedIndex());
        // Closing is not instant either: the panel is closed after ten frames, and the state is
        // back to 0.
        press(KeyCodes.KEY_SOFT_RIGHT);
        assertFalse(menu.isOpen());
        frames(10);
        assertTrue(menu.isClosed());
        assertEquals(Byte.valueOf((byte) 0), state());
    }

    @Test
    public void aSavedGameComesBackWithPlaceHintNpcsPartyAndBag() throws Exception {
        map = newGame();
        untilQuiet();
        // Entry 1 then DOWN selects loading; the harness keeps records in memory, and no save
        // exists yet, so it is refused.
        menuEntry(1);
        press(KeyCodes.KEY_DOWN);
        press(KeyCodes.KEY_FIRE);
        assertEquals("no save: refused", "没有存档", get(get(map, "saveScreen"), "message"));
        press(KeyCodes.KEY_SOFT_RIGHT);
        press(KeyCodes.KEY_SOFT_RIGHT);
        frames(10);
        // Two steps right put the player at 8,10 before saving, which is where the load must put
        // it.
        step(KeyCodes.KEY_RIGHT, 2);
        PartyMember hero = Party.getInstance().getMember(0);
        hero.setHp(99);
        // Catalogue entry 5 is equipped directly; after the load, slot 3 must hold the sword.
        hero.equip((unnamed.Equipment) ((Object[]) get(ItemManager.getInstance(), "catalogue"))[5]);
        QuestLog.hint = "任务提示$甲";
        Object elder = NpcManager.getInstance().getFirst();
        ((unnamed.MapEntity) elder).setFacing((byte) 3);
        menuEntry(1);
        press(KeyCodes.KEY_FIRE);
        assertEquals("保存成功", get(get(map, "saveScreen"), "message"));
        press(KeyCodes.KEY_SOFT_RIGHT);
        press(KeyCodes.KEY_SOFT_RIGHT);
        frames(10);
        // Everything saved is changed afterwards: the player moves, HP drops to 10, the hint is
        // cleared, the facing is set to 0 and three of the first item are used up.
        step(KeyCodes.KEY_DOWN, 2);
        hero.setHp(10);
        QuestLog.hint = null;
        ((unnamed.MapEntity) elder).setFacing((byte) 0);
        ItemManager.getInstance().consume(ItemManager.getInstance().getItems(0)[0], 3);
        menuEntry(1);
        press(KeyCodes.KEY_DOWN);
        press(KeyCodes.KEY_FIRE);
        // Waits up to 100 frames for the map to be replaced, then for the new one to load.
        for (int i = 0; i < 100 && get(canvas(), "scene") == map; i++) {
            frames(1);
        }
        map = (MapScreen) waitFor(MapScreen.class);
        // Each value matches what it was at save time, not the changes made afterwards.
        assertEquals(8, GameData.getInstance().x);
        assertEquals(10, get(player(), "tileY"));
        assertEquals(Byte.valueOf((byte) 3), get(player(), "facing"));
        assertEquals("任务提示$甲", QuestLog.hint);
        hero = Party.getInstance().getMember(0);
        assertEquals(99, hero.getHp());
        assertEquals("铁剑", hero.getEquipment(3).getName());
        assertEquals(3, ItemManager.getInstance().getItems(0)[0].getValue());
        assertEquals(100, get(ItemManager.getInstance(), "money"));
        assertEquals("the start's trigger stays gone: the elder first", 8, NpcManager.getInstance().getFirst().getTileX());
        assertEquals("facing as saved", 3, NpcManager.getInstance().getFirst().getAnimationIndex());
    }

    @Test
    public void theOptionsSetTheVolume() throws Exception {
        map = newGame();
        untilQuiet();
        menuEntry(3);
        assertEquals(Byte.valueOf((byte) 4), state());
        // From 100, LEFT lowers the volume by 10 to 90 and NUM6 raises it back.
        press(KeyCodes.KEY_LEFT);
        assertEquals(90, MusicPlayer.getVolume());
        press(KeyCodes.KEY_NUM6);
        assertEquals(100, MusicPlayer.getVolume());
        press(KeyCodes.KEY_FIRE);
        assertEquals(Byte.valueOf((byte) 1), state());
    }

    @Test
    public void soundGoesOffAndOnFromTheMap() throws Exception {
        // Sound is a static flag shared by tests in this JVM, so it is set on first.
        GameCanvas.soundOn = true;
        map = newGame();
        untilQuiet();
        menuEntry(2);
        frames(10);
        // The sound menu opens on entry 0; picking entry 1 turns sound off and clears
        // MusicPlayer's player field.
        assertEquals(0, ((unnamed.CommandMenu) get(map, "soundMenu")).getSelectedIndex());
        press(KeyCodes.KEY_DOWN);
        press(KeyCodes.KEY_FIRE);
        assertFalse(GameCanvas.soundOn);
        assertNull("the music stopped", get(MusicPlayer.class, "player"));
        frames(10);
        assertEquals(Byte.valueOf((byte) 1), state());
        // Reopened, entry 0 turns sound on and the town's track starts again.
        press(KeyCodes.KEY_FIRE);
        frames(10);
        press(KeyCodes.KEY_UP);
        press(KeyCodes.KEY_FIRE);
        assertTrue(GameCanvas.soundOn);
        assertEquals("the town's track", "/resources/sound/town.mid", get(MusicPlayer.class, "currentTrack"));
    }

    @Test
    public void theHelpTextScrollsAndCloses() throws Exception {
        map = newGame();
        untilQuiet();
        menuEntry(4);
        assertEquals(Byte.valueOf((byte) 6), state());
        Object help = get(map, "helpPanel");
        frames(10);
        // DOWN and NUM8 each scroll one line, giving offset 2.
        press(KeyCodes.KEY_DOWN);
        press(KeyCodes.KEY_NUM8);
        assertEquals(2, get(help, "scrollOffset"));
        // Fire closes the help text, and after ten frames the map is back in state 1.
        press(KeyCodes.KEY_FIRE);
        frames(10);
        assertEquals(Byte.valueOf((byte) 1), state());
    }
}
