package unnamed;

/**
 * Collects key events as bit masks until a consumer takes them.
 */
public final class InputFlags {
  private int pressedMask = 0;

  private int heldMask = 0;

  /**
   * Pressed keys are ORed in, so repeated presses before a take count once; unmapped key codes are
   * ignored.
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
   * Held keys are tracked in a separate mask with the same mapping and the same handling of
   * unmapped codes.
   */
  public final void addHeld(int key) {
    if (key == KeyCodes.KEY_UP)
      heldMask |= KeyCodes.UP;
    else if (key == KeyCodes.KEY_DOWN)
      heldMask |= KeyCodes.DOWN;
    else if (key == KeyCodes.KEY_LEFT)
      heldMask |= KeyCodes.LEFT;
    else if (key == KeyCodes.KEY_RIGHT)
      heldMask |= KeyCodes.RIGHT;
    else if (key == KeyCodes.KEY_FIRE)
      heldMask |= KeyCodes.FIRE;
    else if (key == KeyCodes.KEY_SOFT_LEFT)
      heldMask |= KeyCodes.SOFT_LEFT;
    else if (key == KeyCodes.KEY_SOFT_RIGHT)
      heldMask |= KeyCodes.SOFT_RIGHT;
    else if (key == KeyCodes.KEY_NUM0)
      heldMask |= KeyCodes.NUM0;
    else if (key == KeyCodes.KEY_NUM1)
      heldMask |= KeyCodes.NUM1;
    else if (key == KeyCodes.KEY_NUM2)
      heldMask |= KeyCodes.NUM2;
    else if (key == KeyCodes.KEY_NUM3)
      heldMask |= KeyCodes.NUM3;
    else if (key == KeyCodes.KEY_NUM4)
      heldMask |= KeyCodes.NUM4;
    else if (key == KeyCodes.KEY_NUM5)
      heldMask |= KeyCodes.NUM5;
    else if (key == KeyCodes.KEY_NUM6)
      heldMask |= KeyCodes.NUM6;
    else if (key == KeyCodes.KEY_NUM7)
      heldMask |= KeyCodes.NUM7;
    else if (key == KeyCodes.KEY_NUM8)
      heldMask |= KeyCodes.NUM8;
    else if (key == KeyCodes.KEY_NUM9)
      heldMask |= KeyCodes.NUM9;
    else if (key == KeyCodes.KEY_STAR)
      heldMask |= KeyCodes.STAR;
    else if (key == KeyCodes.KEY_POUND)
      heldMask |= KeyCodes.POUND;
  }

  public final boolean hasPressed() {
    if (pressedMask != 0)
      return true;
    return false;
  }

  public final boolean hasHeld() {
    if (heldMask != 0)
      return true;
    return false;
  }

  /**
   * Returns the accumulated mask and clears it, so each press is reported to only one caller.
   */
  public final int takePressed() {
    int value = pressedMask;
    pressedMask = 0;
    return value;
  }

  /**
   * Same read-and-clear for held keys.
   */
  public final int takeHeld() {
    int value = heldMask;
    heldMask = 0;
    return value;
  }
}
