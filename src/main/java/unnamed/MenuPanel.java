/*
 * Draws a centred 116 by 200 pop-up menu of six text rows that grows open from its vertical middle
 * and shrinks shut again. open() and close() set the state, update() moves the height and advances
 * the state, and paint() draws from that height. init() must load the images before open()
 * measures them. release() drops them, so init is needed again before the next open.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 菜单面板
public final class MenuPanel {
  /**
   * 3 closed, 1 opening, 0 open, 2 closing; paint draws in every state but 3.
   */
  private byte state;

  private byte selectedIndex;

  // 对话框当前展开的高度
  private int expandHeight;

  private int padding = 15;

  // 弹出框最上面的y坐标，动画完成时等于弹出框的top值
  private int panelY;

  // 左上角x坐标
  private int panelX;

  // 左上角y坐标
  private int panelTop;

  private Image topImage;

  private Image bottomImage;

  // 边框图
  private Image borderImage;

  // 背景图1
  private Image bgImage1;

  // 背景图2
  private Image bgImage2;

  // 文本图片
  private Image textImage;

  private Image[] selectImages;

  // 边框颜色
  private int borderColor = Tooltip.BORDER_COLOR;

  private int bg1Width;

  private int bg1Height;

  // 列数
  private int bg1Cols;

  private int bg1Rows;

  private int bg2Width;

  private int bg2Height;

  // 列数
  private int bg2Cols;

  private int bg2Rows;

  // 边框宽/高
  private int borderWidth;

  private int borderHeight;

  // 边框行数
  private int borderRows;

  // 文本图片宽度
  private int textWidth;

  private int itemHeight;

  private int itemGap;

  private int textX;

  private int textY;

  /**
   * Offsets of the three marker images from the screen centre and from the selected row's top.
   */
  private int[] selectOffsetX = {
      -18, -6, 14
  };

  private int[] selectOffsetY = {
      4, 0, -4
  };

  /**
   * Number of marker images drawn, counting up to three while open and reset on each move.
   */
  private int selectFrame;

  /**
   * Which label strip of the text image each row shows; row i draws strip frameIndices[i].
   */
  private byte[] frameIndices = {
      0, 1, 2, 3, 4, 5
  };

  /**
   * Starts closed; init() loads the images that open() reads the sizes of.
   */
  public MenuPanel() {
    state = 3;
  }

  public final void init() throws java.io.IOException {
    textImage = Image.createImage("/resources/menu/text_b.png");
    topImage = Image.createImage("/resources/menu/top.png");
    bottomImage = Image.createImage("/resources/menu/bottom.png");
    borderImage = Image.createImage("/resources/menu/border.png");
    borderWidth = borderImage.getWidth();
    borderHeight = borderImage.getHeight();
    bgImage1 = Image.createImage("/resources/menu/bg1.png");
    bg1Width = bgImage1.getWidth();
    bg1Height = bgImage1.getHeight();
    bgImage2 = Image.createImage("/resources/menu/bg2.png");
    bg2Width = bgImage2.getWidth();
    bg2Height = bgImage2.getHeight();
    selectImages = new Image[3];
    for (int i = 0; i < selectImages.length; i++)
      selectImages[i] = Image.createImage(new StringBuffer().append("/resources/menu/select").append(i + 1).append(".png").toString());
  }

  public final void release() {
    textImage = null;
    topImage = null;
    bottomImage = null;
    borderImage = null;
    bgImage1 = null;
    bgImage2 = null;
    if (selectImages != null)
      for (int i = 0; i < selectImages.length; i++)
        selectImages[i] = null;
    selectImages = null;
  }

  public final void paint(Graphics g) {
    if (state != 3) {
      // 显示区域
      g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
      // Both caps are drawn at panelX + 58, one normal and one mirrored, meeting in the middle of
      // the 116-wide panel.
      int middleX = panelX + 58;
      g.drawImage(topImage, middleX, panelY, Graphics.RIGHT | Graphics.BOTTOM);
      SpriteBank.getInstance().drawImageRotated(g, topImage, middleX, panelY, Graphics.LEFT | Graphics.BOTTOM, 4);
      g.drawImage(bottomImage, middleX, panelY + expandHeight, Graphics.RIGHT | Graphics.TOP);
      SpriteBank.getInstance().drawImageRotated(g, bottomImage, middleX, panelY + expandHeight, Graphics.LEFT | Graphics.TOP, 4);
      // Everything below is clipped to the part of the panel grown so far.
      g.setClip(panelX, panelY, 116, expandHeight);
      int x = panelX + borderImage.getWidth();
      for (int i = 0; i < bg1Cols; i++)
        for (int j = 0; j < bg1Rows; j++)
          g.drawImage(bgImage1, x + i * bg1Width, panelTop + j * bg1Height, Graphics.LEFT | Graphics.TOP);
      for (int i = 0; i < borderRows; i++) {
        int y = panelTop + i * borderHeight;
        g.drawImage(borderImage, panelX, y, Graphics.LEFT | Graphics.TOP);
        SpriteBank.getInstance().drawImageRotated(g, borderImage, panelX + 116, y, Graphics.RIGHT | Graphics.TOP, 4);
      }
      // Adds before shifting: border 8 and padding 15 give 116 - 46 = 70.
      int innerWidth = 116 - (borderImage.getWidth() + padding << 1);
      int innerHeight = 200 - (padding << 1);
      int innerLeft = panelX + borderImage.getWidth() + padding;
      int innerTop = panelTop + padding;
      int clipX = innerLeft;
      int clipY;
      int clipHeight;
      // While the panel is shorter than the inner box, clip to the visible band instead of the
      // box.
      if (innerHeight > expandHeight) {
        clipY = panelY;
        clipHeight = expandHeight;
      } else {
        clipY = innerTop;
        clipHeight = innerHeight;
      }
      g.setClip(clipX, clipY, innerWidth, clipHeight);
      for (int i = 0; i < bg2Cols; i++)
        for (int j = 0; j < bg2Rows; j++)
          g.drawImage(bgImage2, innerLeft + i * bg2Width, innerTop + j * bg2Height, Graphics.LEFT | Graphics.TOP);
      g.setClip(panelX, panelY, 116, expandHeight);
      g.setColor(borderColor);
      g.drawRect(innerLeft, innerTop, innerWidth, innerHeight);
      // Marker images appear one per update after opening completes or the selection moves.
      if (state == 0) {
        g.setClip(panelX, panelY, 116, expandHeight);
        for (int i = 0; i < selectFrame; i++)
          g.drawImage(selectImages[i], GameScreen.screenWidth / 2 + selectOffsetX[i], textY + selectedIndex * (itemHeight + itemGap) + selectOffsetY[i], Graphics.LEFT | Graphics.TOP);
      }
      for (int i = 0; i < frameIndices.length; i++) {
        int textTop = textY + i * (itemHeight + itemGap);
        int textBottom = textTop + itemHeight;
        // Only rows overlapping the visible band are drawn, clipped to the overlap; shifting the
        // image up by strip*itemHeight puts the chosen label in the row.
        if (panelY < textBottom && panelY + expandHeight > textTop) {
          int top = Math.max(textTop, panelY);
          int bottom = Math.min(textBottom, panelY + expandHeight);
          g.setClip(textX, top, textWidth, bottom - top);
          g.drawImage(textImage, textX, textY + i * (itemHeight + itemGap) - frameIndices[i] * itemHeight, Graphics.LEFT | Graphics.TOP);
        }
      }
    }
  }

  public final void open() {
    state = 1;
    expandHeight = 0;
    selectedIndex = 0;
    // These centre the full 200-high panel; panelY starts at the screen centre because
    // expandHeight is 0.
    panelX = (GameScreen.screenWidth - 116) / 2;
    panelTop = (GameScreen.screenHeight - 200) / 2;
    panelY = (GameScreen.screenHeight - expandHeight) / 2;
    // Tile counts round up so tiles cover the full size: height 200 with 30-pixel border tiles
    // gives 6 plus 1 = 7 rows.
    borderRows = 200 / borderHeight;
    if (200 % borderHeight != 0)
      borderRows++;
    int bgWidth = 116 - (borderWidth << 1);
    bg1Cols = bgWidth / bg1Width;
    if (bgWidth % bgImage1.getWidth() != 0)
      bg1Cols++;
    bg1Rows = 200 / bg1Height;
    if (200 % bg1Height != 0)
      bg1Rows++;
    int bg2Width = bgWidth - (padding << 1);
    bg2Cols = bg2Width / bgImage2.getWidth();
    if (bg2Width % bgImage2.getWidth() != 0)
      bg2Cols++;
    int bg2Height = 200 - (padding << 1);
    bg2Rows = bg2Height / this.bg2Height;
    if (bg2Height % this.bg2Height != 0)
      bg2Rows++;
    textWidth = textImage.getWidth();
    // The text image stacks six labels of equal height.
    itemHeight = textImage.getHeight() / 6;
    itemGap = 3;
    // Six rows of 20 with gaps of 3 total 120 + 15 = 135, centred vertically.
    int totalHeight = frameIndices.length * itemHeight + (frameIndices.length - 1) * itemGap;
    textX = (GameScreen.screenWidth - textWidth) / 2;
    textY = (GameScreen.screenHeight - totalHeight) / 2;
  }

  public final void close() {
    state = 2;
  }

  /**
   * Moving restarts the marker build-up; a move past the first or sixth row does nothing.
   */
  public final void moveUp() {
    if (selectedIndex > 0) {
      selectedIndex--;
      selectFrame = 0;
    }
  }

  public final void moveDown() {
    if (selectedIndex < frameIndices.length - 1) {
      selectedIndex++;
      selectFrame = 0;
    }
  }

  public final byte getSelectedIndex() {
    return selectedIndex;
  }

  public final boolean isOpen() {
    if (state == 0)
      return true;
    return false;
  }

  public final boolean isClosed() {
    // 3是关闭的意思
    if (state == 3)
      return true;
    return false;
  }

  public final void update() {
    // 从无到有
    if (state == 1) {
      // 生长状态
      if (expandHeight < 200 - 2) {
        // Grows by half the remaining gap: 0, 100, 150, 175, 187, 193, 196, 198, then snaps to 200
        // and the state turns open.
        expandHeight += (200 - expandHeight) / 2;
        // Recentring panelY each step keeps the panel growing from the screen's vertical middle.
        panelY = (GameScreen.screenHeight - expandHeight) / 2;
      }
      else {
        expandHeight = 200;
        state = 0;
      }
    } else if (state == 2) {
      // Halves each step: 200, 100, 50, 25, 12, 6, 3, 1, then 0 and closed.
      if (expandHeight > 1) {
        expandHeight /= 2;
        panelY = (GameScreen.screenHeight - expandHeight) / 2;
      } else {
        expandHeight = 0;
        state = 3;
      }
    } else if (state == 0)
      if (selectFrame < selectImages.length)
        selectFrame++;
  }
}
