package unnamed;

/**
 * Base of all battle skills. A skill acts from primaryTarget on either secondaryTarget or the
 * targets array, and read() builds the concrete subclass from a byte stream.
 */
public abstract class Skill {
  protected Actor primaryTarget;
  protected Actor secondaryTarget;
  protected Actor[] targets;
  protected BattleCommand effect;
  private static byte TYPE_ACTION = 0;
  private static byte TYPE_TRANSFORM = 1;
  private static byte TYPE_CAST = 2;
  private static byte TYPE_SPAWN_EFFECT = 3;
  private static byte TYPE_TIMELINE_STOP = 4;
  private static byte TYPE_MOVE = 5;
  private static byte TYPE_CANCEL = 6;
  private static byte TYPE_CHANT = 7;
  private static byte TYPE_SUMMON = 8;
  private static byte TYPE_DAMAGE = 9;
  private static byte TYPE_ADD_STATUS = 10;
  private static byte TYPE_INTERRUPT = 11;
  private static byte TYPE_SET_ACTION_AMOUNT = 12;
  private static byte TYPE_ENHANCE = 13;
  private static byte TYPE_WEAKEN = 14;
  private static byte TYPE_HEAL = 15;
  protected boolean singleTarget;

  public final void setEffect(BattleCommand battleAction) {
    this.effect = battleAction;
  }

  public final void setPrimaryTarget(Actor actor) {
    this.primaryTarget = actor;
  }

  public final void setSecondaryTarget(Actor actor) {
    this.secondaryTarget = actor;
    // singleTarget is set by whichever of this setter and setTargets ran last; apply() then uses
    // only that target form.
    this.singleTarget = true;
  }

  public final void setTargets(Actor[] targetList) {
    this.targets = targetList;
    this.singleTarget = false;
  }

  public abstract void apply();

  public abstract boolean isFinished();

