/*
 * Puts the title in state 2, the open option scroll, and confirms with fire. It then waits up to
 * 100 frames for the map screen to take over.
 */
package garredor;

import static garredor.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.MapScreen;
import unnamed.KeyCodes;
import unnamed.MenuScene;

public class StartGameTest {
    @Test
    public void startGameLoadsTheMapScreen() throws Exception {
        Object menu = show(new MenuScene());
        set(menu, "state", new Integer(2));
        press(KeyCodes.KEY_FIRE);
        for (int i = 0; i < 100 && !(scene() instanceof MapScreen); i++) {
            frames(1);
        }
        assertTrue(scene() instanceof MapScreen);
    }
}
