/*
 * Shows a two-row sound menu on a black screen; confirming sets the global sound flag, row 0 on
 * and any other row off, and moves to MenuScene. enter creates the menu, so handleInput, paint and
 * update need enter to have run and exit not yet to have cleared it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SoundOptionScreen extends GameScreen {

    private CommandMenu menu;
    /**
     * Also used by MapScreen's sound menu, where row 0 likewise means on and row 1 off.
     */
    public static String[] soundLabels = {"声音-开", "声音-关"};

    @Override
    public final void handleInput(int keys) {
        if (menu.isOpen()) {
            if ((keys & (KeyCodes.NUM2 | KeyCodes.UP)) != 0) {
                menu.moveUp();
                return;
            }

            if ((keys & (KeyCodes.NUM8 | KeyCodes.DOWN)) != 0) {
                menu.moveDown();
                return;
            }

            // Left, right, fire and 5 confirm here; the soft keys do nothing on this screen.
            if ((keys & (KeyCodes.LEFT | KeyCodes.RIGHT | KeyCodes.FIRE | KeyCodes.NUM5)) != 0) {

                if (menu.getSelectedIndex() == 0) {
                    garredor.GameCanvas.soundOn = true;
                } else {
                    garredor.GameCanvas.soundOn = false;
                }

                garredor.GameCanvas.setNextScene(new MenuScene());
            }
        }
    }

    @Override
    public final void handleKeyReleased(int key) {
    }

    @Override
    public final void enter() {

        loadProgress = 50;

        Tooltip.init();

        loadProgress = 60;

        menu = new CommandMenu();
        menu.setItems(soundLabels);

        loadProgress = 100;
    }

    @Override
    public final void exit() {
        menu = null;
    }

    @Override
    public final void paint(Graphics screen) {

        screen.setClip(0, 0, screenWidth, screenHeight);
        screen.setColor(0);
        screen.fillRect(0, 0, screenWidth, screenHeight);

        menu.paint(screen);
    }

    @Override
    public final void update() {
        menu.update();
    }
}
