package unnamed;

public final class EquipmentSlot extends ValueHolder {
  private Equipment owner;

  /**
   * The inventory size is stored in value, the same field setLevel overwrites.
   */
  public EquipmentSlot(Equipment owner, int inventorySize) {
    this.owner = owner;
    this.value = inventorySize;
  }

  public final Equipment getOwner() {
    return this.owner;
  }

  public final void setLevel(int value) {
    this.value = value;
  }

  public final Item getHolder() {
    return this.owner;
  }
}
