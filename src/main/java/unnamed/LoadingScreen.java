package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Drawn while a screen loads. stage is the screen's own progress; the bar follows it a step at a
 * time, and the screen shows only once the bar is full.
 */
public final class LoadingScreen {
    private static final String LOADING_TEXT = "载入中...";
    private static final int STEP = 10;
    public int stage;
    private int shown;
    private int barWidth;
    private int barX;
    private int barY;

    public final void init() {
        // The bar takes the middle two thirds: a 176-wide screen gives 117 pixels starting at x
        // 29.
        barWidth = GameScreen.screenWidth * 2 / 3;
        barX = (GameScreen.screenWidth - barWidth) / 2;
        barY = GameScreen.screenHeight / 2;
        reset();
    }

    public final void reset() {
        stage = 0;
        shown = 0;
    }

    public final void update() {
        if (shown < stage) {
            // Climbs at most 10 a frame and never passes stage. From 0 to a stage of 85 it takes
            // nine frames: 10 through 80, then 85.
            shown = Math.min(shown + STEP, stage);
        }
    }

    public final boolean isReady() {
        // Needs shown at 100 or more, so a stage left below 100 never becomes ready.
        return shown >= 100;
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setFont(GameScreen.font);
        g.setColor(0xFFFFFF);
        g.drawString(LOADING_TEXT, GameScreen.screenWidth / 2, barY - 4, Graphics.HCENTER | Graphics.BOTTOM);
        g.setColor(Tooltip.BORDER_COLOR);
        g.drawRect(barX, barY, barWidth, 8);
        // Fill scales with shown: a 120-pixel bar at 45 fills 54 pixels.
        g.fillRect(barX, barY, barWidth * shown / 100, 8);
    }
}
