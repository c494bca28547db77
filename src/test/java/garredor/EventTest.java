/*
 * Drives the town's scripts through real key presses on the running MIDlet. Each test starts a new
 * game, walks the player with step to an NPC or a trigger, and presses fire. It then checks the
 * message text, menus, dialog, shop, effects and screen changes by reading private fields. The
 * walking helpers encode routes from the fixed start tile, so the tests depend on the town's
 * layout.
 */
package garredor;

import static garredor.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.DialogBox;
import unnamed.EffectManager;
import unnamed.MapScreen;
import unnamed.KeyCodes;
import unnamed.MenuManager;
import unnamed.MessageManager;
import unnamed.ModeOneScreen;
import unnamed.ModeZeroScreen;
import unnamed.NpcManager;
import unnamed.QuestLog;
import unnamed.SceneView;

/** The town's scripts as a player meets them. */
public class EventTest {
    /**
     * Polls one frame (40 ms) at a time, up to 100 frames or about four seconds, then fails if no
     * message has opened.
     */
    private static void untilMessage() throws Exception {
        for (int i = 0; i < 100 && !MessageManager.getInstance().isOpen(); i++) {
            frames(1);
        }
        assertTrue(MessageManager.getInstance().isOpen());
    }

    private static String text() throws Exception {
        // Reads only the first of the message box's static lines, so a message is checked by its
        // opening line.
        return ((String[]) get(unnamed.MessageBox.class, "lines"))[0];
    }

    // from the start, the elder is four half tiles up and one to the right
    private static void toTheElder() throws Exception {
        newGame();
        // The start's timed greeting must close first, or the later fire press would land on it
        // instead of on the elder.
        untilQuiet();
        step(KeyCodes.KEY_UP, 4);
        step(KeyCodes.KEY_RIGHT, 1);
        // Fire while facing the elder starts its script; callers go on from its first message.
        press(KeyCodes.KEY_FIRE);
    }

    // below the wall to the east side, then up to the merchant's row
    private static void toTheEast() throws Exception {
        newGame();
        untilQuiet();
        step(KeyCodes.KEY_DOWN, 2);
        step(KeyCodes.KEY_RIGHT, 12);
        step(KeyCodes.KEY_UP, 2);
    }

    @Test
    public void aMessageWaitsForAKeyOrClosesByItself() throws Exception {
        newGame();
        // Read before untilQuiet, while the start trigger's timed message is still open.
        assertEquals("欢迎来到加尔多村!", text());
        untilQuiet();
        assertFalse("the timed one closed by itself", MessageManager.getInstance().isOpen());
        step(KeyCodes.KEY_UP, 4);
        step(KeyCodes.KEY_RIGHT, 1);
        press(KeyCodes.KEY_FIRE);
        // Sixty frames (2.4 s) later the elder's message is still open: unlike the greeting, it
        // waits for a key.
        frames(60);
        assertEquals("年轻人,村子最近不太平。", text());
        assertTrue(MessageManager.getInstance().isOpen());
        press(KeyCodes.KEY_NUM5);
        assertFalse(MessageManager.getInstance().isOpen());
    }

    @Test
    public void theAnswerPicksTheNextEvent() throws Exception {
        // toTheElder leaves the first message open; the next fire advances to the question menu.
        toTheElder();
        press(KeyCodes.KEY_FIRE);
        assertTrue(MenuManager.getInstance().isOpen());
        // DOWN picks the second answer and fire confirms it, which closes the menu and shows that
        // answer's reply.
        press(KeyCodes.KEY_DOWN);
        press(KeyCodes.KEY_FIRE);
        assertFalse(MenuManager.getInstance().isOpen());
        assertEquals("那就算了,路上小心。", text());
        // Four more presses step through the rest of the chain until the dialog box shows.
        for (int i = 0; i < 4; i++) {
            press(KeyCodes.KEY_FIRE);
        }
        assertTrue("the other answer: the quest hint", DialogBox.getInstance().isVisible());
    }

    @Test
    public void aHintKeepsWhatFollowsItsColonAndTheShopWordSkipsThePrompt() throws Exception {
        toTheElder();
        press(KeyCodes.KEY_FIRE);
        // This time the first answer is taken, which leads to the hint dialog.
        press(KeyCodes.KEY_FIRE);
        assertTrue(DialogBox.getInstance().isVisible());
        // The stored hint has two parts joined by $; SaveTest sets one in the same form.
        assertEquals("任务提示$去东边找商人打听消息", QuestLog.hint);
        press(KeyCodes.KEY_FIRE);
        assertFalse(DialogBox.getInstance().isVisible());
        toTheEast();
        // One more step up faces the merchant; talking opens the shop itself rather than a dialog.
        step(KeyCodes.KEY_UP, 1);
        press(KeyCodes.KEY_FIRE);
        assertFalse(DialogBox.getInstance().isVisible());
        assertTrue("the shop opens instead", unnamed.ShopManager.getInstance().isOpen());
        assertEquals("欢迎光临!", text());
        press(KeyCodes.KEY_FIRE);
        frames(10);
        // After fire and ten frames for the shop to settle, the right soft key leaves it.
        press(KeyCodes.KEY_SOFT_RIGHT);
        frames(10);
        assertFalse(unnamed.ShopManager.getInstance().isOpen());
    }

