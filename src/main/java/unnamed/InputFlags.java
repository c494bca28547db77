/*
 * Collects key events into two bitmasks, one for presses and one for releases, translating device
 * key codes into KeyCodes flag bits. Events between reads are ORed together, so several keys can
 * be pending at once and a repeated key sets its bit only once. A consumer polls hasPressed or
 * hasReleased and then calls the matching take method, which returns the mask and clears it so
 * each event is delivered once.
 */
package unnamed;

public final class InputFlags {
  /**
   * Bits come from the KeyCodes flag constants; zero means nothing is pending.
   */
  private int pressedMask = 0;

  private int releasedMask = 0;

  /**
   * Codes not in the table are ignored and leave the mask unchanged. Pressing up then fire before
   * a read leaves UP | FIRE set.
   */
  public final void addPressed(int key) {
    if (key == KeyCodes.KEY_UP)
      pressedMask |= KeyCodes.UP;
    else if (key == KeyCodes.KEY_DOWN)
      pressedMask |= KeyCodes.DOWN;
    else if (key == KeyCodes.KEY_LEFT)
      pressedMask |= KeyCodes.LEFT;
    else if (key == KeyCodes.KEY_RIGHT)
      pressedMask |= KeyCodes.RIGHT;
    else if (key == KeyCodes.KEY_FIRE)
      pressedMask |= KeyCodes.FIRE;
    else if (key == KeyCodes.KEY_SOFT_LEFT)
      pressedMask |= KeyCodes.SOFT_LEFT;
    else if (key == KeyCodes.KEY_SOFT_RIGHT)
      pressedMask |= KeyCodes.SOFT_RIGHT;
    else if (key == KeyCodes.KEY_NUM0)
      pressedMask |= KeyCodes.NUM0;
    else if (key == KeyCodes.KEY_NUM1)
      pressedMask |= KeyCodes.NUM1;
    else if (key == KeyCodes.KEY_NUM2)
      pressedMask |= KeyCodes.NUM2;
    else if (key == KeyCodes.KEY_NUM3)
      pressedMask |= KeyCodes.NUM3;
    else if (key == KeyCodes.KEY_NUM4)
      pressedMask |= KeyCodes.NUM4;
    else if (key == KeyCodes.KEY_NUM5)
      pressedMask |= KeyCodes.NUM5;
    else if (key == KeyCodes.KEY_NUM6)
      pressedMask |= KeyCodes.NUM6;
    else if (key == KeyCodes.KEY_NUM7)
      pressedMask |= KeyCodes.NUM7;
    else if (key == KeyCodes.KEY_NUM8)
      pressedMask |= KeyCodes.NUM8;
    else if (key == KeyCodes.KEY_NUM9)
      pressedMask |= KeyCodes.NUM9;
    else if (key == KeyCodes.KEY_STAR)
      pressedMask |= KeyCodes.STAR;
    else if (key == KeyCodes.KEY_POUND)
      pressedMask |= KeyCodes.POUND;
  }

  /**
   * Released keys are tracked in a separate mask with the same mapping and the same handling of
   * unmapped codes.
   */
  public final void addReleased(int key) {
    if (key == KeyCodes.KEY_UP)
      releasedMask |= KeyCodes.UP;
    else if (key == KeyCodes.KEY_DOWN)
      releasedMask |= KeyCodes.DOWN;
    else if (key == KeyCodes.KEY_LEFT)
      releasedMask |= KeyCodes.LEFT;
    else if (key == KeyCodes.KEY_RIGHT)
      releasedMask |= KeyCodes.RIGHT;
    else if (key == KeyCodes.KEY_FIRE)
      releasedMask |= KeyCodes.FIRE;
    else if (key == KeyCodes.KEY_SOFT_LEFT)
      releasedMask |= KeyCodes.SOFT_LEFT;
    else if (key == KeyCodes.KEY_SOFT_RIGHT)
      releasedMask |= KeyCodes.SOFT_RIGHT;
    else if (key == KeyCodes.KEY_NUM0)
      releasedMask |= KeyCodes.NUM0;
    else if (key == KeyCodes.KEY_NUM1)
      releasedMask |= KeyCodes.NUM1;
    else if (key == KeyCodes.KEY_NUM2)
      releasedMask |= KeyCodes.NUM2;
    else if (key == KeyCodes.KEY_NUM3)
      releasedMask |= KeyCodes.NUM3;
    else if (key == KeyCodes.KEY_NUM4)
      releasedMask |= KeyCodes.NUM4;
    else if (key == KeyCodes.KEY_NUM5)
      releasedMask |= KeyCodes.NUM5;
    else if (key == KeyCodes.KEY_NUM6)
      releasedMask |= KeyCodes.NUM6;
    else if (key == KeyCodes.KEY_NUM7)
      releasedMask |= KeyCodes.NUM7;
    else if (key == KeyCodes.KEY_NUM8)
      releasedMask |= KeyCodes.NUM8;
    else if (key == KeyCodes.KEY_NUM9)
      releasedMask |= KeyCodes.NUM9;
    else if (key == KeyCodes.KEY_STAR)
      releasedMask |= KeyCodes.STAR;
    else if (key == KeyCodes.KEY_POUND)
      releasedMask |= KeyCodes.POUND;
  }

  /**
   * Only tests for pending bits; it does not clear them.
   */
  public final boolean hasPressed() {
    if (pressedMask != 0)
      return true;
    return false;
  }

  /**
   * Same check for releases, independent of the pressed mask.
   */
  public final boolean hasReleased() {
    if (releasedMask != 0)
      return true;
    return false;
  }

  /**
   * Read-and-clear: a second call with no new presses returns 0, and presses arriving afterwards
   * start a fresh mask.
   */
  public final int takePressed() {
    int value = pressedMask;
    pressedMask = 0;
    return value;
  }

  /**
   * Same read-and-clear for released keys.
   */
  public final int takeReleased() {
    int value = releasedMask;
    releasedMask = 0;
    return value;
  }
}
