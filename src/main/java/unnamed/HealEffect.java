/*
 * Restores or drains HP and MP of party members by fixed amounts or by a percentage of each
 * maximum, capping at the maximum. canApplyTo filters out members with no HP unless allowDead is
 * set.
 */
package unnamed;

// 状态修改器
public final class HealEffect extends Effect {
  private int hp;

  private int mp = 0;

  private boolean allowDead;

  // 是否按上限的百分比计算
  private boolean percent;

  public HealEffect(boolean all, boolean allowDead, boolean percent, int hp, int mp) {
    super(all);
    this.percent = percent;
    this.hp = hp;
    this.mp = mp;
    this.allowDead = allowDead;
  }

  public final int getHp() {
    return hp;
  }

  public final int getMp() {
    return mp;
  }

  public final boolean isPercent() {
    return percent;
  }

  public final boolean isAllowDead() {
    return allowDead;
  }

  /**
   * Applies to every current party member without consulting canApplyTo.
   */
  public final void applyToAll() {
    for (int i = 0; i < Party.getInstance().getMemberCount(); i++)
      applyTo(Party.getInstance().getMember(i));
  }

  public final void applyTo(PartyMember target) {
    int hpDelta;
    int mpDelta;
    // In percent mode amounts scale the maximum: max HP 300 with hp 10 gives +30.
    if (percent) {
      hpDelta = target.getMaxHp() * hp / 100;
      mpDelta = target.getMaxMp() * mp / 100;
    } else {
      hpDelta = hp;
      mpDelta = mp;
    }
    
    // Sums at or above the maximum cap there; a sum below zero leaves the value unchanged, so HP
    // 50 with delta -70 stays 50.
    if (target.getHp() + hpDelta < target.getMaxHp() && target.getHp() + hpDelta >= 0)
      target.setHp(target.getHp() + hpDelta);
    else if (target.getHp() + hpDelta >= target.getMaxHp())
      target.setHp(target.getMaxHp());
    
    if (target.getMp() + mpDelta < target.getMaxMp() && target.getMp() + mpDelta >= 0)
      target.setMp(target.getMp() + mpDelta);
    else if (target.getMp() + mpDelta >= target.getMaxMp())
      target.setMp(target.getMaxMp());
  }

  public final boolean isApplicable() {
    return true;
  }

  /**
   * HP of zero or less counts as dead.
   */
  public final boolean canApplyTo(PartyMember target) {
    if (!allowDead && target.getHp() <= 0)
      return false;
    return true;
  }
}
