package garredor;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts the MIDlet once per test JVM on MicroEmulator's headless 240x320 device, as the README's
 * start command does with a window, and reaches into the running game.
 */
public final class GameHarness {
    /** URLs the game asked the platform to open. */
    public static final Vector requests = new Vector();
    /**
     * Started once per JVM and then shared by every test in it, so each test has to reset what it
     * depends on.
     */
    private static GarreDorMidlet midlet;

    /**
     * Synchronized so that two callers cannot start two MIDlets.
     */
    public static synchronized GarreDorMidlet start() throws Exception {
        if (midlet == null) {
            EmulatorContext context = new EmulatorContext() {
                private DisplayComponent component = new NoUiDisplayComponent();
                private InputMethod input = new J2SEInputMethod();
                private DeviceDisplay display = new J2SEDeviceDisplay(this);
                private FontManager fonts = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() {
                    return component;
                }

                public InputMethod getDeviceInputMethod() {
                    return input;
                }

                public DeviceDisplay getDeviceDisplay() {
                    return display;
                }

                public FontManager getDeviceFontManager() {
                    return fonts;
                }

                // Resources come from the test classpath.
                public InputStream getResourceAsStream(String name) {
                    return GameHarness.class.getResourceAsStream(name);
                }

                // Records the URL instead of opening it. Under MIDP, returning false means the
                // MIDlet need not exit before the request is served.
                public boolean platformRequest(String url) {
                    requests.addElement(url);
                    return false;
                }
            };
            Common common = new Common(context);
            // The system class loader loads the MIDlet with the test's classes, so the cast below
            // and the reflective reads work on the same classes. In-memory record stores mean each
            // JVM starts with no save.
            List params = new ArrayList(Arrays.asList(new String[]{"--usesystemclassloader", "--rms", "memory",
                    "--resizableDevice", "240", "320", "garredor.GarreDorMidlet"}));
            common.initParams(params, new DeviceEntry("Default device", null,
                    "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
            common.initMIDlet(true);
            midlet = (GarreDorMidlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    public static GameCanvas canvas() throws Exception {
        return (GameCanvas) get(start(), "gameCanvas");
    }

    public static Object scene() throws Exception {
        return get(canvas(), "scene");
    }

    /**
     * Waits until the canvas runs a loaded screen of this class, as the player sees it.
     */
    public static Object waitFor(Class screen) throws Exception {
        // 500 tries of 20 ms, about ten seconds. The scene can be set before it has loaded, so
        // both the screen's state and the loader must be ready.
        for (int i = 0; i < 500; i++) {
            Object scene = scene();
            if (screen.isInstance(scene) && ((unnamed.GameScreen) scene).getState() == 100
                    && ((unnamed.LoadingScreen) get(canvas(), "loader")).isReady()) {
                return scene;
            }
            Thread.sleep(20);
        }
        // Names the screen shown instead, to help diagnose a failure.
        throw new AssertionError("no " + screen.getName() + " but " + scene());
    }

    /**
     * Queues a screen as the game does and waits until the canvas has loaded and shows it.
     */
    public static Object show(unnamed.GameScreen screen) throws Exception {
        GameCanvas.setNextScene(screen);
        // Waits first for this very instance to become the scene. waitFor then waits for it to
        // load.
        for (int i = 0; i < 500 && scene() != screen; i++) {
            Thread.sleep(20);
        }
        return waitFor(screen.getClass());
    }

    /**
     * Sends a raw key press and lets a few frames pass so the game loop takes it.
     */
    public static void press(int keyCode) throws Exception {
        canvas().keyPressed(keyCode);
        // Three frames, 120 ms, so the loop sees the key before the next call.
        frames(3);
    }

    /**
     * Waits, up to five seconds, for a field to take a value: starting a MIDI player can hold a
     * frame up for a while.
     */
    public static void await(Object target, String name, Object value) throws Exception {
        // 250 tries of 20 ms is the five seconds the comment above gives.
        for (int i = 0; i < 250 && !value.equals(get(target, name)); i++) {
            Thread.sleep(20);
        }
        org.junit.Assert.assertEquals(name, value, get(target, name));
    }

    /**
     * Starts a new game from the title menu, as after a defeat, and waits until the town runs.
     */
    public static unnamed.MapScreen newGame() throws Exception {
        // The menu must show before the managers and party reset. Otherwise a screen still running
        // could touch them after the reset.
        Object menu = show(new unnamed.MenuScene());
        GameCanvas.initManagers();
        unnamed.Party.reset();
        // what an earlier test left open
        unnamed.MessageManager.getInstance().hide();
        unnamed.PromptManager.getInstance().hide();
        set(menu, "state", new Integer(2));
        set(menu, "selectedIndex", new Integer(0));
        // Fires the new game entry that was set directly above.
        press(unnamed.KeyCodes.KEY_FIRE);
        return (unnamed.MapScreen) waitFor(unnamed.MapScreen.class);
    }

    /** Waits, up to four seconds, until no message shows: the town's opening one closes by itself. */
    public static void untilQuiet() throws Exception {
        // 100 frames of 40 ms, then two more so the closing finishes.
        for (int i = 0; i < 100 && unnamed.MessageManager.getInstance().isOpen(); i++) {
            frames(1);
        }
        frames(2);
    }

    /** Opens the map's menu and the entry of that index: 0 status, 1 save, 2 sound, 3 options, 4 help, 5 items. */
    public static void menuEntry(int index) throws Exception {
        // The menu grows over several frames and takes no selection until it is open. The 8 key
        // moves down one entry.
        press(unnamed.KeyCodes.KEY_SOFT_LEFT);
        frames(10);
        for (int i = 0; i < index; i++) {
            press(unnamed.KeyCodes.KEY_NUM8);
        }
        press(unnamed.KeyCodes.KEY_FIRE);
    }

    public static Object player() throws Exception {
        return get(unnamed.PlayerController.getInstance(), "player");
    }

    /**
     * Walks count half tiles with a held key: each time held until the step starts, then let go
     * until the player stands; a blocked step gives up after a second.
     */
    public static void step(int key, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Object x = get(player(), "tileX");
            Object y = get(player(), "tileY");
            canvas().keyPressed(key);
            // 25 frames, one second: if the tile has not changed by then the step is blocked, and
            // the loop moves on to the next one.
            for (int f = 0; f < 25 && x.equals(get(player(), "tileX")) && y.equals(get(player(), "tileY")); f++) {
                frames(1);
            }
            canvas().keyReleased(key);
            // Waits for the pixel position to reach the destination, so the next key starts from a
            // standing player.
            for (int f = 0; f < 25 && !(get(player(), "x").equals(get(player(), "destX")) && get(player(), "y").equals(get(player(), "destY"))); f++) {
                frames(1);
            }
            frames(2);
        }
    }

    /** The colour of a pixel of an image. */
    public static int pixel(javax.microedition.lcdui.Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte, so colours compare as 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    public static void frames(int count) throws InterruptedException {
        // A frame is taken as 40 ms of wall-clock time, not synchronised with the game loop.
        Thread.sleep(40L * count);
    }

    /** Reads a field, private or static, of an object or (given a Class) of a class. */
    public static Object get(Object target, String name) throws Exception {
        Field field = field(target, name);
        // A null receiver reads a static field when a Class is given.
        return field.get(target instanceof Class ? null : target);
    }

    public static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof Class ? null : target, value);
    }

    public static Object call(Object target, String name) throws Exception {
        // Looks only in the target's own class and only for a method without arguments.
        Method method = target.getClass().getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(target);
    }

    /**
     * Walks up the superclasses and rethrows the topmost class's exception if no class declares
     * the field.
     */
    private static Field field(Object target, String name) throws NoSuchFieldException {
        Class type = target instanceof Class ? (Class) target : target.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException missing) {
                type = type.getSuperclass();
                if (type == null) {
                    throw missing;
                }
            }
        }
    }
}
