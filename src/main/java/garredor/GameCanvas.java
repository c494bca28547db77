/*
 * Runs the game's single loop thread. Each frame it forwards queued key input to the current scene
 * and waits for a paint to complete. It then either swaps in a pending scene, advances the loading
 * screen, or updates the active event sequence and the scene, at one frame per 40 ms at most.
 * Scenes change only on this thread, through the static nextScene slot. The UI thread's paint and
 * key callbacks share the paused, paintPending and input state with the loop, and any exception in
 * a frame stops the loop and leaves an error screen.
 */
package garredor;

import event.EventSequence;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.Constants;
import unnamed.GameData;
import unnamed.GameScreen;
import unnamed.GameSession;
import unnamed.InputFlags;
import unnamed.ItemManager;
import unnamed.KeyCodes;
import unnamed.LoadingScreen;
import unnamed.MapManager;
import unnamed.ModeOneScreen;
import unnamed.ModeTwoScreen;
import unnamed.ModeZeroScreen;
import unnamed.MusicPlayer;
import unnamed.NpcManager;
import unnamed.ScreenInfo;
import unnamed.SpriteBank;
import unnamed.SplashScreen;

public final class GameCanvas extends Canvas implements Runnable {
    private GameScreen scene;
    /**
     * Static, so code without a canvas reference can request a switch; run picks it up after the
     * next paint and clears it.
     */
    private static GameScreen nextScene;
    private boolean running = true;
    private boolean paused = false;
    private static boolean hasError = false;
    private static String errorDetail = "";
    private static String errorMessage;
    private LoadingScreen loader;
    private static EventSequence mode;

    public static boolean soundOn = false;
    private static String soundPath = "/resources/sound/";
    public static String resourcePath = "/resources/version1/bbx/";

    private static String[] soundFiles = new String[]{"town.mid", "maze.mid", "battle.mid", "win.mid", "lose.mid"};
    /**
     * Volatile because run sets it and spins on it, while paint, called on the UI thread, clears
     * it.
     */
    private volatile boolean paintPending = false;

    /**
     * A touch counts as fire after tapThreshold taps; holdCounter counts ready frames since the
     * last tap and resets tapCount when it reaches holdLimit.
     */
    private int tapCount;
    private int tapThreshold = 2;
    private int holdCounter;
    private int holdLimit = 20;

    private InputFlags inputHandler;
    private String pausedText = "游戏暂停";
    private String resumeText = "按任意键继续";

    /**
     * Index must be 0 to 4; for example, 2 yields soundPath followed by battle.mid.
     */
    public static String getSoundPath(int index) {
        return new StringBuffer().append(soundPath).append(soundFiles[index]).toString();
    }

    public static void setNextScene(GameScreen screen) {
        nextScene = screen;
    }

    /**
     * Types other than 0, 1 and 2 set mode but leave nextScene unchanged.
     */
    public static void setMode(EventSequence modeInstance) {
        mode = modeInstance;
        if (modeInstance.getType() == 0) {
            nextScene = new ModeZeroScreen();
        } else if (mode.getType() == 1) {
            nextScene = new ModeOneScreen();
        } else if (mode.getType() == 2) {
            nextScene = new ModeTwoScreen();
        }
    }

    public final void stop() {
        running = false;
    }

    public static void clearMode() {
        mode = null;
    }

    public GameCanvas(MIDlet midlet) {
        setFullScreenMode(true);
        GameScreen.screenWidth = getWidth();
        GameScreen.screenHeight = getHeight();
        inputHandler = new InputFlags();
        int height = getHeight();
        if (GameScreen.screenHeight < height) {
            GameScreen.screenHeight = height;
        }
        ScreenInfo.getInstance().setWidth(GameScreen.screenWidth);
        ScreenInfo.getInstance().setHeight(GameScreen.screenHeight);

        // Loader and splash failures are only printed, so the canvas still starts; the loop thread
        // starts last, after both fields are set.
        try {
            loader = new LoadingScreen();
            loader.init();
        } catch (Exception error) {
            error.printStackTrace();
        }

        try {
            scene = new SplashScreen();
            scene.init();
        } catch (Exception error) {
            error.printStackTrace();
        }

        GameSession.getInstance().init();
        new Thread(this).start();
    }

