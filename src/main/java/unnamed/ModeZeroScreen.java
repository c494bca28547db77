package unnamed;

import garredor.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Stage of an event sequence of type 0: the sequence's messages and prompts over black, with
 * music track 0 playing. ModeOneScreen and ModeTwoScreen play tracks 1 and 2.
 */
public class ModeZeroScreen extends GameScreen {
    private int track;

    public ModeZeroScreen() {
        this(0);
    }

    ModeZeroScreen(int track) {
        this.track = track;
    }

    /**
     * Only the first of message, dialog and menu that is open gets keys, so a message blocks the
     * menu under it.
     */
    public final void handleInput(int keys) {
        if (MessageBox.getInstance().isVisible()) {
            MessageBox.getInstance().handleKey(keys);
        } else if (DialogBox.getInstance().isVisible()) {
            DialogBox.getInstance().handleKey(keys);
        } else if (MenuManager.getInstance().isOpen()) {
            MenuManager.getInstance().handleInput(keys);
        }
    }

    public final void handleKeyReleased(int keys) {
    }

    public final void enter() {
        if (GameCanvas.soundOn) {
            // Sound is checked only on entering; switching it on later starts nothing here.
            MusicPlayer.play(0, GameCanvas.getSoundPath(track));
        }
    }

    /**
     * Leaving the stage ends the sequence's mode, also when its chain moves on to another screen.
     */
    public final void exit() {
        GameCanvas.clearMode();
    }

    /**
     * Paints in the reverse of input order, so the message box draws over the dialog and the menu.
     */
    public final void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (MenuManager.getInstance().isOpen()) {
            MenuManager.getInstance().paint(g);
        }
        if (DialogBox.getInstance().isVisible()) {
            DialogBox.getInstance().paint(g);
        }
        if (MessageBox.getInstance().isVisible()) {
            MessageBox.getInstance().paint(g);
        }
    }

    public final void update() {
        // Only the message box is updated on this screen.
        MessageBox.getInstance().update();
    }
}
