/*
 * Plays a sprite animation from SpriteBank: frame ids and per-frame durations are fetched once,
 * and each draw both renders the current frame at the set position and advances the timing. Size
 * and offset getters report the current frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 帧动画
public final class SpriteAnimation {
  private short spriteId;

  private short[] frameIds;

  private byte[] frameDurations;

  private int frameTick;

  private int frameIndex;

  private int x;

  private int y;

  /**
   * Zero draws with flag 0; any other value draws with flag 0x04.
   */
  private int anchor;

  public SpriteAnimation(short spriteId) {
    this.spriteId = spriteId;
    frameIds = SpriteBank.getInstance().getAnimFrames(spriteId);
    frameDurations = SpriteBank.getInstance().getAnimDelays(spriteId);
    frameIndex = 0;
    frameTick = 0;
  }

  public final void draw(Graphics g) {
    if (anchor == 0)
      SpriteBank.getInstance().drawAnimFrame(g, spriteId, frameIds[frameIndex], x, y, 0);
    else
      SpriteBank.getInstance().drawAnimFrame(g, spriteId, frameIds[frameIndex], x, y, 0x04);
    // A frame stays for duration + 1 draws: duration 2 shows it on ticks 0, 1 and 2, then the
    // index wraps modulo the frame count.
    if (frameTick < frameDurations[frameIndex])
      frameTick++;
    else {
      frameTick = 0;
      frameIndex = (frameIndex + 1) % frameIds.length;
    }
  }

  public final void setAnchor(int anchor) {
    this.anchor = anchor;
  }

  public final void setX(int x) {
    this.x = x;
  }

  public final void setY(int y) {
    this.y = y;
  }

  // 宽度/高度/偏移量
  public final int getFrameWidth() {
    return SpriteBank.getInstance().getFrameWidth(spriteId, frameIds[frameIndex], 0);
  }

  public final int getFrameHeight() {
    return SpriteBank.getInstance().getFrameHeight(spriteId, frameIds[frameIndex], 0);
  }

  public final int getOffsetX() {
    return SpriteBank.getInstance().getFrameAnchorX(spriteId, frameIds[frameIndex], 0);
  }

  public final int getOffsetY() {
    return SpriteBank.getInstance().getFrameAnchorY(spriteId, frameIds[frameIndex], 0);
  }
}
