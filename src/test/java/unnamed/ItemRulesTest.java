/*
 * Loads the item catalogue from the database once and checks how items act on party member 0. It
 * covers heals capped at the maximum, revival, equipment bonuses and swapping, and stacks in the
 * bag.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import garredor.GameHarness;

/** The rules under the bag: healing, equipment bonuses, stacks. */
public class ItemRulesTest {
    private static Item[] catalogue;

    @BeforeClass
    public static void world() throws Exception {
        GameHarness.start();
        DataBase.getInstance().load();
        catalogue = ItemManager.getInstance().catalogue;
    }

    @Test
    public void healingStopsAtTheMaximumAndPassesOverTheFallenUnlessItRevives() {
        Party.reset();
        PartyMember hero = Party.getInstance().getMember(0);
        HealEffect herb = (HealEffect) ((ItemType) catalogue[0]).getAction();
        HealEffect mana = (HealEffect) ((ItemType) catalogue[1]).getAction();
        // The hero's maximum HP is 150, so 130 plus the herb stops at 150; MP likewise stops at
        // 40.
        hero.setHp(130);
        herb.applyTo(hero);
        assertEquals(150, hero.getHp());
        hero.setMp(35);
        mana.applyTo(hero);
        assertEquals(40, hero.getMp());
        hero.setHp(0);
        assertFalse(herb.canApplyTo(hero));
        // Entry 4 revives: it applies to a member at 0 HP and restores half of 150.
        HealEffect revive = (HealEffect) ((ItemType) catalogue[4]).getAction();
        assertTrue(revive.canApplyTo(hero));
        revive.applyTo(hero);
        assertEquals("half the maximum", 75, hero.getHp());
    }

    @Test
    public void equipmentAddsFlatOrPercentOfTheBaseAndSwapsPieces() {
        Party.reset();
        PartyMember hero = Party.getInstance().getMember(0);
        // equip returns null when nothing was worn in that place.
        assertNull(hero.equip((Equipment) catalogue[6]));
        assertEquals("defence 12 + 5", 17, hero.getStats()[3]);
        assertEquals("150 + 10%", 165, hero.getMaxHp());
        hero.equip((Equipment) catalogue[7]);
        // 14 times 1.2 is 16.8, rounded to 17.
        assertEquals("speed 14 + 20%, to the nearest", 17, hero.getStats()[7]);
        Equipment old = hero.equip((Equipment) catalogue[6]);
        assertSame("the same place gives back what was worn", catalogue[6], old);
        assertEquals("one comma between parts", "身体装备,体质+10%,防御+5", catalogue[6].describe());
    }

    @Test
    public void aStackUsedUpLeavesTheBag() {
        ItemManager items = ItemManager.getInstance();
        items.reset();
        items.add(catalogue[2], 2);
        // Adding the same item again merges into the one slot, 2 + 1 = 3; consuming it down to 0
        // removes the slot.
        items.add(catalogue[2], 1);
        ValueHolder stack = (ValueHolder) items.slots.elementAt(0);
        assertEquals(3, stack.getValue());
        items.consume(stack, 2);
        assertEquals(1, items.slots.size());
        items.consume(stack, 1);
        assertEquals(0, items.slots.size());
    }
}
