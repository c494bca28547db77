/*
 * Runs the title menu as a state machine held in state: 0 blinks a press-any-key prompt, 1 unrolls
 * a scroll panel, 2 steps through seven options, 3 shows the options panel, 4 the sound on/off
 * choice, 5 and 6 scrolling text pages, and 7 a quit confirmation. enter() loads the images,
 * creates the panels and derives every layout position from image and screen sizes. update, paint
 * and handleInput all use those objects, so enter() must run first. handleInput moves between
 * states, update animates the prompt, panel and arrows, and paint draws what the current state
 * shows.
 */
package unnamed;

import garredor.GarreDorMidlet;
import garredor.GameCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScene extends GameScreen {
  private Image backgroundImage;
  private Image arrowImage;
  private Image fontImage;
  private Image[] scrollImages;
  /**
   * Left edge of the fully unrolled scroll.
   */
  private int scrollX;
  /**
   * Vertical centre line for the scroll parts, the option label, the arrows and the prompt.
   */
  private int scrollY;
  /**
   * panelWidth grows from 0 to panelTargetWidth during state 1, and panelX is recomputed with it
   * so the opening stays centred.
   */
  private int panelX;
  private int panelY;
  private int panelWidth;
  private int panelHeight;
  private int panelTargetWidth;
  /**
   * Number of body tiles needed to cover the scroll between its two edge pieces, rounded up.
   */
  private int scrollTileCount;
  /**
   * Top y of each scroll image, chosen so that each one is vertically centred on scrollY.
   */
  private int[] scrollYs;
  /**
   * Labels for the quit dialog; handleInput treats index 0 as confirm.
   */
  private final String[] confirmLabels = new String[]{"确认", "返回"};
  private int state;
  private int optionX;
  private int optionY;
  private int optionWidth;
  private int optionHeight;
  private int promptY;
  /**
   * The prompt stays in each blink phase for blinkDelay + 1 updates before blinkPhase toggles.
   */
  private int blinkDelay = 10;
  private int blinkCounter;
  private int blinkPhase;
  private int selectedIndex;
  /**
   * Indices into arrowOffsets, advanced each update so each arrow bobs by 1, 2, 3, 2 pixels.
   */
  private int leftArrowPhase;
  private int rightArrowPhase;
  private Font font;
  private int[] arrowOffsets = new int[]{1, 2, 3, 2};
  private CommandMenu subMenu;
  private ScrollableTextPanel textPanel;
  /**
   * selectedIndex indexes this array. The value picked selects the action in handleInput and
   * the row of fontImage drawn in paint, so entries must stay within its seven rows.
   */
  private int[] menuOrder = new int[]{0, 1, 5, 2, 3, 4, 6};
  private String aboutText = "示例娱乐网，是一家服务于全球游戏玩家，以提供网络棋牌及手机网络游戏为主的综合网络休闲娱乐服务商。$更多游戏请进：wap.sample-play.example $24小时客服热线：(000)00000000$客服邮箱：support@sample-play.example$提供商：样例工作室";
  public static String controlsText = "操作说明:$2/上方向键：向上移动$4/左方向键：向左移动$6/右方向键：向右移动$8/下方向键：向下移动$5/中间键：确定$左功能键：呼出菜单$右功能键：返回$$人物状态说明：$怒：当人物受伤的量累积到一定程度后人物自动进入怒的状态，在怒状态下可以发动人物的绝技，而且人物的攻击力也会增加50%，怒状态维持10秒后消失。$毒：人物中毒后每3秒损失5%的体力，毒状态维持25秒。$灼伤：人物进入灼伤状态后，每3秒损失3%的体力和5%的行动量，灼伤状态维持25秒。$冰封：人物进入冰封状态后，人物速度降低20%，冰封状态维持25秒。";
  private String anyKeyText = "按任意键";
  private OptionsPanel optionsPanel;
  private Image okImage;
  private Image backImage;

  public final void handleInput(int keys) {
    // While the options panel is open it takes every key; a true result closes it and returns to
    // the menu.
    if (this.state == 3) {
      if (this.optionsPanel.handleInput(keys)) {
        this.optionsPanel.close();
        this.state = 2;
      }
    } else if (this.state == 0) {
      this.state = 1;
    } else if ((keys & (KeyCodes.UP | KeyCodes.NUM2)) != 0) {
      if (this.state == 2 && this.selectedIndex > 0) {
        --this.selectedIndex;
      }
    } else if ((keys & (KeyCodes.DOWN | KeyCodes.NUM8)) != 0) {
      if (this.state == 2 && this.selectedIndex < this.menuOrder.length - 1) {
        ++this.selectedIndex;
      }
    } else if ((keys & (KeyCodes.LEFT | KeyCodes.NUM4)) != 0) {
      if (this.state == 4) {
        this.subMenu.moveUp();
      } else if (this.state == 5 || this.state == 6) {
        this.textPanel.scrollUp();
      }

      if (this.state == 7) {
        this.subMenu.moveUp();
      }
    } else if ((keys & (KeyCodes.RIGHT | KeyCodes.NUM6)) != 0) {
      if (this.state == 4) {
        this.subMenu.moveDown();
      } else if (this.state == 5 || this.state == 6) {
        this.textPanel.scrollDown();
      }

      if (this.state == 7) {
        this.subMenu.moveDown();
      }
    } else {
      // The right soft key backs out of states 4, 5 and 6 to the menu; in every other state it is
      // ignored.
      if ((keys & KeyCodes.SOFT_RIGHT) != 0) {
        if (this.state == 4) {
          this.subMenu.close();
          this.state = 2;
        } else if (this.state == 5 || this.state == 6) {
          this.textPanel.close();
          this.state = 2;
        }

        return;
      } else if ((keys & (KeyCodes.FIRE | KeyCodes.NUM5 | KeyCodes.SOFT_LEFT)) == 0) {
        return;
      }

      int option;
      if (this.state == 2) {
        // The visible position maps to an action through menuOrder; for example, selectedIndex 2
        // gives option 5.
        option = this.menuOrder[this.selectedIndex];
        if (option == 0) {
          GameCanvas.setNextScene(new MapScreen());
        } else if (option == 1) {
          this.optionsPanel.open();
          this.state = 3;
        } else if (option == 2) {
          // Preselects the row matching the current setting: row 0 when sound is on, row 1 when it
          // is off.
          this.subMenu.setItems(SoundOptionScreen.soundLabels);
          if (GameCanvas.soundOn) {
            this.subMenu.setSelectedIndex(0);
          } else {
            this.subMenu.setSelectedIndex(1);
          }

          this.state = 4;
        } else if (option == 3) {
          this.textPanel.setText(this.aboutText);
          this.state = 5;
        } else if (option == 4) {
          this.textPanel.setText(MenuScene.controlsText);
          this.state = 6;
        } else if (option == 6) {
          this.subMenu.show("确认要退出游戏吗？", this.confirmLabels);
          this.state = 7;
        } else if (option == 5) {
          GarreDorMidlet.request("\nhttp://wap.portal.example/?from=game");
          GarreDorMidlet.exit();
        }
      } else if (this.state == 4) {
        // Changes sound only when the chosen row differs from the current setting. State stays 4
        // here, and update() returns it to 2 once it sees the sub menu closed.
        if (GameCanvas.soundOn && this.subMenu.getSelectedIndex() == 1) {
          MusicPlayer.stop();
          GameCanvas.soundOn = false;
        } else if (!GameCanvas.soundOn && this.subMenu.getSelectedIndex() == 0) {
          GameCanvas.soundOn = true;
          MusicPlayer.play(0, GameCanvas.getSoundPath(0));
        }

        this.subMenu.close();
      }

      // Reached by confirm keys in state 7. Row 0 ends on ResultScreen; the return skips closing
      // the dialog. Any other row closes it and goes back to the menu.
      if (this.state == 7 && this.subMenu.isOpen()) {
        if (this.subMenu.getSelectedIndex() == 0) {
          GameCanvas.setNextScene(new ResultScreen());
          return;
        }

        this.subMenu.close();
        this.state = 2;
      }

    }
  }

  public final void handleKeyReleased(int keys) {
  }

  public final void enter() throws java.io.IOException {
    GameCanvas.initManagers();
    System.gc();
    this.timeLimit = 50;
    String dir = "/resources/inter/mainMenu/b/";
    this.backgroundImage = Image.createImage(dir + "cover_bbx.png");
    this.fontImage = Image.createImage(dir + "font.png");
    this.arrowImage = Image.createImage(dir + "arrow.png");
    Tooltip.init();
    this.okImage = Image.createImage("/resources/inter/button/ok.png");
    this.backImage = Image.createImage("/resources/inter/button/back.png");
    this.scrollImages = new Image[3];

    int i;
    for (i = 0; i < this.scrollImages.length; ++i) {
      this.scrollImages[i] = Image.createImage(dir + "scroll" + (i + 1) + ".png");
    }

    this.scrollY = GameScreen.screenHeight - 20 - this.scrollImages[1].getHeight() / 2;
    this.scrollYs = new int[3];

    for (i = 0; i < this.scrollYs.length; ++i) {
      this.scrollYs[i] = this.scrollY - this.scrollImages[i].getHeight() / 2;
    }

    this.panelHeight = this.scrollImages[2].getHeight();
    this.panelY = this.scrollY - this.panelHeight / 2;
    // Full width is the screen minus 20 pixels on each side and two end pieces; with width 240 and
    // an end piece 10 wide it is 180, so scrollX is (240 - 180) / 2 = 30.
    this.panelTargetWidth = GameScreen.screenWidth - 40 - (this.scrollImages[0].getWidth() << 1);
    this.scrollX = (GameScreen.screenWidth - this.panelTargetWidth) / 2;
    // Ceiling division: a body 100 wide with tiles 30 wide gives 3 with remainder 10, so 4 tiles
    // are drawn, and the clip cuts off the overhang.
    int bodyWidth = this.panelTargetWidth - (this.scrollImages[1].getWidth() << 1);
    this.scrollTileCount = bodyWidth / this.scrollImages[2].getWidth();
    if (bodyWidth % this.scrollImages[2].getWidth() != 0) {
      ++this.scrollTileCount;
    }

    this.optionWidth = this.fontImage.getWidth();
    // font.png stacks seven option labels, so one row is a seventh of its height; every value in
    // menuOrder must be below 7.
    this.optionHeight = this.fontImage.getHeight() / 7;
    this.optionX = GameScreen.screenWidth / 2 - this.optionWidth / 2;
    this.optionY = this.scrollY - this.optionHeight / 2;
    this.font = GameScreen.font;
    this.promptY = this.scrollY - this.font.getHeight() / 2;
    // The panel starts at zero width so that state 1 opens it from the middle.
    this.panelWidth = 0;
    this.panelX = (GameScreen.screenWidth - this.panelWidth) / 2;
    this.blinkCounter = 0;
    this.blinkPhase = 0;
    this.subMenu = new CommandMenu();
    this.textPanel = new ScrollableTextPanel();
    this.optionsPanel = new OptionsPanel();
    this.state = 0;
    if (GameCanvas.soundOn) {
      MusicPlayer.play(0, GameCanvas.getSoundPath(0));
    }

  }

  /**
   * Releases the images only; the sub menu, text panel and options panel keep their objects.
   */
  public final void exit() {
    this.backgroundImage = null;
    this.arrowImage = null;

    for (int i = 0; i < this.scrollImages.length; ++i) {
      this.scrollImages[i] = null;
    }

    this.scrollImages = null;
    this.okImage = null;
    this.backImage = null;
    this.fontImage = null;
  }

  public final void paint(Graphics graphics) {
    graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    graphics.setColor(2497049);
    graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    graphics.drawImage(this.backgroundImage, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
    // The prompt is drawn only in blink phase 0, so it flashes.
    if (this.state == 0 && this.blinkPhase == 0) {
      TextOutliner.drawOutlinedText(graphics, this.anyKeyText, GameScreen.screenWidth / 2, this.promptY, Graphics.HCENTER | Graphics.TOP, 16777215, 0);
    }

    int i;
    // The scroll is drawn while it opens and in the states that show it (2, 4, 5, 6), not in
    // states 0, 3 or 7.
    if (this.state == 1 || this.state == 2 || this.state == 4 || this.state == 5 || this.state == 6) {
      // Clipping to the current panel width hides the body tiles and inner edges outside the
      // opened part, so the scroll appears to open from the centre.
      graphics.setClip(this.panelX, this.panelY, this.panelWidth, this.panelHeight);

      for (i = 0; i < this.scrollTileCount; ++i) {
        graphics.drawImage(this.scrollImages[2], this.scrollX + this.scrollImages[1].getWidth() + i * this.scrollImages[2].getWidth(), this.scrollYs[2], Graphics.LEFT | Graphics.TOP);
      }

      SpriteBank.getInstance().drawImageRotated(graphics, this.scrollImages[1], this.scrollX, this.scrollYs[1], Graphics.LEFT | Graphics.TOP, 4);
      graphics.drawImage(this.scrollImages[1], this.scrollX + this.panelTargetWidth, this.scrollYs[1], Graphics.RIGHT | Graphics.TOP);
      // With the clip reset, the outer end pieces sit at panelX and panelX + panelWidth and move
      // outward as the panel widens.
      graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
      SpriteBank.getInstance().drawImageRotated(graphics, this.scrollImages[0], this.panelX, this.scrollYs[0], Graphics.RIGHT | Graphics.TOP, 4);
      graphics.drawImage(this.scrollImages[0], this.panelX + this.panelWidth, this.scrollYs[0], Graphics.LEFT | Graphics.TOP);
    }

    if (this.state == 2 || this.state == 4 || this.state == 5 || this.state == 6) {
      graphics.setClip(this.optionX, this.optionY, this.optionWidth, this.optionHeight);
      // Shifts the stacked label image up by the chosen row times the row height, and the clip
      // shows only that row; for example, option 5 with rows 20 high puts the image top at optionY
      // - 100.
      graphics.drawImage(this.fontImage, GameScreen.screenWidth / 2, this.optionY - this.menuOrder[this.selectedIndex] * this.optionHeight, Graphics.HCENTER | Graphics.TOP);
      // An arrow is shown only on a side that has another entry, pushed out by the current
      // arrowOffsets value.
      if (this.selectedIndex > 0) {
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        SpriteBank.getInstance().drawImageRotated(graphics, this.arrowImage, this.optionX - this.arrowOffsets[this.leftArrowPhase], this.scrollY, Graphics.RIGHT | Graphics.VCENTER, 4);
      }

      if (this.selectedIndex < this.menuOrder.length - 1) {
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        graphics.drawImage(this.arrowImage, this.optionX + this.optionWidth + this.arrowOffsets[this.rightArrowPhase], this.scrollY, Graphics.LEFT | Graphics.VCENTER);
      }
    }

    if (this.state == 3) {
      this.optionsPanel.paint(graphics);
      graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
      graphics.drawImage(this.okImage, 0, GameScreen.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
      graphics.drawImage(this.backImage, GameScreen.screenWidth, GameScreen.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
    }

    // Any open overlay gets the ok and back button images in the bottom corners.
    if (!this.subMenu.isClosed()) {
      this.subMenu.paint(graphics);
      graphics.drawImage(this.okImage, 0, GameScreen.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
      graphics.drawImage(this.backImage, GameScreen.screenWidth, GameScreen.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
    }

    if (!this.textPanel.isClosed()) {
      this.textPanel.paint(graphics);
      graphics.drawImage(this.okImage, 0, GameScreen.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
      graphics.drawImage(this.backImage, GameScreen.screenWidth, GameScreen.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
    }

  }

  public final void update() {
    if (this.state == 0) {
      // The blink counter runs 0 to blinkDelay; the next update resets it and toggles the phase.
      if (this.blinkCounter < this.blinkDelay) {
        ++this.blinkCounter;
      } else {
        this.blinkCounter = 0;
        this.blinkPhase = ++this.blinkPhase % 2;
      }
    } else if (this.state == 1) {
      // Each step closes half the remaining gap and snaps once within 4 pixels: with a target of
      // 180 the width goes 0, 90, 135, 157, 168, 174, 177, then 180, and the state changes to 2.
      if (this.panelWidth < this.panelTargetWidth - 4) {
        this.panelWidth += (this.panelTargetWidth - this.panelWidth) / 2;
      } else {
        this.panelWidth = this.panelTargetWidth;
        this.state = 2;
      }

      this.panelX = (GameScreen.screenWidth - this.panelWidth) / 2;
    } else if (this.state == 2 || this.state == 4 || this.state == 5 || this.state == 6) {
      // An arrow's phase advances only while that arrow is shown.
      if (this.selectedIndex > 0) {
        this.leftArrowPhase = ++this.leftArrowPhase % this.arrowOffsets.length;
      }

      if (this.selectedIndex < this.menuOrder.length - 1) {
        this.rightArrowPhase = ++this.rightArrowPhase % this.arrowOffsets.length;
      }
    }

    // The sub menu and text panel are updated on every frame, whatever the state.
    this.subMenu.update();
    if (this.state == 4 && this.subMenu.isClosed()) {
      this.state = 2;
    }

    this.textPanel.update();
  }
}
