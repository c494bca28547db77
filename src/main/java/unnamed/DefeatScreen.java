/*
 * Shows the defeat picture centred on a black screen, starts a sound when sound is on, and ignores
 * all keys. update() counts frames and then asks GameCanvas for a new menu scene; exit() drops the
 * image so it can be collected.
 */
package unnamed;

import garredor.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DefeatScreen extends GameScreen {
  private int maxFrames = 100;
  private int frameCounter = 0;
  private Image loseImage;

  public final void handleInput(int keys) {
  }

  public final void handleKeyReleased(int keys) {
  }

  public final void enter() throws java.io.IOException {
    GameCanvas.initManagers();
    System.gc();
    this.loseImage = Image.createImage("/resources/cg/lose.png");
    if (GameCanvas.soundOn) {
      MusicPlayer.play(1, GameCanvas.getSoundPath(4));
    }

  }

  public final void exit() {
    this.loseImage = null;
  }

  public final void paint(Graphics graphics) {
    graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    graphics.setColor(0, 0, 0);
    graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    graphics.drawImage(this.loseImage, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
  }

  public final void update() {
    // The counter climbs to maxFrames over 100 updates, so the menu scene is requested from the
    // 101st update onward, and again on each update after that.
    if (this.frameCounter < this.maxFrames) {
      ++this.frameCounter;
    } else {
      GameCanvas.setNextScene(new MenuScene());
    }
  }
}
