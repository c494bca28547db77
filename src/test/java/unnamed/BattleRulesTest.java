/*
 * Builds the castle battle, the party against the king, and checks the rules the battle code
 * applies: damage, the computer's weighted draw, target cycling, action steps, statuses and the
 * outcome. bank installs the sprite table and constants once for the class. castle rebuilds Party
 * and a fresh BattleManager before each test. play runs an action to completion while drawing the
 * scene, and dice fixes RandomUtil's generator so draws and escapes can be predicted.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import event.RandomChoiceEvent;
import garredor.GameCanvas;
import garredor.GameHarness;

/** The rules battles rest on, in the king's castle: damage, the draw, targets, steps, statuses, the end. */
public class BattleRulesTest {
    private static final String DIR = GameCanvas.resourcePath + "battle/resources/";
    private BattleManager manager;
    private Actor hero;
    private Actor king;

    @BeforeClass
    public static void bank() throws Exception {
        GameHarness.start();
        SpriteBank bank = new SpriteBank();
        bank.load(DIR + "table.bin");
        SpriteBank.setInstance(bank);
        Constants.getInstance().load(BattleRulesTest.class.getResourceAsStream(GameCanvas.resourcePath + "map/script/base.bin"));
    }

    @Before
    public void castle() throws Exception {
        Party.reset();
        BattleManager.setInstance(manager = new BattleManager());
        manager.setup(new String[]{"castle.bin"}, new RandomChoiceEvent(new String[0], (short) 2, (byte) 0, false, (byte) 0, new short[0]));
        SpriteBank.getInstance().flushRequests(DIR);
        // Party unit 0 is the hero and enemy slot 2 the king; slot 0 fills only when the king
        // summons.
        hero = manager.getPartyUnits()[0];
        king = manager.getEnemies()[2];
    }

    // plays an action's steps, drawing its effects as the battle screen does
    private void play(BattleCommand action, Actor user, Actor target) {
        javax.microedition.lcdui.Graphics g = javax.microedition.lcdui.Image.createImage(240, 320).getGraphics();
        action.setCaster(user);
        action.setTarget(target);
        action.start();
        // Each pass advances the action and draws the sprites. It stops when play reports the
        // action done or after 100 passes, so an endless action fails its assertions instead of
        // hanging.
        for (int i = 0; i < 100 && !action.play(); i++) {
            SceneView.getInstance().drawSprites(g);
        }
    }

    private static void dice(final int value) throws Exception {
        // Replaces RandomUtil's random field with a Random whose nextInt always returns value, so
        // every draw that follows sees the same number.
        GameHarness.set(RandomUtil.class, "random", new Random() {
            public int nextInt() {
                return value;
            }
        });
    }

    @Test
    public void damageIsAttackTimesFactorAndBonusOverDefenceNeverBelowThreeQuarters() {
        play(hero.getAttackAction(), hero, king);
        // The king starts at 240 HP; an attack of 20 times 4 over a defence of 16 takes 5.
        assertEquals("20 x 4 / 16", 240 - 5, king.getHp());
        // With defence at 0 the divisor stops at 0.75: 80 / 0.75 = 106.67, rounded to 107, leaves
        // 128.
        king.getStats()[3] = 0;
        play(hero.getAttackAction(), hero, king);
        assertEquals("20 x 4 / 0.75", 235 - 107, king.getHp());
    }

    @Test
    public void theComputerDrawsItsActionsByWeight() throws Exception {
        BattleScene scene = new BattleScene();
        scene.loadResources();
        BattleScene.setInstance(scene);
        // weights 10, 6, 4, 2, 4, 3, 3: a roll of 16 is past the first two
        dice(32);
        scene.actOnUnit(king);
        assertEquals("召唤", ((BattleCommand) GameHarness.get(manager, "running")).getName());
        GameHarness.set(manager, "running", null);
        // 2 * 9 is expected to fall within the first weight of 10, picking 重击.
        dice(2 * 9);
        scene.actOnUnit(king);
        assertEquals("重击", ((BattleCommand) GameHarness.get(manager, "running")).getName());
    }

