/*
 * Runs the title menu's exit entry by forcing the menu into state 2 with entry 6 selected. Fire
 * opens the confirmation (state 7), and a press while it is still opening is ignored. RIGHT then
 * fire goes back to state 2. Choosing the entry again and confirming the first sub-menu entry
 * stops the canvas loop within 100 frames.
 */
package garredor;

import static garredor.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.CommandMenu;
import unnamed.KeyCodes;
import unnamed.MenuScene;

/** Exit and more games end the MIDlet, so each runs in a JVM of its own class. */
public class ExitTest {
    @Test
    public void exitAsksForConfirmationAndBackReturnsToTheMenu() throws Exception {
        Object menu = show(new MenuScene());
        set(menu, "state", new Integer(2));
        set(menu, "selectedIndex", new Integer(6));
        press(KeyCodes.KEY_FIRE);
        assertEquals(7, get(menu, "state"));
        press(KeyCodes.KEY_FIRE);
        assertEquals("a key while the question still opens does nothing", 7, get(menu, "state"));
        frames(10);
        press(KeyCodes.KEY_RIGHT);
        press(KeyCodes.KEY_FIRE);
        assertEquals(2, get(menu, "state"));
        frames(10);
        press(KeyCodes.KEY_FIRE);
        frames(10);
        assertEquals(0, ((CommandMenu) get(menu, "subMenu")).getSelectedIndex());
        press(KeyCodes.KEY_FIRE);
        for (int i = 0; i < 100 && get(canvas(), "running").equals(Boolean.TRUE); i++) {
            frames(1);
        }
        assertEquals("the result screen ends the MIDlet", Boolean.FALSE, get(canvas(), "running"));
    }
}
