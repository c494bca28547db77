/*
 * Checks that an exception thrown from a scene's update stops the game loop and records the error.
 * It queues a scene whose update always throws, then advances one frame at a time, up to 200
 * frames, until the canvas's running flag drops. Finally it reads the static error flag and the
 * error detail text by reflection.
 */
package garredor;

import static garredor.GameHarness.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

import unnamed.GameScreen;

public class ErrorScreenTest {
    @Test
    public void anExceptionInTheLoopStopsItAndShowsTheError() throws Exception {
        GameCanvas.setNextScene(new GameScreen() {
            public void handleInput(int keys) {
            }

            public void handleKeyReleased(int keys) {
            }

            public void enter() {
            }

            public void exit() {
            }

            public void paint(Graphics g) {
            }

            public void update() {
                throw new IllegalStateException("broken frame");
            }
        });
        for (int i = 0; i < 200 && get(canvas(), "running").equals(Boolean.TRUE); i++) {
            frames(1);
        }
        assertEquals(Boolean.FALSE, get(canvas(), "running"));
        assertEquals(Boolean.TRUE, get(GameCanvas.class, "hasError"));
        assertTrue(((String) get(GameCanvas.class, "errorDetail")).indexOf("broken frame") >= 0);
    }
}