    @Test
    public void targetsCycleBothWaysPastEmptySlots() throws Exception {
        BattleScene scene = new BattleScene();
        scene.loadResources();
        BattleScene.setInstance(scene);
        play(king.getActions()[2], king, king);
        assertSame("the summoned slime takes its slot", manager.findActor("小史莱姆"), manager.getEnemies()[0]);
        GameHarness.set(manager, "turn", hero);
        scene.actOnUnit(hero);
        for (int i = 0; i < 10; i++) {
            scene.update();
        }
        scene.handleKey(KeyCodes.FIRE);
        for (int i = 0; i < 10; i++) {
            scene.update();
        }
        assertEquals(Byte.valueOf((byte) 0), GameHarness.get(scene, "targetIndex"));
        // Slot 0 holds the slime, slot 1 is empty and slot 2 is the king, so the cursor goes 0, 2,
        // 0, and NUM2 from 0 wraps round to 2.
        scene.handleKey(KeyCodes.DOWN);
        assertEquals(Byte.valueOf((byte) 2), GameHarness.get(scene, "targetIndex"));
        scene.handleKey(KeyCodes.UP);
        assertEquals(Byte.valueOf((byte) 0), GameHarness.get(scene, "targetIndex"));
        scene.handleKey(KeyCodes.NUM2);
        assertEquals("round past the first", Byte.valueOf((byte) 2), GameHarness.get(scene, "targetIndex"));
    }

    @Test
    public void stepsChangeStatsStatusesHealthAndGaugesAndTransform() throws Exception {
        Actor mage = manager.getPartyUnits()[1];
        // 加速术: speed 16 + 30%, for 15 seconds
        play(mage.getActions()[4], mage, mage);
        assertEquals(20, mage.getStats()[7]);
        // 20 proceed calls make a second here, so 300 calls run out the 15 seconds and speed drops
        // back to 16.
        for (int i = 0; i < 15 * 20; i++) {
            mage.proceed();
        }
        assertEquals("worn off", 16, mage.getStats()[7]);
        // 诅咒: silence until cured, which bars costly spells; 净化 cures it
        play(king.getActions()[4], king, mage);
        assertFalse(mage.getActions()[0].isAvailable());
        play(mage.getActions()[2], mage, mage);
        assertTrue(mage.getActions()[0].isAvailable());
        // 90 damage leaves the mage 10 of its 100 HP, so the 40 healed gives 50.
        mage.takeDamage(90);
        play(hero.getActions()[1], hero, mage);
        assertEquals("治愈术 heals 40", 50, mage.getHp());
        // 240 - 100 leaves 140; a fifth of 240 is 48, giving 188.
        king.takeDamage(100);
        play(king.getActions()[5], king, king);
        assertEquals("自愈: a fifth of 240", 140 + 48, king.getHp());
        hero.setGauge(90);
        play(king.getActions()[6], king, hero);
        assertEquals("夺魂 takes 50 of the gauge", 40, hero.getGauge());
        play(king.getActions()[3], king, king);
        assertEquals("the true form, at full HP", 300, king.getHp());
        assertEquals(40, king.getStats()[2]);
    }

    @Test
    public void anEffectOnEachOfSeveralTargetsEndsAtOnceWhenNoneStands() {
        king.takeDamage(king.getHp());
        Spawner slash = new Spawner((short) 9, false, (short) 5, new byte[]{1}, (byte) 0);
        slash.setCommand(hero.getAttackAction());
        // The fallen king and the null slot leave no standing target, so apply finishes the
        // spawner at once instead of waiting on an effect.
        slash.setTargets(new Actor[]{king, null});
        slash.apply();
        assertTrue(slash.isFinished());
    }

    @Test
    public void poisonTakesAShareEachSecondAndWearsOff() {
        BattleAction.add((byte) 0, hero, 40);
        // 40 proceed calls are two seconds at 20 calls a second, matching the 40 passed to add,
        // after which findStatus finds no poison.
        for (int i = 0; i < 40; i++) {
            hero.proceed();
        }
        assertEquals("two twentieths of 150", 150 - 14, hero.getHp());
        assertNull(hero.findStatus((byte) 0));
        BattleAction.add((byte) 6, hero, 0);
        int gauge = hero.getGauge();
        hero.proceed();
        assertEquals("frozen, the gauge stands", gauge, hero.getGauge());
    }

    @Test
    public void theBattleEndsWonLostOrFled() throws Exception {
        king.takeDamage(king.getHp());
        for (int i = 0; i < 20; i++) {
            king.update();
        }
        manager.proceed();
        // Results as traced here: 0 still fighting, 1 won, 2 lost, 3 fled; castle rebuilds the
        // battle between cases.
        assertEquals("won", 1, GameHarness.get(manager, "result"));
        castle();
        hero.takeDamage(hero.getHp());
        manager.getPartyUnits()[1].takeDamage(999);
        manager.proceed();
        assertEquals("lost", 2, GameHarness.get(manager, "result"));
        castle();
        // Every roll returns 100, on which the escape is expected to fail.
        dice(100);
        manager.escape();
        assertEquals("a failed escape", 0, GameHarness.get(manager, "result"));
        play(manager.getPartyUnits()[1].getSpecials()[2], manager.getPartyUnits()[1], null);
        assertEquals("瞬移 flees", 3, GameHarness.get(manager, "result"));
    }
}
