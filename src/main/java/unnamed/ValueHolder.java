/*
 * Abstract holder pairing an Item from subclasses with an integer value.
 */
package unnamed;

public abstract class ValueHolder {
  protected int value;

  public abstract Item getItem();

  public final int getValue() {
    return value;
  }
}
