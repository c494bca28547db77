/*
 * Drives the startup from the splash screen to the title. It checks that the sound prompt answers
 * only to the soft keys and that soft-left turns sound on and plays the logo track. The sound
 * choice screen then ignores soft keys, and the title opens with music still on.
 */
package garredor;

import static garredor.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.KeyCodes;
import unnamed.MenuScene;
import unnamed.MusicPlayer;
import unnamed.SoundOptionScreen;
import unnamed.SplashScreen;

public class SplashTest {
    @Test
    public void splashAsksForSoundPlaysTheLogoThenTheSoundChoiceOpensTheTitle() throws Exception {
        Object splash = waitFor(SplashScreen.class);
        // Waits at most 100 frames for phase 1, the sound prompt, so a splash that never reaches
        // it fails the assertion below instead of hanging.
        for (int i = 0; i < 100 && ((Integer) get(splash, "phase")).intValue() != 1; i++) {
            frames(1);
        }
        assertEquals(1, get(splash, "phase"));
        press(KeyCodes.KEY_NUM5);
        assertEquals("only the soft keys answer the prompt", 1, get(splash, "phase"));
        press(KeyCodes.KEY_SOFT_LEFT);
        await(GameCanvas.class, "soundOn", Boolean.TRUE);
        assertEquals("/resources/logo/b/g+/sound1.mid", get(MusicPlayer.class, "currentTrack"));
        Object choice = waitFor(SoundOptionScreen.class);
        frames(10);
        press(KeyCodes.KEY_DOWN);
        press(KeyCodes.KEY_SOFT_LEFT);
        assertEquals("soft keys do not confirm the sound choice", choice, scene());
        press(KeyCodes.KEY_NUM2);
        press(KeyCodes.KEY_RIGHT);
        waitFor(MenuScene.class);
        assertTrue(GameCanvas.soundOn);
        assertEquals("the title plays the town track", GameCanvas.getSoundPath(0), get(MusicPlayer.class, "currentTrack"));
    }
}
