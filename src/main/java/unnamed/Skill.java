/*
 * read() turns a type byte and the fields after it from a DataReader into one concrete Skill
 * subclass, or null for an unknown type. Callers then set the user, then either setTarget or
 * setTargets, and the command for subclasses that read it, before apply() runs and isFinished() is
 * polled. setTarget and setTargets share singleTarget, so whichever was called last decides which
 * of target and targets a subclass reads. copy() is declared for subclasses to produce another
 * instance of themselves.
 */
package unnamed;

/**
 * Base of all battle skills. A skill acts from its user on either its target or the targets
 * array, and read() builds the concrete subclass from a byte stream.
 */
public abstract class Skill {
  protected Actor user;
  protected Actor target;
  protected Actor[] targets;
  protected BattleCommand command;
  /**
   * Tag values of the first byte of a skill record; each one selects one branch of read().
   */
  private static byte TYPE_FIXED_DAMAGE = 0;
  private static byte TYPE_SUMMON = 1;
  private static byte TYPE_CHANT = 2;
  private static byte TYPE_SPAWN_EFFECT = 3;
  private static byte TYPE_END = 4;
  private static byte TYPE_STATUS = 5;
  private static byte TYPE_CANCEL = 6;
  private static byte TYPE_MOVE = 7;
  private static byte TYPE_TRANSFORM = 8;
  private static byte TYPE_DAMAGE = 9;
  private static byte TYPE_RESTORE = 10;
  private static byte TYPE_SET_GAUGE = 11;
  private static byte TYPE_INTERRUPT = 12;
  private static byte TYPE_ENHANCE = 13;
  private static byte TYPE_WEAKEN = 14;
  private static byte TYPE_HEAL = 15;
  /**
   * Set by setTarget and cleared by setTargets, so only the last of the two calls counts.
   */
  protected boolean singleTarget;

  public final void setCommand(BattleCommand command) {
    this.command = command;
  }

  public final void setUser(Actor actor) {
    this.user = actor;
  }

  public final void setTarget(Actor actor) {
    this.target = actor;
    this.singleTarget = true;
  }

  public final void setTargets(Actor[] targetList) {
    this.targets = targetList;
    this.singleTarget = false;
  }

  public abstract void apply();

  public abstract boolean isFinished();

