package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base of every screen GameCanvas runs. The canvas loads a screen, waits until getState() reports
 * 100, then hands it key masks and calls update and paint once a frame; release unloads it.
 */
public abstract class GameScreen {
    public static int screenWidth;
    public static int screenHeight;
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /**
     * 0 to 100; a screen may raise it in steps while it loads, and load sets 100 once enter is done.
     */
    protected int loadProgress;
    protected int timeLimit;

    /**
     * The first screen is only initialised by the canvas, so this loads it straight away.
     */
    public void init() throws IOException {
        load();
    }

    /**
     * While enter runs, progress is 0 or whatever enter sets. It reaches 100 only after enter
     * returns, so an enter that throws never reports ready.
     */
    public final void load() throws IOException {
        loadProgress = 0;
        enter();
        loadProgress = 100;
    }

    public final int getState() {
        return loadProgress;
    }

    public final void keyPressed(int keys) {
        handleInput(keys);
    }

    public final void keyReleased(int keys) {
        handleKeyReleased(keys);
    }

    /**
     * exit runs before progress drops back to 0, so a released screen reports 0 until it is loaded
     * again.
     */
    public final void release() {
        exit();
        loadProgress = 0;
    }

    public abstract void handleInput(int keys);

    public abstract void handleKeyReleased(int keys);

    public abstract void enter() throws IOException;

    public abstract void exit();

    public abstract void paint(Graphics g);

    public abstract void update();
}
