/*
 * Places a button at the centre of a half-tile grid cell and draws it with one frame animation
 * that every instance shares through a static field. setDrawable must be called before draw or any
 * size or value getter, since they all read that shared animation. updateDrawable advances it once
 * for all buttons together.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ActionButton extends SceneSprite {
  private short column;

  private short row;

  private short frameWidth;

  private short frameHeight;

  private short padding;

  private byte index;

  private boolean enabled;

  /**
   * Shared by all instances, so replacing it changes how every button draws.
   */
  private static FrameSprite drawable;

  public ActionButton(short column, short row, short frameWidth, short frameHeight, short padding, byte index, boolean enabled) {
    this.column = column;
    this.row = row;
    this.frameWidth = frameWidth;
    this.frameHeight = frameHeight;
    this.padding = padding;
    this.index = index;
    this.enabled = enabled;
    // 取格子中心的坐标
    int cellWidth = MapManager.getInstance().getTileMap().getTileWidth() / 4;
    x = (column * cellWidth << 1) + cellWidth;
    int cellHeight = MapManager.getInstance().getTileMap().getTileHeight() / 4;
    y = (row * cellHeight << 1) + cellHeight;
  }

  public static void setDrawable(FrameSprite frameSprite) {
    drawable = frameSprite;
  }

  public static void updateDrawable() {
    drawable.update();
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final void draw(Graphics g, int x, int y) {
    if (drawable != null)
      drawable.draw(g, x, y, (byte) 0);
    // Restarting a finished animation keeps the shared drawable looping.
    if (drawable.isFinished())
      drawable.restart();
  }

  public final int getWidth() {
    return drawable.getWidth((byte) 0);
  }

  public final int getHeight() {
    return drawable.getHeight((byte) 0);
  }

  public final int getOriginX() {
    return drawable.getAnchorX((byte) 0);
  }

  public final int getOriginY() {
    return drawable.getAnchorY((byte) 0);
  }

  public final short getPadding() {
    return padding;
  }

  public final short getFrameWidth() {
    return frameWidth;
  }

  public final short getFrameHeight() {
    return frameHeight;
  }

  public final short getColumn() {
    return column;
  }

  public final short getRow() {
    return row;
  }

  public final byte getIndex() {
    return index;
  }

  public final int getCurrentValue() {
    return drawable.getCurrentValue((byte) 0);
  }

  public final int getMaxValue() {
    return drawable.getMaxValue((byte) 0);
  }

  public final int getMinValue() {
    return drawable.getMinValue((byte) 0);
  }

  public final int getDisplayValue() {
    return drawable.getMinValue((byte) 0);
  }
}
