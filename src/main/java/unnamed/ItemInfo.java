/*
 * Holds one item's fixed data: the id, a second level and an ItemType here, plus a code, label and
 * short level kept in fields inherited from NamedEntry. All are set in the constructor and only
 * read afterwards.
 */
package unnamed;

public final class ItemInfo extends NamedEntry {
  private int level2;
  private ItemType type;
  private int id;

  public ItemInfo(int id, String code, String value, short level, int level2, ItemType type) {
    this.id = id;
    this.code = code;
    this.label = value;
    this.level = level;
    this.level2 = level2;
    this.type = type;
  }

  public final int getId() {
    return this.id;
  }

  public final int getLevel2() {
    return this.level2;
  }

  public final ItemType getType() {
    return this.type;
  }
}