    /**
     * Pausing discards a pending press and release, so input from before the pause is not handed
     * to the scene on resume.
     */
    protected final void hideNotify() {
        if (!paused) {
            paused = true;
            if (soundOn) {
                MusicPlayer.stop();
            }
            inputHandler.takePressed();
            inputHandler.takeReleased();
        }
    }

    protected final void showNotify() {
        setFullScreenMode(true);
        // Music resumes here only if not paused; a paused game waits for a key press in run, which
        // re-enables music when soundOn is set.
        if (!paused) {
            MusicPlayer.enable();
        }
    }

    public final void paint(Graphics g) {
        // Once set, the error screen replaces all other painting, because hasError is never
        // cleared.
        if (hasError) {
            g.setClip(0, 0, getWidth(), getHeight());
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(255, 0, 0);
            g.drawString("出错!", 0, 0, Graphics.LEFT | Graphics.TOP);
            if (errorMessage != null) {
                g.drawString(errorMessage, 0, 20, Graphics.LEFT | Graphics.TOP);
            }
            if (errorDetail != null) {
                g.drawString(errorDetail, 0, 40, Graphics.LEFT | Graphics.TOP);
            }
        } else if (paused) {
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setFont(GameScreen.font);
            g.setColor(0xffffff);
            g.drawString(pausedText, GameScreen.screenWidth >> 1, (GameScreen.screenHeight >> 1) - 2, Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString(resumeText, GameScreen.screenWidth >> 1, (GameScreen.screenHeight >> 1) + 2, Graphics.HCENTER | Graphics.TOP);
        } else if (scene == null || scene.getState() != 100 || !loader.isReady()) {
            // scene still loading: draw the loading screen instead
            if (scene != null) {
                loader.paint(g);
            }
        } else {
            scene.paint(g);
        }
        // Clearing the flag releases run from its wait for this frame.
        paintPending = false;
    }

    /**
     * Resets the shared game-state managers and unloads all sprites; run calls it before a scene
     * switch when the session asks for a reset.
     */
    public static void initManagers() {
        Constants.getInstance().reset();
        GameData.getInstance().reset();
        NpcManager.getInstance().reset();
        ItemManager.getInstance().reset();
        SpriteBank.getInstance().unloadAll();
        MapManager.getInstance().reset();
    }

    public final void keyPressed(int keyCode) {
        // By precedence this reads (ready scene and loader) or paused. Keys are therefore queued
        // while paused, so any press can resume the game, but they are dropped during loading.
        if (inputHandler != null && scene != null && scene.getState() == 100 && loader.isReady() || paused) {
            inputHandler.addPressed(keyCode);
        }
    }

    public final void keyReleased(int keyCode) {
        if (inputHandler != null && scene != null && scene.getState() == 100 && loader.isReady() || paused) {
            inputHandler.addReleased(keyCode);
        }
    }

    protected final void keyRepeated(int keyCode) {
    }

    protected final void pointerDragged(int x, int y) {
    }

    protected final void pointerPressed(int x, int y) {
        // bottom corners act as soft keys, a double tap elsewhere as fire
        if (x < 30 && y > GameScreen.screenHeight - 30) {
            keyPressed(KeyCodes.KEY_SOFT_LEFT);
        } else if (x > GameScreen.screenWidth - 30 && y > GameScreen.screenHeight - 30) {
            keyPressed(KeyCodes.KEY_SOFT_RIGHT);
        } else {
            // Taps outside the corners fire on every second tap within holdLimit frames. The first
            // tap sets tapCount to 1 and holdCounter to 0. A second tap before holdCounter reaches
            // 20 fires and sets holdCounter to holdLimit, so the next ready frame clears tapCount.
            ++tapCount;
            if (tapCount >= tapThreshold) {
                keyPressed(KeyCodes.KEY_FIRE);
                tapCount = 0;
                holdCounter = holdLimit;
            } else {
                holdCounter = 0;
            }
        }
    }

    /**
     * Only corner releases are forwarded; a fire produced by taps gets no release.
     */
    protected final void pointerReleased(int x, int y) {
        if (x < 30 && y > GameScreen.screenHeight - 30) {
            keyReleased(KeyCodes.KEY_SOFT_LEFT);
        } else if (x > GameScreen.screenWidth - 30 && y > GameScreen.screenHeight - 30) {
            keyReleased(KeyCodes.KEY_SOFT_RIGHT);
        }
    }

    public static void setErrorMessage(String message) {
        errorMessage = message;
    }

    public final void run() {
        while (running) {
            try {
                long startTime = System.currentTimeMillis();
                if (!paused) {
                    // At most one press and one release are delivered per frame.
                    if (scene != null && scene.getState() == 100 && loader.isReady()) {
                        if (inputHandler.hasPressed()) {
                            scene.keyPressed(inputHandler.takePressed());
                        }
                        if (inputHandler.hasReleased()) {
                            scene.keyReleased(inputHandler.takeReleased());
                        }
                        // At 40 ms per frame, 20 frames give a double-tap window of about 800 ms.
                        if (holdCounter < holdLimit) {
                            ++holdCounter;
                        } else {
                            tapCount = 0;
                        }
                    }

                    // Waiting here makes each update follow a completed paint of the previous
                    // frame.
                    paintPending = true;
                    repaint();
                    while (paintPending) {
                        try {
                            Thread.sleep(1L);
                        } catch (InterruptedException sleepError) {
                            sleepError.printStackTrace();
                        }
                    }

                    if (nextScene != null) {
                        if (GameSession.getInstance().shouldReset()) {
                            initManagers();
                        }
                        // The old scene is released and dropped before System.gc, so its resources
                        // can be collected before the new scene loads.
                        if (scene != null) {
                            scene.release();
                            scene = null;
                        }
                        System.gc();
                        scene = nextScene;
                        nextScene = null;
                        loader.reset();
                        if (scene.getState() < 100) {
                            scene.load();
                        }
                    } else if (scene == null || scene.getState() != 100 || !loader.isReady()) {
                        // The loader is fed the scene's state each frame until the scene reaches
                        // 100 and the loader is ready.
                        loader.stage = scene.getState();
                        loader.update();
                    } else if (!paused) {
                        if (mode != null) {
                            mode.update();
                        }
                        scene.update();
                    }
                } else {
                    // While paused, any queued press resumes the game and discards the pending
                    // input, so that press is not passed to the scene.
                    if (inputHandler.hasPressed()) {
                        paused = false;
                        if (soundOn) {
                            MusicPlayer.enable();
                        }
                        inputHandler.takePressed();
                        inputHandler.takeReleased();
                    }

                    paintPending = true;
                    repaint();
                    while (paintPending) {
                        try {
                            Thread.sleep(1L);
                        } catch (InterruptedException sleepError) {
                            sleepError.printStackTrace();
                        }
                    }
                }

                long elapsed = System.currentTimeMillis() - startTime;
                // A frame shorter than 40 ms sleeps for the remainder, capping the loop at 25
                // frames per second; longer frames go on immediately.
                if (elapsed < 40L) {
                    try {
                        Thread.sleep(40L - elapsed);
                    } catch (InterruptedException sleepError) {
                        sleepError.printStackTrace();
                    }
                }
            } catch (Exception error) {
                error.printStackTrace();
                errorDetail = new StringBuffer().append(errorDetail).append(error.toString()).toString();
                hasError = true;
                running = false;
                repaint();
            }
        }
    }
}
