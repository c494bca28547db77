/*
 * Checks the pieces under the title screens one at a time. These are InputFlags turning key codes
 * into masks, CommandMenu's stepped opening and clamped selection, TextWrapper's line breaking,
 * MathUtil's fixed point, ScrollableTextPanel's limits and LoadingScreen's bar. device starts the
 * harness and Tooltip once for the class.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

import garredor.GameHarness;

/** The rules the title screens rest on: key masks, menus, panels, wrapping, fixed point, loading. */
public class FoundationRulesTest {
    @BeforeClass
    public static void device() throws Exception {
        GameHarness.start();
        Tooltip.init();
    }

    @Test
    public void rawKeysBecomeMasksThatAreTakenOnce() {
        InputFlags flags = new InputFlags();
        flags.addPressed(KeyCodes.KEY_UP);
        flags.addPressed(KeyCodes.KEY_NUM2);
        flags.addPressed(KeyCodes.KEY_SOFT_RIGHT);
        flags.addPressed(1234);
        // Each mapped code sets its own bit and the bits are ORed. takePressed returns them
        // together and clears them, and the unmapped 1234 adds nothing.
        assertEquals(KeyCodes.UP | KeyCodes.NUM2 | KeyCodes.SOFT_RIGHT, flags.takePressed());
        assertFalse(flags.hasPressed());
        flags.addReleased(KeyCodes.KEY_POUND);
        assertEquals(KeyCodes.POUND, flags.takeReleased());
        assertEquals("unmapped codes are ignored", 0, flags.takePressed());
    }

    @Test
    public void commandMenuStepsWithinItsItemsAndOpensAndClosesInSteps() {
        CommandMenu menu = new CommandMenu();
        assertTrue(menu.isClosed());
        menu.show("?", new String[]{"a", "b", "c"});
        assertFalse("it grows first", menu.isOpen() || menu.isClosed());
        // At the top moveUp stays at 0; three moveDown calls from 0 stop at 2, the last of three
        // items.
        menu.moveUp();
        assertEquals(0, menu.getSelectedIndex());
        menu.moveDown();
        menu.moveDown();
        menu.moveDown();
        assertEquals(2, menu.getSelectedIndex());
        // Ten updates let the growing menu finish opening; closing likewise takes more than one
        // update.
        for (int i = 0; i < 10; i++) {
            menu.update();
        }
        assertTrue(menu.isOpen());
        menu.close();
        menu.update();
        assertFalse(menu.isOpen() || menu.isClosed());
        for (int i = 0; i < 10; i++) {
            menu.update();
        }
        assertTrue(menu.isClosed());
        menu.setItems(new String[]{"x"});
        assertEquals("new items start at the top", 0, menu.getSelectedIndex());
    }

    @Test
    public void wrappedLinesFitTheWidthAndDollarBreaksLines() {
        Font font = GameScreen.font;
        String[] lines = TextWrapper.wrap("第一行$$" + MenuScene.controlsText, 100, font);
        assertEquals("第一行", lines[0]);
        // One $ ends a line, so $$ leaves an empty line; every wrapped line must fit within 100
        // pixels in the game font.
        assertEquals("", lines[1]);
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], font.stringWidth(lines[i]) <= 100);
        }
        // Empty text wraps to no lines at all, not to one empty line.
        assertEquals(0, TextWrapper.wrap("", 100, font).length);
    }

    @Test
    public void fixedPointKeepsFractions() {
        // 16.16 fixed point: 0.75 times 65536 is 49152, and -1.5 gives -98304.
        assertEquals(49152, MathUtil.parseFixed("0.75"));
        assertEquals(-98304, MathUtil.parseFixed("-1.5"));
        // 10 times 0.75 is 7.5, which toInt rounds to 8; 100 times 6 / 12 is 50.
        assertEquals("to the nearest", 8, MathUtil.toInt(MathUtil.multiply(MathUtil.toFixed(10), MathUtil.parseFixed("0.75"))));
        assertEquals(50, MathUtil.toInt(MathUtil.multiply(MathUtil.toFixed(100),
                MathUtil.divide(MathUtil.toFixed(6), MathUtil.toFixed(12)))));
        assertEquals(MathUtil.parseFixed("0.75"), MathUtil.min(MathUtil.toFixed(1), MathUtil.parseFixed("0.75")));
    }

    @Test
    public void scrollingStopsAtBothEndsOfTheText() {
        ScrollableTextPanel panel = new ScrollableTextPanel();
        panel.setText(MenuScene.controlsText);
        panel.scrollUp();
        for (int i = 0; i < 100; i++) {
            panel.scrollDown();
        }
        // The panel wraps to the screen width less 40. After 100 downward scrolls the offset stops
        // at the line count less the visible lines.
        int last = TextWrapper.wrap(MenuScene.controlsText, GameScreen.screenWidth - 40, GameScreen.font).length;
        String[] lines = (String[]) get(panel, "lines");
        assertEquals(last, lines.length);
        assertEquals(last - ((Integer) get(panel, "visibleLines")).intValue(), ((Integer) get(panel, "scrollOffset")).intValue());
    }

    @Test
    public void loadingBarFollowsTheStageAndIsReadyOnlyWhenFull() {
        LoadingScreen loader = new LoadingScreen();
        loader.init();
        // At stage 55 the bar never fills, however many updates run.
        loader.stage = 55;
        for (int i = 0; i < 20; i++) {
            loader.update();
        }
        assertFalse(loader.isReady());
        loader.stage = 100;
        // Once stage is 100 the bar needs five more updates before isReady turns true; reset makes
        // it false again.
        for (int i = 0; i < 4; i++) {
            loader.update();
        }
        assertFalse(loader.isReady());
        loader.update();
        assertTrue(loader.isReady());
        loader.reset();
        assertFalse(loader.isReady());
    }

    /**
     * Rethrows GameHarness.get's checked exceptions as RuntimeException so the tests need not
     * declare throws.
     */
    private static Object get(Object target, String name) {
        try {
            return GameHarness.get(target, name);
        } catch (Exception error) {
            throw new RuntimeException(error.toString());
        }
    }
}
