/*
 * Equipment item carrying up to eight attribute bonuses, each flat or a percentage, plus a gender
 * and category used to build its text. describe builds the description and caches it.
 * getAttributeValue turns a stored bonus into an amount for a given base value.
 */
package unnamed;

// 游戏内的道具类
// 装备
public final class Equipment extends Item {
  // 表示装备类型
  private byte category;

  public static final String[] categoryNames = { "灵珠", "头部", "身体", "手部", "足部", "饰物", "法宝" };


  private byte gender;

  private static String[] genderNames = { "男用", "女用", "" };

  public static final String[] attributeNames = { "体质", "灵气", "攻击", "防御", "法伤", "法抗", "幸运", "速度" };

  // 百分比数值flag数组
  private boolean[] percentFlags = new boolean[8];

  // 属性
  private short[] attributeValues = new short[8];
  
  private String extraText;

  private int id;

  public Equipment(int id, String name, String extraText, byte category, byte gender, int price) {
    this.id = id;
    this.category = category;
    this.gender = gender;
    this.price = price;
    this.name = name;
    this.extraText = extraText;
  }

  public final int getId() {
    return id;
  }

  /**
   * Built once and cached in description, so attributes set afterwards do not show. Gender 0,
   * category 1 and attack 15 give 男用头部装备,攻击+15; negative values carry their own minus sign.
   */
  public final String describe() {
    if (description == null) {
      StringBuffer builder = new StringBuffer();
      builder.append(genderNames[gender]);
      builder.append(categoryNames[category]);
      builder.append("装备");
      for (int i = 0; i < attributeValues.length; i++)
        if (i < attributeNames.length && attributeValues[i] != 0) {
          if (builder.length() != 0)
            builder.append(',');
          builder.append(attributeNames[i]);
          // 正值前加'+'
          if (attributeValues[i] > 0)
            builder.append('+');
          builder.append(attributeValues[i]);
          if (percentFlags[i])
            builder.append('%');
        }
      if (extraText != null && extraText.length() > 0) {
        if (builder.length() > 0)
          builder.append(',');
        builder.append(extraText);
      }
      description = builder.toString();
    }
    return description;
  }

  /**
   * index must be 0 to 7, the size of both arrays.
   */
  public final void setAttribute(byte index, boolean percent, short value) {
    percentFlags[index] = percent;
    attributeValues[index] = value;
  }

  public final int getGender() {
    return gender;
  }

  public final int getCategory() {
    return category;
  }

  /**
   * Percent bonuses scale the base in fixed point: base 200 with 15 gives 200*15/100 = 30. A zero
   * bonus returns 0.
   */
  public final int getAttributeValue(byte index, int baseInt) {
    if (attributeValues[index] != 0)
      if (percentFlags[index]) {
        // 按百分比计算加成
        return MathUtil.toInt(MathUtil.multiply(MathUtil.toFixed(baseInt), MathUtil.divide(MathUtil.toFixed(attributeValues[index]), MathUtil.toFixed(100))));
      } else
        return attributeValues[index];
    return 0;
  }
}
