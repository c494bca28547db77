package unnamed;

/**
 * A stack of one equipment piece in the bag; getItem and getEquipment return the same piece.
 */
public final class EquipmentSlot extends ValueHolder {
  private Equipment equipment;

  /**
   * The count is stored in value, the same field setLevel overwrites.
   */
  public EquipmentSlot(Equipment equipment, int count) {
    this.equipment = equipment;
    this.value = count;
  }

  public final Equipment getEquipment() {
    return this.equipment;
  }

  /**
   * This replaces the stored count.
   */
  public final void setLevel(int value) {
    this.value = value;
  }

  public final Item getItem() {
    return this.equipment;
  }
}
