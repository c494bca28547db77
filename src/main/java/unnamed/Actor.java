/*
 * Reads a unit file through BattleManager.open and, for a party unit, replaces the file's stats,
 * hp and mp with the member's. addStatus and cure call apply and revert on BattleAction statuses,
 * addModifier and proceed call change and undo on Modifier objects, and reset ends both lists.
 * update runs once a frame and counts down the hurt, caption and fall timers, while proceed runs
 * once a tick of battle time and ages statuses and modifiers before filling the gauge. draw moves
 * the animation forward as it paints.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A unit in battle, read from its unit file (see BattleManager). A party unit takes its member's
 * hp, mp and stats and gives hp and mp back after the battle. The stats are those of
 * Equipment.attributeNames: 0 is the maximum HP, 1 the maximum MP, 6 the chance of the counter
 * attack and 7 the speed that fills the gauge while time runs. A unit whose hp falls to 0 blinks
 * while it falls; the computer's units then leave the battle.
 */
public final class Actor extends SceneSprite {
    private String name;
    private short sprite;
    private short[] frames;
    private byte[] delays;
    private int frame;
    private int time;
    private int ticks;
    private int hp;
    private int mp;
    /**
     * The live stats that getMaxHp, addHp, addMana and the gauge read; baseStats keeps the values
     * set at creation or by the last transform.
     */
    private int[] stats = new int[8];
    private int[] baseStats = new int[8];
    // in tenths
    private int gauge;
    /**
     * Percent of each hit that is taken: 100 takes it all, and 50 turns a hit of 45 into 22.
     */
    private int defenseRate = 100;
    /**
     * Frames left in the flinch: set to 6 by each hit, counted down in update and reported by
     * getState.
     */
    private int hurt;
    /**
     * Frames left in the fall after hp reaches 0: starts at 16, and isDead is true only while it
     * is above 0.
     */
    private int dying;
    private String caption;
    /**
     * Frames the caption stays up, from 20 down to 0.
     */
    private int captionTime;
    private BattleCommand attack;
    private BattleCommand counter;
    private BattleCommand[] actions;
    private BattleCommand[] specials;
    private Vector statuses = new Vector();
    private Vector modifiers = new Vector();
    /**
     * Null for the computer's units, which is what isEnemy tests.
     */
    private PartyMember member;
    /**
     * Index in its side's array in BattleManager, used by summon and remove, and the place in the
     * layout.
     */
    int slot;
    int homeX;

    public Actor(String file, PartyMember member, int slot) {
        this.member = member;
        this.slot = slot;
        DataReader reader = BattleManager.open(file);
        name = reader.readString();
        sprite = reader.readShort();
        for (int i = 0; i < 8; i++) {
            stats[i] = reader.readShort();
        }
        attack = new BattleCommand(reader, this);
        counter = new BattleCommand(reader, this);
        actions = readList(reader);
        specials = readList(reader);
        reader.close();
        // The file's maximum HP and MP are the starting values; the member's values below then
        // replace them for a party unit.
        hp = stats[0];
        mp = stats[1];
        if (member != null) {
            System.arraycopy(member.getStats(), 0, stats, 0, 8);
            hp = member.getHp();
            mp = member.getMp();
        }
        // Copied only after the member's stats, so a party unit's base is the member's stats.
        System.arraycopy(stats, 0, baseStats, 0, 8);
        // the computer's units stand on the left and the party on the right, in staggered columns
        x = homeX = member == null ? 60 - (slot & 1) * 24 : GameScreen.screenWidth - 60 + (slot & 1) * 24;
        // Each slot sits 28 pixels lower: slot 0 at y 100 and slot 3 at y 184.
        y = 100 + slot * 28;
        // Only asks for the frames; getSpriteFrame takes the frame and delay tables when they are
        // first needed.
        SpriteBank.getInstance().requestAnimFrame(sprite, null);
    }

    /**
     * A byte count, then that many commands, each owned by this unit.
     */
    private BattleCommand[] readList(DataReader reader) {
        BattleCommand[] list = new BattleCommand[reader.readByte()];
        for (int i = 0; i < list.length; i++) {
            list[i] = new BattleCommand(reader, this);
        }
        return list;
    }

    /**
     * The shared actions every unit's battle items are played through.
     */
    public static void loadShared() {
        // The heal and status actions have no step until a configure call fills steps[0].
        BattleCommand.healAction = new BattleCommand(null);
        BattleCommand.statusAction = new BattleCommand(null);
        BattleCommand.escapeAction = new BattleCommand(new EndAction());
    }

