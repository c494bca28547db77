package unnamed;

/**
 * Damages one or several targets using the user's stats. When hasPercent is set, the
 * user receives a percentage of the total as mana or hp.
 */
public final class PercentDamageAction extends Skill {
  private boolean usesAttackStat;
  private int bonus;
  private boolean hasPercent;
  private boolean toMana;
  private byte percent;

  public PercentDamageAction(boolean usesAttackStat, int bonus, boolean toMana, byte percent) {
    this.usesAttackStat = usesAttackStat;
    this.bonus = bonus;
    this.toMana = toMana;
    this.percent = percent;
    this.hasPercent = true;
  }

  public PercentDamageAction(boolean usesAttackStat, int bonus) {
    this.usesAttackStat = usesAttackStat;
    this.bonus = bonus;
    this.hasPercent = false;
  }

  /**
   * The copy carries only the read parameters; targets and command must be set again.
   */
  public final Skill copy() {
    return this.hasPercent ? new PercentDamageAction(this.usesAttackStat, this.bonus, this.toMana, this.percent) : new PercentDamageAction(this.usesAttackStat, this.bonus);
  }

  public final void apply() {
    int damage;
    if (this.singleTarget) {
      damage = this.computeDamage(this.target);
      if (this.hasPercent) {
        if (this.toMana) {
          this.user.addMana(damage * this.percent / 100);
        } else {
          this.user.addHp(damage * this.percent / 100);
        }
      }

    } else {
      damage = 0;

      for(int i = 0; i < this.targets.length; ++i) {
        if (this.targets[i] != null) {
          damage += this.computeDamage(this.targets[i]);
        }
      }

      // Integer arithmetic truncates. For example, 7 total damage at 25 percent adds 1.
      if (this.hasPercent) {
        if (this.toMana) {
          this.user.addMana(damage * this.percent / 100);
        } else {
          this.user.addHp(damage * this.percent / 100);
        }
      }

    }
  }

  private int computeDamage(Actor target) {
    // Null or already defeated targets take nothing and add 0 to the total.
    if (target != null && target.getHp() > 0) {
      int attackerStat;
      int targetStat;
      if (this.usesAttackStat) {
        attackerStat = this.user.getStats()[2];
        targetStat = target.getStats()[3];
      } else {
        attackerStat = this.user.getStats()[4];
        targetStat = target.getStats()[5];
      }

      // fixed-point arithmetic; the defense factor never goes below 0.75
      int attackerFixed = MathUtil.toFixed(attackerStat);
      int attackFactor = MathUtil.multiply(attackerFixed, Constants.ATTACK_FACTOR);
      int bonusFixed = MathUtil.toFixed(this.bonus);
      int damage = MathUtil.multiply(attackFactor, bonusFixed);
      int targetFixed = MathUtil.toFixed(targetStat);
      int defenseFactor = MathUtil.multiply(targetFixed, Constants.DEFENSE_FACTOR);
      if (MathUtil.min(defenseFactor, MathUtil.parseFixed("0.75")) == defenseFactor) {
        defenseFactor = MathUtil.parseFixed("0.75");
      }

      int result;
      // A negative result is raised to 0 so a hit never heals.
      if ((result = MathUtil.toInt(MathUtil.multiply(damage, MathUtil.divide(MathUtil.toFixed(1), defenseFactor)))) < 0) {
        result = 0;
      }

      // command must be set before apply(). When its condition holds and the target lacks the named
      // status, damage is scaled by its percent.
      if (this.command.hasCondition() && target.findStatus(this.command.getStatus()) == null) {
        result = result * this.command.getPercent() / 100;
      }

      target.takeDamage(result);
      return result;
    } else {
      return 0;
    }
  }

  /**
   * True only while every actor involved is alive; with hasPercent the user must be
   * alive too.
   */
  public final boolean isFinished() {
    boolean targetsAlive;
    if (this.singleTarget) {
      if (this.hasPercent) {
        if (!this.user.isDead() && !this.target.isDead()) {
          return true;
        } else {
          return false;
        }
      } else if (!this.target.isDead()) {
        return true;
      } else {
        return false;
      }
    } else {
      targetsAlive = true;

      for(int i = 0; i < this.targets.length; ++i) {
        // A target in state 8 that is not protected counts the same as a dead one.
        if (this.targets[i] != null && (this.targets[i].isDead() || this.targets[i].getState() == 8 && !this.targets[i].isProtected())) {
          targetsAlive = false;
          break;
        }
      }

      if (this.hasPercent) {
        if (!this.user.isDead() && targetsAlive) {
          return true;
        } else {
          return false;
        }
      } else {
        return targetsAlive;
      }
    }
  }
}