  /**
   * Decodes one skill. The leading byte picks the subclass, and each branch must read its fields
   * in exactly this order or all following data shifts. An unmatched type byte returns null.
   */
  public static Skill read(DataReader dataReader) {
    byte type = dataReader.readByte();
    Skill action = null;
    if (type == TYPE_ACTION) {
      String text = null;
      if (dataReader.readBoolean()) {
        text = dataReader.readString();
      }

      short power = dataReader.readShort();
      boolean attackDefense = dataReader.readBoolean();
      if (dataReader.readBoolean()) {
        short timeline = dataReader.readShort();
        // The count is a signed byte, so a stored value above 127 comes back negative and the
        // array allocation throws.
        int statusCount = dataReader.readByte();
        byte[] statusEffects = new byte[statusCount];

        for (int i = 0; i < statusEffects.length; ++i) {
          statusEffects[i] = dataReader.readByte();
        }

        action = new DamageAction(text, power, timeline, statusEffects, attackDefense);
      } else {
        action = new DamageAction(text, power, attackDefense);
      }
    } else if (type == TYPE_TRANSFORM) {
      String unitName = dataReader.readString();
      // The actor is looked up by name when the data is read, not when the skill is applied.
      Actor unitRef = BattleManager.getInstance().findActor(unitName);
      boolean immediate = dataReader.readBoolean();
      action = new SummonAction(immediate, unitRef);
    } else if (type == TYPE_CAST) {
      String effectId = null;
      if (dataReader.readBoolean()) {
        effectId = dataReader.readString();
      }

      action = new ChantAction(effectId);
    } else if (type == TYPE_SPAWN_EFFECT) {
      // Nested flags choose among four Spawner layouts. A flag is present in the data only when
      // the branch above it reaches it.
      if (dataReader.readBoolean()) {
        // Java evaluates arguments left to right, so this reads string, short, boolean, byte in
        // that order. The same holds for the other inline reads below.
        action = new Spawner(dataReader.readString(), dataReader.readShort(), dataReader.readBoolean(), dataReader.readByte());
      } else if (dataReader.readBoolean()) {
        if (dataReader.readBoolean()) {
          short zIndex = dataReader.readShort();
          short duration = dataReader.readShort();
          short actionId = dataReader.readShort();
          boolean loop = dataReader.readBoolean();
          short targetZ = dataReader.readShort();
          byte colorCount = dataReader.readByte();
          byte[] colors = new byte[colorCount];
          for (int i = 0; i < colors.length; ++i) {
            colors[i] = dataReader.readByte();
          }
          action = new Spawner(zIndex, duration, actionId, loop, targetZ, colors);
        } else {
          short r = dataReader.readShort();
          boolean flag = dataReader.readBoolean();
          short b = dataReader.readShort();
          byte galen = dataReader.readByte();
          byte[] ddata = new byte[galen];

          for (int i = 0; i < ddata.length; ++i) {
            ddata[i] = dataReader.readByte();
          }

          byte option = dataReader.readByte();
          action = new Spawner(r, flag, b, ddata, option);
        }
      } else {
        action = new Spawner(dataReader.readShort(), dataReader.readBoolean(), dataReader.readByte());
      }
    } else if (type == TYPE_TIMELINE_STOP) {
      action = new EndAction();
    } else if (type == TYPE_MOVE) {
      String r = null;
      if (dataReader.readBoolean()) {
        r = dataReader.readString();
      }

      byte value = dataReader.readByte();
      action = new StatusAction(r, value);
    } else if (type == TYPE_CANCEL) {
      String name = null;
      if (dataReader.readBoolean()) {
        name = dataReader.readString();
      }

      action = new ResetAction(name);
    } else if (type == TYPE_CHANT) {
      String name = null;
      if (dataReader.readBoolean()) {
        name = dataReader.readString();
      }

      action = new SlideAction(name, dataReader.readShort());
    } else if (type == Skill.TYPE_SUMMON) {
      String actorName = dataReader.readString();
      Actor actor = BattleManager.getInstance().findActor(actorName);
      action = new TransformAction(actor);
    } else if (type == TYPE_DAMAGE) {
      boolean usesAttackStat = dataReader.readBoolean();
      short bonus = dataReader.readShort();
      boolean hasPercent = dataReader.readBoolean();
      if (hasPercent) {
        action = new PercentDamageAction(usesAttackStat, bonus, dataReader.readBoolean(), dataReader.readByte());
      } else {
        action = new PercentDamageAction(usesAttackStat, bonus);
      }
    } else if (type == TYPE_ADD_STATUS) {
      action = new FlagAction(false, true, dataReader.readByte(), dataReader.readByte());
    } else if (type == TYPE_INTERRUPT) {
      byte value;
      // A second byte follows only when the first differs from LevelAction.DEFAULT_VALUE.
      if ((value = dataReader.readByte()) != LevelAction.DEFAULT_VALUE) {
        action = new LevelAction(value, dataReader.readByte());
      } else {
        action = new LevelAction(value);
      }
    } else if (type == TYPE_SET_ACTION_AMOUNT) {
      action = new InterruptAction(dataReader.readBoolean(), dataReader.readByte());
    } else if (type == TYPE_ENHANCE) {
      byte kind = dataReader.readByte();
      byte amount = dataReader.readByte();
      boolean noDuration;
      // When the flag is true no duration short follows; otherwise one does. The same layout
      // applies to the next branch.
      if (noDuration = dataReader.readBoolean()) {
        action = new StatModifier(kind, (byte) -amount);
      } else {
        action = new StatModifier(kind, (byte) -amount, dataReader.readShort());
      }
    } else if (type == TYPE_WEAKEN) {
      byte kind = dataReader.readByte();
      byte amount = dataReader.readByte();
      boolean noDuration;
      if (noDuration = dataReader.readBoolean()) {
        action = new StatModifier(kind, amount);
      } else {
        action = new StatModifier(kind, amount, dataReader.readShort());
      }
    } else if (type == TYPE_HEAL) {
      if (dataReader.readBoolean()) {
        action = new FlagAction(dataReader.readBoolean(), dataReader.readBoolean(), dataReader.readShort(), dataReader.readShort());
      } else {
        byte mode = dataReader.readByte();
        // The flag count is not stored. It is fixed by BattleAction.flagNames.length, so changing
        // that array changes the data format.
        boolean[] flags = new boolean[BattleAction.flagNames.length];

        for (int i = 0; i < flags.length; ++i) {
          flags[i] = dataReader.readBoolean();
        }

        action = new FlagAction(mode, flags);
      }
    }

    return action;
  }

  public abstract Skill copy();
}
