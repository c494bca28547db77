/*
 * Runs the bag screen in two states: the item list, and a member picker entered by confirming an
 * equipment or a HealEffect item. handleInput reads keys against the shared ItemManager slots and
 * the Party, and use applies the chosen slot to the picked member. paint draws whichever state is
 * active. In selling mode, set by open, confirming sells one of the item instead of opening the
 * picker. message holds one-shot feedback.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The bag. Confirming a healing item or an equipment asks for a party member and uses or equips
 * it there; when selling, confirming sells one for half its price. handleInput returns true once
 * the player backs out.
 */
public final class InventoryScreen {
    private boolean selling;
    // picking the member an item is for
    private boolean choosing;
    /**
     * Index into ItemManager.slots of the highlighted stack.
     */
    private int selected;
    /**
     * Index into the party of the highlighted member while choosing.
     */
    private int member;
    private String message;

    public final void open(boolean selling) {
        this.selling = selling;
        selected = 0;
    }

    public final void close() {
        choosing = false;
        message = null;
    }

    public final boolean handleInput(int keys) {
        ItemManager items = ItemManager.getInstance();
        Vector slots = items.slots;
        Party party = Party.getInstance();
        boolean ok = (keys & PanelResources.OK) != 0;
        boolean back = (keys & KeyCodes.SOFT_RIGHT) != 0;
        // Cleared on every key pass, so feedback lasts only until the next input.
        message = null;
        if (choosing) {
            member = PanelResources.move(keys, member, party.getMemberCount());
            if (ok) use((ValueHolder) slots.elementAt(selected), party.getMember(member));
            // Backing out of the picker returns to the list without closing the screen.
            choosing &= !back;
        } else if (back) {
            return true;
        } else {
            selected = PanelResources.move(keys, selected, slots.size());
            if (ok && slots.size() > 0) {
                ValueHolder slot = (ValueHolder) slots.elementAt(selected);
                if (selling) {
                    // Integer half, so a price of 15 sells for 7.
                    items.money += slot.getItem().getPrice() / 2;
                    message = "卖出了" + slot.getItem().getName();
                    items.consume(slot, 1);
                } else if (slot instanceof EquipmentSlot || ((ItemSlot) slot).getEntry().getAction() instanceof HealEffect) {
                    // With an empty party the picker never opens.
                    choosing = party.getMemberCount() > 0;
                    member = 0;
                } else {
                    message = "这里不能使用";
                }
            }
        }
        // a stack used up may leave the selection past the end
        selected = PanelResources.move(0, selected, slots.size());
        return false;
    }

    private void use(ValueHolder slot, PartyMember target) {
        ItemManager items = ItemManager.getInstance();
        if (slot instanceof EquipmentSlot) {
            // Whatever the member wore before goes back into the bag.
            Equipment old = target.equip(((EquipmentSlot) slot).getEquipment());
            if (old != null) items.add(old, 1);
        } else {
            HealEffect effect = (HealEffect) ((ItemSlot) slot).getEntry().getAction();
            if (!effect.canApplyTo(target)) {
                message = "无法使用";
                // The picker stays open, so another member can be tried.
                return;
            }
            effect.applyTo(target);
        }
        // One is taken from the stack only after the item took effect.
        items.consume(slot, 1);
        choosing = false;
    }

    public final void paint(Graphics g) {
        Vector slots = ItemManager.getInstance().slots;
        if (choosing) {
            Party party = Party.getInstance();
            String[] rows = new String[party.getMemberCount()];
            for (int i = 0; i < rows.length; i++) {
                PartyMember m = party.getMember(i);
                rows[i] = m.getName() + " HP" + m.getHp() + "/" + m.getMaxHp() + " MP" + m.getMp() + "/" + m.getMaxMp();
            }
            PanelResources.paint(g, "给谁使用", rows, member, message);
            return;
        }
        String[] rows = new String[slots.size()];
        for (int i = 0; i < rows.length; i++) {
            ValueHolder slot = (ValueHolder) slots.elementAt(i);
            rows[i] = slot.getItem().getName() + " x" + slot.getValue() + (selling ? "  " + slot.getItem().getPrice() / 2 : "");
        }
        // The footer shows feedback if there is some, else the selected item's description; with
        // an empty bag it stays null.
        String footer = message != null || rows.length == 0 ? message : ((ValueHolder) slots.elementAt(selected)).getItem().describe();
        PanelResources.paint(g, (selling ? "出售  金钱:" : "物品  金钱:") + ItemManager.getInstance().money, rows, selected, footer);
    }
}
