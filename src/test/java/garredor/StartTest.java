/*
 * Checks three things through the shared GameHarness helpers: the title against a hide and resume,
 * screen taps mapped onto soft keys and fire, and the defeat screen played through to the title.
 */
package garredor;

import static garredor.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.DefeatScreen;
import unnamed.KeyCodes;
import unnamed.MenuScene;
import unnamed.MusicPlayer;

/** Pause, touch and music as the player meets them on the title and defeat screens. */
public class StartTest {
    @Test
    public void hidingPausesUntilAnyKey() throws Exception {
        GameCanvas.soundOn = true;
        show(new MenuScene());
        call(canvas(), "hideNotify");
        assertEquals(Boolean.TRUE, get(canvas(), "paused"));
        assertNull("music stops", get(MusicPlayer.class, "player"));
        press(KeyCodes.KEY_NUM0);
        assertEquals(Boolean.FALSE, get(canvas(), "paused"));
        // State 0 is the title before the scroll opens, so the resuming key is used up instead of
        // opening the scroll.
        assertEquals("the key that resumes does not reach the title", 0, get(scene(), "state"));
    }

    @Test
    public void bottomCornersAreSoftKeysAndADoubleTapIsFire() throws Exception {
        Object menu = show(new MenuScene());
        set(menu, "state", new Integer(2));
        set(menu, "selectedIndex", new Integer(1));
        // (5, 315) lies near the bottom-left corner and (235, 315) near the bottom-right; (120,
        // 160) is mid-screen, where only a second tap counts as fire.
        tap(5, 315);
        assertEquals("soft-left confirms the options entry", 3, get(menu, "state"));
        tap(120, 160);
        assertEquals("one tap is not fire", 3, get(menu, "state"));
        tap(120, 160);
        assertEquals("the second tap is fire and closes the panel", 2, get(menu, "state"));
        set(menu, "state", new Integer(4));
        tap(235, 315);
        assertEquals("soft-right goes back", 2, get(menu, "state"));
    }

    @Test
    public void defeatPlaysTheLoseTrackThenReturnsToTheTitle() throws Exception {
        GameCanvas.soundOn = true;
        show(new DefeatScreen());
        assertEquals(GameCanvas.getSoundPath(4), get(MusicPlayer.class, "currentTrack"));
        waitFor(MenuScene.class);
    }

    /**
     * Calls the canvas's pointerPressed through reflection with access forced on, then runs three
     * frames so the scene handles the touch before the caller asserts.
     */
    private static void tap(int x, int y) throws Exception {
        java.lang.reflect.Method pressed = GameCanvas.class.getDeclaredMethod("pointerPressed", new Class[]{int.class, int.class});
        pressed.setAccessible(true);
        pressed.invoke(canvas(), new Object[]{new Integer(x), new Integer(y)});
        frames(3);
    }
}