    public static void releaseShared() {
        BattleCommand.healAction = null;
        BattleCommand.statusAction = null;
        BattleCommand.escapeAction = null;
    }

    public final String getName() {
        return name;
    }

    public final int getHp() {
        return hp;
    }

    public final int getMaxHp() {
        return stats[0];
    }

    public final int getMp() {
        return mp;
    }

    public final int[] getStats() {
        return stats;
    }

    public final int[] getBaseStats() {
        return baseStats;
    }

    /**
     * gauge runs from 0 to 1000, so this reads 0 to 100 and setGauge takes the same range.
     */
    public final int getGauge() {
        return gauge / 10;
    }

    public final void setGauge(int value) {
        gauge = value * 10;
    }

    public final boolean isEnemy() {
        return member == null;
    }

    public final boolean isActive() {
        return hp > 0;
    }

    public final boolean isDead() {
        return dying > 0;
    }

    public final boolean isProtected() {
        // Status 4 is the guard, "防御" in flagNames.
        return findStatus((byte) 4) != null;
    }

    /**
     * 8 while the unit flinches from a hit.
     */
    public final byte getState() {
        return (byte) (hurt > 0 ? 8 : 0);
    }

    public final BattleCommand[] getActions() {
        return actions;
    }

    public final BattleCommand[] getSpecials() {
        return specials;
    }

    public final BattleCommand getAttackAction() {
        return attack;
    }

    public final BattleCommand getCounterAction() {
        return counter;
    }

    // the screen flashes when a unit uses one of its specials
    public final boolean usesFlash(BattleCommand action) {
        for (int i = 0; i < specials.length; i++) {
            if (specials[i] == action) {
                return true;
            }
        }
        return false;
    }

    public final short getSpriteSet() {
        return sprite;
    }

    public final short getSpriteFrame() {
        // Also runs again after transform clears frames, so the new form's tables are used.
        if (frames == null) {
            frames = SpriteBank.getInstance().getAnimFrames(sprite);
            delays = SpriteBank.getInstance().getAnimDelays(sprite);
        }
        return frames[frame];
    }

    public final int getWidth() {
        return SpriteBank.getInstance().getFrameWidth(sprite, getSpriteFrame(), 0);
    }

    public final int getHeight() {
        return SpriteBank.getInstance().getFrameHeight(sprite, getSpriteFrame(), 0);
    }

    public final int getOriginX() {
        return SpriteBank.getInstance().getFrameAnchorX(sprite, getSpriteFrame(), 0);
    }

    public final int getOriginY() {
        return SpriteBank.getInstance().getFrameAnchorY(sprite, getSpriteFrame(), 0);
    }

