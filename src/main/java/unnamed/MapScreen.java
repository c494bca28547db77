/*
 * Runs the map screen: enter loads the shared sprite, script and save data, builds the HUD and the
 * menu panels, and starts a new game or restores a saved one; update, handleInput and paint then
 * route each tick through the byte state. In state 0 input and painting go to whichever shared
 * manager or overlay is open first, and the player moves only when none is. States 1 to 7 belong
 * to the cursor menu and the panels it opens. The cursor menu, sound menu and help panel are only
 * closed by input, and update turns their closed flag into the state change, so both calls must
 * run each tick. exit releases the panels, images and sprite bank.
 */
package unnamed;

import garredor.GarreDorMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main map screen. state picks which layer gets input and painting: 0 is the map, 1 the cursor
 * menu, 2 status, 3 save, 4 options, 5 sound, 6 help, 7 inventory; 8 only paints white.
 */
public final class MapScreen extends GameScreen {

    /**
     * Shared singletons cached at construction; enter fetches the shop, effect and item managers
     * again before use.
     */
    private SceneView mapView;
    private MessageManager messageManager;
    private MenuManager menuManager;
    private PlayerController playerController;
    private ShopManager shopManager;
    private EffectManager effectManager;
    private ItemManager itemManager;
    private DialogBox dialogBox;
    private MessageBox messageBox;
    private Hud hud;

    // screen opened by each entry of the cursor menu
    private byte[] menuActions = {2, 3, 5, 4, 6, 7};

    /**
     * Current layer, starting at 0; it changes only in handleInput and update.
     */
    private byte state;
    /**
     * The cursor menu and the panels below are created in enter and set to null in exit, so they
     * exist only between those two calls.
     */
    private MenuPanel cursorMenu;
    private CommandMenu soundMenu;
    private SaveScreen saveScreen;
    private String helpText;
    private ScrollableTextPanel helpPanel;
    private PanelStatus statusScreen;
    private InventoryScreen inventoryScreen;
    private OptionsPanel optionScreen;

    private Image backImage;
    private Image menuImage;
    private Image okImage;

    /**
     * Static, so the loaded sprite table outlives a single MapScreen; enter creates it once, loads
     * it only while it reports not loaded, and exit unloads its contents.
     */
    private static SpriteBank resourceTable;

    /**
     * Only caches shared instances and the help text; all loading waits for enter.
     */
    public MapScreen() {

        this.mapView = SceneView.getInstance();
        this.messageManager = MessageManager.getInstance();
        this.menuManager = MenuManager.getInstance();
        this.playerController = PlayerController.getInstance();
        this.shopManager = ShopManager.getInstance();
        this.effectManager = EffectManager.getInstance();
        this.itemManager = ItemManager.getInstance();
        this.dialogBox = DialogBox.getInstance();
        this.messageBox = MessageBox.getInstance();
        this.helpText = MenuScene.controlsText;

        this.state = 0;
    }

