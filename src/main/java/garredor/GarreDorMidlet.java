/*
 * Entry point that creates the game canvas on the first start and forwards later pauses and
 * resumes to it. A static instance gives other code access to the display, resources, platform
 * requests and exit.
 */
package garredor;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GarreDorMidlet extends MIDlet {
    private GameCanvas gameCanvas;
    private boolean firstStart = true;
    private static GarreDorMidlet instance;

    public GarreDorMidlet() {
        // The static helpers all go through this instance, so they need the MIDlet to be
        // constructed first.
        instance = this;
    }

    public static InputStream getInputStream(String path) {
        return instance.getClass().getResourceAsStream(path);
    }

    public void startApp() {
        if (firstStart) {
            gameCanvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(gameCanvas);
            firstStart = false;
        } else {
            gameCanvas.showNotify();
        }
    }

    public void pauseApp() {
        gameCanvas.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
        try {
            gameCanvas = null;
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public static void switchDisplay(Displayable displayable) {
        Display.getDisplay(instance).setCurrent(displayable);
    }

    public static boolean buy(String productId, int price, int quantity, int itemIndex) {
        return true;
    }

    public static void cost(int price) {
    }

    /**
     * Stops the game loop before telling the platform that the MIDlet is destroyed.
     */
    public static void exit() {
        instance.gameCanvas.stop();
        instance.notifyDestroyed();
    }

    public static void gameEnd() {
    }

    public static void more() {
    }

    public static void request(String url) {
        try {
            instance.platformRequest(url);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
}