    /**
     * A falling unit and the unit the player is choosing for blink; a caption rises above it.
     */
    public final void draw(Graphics g, int x, int y) {
        short shown = getSpriteFrame();
        // Bit 1 of ticks makes a falling or previewed unit blink, shown for two frames and hidden
        // for two; other units are always drawn.
        if ((ticks & 2) == 0 || dying == 0 && BattleManager.getInstance().preview != this) {
            SpriteBank.getInstance().drawAnimFrame(g, sprite, shown, x, y, 0);
        }
        // A frame stays for delay + 1 draws: with a delay of 2, time reads 0, 1 and 2 before the
        // frame moves on.
        if (time++ >= delays[frame]) {
            time = 0;
            frame = (frame + 1) % frames.length;
        }
        if (captionTime > 0) {
            // Opens the clip to the whole screen in untranslated coordinates so the caption is not
            // cut off at the sprite.
            g.setClip(-g.getTranslateX(), 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setFont(GameScreen.font);
            g.setColor(0xFFFFFF);
            // As captionTime falls from 20 to 1 the caption rises 19 pixels.
            g.drawString(caption, x, y + getOriginY() - 20 + captionTime, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    public final void say(String text) {
        caption = text;
        captionTime = 20;
    }

    public final void addHp(int amount) {
        // Clamped to 0 and the maximum: with 95 of 100, adding 20 gives 100.
        hp = Math.max(0, Math.min(stats[0], hp + amount));
        say("+" + amount);
    }

    public final void addMana(int amount) {
        // Also takes negative amounts; BattleCommand.start pays the MP cost this way.
        mp = Math.max(0, Math.min(stats[1], mp + amount));
    }

    /**
     * Guarding lowers the damage to the defence rate in percent.
     */
    public final void takeDamage(int amount) {
        // A unit already at 0 hp takes no damage and shows no caption.
        if (hp > 0) {
            amount = amount * defenseRate / 100;
            hp = Math.max(0, hp - amount);
            say(String.valueOf(amount));
            hurt = 6;
            if (hp == 0) {
                // Starts the fall; update counts it down.
                dying = 16;
            }
        }
    }

    public final void setDefenseRate(int rate) {
        defenseRate = rate;
    }

    /**
     * Returns the first match; addStatus keeps at most one status per type.
     */
    public final BattleAction findStatus(byte type) {
        for (int i = 0; i < statuses.size(); i++) {
            BattleAction status = (BattleAction) statuses.elementAt(i);
            if (status.type == type) {
                return status;
            }
        }
        return null;
    }

    public final void addStatus(BattleAction status) {
        BattleAction old = findStatus(status.type);
        if (old != null) {
            // A status that is not repeatable keeps running and the new one is dropped unapplied;
            // a repeatable one is reverted and replaced.
            if (!old.isRepeatable()) {
                return;
            }
            cure(status.type);
        }
        status.apply();
        statuses.addElement(status);
    }

    public final void cure(byte type) {
        BattleAction status = findStatus(type);
        if (status != null) {
            status.revert();
            statuses.removeElement(status);
        }
    }

    public final void addModifier(Modifier modifier) {
        // Walks backwards so removeElementAt skips nothing; every modifier from the same source is
        // undone before the new one changes the unit.
        for (int i = modifiers.size() - 1; i >= 0; i--) {
            Modifier old = (Modifier) modifiers.elementAt(i);
            if (old.source == modifier.source) {
                old.undo(this);
                modifiers.removeElementAt(i);
            }
        }
        modifier.change(this);
        modifiers.addElement(modifier);
    }

    /**
     * Ends every status and modifier on the unit.
     */
    public final void reset() {
        // cure removes the first element each pass, so the loop ends once the list is empty.
        while (!statuses.isEmpty()) {
            cure(((BattleAction) statuses.firstElement()).type);
        }
        for (int i = 0; i < modifiers.size(); i++) {
            ((Modifier) modifiers.elementAt(i)).undo(this);
        }
        modifiers.removeAllElements();
    }

    /**
     * Takes the looks, stats and actions of another unit, at its full HP.
     */
    public final void transform(Actor form) {
        // mp, name and member stay as they were; hp is set to the new form's maximum.
        sprite = form.sprite;
        frames = null;
        frame = 0;
        time = 0;
        System.arraycopy(form.stats, 0, stats, 0, 8);
        System.arraycopy(form.stats, 0, baseStats, 0, 8);
        hp = stats[0];
        attack = form.attack;
        counter = form.counter;
        actions = form.actions;
        specials = form.specials;
    }

    public final void revive() {
        // Also used by BattleManager.summon, so a summoned unit comes in at full HP with an empty
        // gauge.
        dying = 0;
        gauge = 0;
        hp = stats[0];
    }

    /**
     * The unit gives up its turn to flee.
     */
    public final void endTurn() {
        gauge = 0;
        BattleManager.getInstance().escape();
    }

    // after the battle
    final void store() {
        // Only called for party units; writes back hp and mp but no stats.
        member.setHp(hp);
        member.setMp(mp);
    }

    // every frame
    final void update() {
        ticks++;
        if (hurt > 0) {
            hurt--;
        }
        if (captionTime > 0) {
            captionTime--;
        }
        // dying is counted down only while above 0, and a computer unit leaves its side's array
        // when it reaches 0; a fallen party unit stays in place.
        if (dying > 0 && --dying == 0 && member == null) {
            BattleManager.getInstance().remove(this);
        }
    }

    // every tick of battle time
    final void proceed() {
        // Walks backwards because cure removes from the list.
        for (int i = statuses.size() - 1; i >= 0; i--) {
            BattleAction status = (BattleAction) statuses.elementAt(i);
            status.update();
            // A duration of 0 never runs out, since the counter is compared only when duration is
            // above 0.
            if (status.duration > 0 && status.counter >= status.duration) {
                cure(status.type);
            }
        }
        for (int i = modifiers.size() - 1; i >= 0; i--) {
            Modifier modifier = (Modifier) modifiers.elementAt(i);
            // A permanent modifier is never counted down.
            if (!modifier.permanent && --modifier.duration <= 0) {
                modifier.undo(this);
                modifiers.removeElementAt(i);
            }
        }
        // Statuses 5 and 6 are stun and freeze. With speed 25 an empty gauge fills in 40 ticks,
        // and it is capped at 1000.
        if (findStatus((byte) 5) == null && findStatus((byte) 6) == null) {
            gauge = Math.min(1000, gauge + stats[7]);
        }
    }
}