    @Override
    public final void handleInput(int key) {
        // Overlays are checked in a fixed priority: menu manager, message manager, item manager,
        // shop, dialog box; the first open one takes the key and no later layer sees it.
        if (state == 0) {
            if (menuManager.isOpen()) {
                menuManager.handleInput(key);
                return;
            }
            if (messageManager.isOpen()) {
                messageManager.handleInput(key);
                return;
            }
            if (itemManager.isOpen()) {
                itemManager.handleInput(key);
                return;
            }
            if (shopManager.isOpen()) {
                shopManager.handleInput(key);
                return;
            }
            if (dialogBox.isVisible()) {
                dialogBox.handleKey(key);
                return;
            }
            // While a message box shows or an effect runs, keys are dropped altogether instead of
            // reaching the player.
            if ((messageBox.isVisible()) || (effectManager.isActive())) {
                return;
            }
            if (playerController.isBusy()) {
                return;
            }
            // The key reaches the player before the soft-left test, so a mask with soft-left set
            // is passed to the player and then also opens the cursor menu.
            playerController.handleInput(key);
            if ((key & KeyCodes.SOFT_LEFT) != 0) {
                cursorMenu.open();
                state = 1;
                return;
            }
        } else if (state == 1) {
            if (cursorMenu.isOpen()) {
                // Keys are bit masks, so 2 or up both move the cursor; each branch returns, so one
                // press performs only one action.
                if ((key & (KeyCodes.NUM2 | KeyCodes.UP)) != 0) {
                    cursorMenu.moveUp();
                    return;
                }
                if ((key & (KeyCodes.NUM8 | KeyCodes.DOWN)) != 0) {
                    cursorMenu.moveDown();
                    return;
                }
                if ((key & (KeyCodes.NUM5 | KeyCodes.FIRE | KeyCodes.SOFT_LEFT)) != 0) {
                    // menuActions turns the cursor row into the next state; e.g. row 2 holds 5, so
                    // confirming the third row opens the sound menu.
                    if (menuActions[cursorMenu.getSelectedIndex()] == 5) {
                        // Uses the same labels as the stand-alone sound screen, row 0 for on and
                        // row 1 for off, and starts on the row matching the current setting.
                        soundMenu.setItems(SoundOptionScreen.soundLabels);

                        if (garredor.GameCanvas.soundOn) {
                            soundMenu.setSelectedIndex(0);
                        } else {
                            soundMenu.setSelectedIndex(1);
                        }

                        state = 5;
                        return;
                    }
                    if (menuActions[cursorMenu.getSelectedIndex()] == 3) {
                        saveScreen.open();
                        state = 3;
                        return;
                    }
                    if (menuActions[cursorMenu.getSelectedIndex()] == 6) {
                        helpPanel.setText(helpText);
                        state = 6;
                        return;
                    }
                    if (menuActions[cursorMenu.getSelectedIndex()] == 2) {
                        statusScreen.open();
                        state = 2;
                        return;
                    }
                    if (menuActions[cursorMenu.getSelectedIndex()] == 7) {
                        inventoryScreen.open(false);
                        state = 7;
                        return;
                    }
                    if (menuActions[cursorMenu.getSelectedIndex()] == 4) {
                        optionScreen.open();
                        state = 4;
                        return;
                    }
                } else if ((key & KeyCodes.SOFT_RIGHT) != 0) {
                    // Only closes the menu; update sees it closed and returns to state 0 on the
                    // next tick.
                    cursorMenu.close();
                    return;
                }
            }
        } else if (state == 5) {
            // Closing the sound menu leaves state at 5; update moves back to 1 once the menu
            // reports closed.
            if (soundMenu.isOpen()) {
                if ((key & (KeyCodes.NUM2 | KeyCodes.UP)) != 0) {
                    soundMenu.moveUp();
                    return;
                }

                if ((key & (KeyCodes.NUM8 | KeyCodes.DOWN)) != 0) {
                    soundMenu.moveDown();
                    return;
                }

                if ((key & KeyCodes.SOFT_RIGHT) != 0) {
                    soundMenu.close();
                    return;
                }

                if ((key & (KeyCodes.NUM5 | KeyCodes.FIRE | KeyCodes.SOFT_LEFT)) != 0) {

                    // Sound changes only when the chosen row differs from the current setting, so
                    // confirming the row already in effect neither stops nor restarts the music;
                    // turning sound on plays the track the HUD names.
                    if (garredor.GameCanvas.soundOn && soundMenu.getSelectedIndex() == 1) {
                        MusicPlayer.stop();
                        garredor.GameCanvas.soundOn = false;
                    } else if (!garredor.GameCanvas.soundOn && soundMenu.getSelectedIndex() == 0) {

                        garredor.GameCanvas.soundOn = true;
                        MusicPlayer.play(0, garredor.GameCanvas.getSoundPath(hud.getMusicId()));

                    }

                    soundMenu.close();
                    return;
                }
            }
        } else {

            if (state == 3) {
                // The save screen returns true when it is finished; until then every key stays
                // with it.
                if (!saveScreen.handleInput(key)) {
                    return;
                }
                saveScreen.close();
                state = 1;
                return;
            }

            if (state == 6) {
                // Any confirm or soft key closes help, and update then returns to state 1.
                if (helpPanel.isOpen()) {
                    if ((key & (KeyCodes.NUM2 | KeyCodes.UP)) != 0) {
                        helpPanel.scrollUp();
                        return;
                    }
                    if ((key & (KeyCodes.NUM8 | KeyCodes.DOWN)) != 0) {
                        helpPanel.scrollDown();
                        return;
                    }
                    if ((key & (KeyCodes.NUM5 | KeyCodes.FIRE | KeyCodes.SOFT_LEFT | KeyCodes.SOFT_RIGHT)) != 0) {
                        helpPanel.close();
                        return;
                    }
                }
            } else {
                if (state == 2) {
                    // Status, inventory and options panels report they are finished by returning
                    // true and are closed here directly, unlike the menus, which wait for update.
                    if (statusScreen.handleInput(key)) {
                        statusScreen.close();
                        state = 1;
                        return;
                    }
                } else {
                    if (state == 7) {
                        if (inventoryScreen.handleInput(key)) {
                            inventoryScreen.close();
                            state = 1;
                            return;
                        }
                    } else {
                        // State 8, or any other value, ignores input.
                        if (state != 4) {
                            return;
                        }
                        if (optionScreen.handleInput(key)) {
                            optionScreen.close();
                            state = 1;
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void handleKeyReleased(int key) {
        // Releases are forwarded only in state 0 with no message box, no open shop and an idle
        // player; the other overlays do not block them.
        if ((state == 0) && (!messageBox.isVisible()) && (!shopManager.isOpen()) && (!playerController.isBusy())) {
            playerController.onKeyReleased();
        }
    }

    /**
     * Both button helpers reset the clip to the whole screen first so the image is drawn even
     * after a panel set a smaller clip; OK sits bottom-left and back bottom-right.
     */
    private void drawMenuButton(Graphics screen) {
        screen.setClip(0, 0, screenWidth, screenHeight);
        screen.drawImage(okImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
    }

    private void drawBackButton(Graphics screen) {
        screen.setClip(0, 0, screenWidth, screenHeight);
        screen.drawImage(backImage, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
    }

    // draws the map centred on the screen and blacks out the borders around it
    private void drawMap(Graphics screen) {
        int offsetX;
        ScreenInfo screenInfo = ScreenInfo.getInstance();

        if (screenInfo.getWidth() < mapView.getWidth()) {
            offsetX = 0;
        } else {
            // Shift binds looser than subtraction, so this halves the spare width; e.g. a screen
            // of 240 and a map of 176 give (240 - 176) >> 1 = 32. A map wider than the screen is
            // drawn from 0 and cut off on the right.
            offsetX = screenInfo.getWidth() - mapView.getWidth() >> 1;
        }

        int offsetY;

        if (screenInfo.getHeight() < mapView.getHeight()) {
            offsetY = 0;
        } else {
            offsetY = screenInfo.getHeight() - mapView.getHeight() >> 1;
        }

        // The translation is undone right after painting so the border fills and later HUD drawing
        // use screen coordinates.
        screen.translate(offsetX, offsetY);
        mapView.paint(screen);
        screen.translate(-offsetX, -offsetY);

        screen.setClip(0, 0, screenWidth, screenHeight);
        screen.setColor(0x000000);
        // Fills the strips left of, right of, above and below the map with black; when the map
        // fills or exceeds the screen those widths are zero or negative and fillRect draws
        // nothing.
        screen.fillRect(0, 0, offsetX, mapView.getHeight());
        screen.fillRect(offsetX + mapView.getWidth(), 0, screenWidth - offsetX - mapView.getWidth(), mapView.getHeight());
        screen.fillRect(offsetX, 0, mapView.getWidth(), offsetY);
        screen.fillRect(offsetX, offsetY + mapView.getHeight(), mapView.getWidth(), screenHeight - offsetY - mapView.getHeight());
    }

    @Override
    public final void paint(Graphics screen) {

        // Every frame starts from a white screen; state 8 returns with only this fill.
        screen.setClip(0, 0, screenWidth, screenHeight);
        screen.setColor(0xFFFFFF);
        screen.fillRect(0, 0, screenWidth, screenHeight);

        // The sound, help and cursor-menu states repaint the map, HUD and cursor menu beneath, so
        // the menu stays visible behind its panel; save, options, status and inventory panels
        // paint alone.
        if (state == 5) {
            drawMap(screen);
            hud.paint(screen);
            cursorMenu.paint(screen);
            soundMenu.paint(screen);
            drawMenuButton(screen);
            drawBackButton(screen);
            return;
        }

        if (state == 3) {
            saveScreen.paint(screen);
            drawMenuButton(screen);
            drawBackButton(screen);
            return;
        }

        if (state == 6) {
            drawMap(screen);
            hud.paint(screen);
            cursorMenu.paint(screen);
            helpPanel.paint(screen);
            drawBackButton(screen);
            return;
        }

        if (state == 4) {
            optionScreen.paint(screen);
            drawBackButton(screen);
            return;
        }

        if (state == 2) {
            statusScreen.paint(screen);
            drawMenuButton(screen);
            drawBackButton(screen);
            return;
        }

        if (state == 7) {
            inventoryScreen.paint(screen);
            drawMenuButton(screen);
            drawBackButton(screen);
            return;
        }

        if (state == 8) {
            return;
        }

        if (state == 1) {
            drawMap(screen);
            hud.paint(screen);
            cursorMenu.paint(screen);
            drawMenuButton(screen);
            drawBackButton(screen);
            return;
        }

        // Painting has its own priority, with the dialog box ahead of the item manager and shop,
        // unlike input; the message manager and shop draw no buttons.
        if (state == 0) {

            if (menuManager.isOpen()) {
                drawMap(screen);
                hud.paint(screen);
                menuManager.paint(screen);
                drawMenuButton(screen);
                drawBackButton(screen);
                return;
            }

            if (messageManager.isOpen()) {
                drawMap(screen);
                hud.paint(screen);
                messageManager.paint(screen);
                return;
            }

            if (dialogBox.isVisible()) {
                dialogBox.paint(screen);
                drawMenuButton(screen);
                drawBackButton(screen);
                return;
            }

            if (itemManager.isOpen()) {
                itemManager.paint(screen);
                drawMenuButton(screen);
                drawBackButton(screen);
                return;
            }

            if (shopManager.isOpen()) {
                shopManager.paint(screen);
                return;
            }

            // With no overlay the map shows the menu button in place of OK and back, matching
            // soft-left opening the cursor menu.
            drawMap(screen);
            hud.paint(screen);

            screen.setClip(0, 0, screenWidth, screenHeight);
            screen.drawImage(menuImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
        }
    }

    @Override
    public final void enter() throws java.io.IOException {

        shopManager = ShopManager.getInstance();
        effectManager = EffectManager.getInstance();
        itemManager = ItemManager.getInstance();

        SceneView.getInstance().setCullingEnabled(true);

        loadProgress = 50;

        if (resourceTable == null) {
            resourceTable = new SpriteBank();
        }

        if (!resourceTable.isLoaded()) {

            String mapResourcePath = garredor.GameCanvas.resourcePath + "map/" + "resources/";
            resourceTable.load(mapResourcePath + "table.bin");
        }

        // Makes this table the instance SpriteBank.getInstance returns, which sprites use to look
        // up and draw frames.
        SpriteBank.setInstance(resourceTable);

        loadProgress = 60;

        String eventPath = garredor.GameCanvas.resourcePath + "map/" + "script/";

        // Constants and the database load once; later entries skip them while they report loaded.
        if (!Constants.getInstance().isLoaded()) {
            garredor.GameCanvas.setErrorMessage("start DataBase load");
            Constants.getInstance().load(GarreDorMidlet.getInputStream(eventPath + "base.bin"));
        }

        loadProgress = 70;

        if (DataBase.getInstance().needsLoad()) {
            garredor.GameCanvas.setErrorMessage("start Record load");
            DataBase.getInstance().load();
        }

        loadProgress = 80;

        // Read once and reused for three choices below: reading the record, restoring instead of
        // starting the HUD, and restoring instead of starting a new game.
        boolean loading = Record.getInstance().isLoadRequested();

        if (loading) {
            Record.getInstance().load();
        }

        MapSetup.init();
        hud = Record.getInstance().getHud();

        if (loading) {
            hud.restore();
        } else {
            hud.start();
        }

        loadProgress = 81;

        Tooltip.init();

        loadProgress = 82;

        StatusBar.init();

        loadProgress = 83;

        PanelResources.init();

        loadProgress = 84;

        cursorMenu = new MenuPanel();
        cursorMenu.init();

        soundMenu = new CommandMenu();
        saveScreen = new SaveScreen();
        helpPanel = new ScrollableTextPanel();
        statusScreen = new PanelStatus();
        inventoryScreen = new InventoryScreen();
        optionScreen = new OptionsPanel();

        loadProgress = 85;

        menuImage = Image.createImage("/resources/inter/button/menu.png");
        okImage = Image.createImage("/resources/inter/button/ok.png");
        backImage = Image.createImage("/resources/inter/button/back.png");
        Image.createImage("/resources/inter/button/shop.png");

        loadProgress = 86;

        // Either path reopens the message box for whatever entity the player is targeting, so it
        // shows as soon as the map appears.
        if (loading) {
            Record.getInstance().restore();

            loadProgress = 87;

            MapEntity focusedObject;

            if ((focusedObject = PlayerController.getInstance().getTarget()) != null) {
                messageBox.show(focusedObject);
            }

            loadProgress = 88;

            hud.resume();
        } else {

            PlayerController.getInstance().initNewGame();

            MapEntity focusedObject;

            if ((focusedObject = PlayerController.getInstance().getTarget()) != null) {
                messageBox.show(focusedObject);
            }
        }

        // Music starts only when sound is on, with the track id taken from the HUD.
        if (garredor.GameCanvas.soundOn) {
            MusicPlayer.play(0, garredor.GameCanvas.getSoundPath(hud.getMusicId()));
        }
    }

    @Override
    public final void exit() {

        mapView.reset();
        resourceTable.unloadAll();

        if (cursorMenu != null) {
            cursorMenu.release();
        }

        cursorMenu = null;
        soundMenu = null;

        if (saveScreen != null) {
            saveScreen.close();
        }

        saveScreen = null;
        helpPanel = null;

        if (statusScreen != null) {
            statusScreen.close();
        }

        statusScreen = null;

        if (inventoryScreen != null) {
            inventoryScreen.close();
        }

        inventoryScreen = null;

        if (optionScreen != null) {
            optionScreen.close();
        }

        optionScreen = null;

        menuImage = null;
        backImage = null;
        okImage = null;

        // The player controller and HUD are released only when a saved game is pending or the
        // database must reload.
        if ((Record.getInstance().isLoadRequested()) || (DataBase.getInstance().needsLoad())) {
            PlayerController.getInstance().release();
            hud.release();
        }
    }

    @Override
    public final void update() {

        // Managers, message box and player update every tick whatever the state, so the map keeps
        // running behind the menus.
        if (menuManager.isOpen()) {
            menuManager.update();
        }

        if (shopManager.isOpen()) {
            shopManager.update();
        }

        if (effectManager.isActive()) {
            effectManager.update();
        }

        messageBox.update();

        playerController.update();

        // Turns a closed menu or panel into the next state: sound and help go back to the cursor
        // menu, and the cursor menu back to the map.
        if (state == 5) {
            soundMenu.update();
            if (soundMenu.isClosed()) {
                state = 1;
            }
        } else if (state == 1) {
            cursorMenu.update();
            if (cursorMenu.isClosed()) {
                state = 0;
            }
        } else {
            if (state == 6) {
                helpPanel.update();
                if (helpPanel.isClosed()) {
                    state = 1;
                }
            } else {
                if (state == 3) {
                    saveScreen.update();
                }
            }
        }

        // Movement is allowed only when the map owns input: state 0, no overlay open and the
        // player not busy; e.g. opening the cursor menu sets state 1 and stops the player on the
        // next update.
        if ((messageBox.isVisible()) || (effectManager.isActive()) || (menuManager.isOpen()) || (messageManager.isOpen()) || (itemManager.isOpen()) || (shopManager.isOpen()) || (playerController.isBusy()) || (state != 0)) {
            playerController.disableMovement();
        } else {
            playerController.enableMovement();
        }

        // a pending load restarts the screen so the saved game is set up anew
        if (Record.getInstance().isLoadRequested()) {
            garredor.GameCanvas.setNextScene(new MapScreen());
        }
    }
}
