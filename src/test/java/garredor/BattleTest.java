/*
 * Plays whole battles through GameHarness key presses and frames, with RandomUtil's random
 * replaced by Dice so every roll is fixed. battle starts a new game, walks to the soldier and
 * talks to him until a BattleScreen appears. The helpers read BattleScene's fields through the
 * harness to wait for a party unit's command menu, pick a command by pressing down from the top,
 * and wait until BattleManager runs no action. The tests cover gauge timing, attack and spell
 * damage, MP costs, battle items, fleeing, victory and defeat.
 */
package garredor;

import static garredor.GameHarness.*;
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

import unnamed.Actor;
import unnamed.BattleManager;
import unnamed.BattleScene;
import unnamed.BattleScreen;
import unnamed.DefeatScreen;
import unnamed.MapScreen;
import unnamed.ItemManager;
import unnamed.KeyCodes;
import unnamed.MenuScene;
import unnamed.MessageManager;
import unnamed.Party;
import unnamed.RandomUtil;

/** A battle as the soldier's event opens it. */
public class BattleTest {
    /** Dice that always give value; RandomUtil.nextInt(bound) is then (value >>> 1) % bound. */
    static class Dice extends Random {
        int value;

        public int nextInt() {
            return value;
        }
    }

    /**
     * JUnit makes a new test instance for each test, so value starts at 0 (the lowest roll) in
     * every test.
     */
    private final Dice dice = new Dice();

    // the first of the soldier's groups: two slimes
    private Object battle() throws Exception {
        set(RandomUtil.class, "random", dice);
        // The dice are already in place when the new game starts. untilQuiet lets the opening
        // settle, then two steps up, three left and two fire presses talk to the soldier and start
        // his event.
        newGame();
        untilQuiet();
        step(KeyCodes.KEY_UP, 2);
        step(KeyCodes.KEY_LEFT, 3);
        press(KeyCodes.KEY_FIRE);
        press(KeyCodes.KEY_FIRE);
        return waitFor(BattleScreen.class);
    }

    private static Object scene() {
        return BattleScene.getInstance();
    }

    private static Actor[] foes() {
        return BattleManager.getInstance().getEnemies();
    }

    private static Actor[] party() {
        return BattleManager.getInstance().getPartyUnits();
    }

    private static boolean isOurTurn() throws Exception {
        // A party unit's turn is state -1 with the command menu open. The spell test shows state 1
        // for the spell list and 2 for the specials.
        return Byte.valueOf((byte) -1).equals(get(scene(), "state")) && ((unnamed.CommandMenu) get(scene(), "commandMenu")).isOpen();
    }

    // waits for a party unit's command menu and returns the unit
    private static Actor ourTurn() throws Exception {
        // This gives up after 400 frames, and the assert then fails the test instead of it
        // hanging.
        for (int i = 0; i < 400 && !isOurTurn(); i++) {
            frames(1);
        }
        assertTrue(isOurTurn());
        return (Actor) get(scene(), "unit");
    }

    // picks a command (0 attack, 1 spells, 2 specials, 3 items, 4 flee) from the top
    private static void command(int index) throws Exception {
        for (int i = 0; i < index; i++) {
            press(KeyCodes.KEY_DOWN);
        }
        press(KeyCodes.KEY_FIRE);
        frames(8);
    }

    private static void untilIdle() throws Exception {
        // This stops when the manager is gone, when its running field is null, or after 200
        // frames.
        for (int i = 0; i < 200 && BattleManager.getInstance() != null && get(BattleManager.getInstance(), "running") != null; i++) {
            frames(1);
        }
    }

    @Test
    public void theSoldiersEventOpensOneToThreeGroupsOnItsStageWithItsOpeningWords() throws Exception {
        Object screen = battle();
        assertEquals(Short.valueOf((short) 0), get(screen, "stageId"));
        // With value 0, nextInt(bound) is 0 for any bound, so only the first group of two slimes
        // appears. Value 100 gives 50 % bound.
        assertEquals("a low roll: one group", 2, foes().length);
        assertEquals("史莱姆", foes()[1].getName());
        assertEquals("勇者", party()[0].getName());
        assertTrue("the success branch speaks as it starts", MessageManager.getInstance().isOpen());
        dice.value = 100;
        battle();
        assertEquals("a high roll: all three", 4, foes().length);
    }

    @Test
    public void gaugesFillAndAPartyUnitsTurnOpensTheCommandMenu() throws Exception {
        battle();
        untilQuiet();
        int gauge = foes()[0].getGauge();
        frames(10);
        assertTrue(foes()[0].getGauge() > gauge);
        Actor unit = ourTurn();
        // The mage's gauge fills first, so his menu opens before anyone else's.
        assertEquals("the fastest first", "法师", unit.getName());
        assertTrue(BattleManager.getInstance().isBusy());
        gauge = foes()[0].getGauge();
        frames(10);
        // While the command menu waits, the foes' gauges do not move.
        assertEquals("time waits for the player", gauge, foes()[0].getGauge());
    }

