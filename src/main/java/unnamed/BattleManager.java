package unnamed;

import java.util.Vector;

import event.RandomChoiceEvent;
import garredor.GameCanvas;
import garredor.GarreDorMidlet;
import garredor.Point;

/**
 * Runs a battle between the computer's units, its enemies, and the party's units. Battle files
 * lie in battle/script/: each script is a group file (count byte, then per unit its unit file name
 * and whether it is present from the start; the absent ones wait for a summon or serve as forms
 * to transform into). A unit file holds name (string), sprite animation (short), the eight
 * stats (shorts), the attack and the counter action, then a count byte and the spells, a count
 * byte and the specials (see BattleCommand). Time runs while nothing is busy; the first unit
 * whose gauge is full takes its turn. Defeat runs the event's fail branch, an escape its else
 * branch.
 */
public final class BattleManager {
    private static BattleManager instance;
    private Actor[] enemies;
    private Actor[] partyUnits;
    private Vector units = new Vector();
    private RandomChoiceEvent callback;
    private Actor turn;
    private BattleCommand running;
    // 1 won, 2 lost, 3 escaped
    private int result;
    private int endTime;
    Actor preview;

    public static BattleManager getInstance() {
        return instance;
    }

    public static void setInstance(BattleManager manager) {
        instance = manager;
    }

    public static void clearInstance() {
        instance = null;
    }

    static DataReader open(String file) {
        return new DataReader(GarreDorMidlet.getInputStream(GameCanvas.resourcePath + "battle/script/" + file));
    }

