package unnamed;

import garredor.GarreDorMidlet;

import javax.microedition.lcdui.Graphics;

/**
 * Last screen after the exit is confirmed: stops the music, reports the end of the game to the
 * platform and closes the MIDlet.
 */
public final class ResultScreen extends GameScreen {
    public final void handleInput(int keys) {
    }

    public final void handleKeyReleased(int keys) {
    }

    public final void enter() {
        // The music is stopped before the end of the game is reported.
        MusicPlayer.stop();
        GarreDorMidlet.gameEnd();
    }

    public final void exit() {
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    public final void update() {
        // The first update after entering closes the MIDlet; until then the black screen shows.
        GarreDorMidlet.exit();
    }
}