    @Test
    public void anAttackHitsTheTargetPickedByTheFormulaOrTurnsIntoTheCounter() throws Exception {
        battle();
        untilQuiet();
        ourTurn();
        dice.value = 100;
        command(0);
        // Down moves the target cursor from the first foe to the second.
        press(KeyCodes.KEY_DOWN);
        Actor target = foes()[1];
        press(KeyCodes.KEY_FIRE);
        untilIdle();
        // 32 / 6 truncates to 5, taking the slime from 40 HP to 35.
        assertEquals("8 attack x 4 / 6 defence", 40 - 5, target.getHp());
        Actor unit = ourTurn();
        assertEquals("勇者", unit.getName());
        // Value 0 turns the attack into the counter, aimed at the first foe since the cursor is
        // not moved.
        dice.value = 0;
        command(0);
        press(KeyCodes.KEY_FIRE);
        untilIdle();
        assertEquals("the counter, twice as strong: 20 x 4 x 2 / 6", 40 - 27, foes()[0].getHp());
    }

    @Test
    public void spellsAndSpecialsPlayTheirStepsAndThoseOutOfReachRefuse() throws Exception {
        battle();
        untilQuiet();
        Actor mage = ourTurn();
        command(1);
        assertEquals(Byte.valueOf((byte) 1), get(scene(), "state"));
        press(KeyCodes.KEY_FIRE);
        frames(8);
        press(KeyCodes.KEY_FIRE);
        untilIdle();
        assertEquals(80 - 8, mage.getMp());
        // The spell costs the mage 8 of his 80 MP and also leaves status 6 on the foe.
        assertEquals("22 magic x 4 x 2 / 10 resistance, then 2", 40 - 18 - 2, foes()[0].getHp());
        assertNotNull("frozen", foes()[0].findStatus((byte) 6));
        Actor hero = ourTurn();
        // With the hero's MP drained, the second special is refused and the scene stays in state
        // 2. The first one costs nothing, so it still works.
        hero.addMana(-hero.getMp());
        command(2);
        press(KeyCodes.KEY_DOWN);
        press(KeyCodes.KEY_FIRE);
        assertEquals("流星雨 costs 15: refused", Byte.valueOf((byte) 2), get(scene(), "state"));
        press(KeyCodes.KEY_UP);
        press(KeyCodes.KEY_FIRE);
        untilIdle();
        assertNotNull("狂暴 costs nothing", hero.findStatus((byte) 3));
    }

    @Test
    public void aBattleItemHealsTheMemberPickedAndIsUsedUp() throws Exception {
        battle();
        untilQuiet();
        Actor mage = ourTurn();
        // The mage drops from 100 to 30 HP, and the item's 50 brings him to 80.
        mage.takeDamage(70);
        command(3);
        assertEquals("the battle items", 4, ItemManager.getInstance().getItems(0).length);
        press(KeyCodes.KEY_FIRE);
        frames(8);
        // Down moves the item's target from the hero (party()[0]) to the mage.
        press(KeyCodes.KEY_DOWN);
        press(KeyCodes.KEY_FIRE);
        untilIdle();
        assertEquals(100 - 70 + 50, mage.getHp());
        // The first battle item's count goes down by one to 2.
        assertEquals(2, ItemManager.getInstance().getItems(0)[0].getValue());
    }

    @Test
    public void fleeingEndsTheBattleOnTheMapWithTheElseBranch() throws Exception {
        battle();
        untilQuiet();
        ourTurn();
        command(4);
        waitFor(MapScreen.class);
        // Fleeing runs the else branch, which puts the player back on the map at tileX 4 and shows
        // its message.
        assertEquals(4, get(player(), "tileX"));
        assertTrue(MessageManager.getInstance().isOpen());
        assertEquals("你逃走了。", ((String[]) get(unnamed.MessageBox.class, "lines"))[0]);
    }

    @Test
    public void victoryGoesBackToTheMapAndDefeatToTheTitle() throws Exception {
        battle();
        untilQuiet();
        ourTurn();
        // Both foes are left at 1 HP, so two ordinary hits, fixed by value 100, win the battle.
        for (int i = 0; i < 2; i++) {
            foes()[i].takeDamage(foes()[i].getHp() - 1);
        }
        dice.value = 100;
        command(0);
        press(KeyCodes.KEY_FIRE);
        untilIdle();
        ourTurn();
        command(0);
        press(KeyCodes.KEY_FIRE);
        waitFor(MapScreen.class);
        // After the win the event leaves the player at tileY 8.
        assertEquals(8, get(player(), "tileY"));
        // With both members at 1 HP, the next battle against the soldier is lost.
        Party.getInstance().getMember(0).setHp(1);
        Party.getInstance().getMember(1).setHp(1);
        step(KeyCodes.KEY_LEFT, 1);
        press(KeyCodes.KEY_FIRE);
        press(KeyCodes.KEY_FIRE);
        waitFor(BattleScreen.class);
        untilQuiet();
        // a failed escape passes the turn, and the foes strike
        for (int i = 0; i < 600 && !(scene() == null || get(canvas(), "scene") instanceof DefeatScreen); i++) {
            if (isOurTurn()) {
                command(4);
            }
            frames(1);
        }
        waitFor(DefeatScreen.class);
        // Defeat leads on to the title MenuScene.
        waitFor(MenuScene.class);
    }
}