  /**
   * Reads exactly the fields of the record for its tag, so the reader must sit at the start of a
   * skill record. An unknown tag returns null without reading any more bytes.
   */
  public static Skill read(DataReader dataReader) {
    byte type = dataReader.readByte();
    Skill action = null;
    if (type == TYPE_FIXED_DAMAGE) {
      String text = null;
      // Optional strings throughout are written as a boolean flag, followed by the string only
      // when the flag is true.
      if (dataReader.readBoolean()) {
        text = dataReader.readString();
      }

      short power = dataReader.readShort();
      boolean hit = dataReader.readBoolean();
      if (dataReader.readBoolean()) {
        short seconds = dataReader.readShort();
        // The status count is a signed byte, so a negative value makes the array allocation throw
        // NegativeArraySizeException.
        int statusCount = dataReader.readByte();
        byte[] statuses = new byte[statusCount];

        for (int i = 0; i < statuses.length; ++i) {
          statuses[i] = dataReader.readByte();
        }

        action = new DamageAction(text, power, seconds, statuses, hit);
      } else {
        action = new DamageAction(text, power, hit);
      }
    } else if (type == TYPE_SUMMON) {
      String unitName = dataReader.readString();
      // The unit is looked up by name when the record is read, not when the skill runs.
      Actor unit = BattleManager.getInstance().findActor(unitName);
      boolean ready = dataReader.readBoolean();
      action = new SummonAction(ready, unit);
    } else if (type == TYPE_CHANT) {
      String caption = null;
      if (dataReader.readBoolean()) {
        caption = dataReader.readString();
      }

      action = new ChantAction(caption);
    } else if (type == TYPE_SPAWN_EFFECT) {
      // Up to three flags pick the Spawner form. First flag true: a string, short, boolean and
      // byte. Second and third true: a repeated form with count and interval. Second true, third
      // false: a single form ending in a mode byte. Second false: a short, boolean and byte.
      if (dataReader.readBoolean()) {
        // Java evaluates arguments left to right, so reads inside a constructor call consume the
        // stream in the order written; the same holds for the other inline reads below.
        action = new Spawner(dataReader.readString(), dataReader.readShort(), dataReader.readBoolean(), dataReader.readByte());
      } else if (dataReader.readBoolean()) {
        if (dataReader.readBoolean()) {
          short count = dataReader.readShort();
          short interval = dataReader.readShort();
          short spriteId = dataReader.readShort();
          boolean loop = dataReader.readBoolean();
          short damage = dataReader.readShort();
          byte frameCount = dataReader.readByte();
          byte[] hitFrames = new byte[frameCount];
          for (int i = 0; i < hitFrames.length; ++i) {
            hitFrames[i] = dataReader.readByte();
          }
          action = new Spawner(count, interval, spriteId, loop, damage, hitFrames);
        } else {
          short spriteId = dataReader.readShort();
          boolean loop = dataReader.readBoolean();
          short damage = dataReader.readShort();
          byte frameCount = dataReader.readByte();
          byte[] hitFrames = new byte[frameCount];

          for (int i = 0; i < hitFrames.length; ++i) {
            hitFrames[i] = dataReader.readByte();
          }

          byte mode = dataReader.readByte();
          action = new Spawner(spriteId, loop, damage, hitFrames, mode);
        }
      } else {
        action = new Spawner(dataReader.readShort(), dataReader.readBoolean(), dataReader.readByte());
      }
    } else if (type == TYPE_END) {
      action = new EndAction();
    } else if (type == TYPE_STATUS) {
      String name = null;
      if (dataReader.readBoolean()) {
        name = dataReader.readString();
      }

      byte status = dataReader.readByte();
      action = new StatusAction(name, status);
    } else if (type == TYPE_CANCEL) {
      String name = null;
      if (dataReader.readBoolean()) {
        name = dataReader.readString();
      }

      action = new ResetAction(name);
    } else if (type == TYPE_MOVE) {
      String name = null;
      if (dataReader.readBoolean()) {
        name = dataReader.readString();
      }

      action = new SlideAction(name, dataReader.readShort());
    } else if (type == TYPE_TRANSFORM) {
      String formName = dataReader.readString();
      Actor form = BattleManager.getInstance().findActor(formName);
      action = new TransformAction(form);
    } else if (type == TYPE_DAMAGE) {
      boolean usesAttackStat = dataReader.readBoolean();
      short bonus = dataReader.readShort();
      boolean hasPercent = dataReader.readBoolean();
      if (hasPercent) {
        action = new PercentDamageAction(usesAttackStat, bonus, dataReader.readBoolean(), dataReader.readByte());
      } else {
        action = new PercentDamageAction(usesAttackStat, bonus);
      }
    } else if (type == TYPE_RESTORE) {
      action = new FlagAction(false, true, dataReader.readByte(), dataReader.readByte());
    } else if (type == TYPE_SET_GAUGE) {
      byte level;
      // A level equal to LevelAction.DEFAULT_VALUE ends the record; any other level is followed by
      // one more byte.
      if ((level = dataReader.readByte()) != LevelAction.DEFAULT_VALUE) {
        action = new LevelAction(level, dataReader.readByte());
      } else {
        action = new LevelAction(level);
      }
    } else if (type == TYPE_INTERRUPT) {
      action = new InterruptAction(dataReader.readBoolean(), dataReader.readByte());
    } else if (type == TYPE_ENHANCE) {
      byte stat = dataReader.readByte();
      byte amount = dataReader.readByte();
      // A true flag means no duration follows; false means a short duration comes next.
      if (dataReader.readBoolean()) {
        // The enhance branch passes the amount negated, while the weaken branch passes it
        // unchanged; amount 5 becomes -5. The byte cast keeps -128 as -128.
        action = new StatModifier(stat, (byte) -amount);
      } else {
        action = new StatModifier(stat, (byte) -amount, dataReader.readShort());
      }
    } else if (type == TYPE_WEAKEN) {
      byte stat = dataReader.readByte();
      byte amount = dataReader.readByte();
      if (dataReader.readBoolean()) {
        action = new StatModifier(stat, amount);
      } else {
        action = new StatModifier(stat, amount, dataReader.readShort());
      }
    } else if (type == TYPE_HEAL) {
      if (dataReader.readBoolean()) {
        action = new FlagAction(dataReader.readBoolean(), dataReader.readBoolean(), dataReader.readShort(), dataReader.readShort());
      } else {
        byte seconds = dataReader.readByte();
        // This record holds a seconds byte and then one boolean per entry in
        // BattleAction.flagNames, so its length follows that array's length.
        boolean[] flags = new boolean[BattleAction.flagNames.length];

        for (int i = 0; i < flags.length; ++i) {
          flags[i] = dataReader.readBoolean();
        }

        action = new FlagAction(seconds, flags);
      }
    }

    return action;
  }

  public abstract Skill copy();
}
