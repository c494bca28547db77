/*
 * Walks the title menu's option scroll as a player would: its seven entries, the volume panel, the
 * sound on or off choice, and the controls and about texts. openTheScroll leaves the menu in state
 * 2 before each test. select moves the highlight one press at a time and confirms with fire. The
 * menu's state field then tells which panel is open.
 */
package garredor;

import static garredor.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import unnamed.CommandMenu;
import unnamed.KeyCodes;
import unnamed.MenuScene;
import unnamed.MusicPlayer;
import unnamed.ScrollableTextPanel;

/** The title menu's options as the player runs them. */
public class TitleMenuTest {
    private Object menu;

    @Before
    public void openTheScroll() throws Exception {
        // State 0 is the title before any key; one key and ten frames open the scroll into state
        // 2.
        menu = show(new MenuScene());
        assertEquals(0, get(menu, "state"));
        press(KeyCodes.KEY_STAR);
        frames(10);
        assertEquals("any key opens the scroll", 2, get(menu, "state"));
    }

    @Test
    public void upAndDownStepThroughTheSevenOptionsAndStopAtTheEnds() throws Exception {
        press(KeyCodes.KEY_UP);
        assertEquals(0, get(menu, "selectedIndex"));
        // The eight presses alternate between the down arrow and NUM8, both of which step down;
        // from 0 the highlight stops at 6, the last of the seven entries.
        for (int i = 0; i < 8; i++) {
            press(i % 2 == 0 ? KeyCodes.KEY_DOWN : KeyCodes.KEY_NUM8);
        }
        assertEquals(6, get(menu, "selectedIndex"));
        press(KeyCodes.KEY_NUM2);
        assertEquals(5, get(menu, "selectedIndex"));
    }

    @Test
    public void optionsPanelSetsTheVolumeAndClosesOnItsKey() throws Exception {
        select(1);
        assertEquals(3, get(menu, "state"));
        press(KeyCodes.KEY_UP);
        assertEquals("other keys stay in the panel", 3, get(menu, "state"));
        // The volume starts at 100 and moves in steps of 10, so LEFT gives 90 and two RIGHTs stop
        // at 100 instead of reaching 110.
        press(KeyCodes.KEY_LEFT);
        assertEquals(90, MusicPlayer.getVolume());
        press(KeyCodes.KEY_RIGHT);
        press(KeyCodes.KEY_RIGHT);
        assertEquals(100, MusicPlayer.getVolume());
        press(KeyCodes.KEY_SOFT_RIGHT);
        assertEquals(2, get(menu, "state"));
    }

    @Test
    public void soundChoiceStartsOrStopsMusicOnlyWhenItChanges() throws Exception {
        GameCanvas.soundOn = false;
        select(3);
        CommandMenu choice = (CommandMenu) get(menu, "subMenu");
        assertEquals(4, get(menu, "state"));
        // Index 1 of the choice is off, matching soundOn false, and index 0 is on, so LEFT then
        // fire turns music on.
        assertEquals("the current setting is preselected", 1, choice.getSelectedIndex());
        press(KeyCodes.KEY_LEFT);
        press(KeyCodes.KEY_FIRE);
        await(MusicPlayer.class, "currentTrack", GameCanvas.getSoundPath(0));
        assertTrue(GameCanvas.soundOn);
        frames(10);
        assertEquals("closing the choice returns to the options", 2, get(menu, "state"));
        Object player = get(MusicPlayer.class, "player");
        select(3);
        assertEquals(0, choice.getSelectedIndex());
        // The choice opens on 0 again because sound is now on, so fire picks the setting already
        // in force.
        press(KeyCodes.KEY_FIRE);
        assertSame("choosing the current setting leaves the music alone", player, get(MusicPlayer.class, "player"));
        frames(10);
        select(3);
        press(KeyCodes.KEY_RIGHT);
        press(KeyCodes.KEY_FIRE);
        assertFalse(GameCanvas.soundOn);
        assertNull(get(MusicPlayer.class, "player"));
    }

    @Test
    public void controlsTextScrollsWithLeftAndRightAndClosesOnSoftRight() throws Exception {
        select(5);
        assertEquals(6, get(menu, "state"));
        ScrollableTextPanel text = (ScrollableTextPanel) get(menu, "textPanel");
        frames(10);
        assertTrue(text.isOpen());
        // At offset 0 LEFT has nothing above to scroll to; RIGHT and NUM6 each scroll one line
        // down, and NUM4 one line back.
        press(KeyCodes.KEY_LEFT);
        assertEquals(0, get(text, "scrollOffset"));
        press(KeyCodes.KEY_RIGHT);
        press(KeyCodes.KEY_NUM6);
        assertEquals(2, get(text, "scrollOffset"));
        press(KeyCodes.KEY_NUM4);
        assertEquals(1, get(text, "scrollOffset"));
        press(KeyCodes.KEY_SOFT_RIGHT);
        assertEquals(2, get(menu, "state"));
        frames(10);
        assertTrue(text.isClosed());
        select(4);
        assertEquals("the about text shows in the same panel", 5, get(menu, "state"));
    }

    /** Steps to an entry of the scroll and confirms it. */
    private void select(int index) throws Exception {
        // Presses DOWN or UP until the highlight equals index, then fires. Index must lie in 0 to
        // 6, since the highlight stops at the ends and the loops would never finish.
        while (((Integer) get(menu, "selectedIndex")).intValue() < index) {
            press(KeyCodes.KEY_DOWN);
        }
        while (((Integer) get(menu, "selectedIndex")).intValue() > index) {
            press(KeyCodes.KEY_UP);
        }
        press(KeyCodes.KEY_FIRE);
    }
}
