/*
 * Checks the status screen, the bag and the shop, opened through the map's menu and from the
 * merchant, starting from a fresh new game in each test. Each test drives its screen with key
 * presses. It then reads the map's state byte, a party member, and the item manager's private
 * money and slots fields.
 */
package garredor;

import static garredor.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.MapScreen;
import unnamed.ItemManager;
import unnamed.KeyCodes;
import unnamed.Party;
import unnamed.PartyMember;
import unnamed.ShopManager;

/** Status, bag and shop as the map's menu and the merchant open them. */
public class ItemTest {
    /**
     * Reassigned by each test from newGame; the state bytes are read from it.
     */
    private MapScreen map;


    private static int money() throws Exception {
        return ((Integer) get(ItemManager.getInstance(), "money")).intValue();
    }

    @Test
    public void theStatusScreenShowsEachMemberInTurn() throws Exception {
        map = newGame();
        untilQuiet();
        menuEntry(0);
        // Menu entry 0 puts the map in state 2.
        assertEquals(Byte.valueOf((byte) 2), get(map, "state"));
        Object screen = get(map, "statusScreen");
        // RIGHT and NUM6 both move to the next member; from member 1 the next wraps round to 0.
        press(KeyCodes.KEY_RIGHT);
        assertEquals(1, get(screen, "member"));
        press(KeyCodes.KEY_NUM6);
        assertEquals("round to the first", 0, get(screen, "member"));
        // The right soft key goes back to state 1, the open menu.
        press(KeyCodes.KEY_SOFT_RIGHT);
        assertEquals(Byte.valueOf((byte) 1), get(map, "state"));
    }

    @Test
    public void aHerbHealsUpToTheMaximumAndASwordRaisesTheAttack() throws Exception {
        map = newGame();
        untilQuiet();
        PartyMember hero = Party.getInstance().getMember(0);
        // At 120 HP, using a herb brings the hero to 150 and no higher.
        hero.setHp(120);
        menuEntry(5);
        assertEquals(Byte.valueOf((byte) 7), get(map, "state"));
        press(KeyCodes.KEY_FIRE);
        press(KeyCodes.KEY_FIRE);
        assertEquals(150, hero.getHp());
        // One herb is used, so the first bag item's count drops from three to two.
        assertEquals(2, ItemManager.getInstance().getItems(0)[0].getValue());
        // Four downs reach the sword; one fire picks it and the next confirms equipping it in slot
        // 3.
        for (int i = 0; i < 4; i++) {
            press(KeyCodes.KEY_DOWN);
        }
        press(KeyCodes.KEY_FIRE);
        press(KeyCodes.KEY_FIRE);
        assertEquals("铁剑", hero.getEquipment(3).getName());
        // Index 2 of the stats, 20 before, gains the sword's 8.
        assertEquals(20 + 8, hero.getStats()[2]);
        assertEquals("it left the bag", 4, ((java.util.Vector) get(ItemManager.getInstance(), "slots")).size());
    }

    @Test
    public void theShopSellsForMoneyRefusesTooLittleAndBuysBackAtHalf() throws Exception {
        // The route is EventTest's route east plus one more step up, which faces the merchant; two
        // fire presses get into the shop.
        map = newGame();
        untilQuiet();
        step(KeyCodes.KEY_DOWN, 2);
        step(KeyCodes.KEY_RIGHT, 12);
        step(KeyCodes.KEY_UP, 3);
        press(KeyCodes.KEY_FIRE);
        press(KeyCodes.KEY_FIRE);
        frames(10);
        assertTrue(ShopManager.getInstance().isOpen());
        // A new game holds 0 money, so buying the fifth entry is refused, and the bag keeps its 6
        // slots.
        press(KeyCodes.KEY_FIRE);
        for (int i = 0; i < 4; i++) {
            press(KeyCodes.KEY_DOWN);
        }
        press(KeyCodes.KEY_FIRE);
        assertEquals(0, money());
        press(KeyCodes.KEY_FIRE);
        assertEquals("金钱不足", get(ShopManager.getInstance(), "message"));
        assertEquals(6, ((java.util.Vector) get(ItemManager.getInstance(), "slots")).size());
        // Back out of buying, the second entry sells; selling a herb pays 10, half its price of
        // 20.
        press(KeyCodes.KEY_SOFT_RIGHT);
        press(KeyCodes.KEY_DOWN);
        press(KeyCodes.KEY_FIRE);
        press(KeyCodes.KEY_FIRE);
        assertEquals("half the herb's 20", 10, money());
        // Two right soft presses leave selling and then the shop.
        press(KeyCodes.KEY_SOFT_RIGHT);
        press(KeyCodes.KEY_SOFT_RIGHT);
        frames(10);
        assertFalse(ShopManager.getInstance().isOpen());
    }
}
