/*
 * Selecting title menu entry 2 and pressing NUM5 passes one URL ending in ?from=game to the
 * platform, where the harness records it, and stops the canvas loop.
 */
package garredor;

import static garredor.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.KeyCodes;
import unnamed.MenuScene;

public class MoreGamesTest {
    @Test
    public void moreGamesOpensThePortalAndExits() throws Exception {
        Object menu = show(new MenuScene());
        set(menu, "state", new Integer(2));
        set(menu, "selectedIndex", new Integer(2));
        press(KeyCodes.KEY_NUM5);
        assertEquals(1, requests.size());
        assertTrue(((String) requests.elementAt(0)).endsWith("?from=game"));
        assertEquals(Boolean.FALSE, get(canvas(), "running"));
    }
}
