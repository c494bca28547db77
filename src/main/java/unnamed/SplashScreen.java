/*
 * Runs an intro sequence as a small state machine: update advances phase and phaseTimer, paint
 * draws what the current phase shows, and handleInput answers only the sound prompt. enter loads
 * every image from one resource folder and works out centred positions; exit drops them. The later
 * phases animate three columns over a centred background, from logo frames through cycling slash
 * images to final pictures.
 */
package unnamed;

import garredor.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends GameScreen {
    private Image logoImage;

    private Image playerImage;
    private Image[] logoFrames;
    private Image[] starImages;

    private int startX;
    private int phase;
    private int phaseTimer;

    /**
     * The first starCount of the five stars use starImages[0], the rest starImages[1].
     */
    private int starCount = 3;

    /**
     * Drawn as one-pixel lines stacked downward, forming a band above the yes/no buttons in phase
     * 1.
     */
    private final int[] ribbonColors =
            {
                    0x00b9cdcc,
                    0x000588c0,
                    0x0011405f,
                    0x000b2233,
                    0x000e120b
            };

    private Image noImage;
    private Image yesImage;
    private Image askImage;
    private Image backgroundImage;
    private Image[] slashImages;
    private Image[] cpImages;
    private int bgX;
    private int bgY;
    /**
     * Per column, the phase 4 phaseTimer value at which the column switches from slash to final
     * picture: middle at 5, left at 10, right at 15, the last one also ending phase 4.
     */
    private int[] thresholds;
    /**
     * Current slash image per column; starting at 0, 1, 2 and stepping all together keeps the
     * three columns on different images.
     */
    private int[] slashIndexes = {0, 1, 2};
    private String midiPath;

    public final void handleInput(int keys) {
        // Keys count only in the sound prompt; both soft keys move on to phase 2, but only the
        // left one starts the MIDI, with a loop count of 1.
        if (phase != 1) return;
        if ((keys & KeyCodes.SOFT_LEFT) != 0) {
            MusicPlayer.play(1, midiPath);
            GameCanvas.soundOn = true;
            phase = 2;
        } else if ((keys & KeyCodes.SOFT_RIGHT) != 0) {
            GameCanvas.soundOn = false;
            phase = 2;
        }
    }

    public final void handleKeyReleased(int keys) {

    }

    public final void enter() throws java.io.IOException {
        String imagePath = "/resources/logo/b/g+/";

        logoImage = Image.createImage(imagePath + "gamelogo.png");

        logoFrames = new Image[3];
        for (int i = 0; i < logoFrames.length; i++)
            logoFrames[i] = Image.createImage(imagePath + "logo" + (i + 1) + ".png");
        midiPath = imagePath + "sound1.mid";

        backgroundImage = Image.createImage(imagePath + "bg.png");
        // Centres the background; a 200-wide image on a 240-wide screen gives bgX 20.
        bgX = (screenWidth - backgroundImage.getWidth()) >> 1;
        bgY = (screenHeight - backgroundImage.getHeight()) >> 1;

        noImage = Image.createImage(imagePath + "no.png");
        yesImage = Image.createImage(imagePath + "yes.png");
        askImage = Image.createImage(imagePath + "soundAsk.png");


        slashImages = new Image[3];
        for (int i = 0; i < slashImages.length; i++)
            slashImages[i] = Image.createImage(imagePath + "slash" + (i + 1) + ".png");

        cpImages = new Image[3];
        cpImages[0] = Image.createImage(imagePath + "sp.png");
        // The middle final picture reuses the first logo frame, the same image as playerImage.
        cpImages[1] = logoFrames[0];
        cpImages[2] = Image.createImage(imagePath + "cp.png");

        thresholds = new int[3];
        thresholds[0] = 10;
        thresholds[1] = 5;
        thresholds[2] = 15;

        playerImage = logoFrames[0];

        starImages = new Image[2];
        for (int i = 0; i < starImages.length; i++)
            starImages[i] = Image.createImage(imagePath + "star" + (i + 1) + ".png");

        // Row width is the player image plus five slots of star width and an 8-pixel gap; player
        // 40 and stars 16 give 160, so a 240-wide screen sets startX 40.
        int width = playerImage.getWidth() + ((8 + starImages[0].getWidth()) * 5);
        startX = (screenWidth - width) >> 1;

        timeLimit = 100;
    }

    public final void exit() {
        logoImage = null;

        for (int i = 0; i < logoFrames.length; i++)
            logoFrames[i] = null;
        logoFrames = null;

        starImages = null;
        askImage = null;
        backgroundImage = null;

        noImage = null;
        yesImage = null;

        for (int i = 0; i < slashImages.length; i++)
            slashImages[i] = null;
        slashImages = null;

        for (int i = 0; i < cpImages.length; i++)
            cpImages[i] = null;
        cpImages = null;
    }

    public final void paint(Graphics graphics) {
        // Resets the clip to the whole screen so a clip left by other drawing does not cut off any
        // phase.
        graphics.setClip(0, 0, screenWidth, screenHeight);

        if (phase == 0) {
            drawBackdrop(graphics);

        } else if (phase == 1) {
            drawBackdrop(graphics);

            // The ribbon sits 10 pixels above the buttons, which are anchored 5 pixels from the
            // bottom: a 320 screen and 20-high buttons put it on rows 285 to 289, with the prompt
            // ending at 275.
            int y = screenHeight - 5 - yesImage.getHeight() - 10;
            for (int i = 0; i < ribbonColors.length; i++) {
                graphics.setColor(ribbonColors[i]);
                graphics.drawLine(0, y + i, screenWidth, y + i);
            }

            graphics.drawImage(askImage, screenWidth >> 1, y - 10, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawImage(yesImage, 5, screenHeight - 5, Graphics.LEFT | Graphics.BOTTOM);
            graphics.drawImage(noImage, screenWidth - 5, screenHeight - 5, Graphics.RIGHT | Graphics.BOTTOM);
        } else if (phase == 2) {
            drawFrame(graphics);
            for (int i = 0; i < logoFrames.length; i++)
                graphics.drawImage(logoFrames[i], bgX + 14 + (i * 71) + 34, bgY + 142, Graphics.HCENTER | Graphics.VCENTER);
        } else if (phase == 3) {
            drawFrame(graphics);
            for (int i = 0; i < slashIndexes.length; i++)
                graphics.drawImage(slashImages[slashIndexes[i]], bgX + 14 + (i * 71) + 34, bgY + 142, Graphics.HCENTER | Graphics.VCENTER);
        } else if (phase == 4) {
            drawFrame(graphics);
            for (int i = 0; i < thresholds.length; i++) {
                // At phaseTimer 7 only the middle column, threshold 5, shows its final picture.
                if (phaseTimer < thresholds[i])
                    graphics.drawImage(slashImages[slashIndexes[i]], bgX + 14 + (i * 71) + 34, bgY + 142, Graphics.HCENTER | Graphics.VCENTER);
                else
                    graphics.drawImage(cpImages[i], bgX + 14 + (i * 71) + 34, bgY + 142, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else if (phase == 5) {
            drawFrame(graphics);
            for (int i = 0; i < cpImages.length; i++)
                graphics.drawImage(cpImages[i], bgX + 14 + (i * 71) + 34, bgY + 142, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Phases run 0 backdrop, 1 sound prompt, 2 logo, 3 slash, 4 reveal, 5 hold, then the sound
     * choice screen. Most phases last 21 updates.
     */
    public final void update() {
        if (phase == 0) {
            // Phase 1 has no branch here; only handleInput moves past it.
            if (phaseTimer < 20) phaseTimer++;
            else {
                phase = 1;
                phaseTimer = 0;
            }

        } else if (phase == 2) {
            if (phaseTimer < 20) phaseTimer++;
            else {
                phase = 3;
                phaseTimer = 0;
            }

        } else if (phase == 3) {
            if (phaseTimer < 20) {
                phaseTimer++;

                for (int i = 0; i < slashIndexes.length; i++)
                    slashIndexes[i] = (slashIndexes[i] + 1) % slashImages.length;

            } else {
                phase = 4;
                phaseTimer = 0;
            }

        } else if (phase == 4) {
            // Phase 4 ends once phaseTimer reaches thresholds[2], 15, so it lasts 16 updates and
            // the right column shows its final picture for one frame before phase 5.
            if (phaseTimer < thresholds[2]) {
                phaseTimer++;

                for (int i = 0; i < slashIndexes.length; i++)
                    slashIndexes[i] = (slashIndexes[i] + 1) % slashImages.length;

            } else {
                phase = 5;
                phaseTimer = 0;
            }

        } else if (phase == 5) {
            // After 20 more updates the next scene is handed to GameCanvas; phaseTimer stays at
            // 20.
            if (phaseTimer < 20) phaseTimer++;
            else GameCanvas.setNextScene(new SoundOptionScreen());
        }
    }

    private void drawBackdrop(Graphics graphics) {
        graphics.setColor(0x0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        graphics.drawImage(logoImage, screenWidth >> 1, 20, Graphics.HCENTER | Graphics.TOP);

        int x = startX;
        // The player image and stars sit just below the logo, which starts 20 pixels from the top.
        int y = 20 + logoImage.getHeight();
        graphics.drawImage(playerImage, x, y, Graphics.LEFT | Graphics.TOP);
        x += playerImage.getWidth() + 8;
        for (int i = 0; i < 5; i++) {
            Image star;
            if (i < starCount) star = starImages[0];
            else star = starImages[1];
            // Each star is centred vertically on the middle of the player image.
            graphics.drawImage(star, x, y + (playerImage.getHeight() >> 1), Graphics.LEFT | Graphics.VCENTER);
            x += star.getWidth() + 8;
        }
    }

    private void drawFrame(Graphics graphics) {
        graphics.setColor(0x001b1b1b);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(backgroundImage, bgX, bgY, Graphics.LEFT | Graphics.TOP);
    }
}