    @Test
    public void anAnimationPlaysAtItsTileAndThenTheChainGoesOn() throws Exception {
        toTheEast();
        step(KeyCodes.KEY_RIGHT, 1);
        // The same Vector object is compared before and after, so its size shows sprites being
        // added and removed live.
        java.util.Vector sprites = (java.util.Vector) get(SceneView.getInstance(), "sprites");
        int count = sprites.size();
        press(KeyCodes.KEY_FIRE);
        // Right after fire the effect runs and the chain's message has not opened yet, because the
        // chain waits for the effect.
        assertTrue(EffectManager.getInstance().isActive());
        assertFalse(MessageManager.getInstance().isOpen());
        assertEquals("the flash joins the scene", count + 1, sprites.size());
        // Once the message opens, the effect has ended and its extra sprite is gone.
        untilMessage();
        assertFalse(EffectManager.getInstance().isActive());
        assertEquals(count, sprites.size());
        assertEquals("水面闪了一下光。", text());
    }

    @Test
    public void scriptedStepsWalkChangeVanishAfterSmokeAndAppear() throws Exception {
        newGame();
        untilQuiet();
        // After untilQuiet the list starts with the elder, so the one after it is the hunter.
        Object hunter = get(NpcManager.getInstance().getFirst(), "next");
        step(KeyCodes.KEY_RIGHT, 4);
        step(KeyCodes.KEY_UP, 4);
        step(KeyCodes.KEY_RIGHT, 1);
        press(KeyCodes.KEY_FIRE);
        press(KeyCodes.KEY_FIRE);
        // Polls up to 300 frames (12 s) until the script takes the hunter off the map.
        for (int i = 0; i < 300 && get(hunter, "onMap").equals(Boolean.TRUE); i++) {
            frames(1);
        }
        // Its tile when it vanished shows the walk ran first; the first animation id then is 8, as
        // set by the change step.
        assertEquals("it walked there before it vanished", 16, get(hunter, "tileX"));
        assertEquals(new Short((short) 8), new Short(((short[]) get(get(hunter, "state"), "animationIds"))[0]));
        untilMessage();
        assertEquals("我又回来了。", text());
        // Back on the map, the hunter stands at 12,6 with its first animation id at 6 again.
        assertEquals(Boolean.TRUE, get(hunter, "onMap"));
        assertEquals(12, get(hunter, "tileX"));
        assertEquals(6, get(hunter, "tileY"));
        assertEquals(new Short((short) 6), new Short(((short[]) get(get(hunter, "state"), "animationIds"))[0]));
        // talked to again, the script runs once more, smoke and all
        java.util.Vector sprites = (java.util.Vector) get(SceneView.getInstance(), "sprites");
        int count = sprites.size();
        // Three presses talk to the hunter again and pass its messages; the wait ends when the
        // sprite count rises.
        press(KeyCodes.KEY_FIRE);
        press(KeyCodes.KEY_FIRE);
        press(KeyCodes.KEY_FIRE);
        for (int i = 0; i < 300 && sprites.size() == count; i++) {
            frames(1);
        }
        assertEquals("the smoke plays again", count + 1, sprites.size());
    }

    @Test
    public void sequencesOfTypesZeroAndOnePlayOnTheirStagesThenTheMapReturns() throws Exception {
        newGame();
        untilQuiet();
        step(KeyCodes.KEY_LEFT, 1);
        // Talking to the NPC on the left and confirming starts the type-zero sequence on its own
        // screen.
        press(KeyCodes.KEY_FIRE);
        press(KeyCodes.KEY_FIRE);
        waitFor(ModeZeroScreen.class);
        untilMessage();
        assertEquals("很久以前,有一位勇者……", text());
        press(KeyCodes.KEY_FIRE);
        waitFor(MapScreen.class);
        // Back on the map, the same NPC is asked again, and the second answer picks the type-one
        // sequence.
        press(KeyCodes.KEY_FIRE);
        press(KeyCodes.KEY_DOWN);
        press(KeyCodes.KEY_FIRE);
        waitFor(ModeOneScreen.class);
        untilMessage();
        press(KeyCodes.KEY_FIRE);
        waitFor(MapScreen.class);
        assertFalse("the finished message is not shown again", MessageManager.getInstance().isOpen());
    }
}