    public final void setup(String[] scripts, RandomChoiceEvent callback) {
        this.callback = callback;
        Party party = Party.getInstance();
        partyUnits = new Actor[party.getMemberCount()];
        for (int i = 0; i < partyUnits.length; i++) {
            // Party units take slots 0 up to the member count.
            units.addElement(partyUnits[i] = new Actor(party.getMember(i).getScript(), party.getMember(i), i));
            SceneView.getInstance().addSprite(partyUnits[i]);
        }
        Vector found = new Vector();
        for (int i = 0; i < scripts.length; i++) {
            DataReader reader = open(scripts[i]);
            for (int j = reader.readByte(); j > 0; j--) {
                // The slot counts across all group files. Absent units keep a null slot in enemies
                // but stay in units, so findActor can name them for a summon or transform.
                Actor unit = new Actor(reader.readString(), null, found.size());
                units.addElement(unit);
                found.addElement(reader.readBoolean() ? unit : null);
            }
            reader.close();
        }
        enemies = new Actor[found.size()];
        found.copyInto(enemies);
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] != null) {
                SceneView.getInstance().addSprite(enemies[i]);
            }
        }
    }

    public final Actor findActor(String name) {
        for (int i = 0; i < units.size(); i++) {
            Actor unit = (Actor) units.elementAt(i);
            if (unit.getName().equals(name)) {
                return unit;
            }
        }
        return null;
    }

    public final Actor[] getEnemies() {
        return enemies;
    }

    public final Actor[] getPartyUnits() {
        return partyUnits;
    }

    public final Actor[] getAllUnits() {
        // Both arrays may hold null for absent or removed enemies; callers check for it.
        Actor[] all = new Actor[enemies.length + partyUnits.length];
        System.arraycopy(enemies, 0, all, 0, enemies.length);
        System.arraycopy(partyUnits, 0, all, enemies.length, partyUnits.length);
        return all;
    }

    public final boolean isEnemy(Actor unit) {
        return unit.isEnemy();
    }

    public final Point getEnemyCenter() {
        return new Point(48, 140);
    }

    public final Point getPartyCenter() {
        return new Point(GameScreen.screenWidth - 48, 140);
    }

    public final int getSpawnMinX() {
        return 16;
    }

    public final int getSpawnMaxX() {
        return GameScreen.screenWidth - 16;
    }

    public final boolean isBusy() {
        return turn != null || running != null || result != 0;
    }

    public final boolean hasMoreActions() {
        return running != null;
    }

    // the unit whose turn it is blinks until the player aims
    public final void startTargeting() {
        preview = turn;
    }

    public final void clearPreview() {
        preview = null;
    }

    public final void commitAction(BattleCommand action) {
        // a transformed unit plays its form's actions as itself
        if (turn != null) {
            // The caster is set before start, so the MP cost is taken from the unit whose turn it
            // is.
            action.setCaster(turn);
        }
        running = action;
        action.start();
    }

    /**
     * A unit frozen in its own turn has used the turn up.
     */
    public final void checkUnit(Actor unit) {
        if (unit == turn) {
            unit.setGauge(0);
        }
    }

    final void escape() {
        turn = null;
        // A failed escape still costs the turn.
        if (RandomUtil.rollChance(50)) {
            end(3);
        }
    }

    final void end(int outcome) {
        // Only the first outcome counts; later calls are ignored.
        if (result == 0) {
            result = outcome;
            // The battle is left 40 frames after it ends.
            endTime = 40;
            if (outcome == 1 && GameCanvas.soundOn) {
                MusicPlayer.play(1, GameCanvas.getSoundPath(3));
            }
        }
    }

    final void summon(Actor unit) {
        unit.revive();
        (unit.isEnemy() ? enemies : partyUnits)[unit.slot] = unit;
        SceneView.getInstance().addSprite(unit);
    }

    final void remove(Actor unit) {
        // Only computer units are removed; party slots keep fallen units.
        enemies[unit.slot] = null;
        SceneView.getInstance().removeSprite(unit);
    }

    public final void update() {
        Actor[] all = getAllUnits();
        for (int i = 0; i < all.length; i++) {
            if (all[i] != null) {
                all[i].update();
            }
        }
        if (running != null && running.play()) {
            // a flash lasts until the action is done
            BattleScreen.setFadeState(BattleScreen.NORMAL);
            // The gauge of the unit whose turn it was is emptied only once its action has
            // finished.
            turn.setGauge(0);
            running.release();
            running = null;
            turn = null;
        }
        // The post-decrement passes 0 only once, so the exit runs a single time.
        if (result != 0 && endTime-- == 0) {
            for (int i = 0; i < partyUnits.length; i++) {
                // hp and mp go back to the members before Party.reset runs on defeat.
                partyUnits[i].store();
            }
            if (result == 2) {
                Party.reset();
                callback.triggerFail();
                GameCanvas.setNextScene(new DefeatScreen());
            } else {
                if (result == 3) {
                    callback.triggerElse();
                }
                GameCanvas.setNextScene(new MapScreen());
            }
        }
    }

    /**
     * One tick of battle time; it waits while a unit falls. A computer unit with nothing to draw
     * passes its turn.
     */
    public final void proceed() {
        // Enemies are checked first, so both sides falling together counts as a win.
        if (!alive(enemies)) {
            end(1);
        } else if (!alive(partyUnits)) {
            end(2);
        }
        Actor[] all = getAllUnits();
        for (int i = 0; i < all.length; i++) {
            // A single falling unit pauses time for everyone.
            if (result != 0 || all[i] != null && all[i].isDead()) {
                return;
            }
        }
        // Enemies advance before the party. The first unit to fill its gauge takes the turn, and
        // the units after it are not advanced this tick.
        for (int i = 0; i < all.length; i++) {
            Actor unit = all[i];
            if (unit != null && unit.getHp() > 0) {
                unit.proceed();
                // a unit its poison fells takes no turn
                if (unit.isDead()) {
                    return;
                }
                if (unit.getGauge() >= 100) {
                    turn = unit;
                    BattleScene.getInstance().actOnUnit(unit);
                    // If actOnUnit committed nothing for a computer unit, its gauge is emptied so
                    // the next tick moves on.
                    if (running == null && unit.isEnemy()) {
                        unit.setGauge(0);
                        turn = null;
                    }
                    return;
                }
            }
        }
    }

    private static boolean alive(Actor[] side) {
        for (int i = 0; i < side.length; i++) {
            if (side[i] != null && side[i].getHp() > 0) {
                return true;
            }
        }
        return false;
    }

    public final void release() {
        units.removeAllElements();
        running = null;
        turn = null;
        preview = null;
    }
}
