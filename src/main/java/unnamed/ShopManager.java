/*
 * Runs a shop as a small state machine. open shows the buy/sell/leave menu. handleInput moves
 * between buying, selling through the bag and leaving, and update ends the leave once the menu has
 * finished closing. Buying takes the price from ItemManager's money and adds one item. paint draws
 * the bag, the goods list with a message or description, or the bare titled panel under the menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A shop opened on the map with its goods. mode: 0 closed, 1 the buy/sell/leave choice, 2 buying,
 * 3 selling through the bag, 4 leaving while the choice rolls up.
 */
public final class ShopManager {
    private static ShopManager instance;
    private static final String[] CHOICES = {"购买", "出售", "离开"};
    private CommandMenu menu = new CommandMenu();
    private InventoryScreen bag = new InventoryScreen();
    // the goods, filled by DataBase.load
    Item[] goods;
    private byte mode;
    private int selected;
    private String message;

    public static ShopManager getInstance() {
        if (instance == null) {
            instance = new ShopManager();
        }
        return instance;
    }

    public final void open() {
        menu.setItems(CHOICES);
        mode = 1;
    }

    public final boolean isOpen() {
        return mode != 0;
    }

    public final void update() {
        menu.update();
        // Mode 4 keeps isOpen true until the menu has finished closing, so the menu still draws
        // while it rolls up.
        if (mode == 4 && menu.isClosed()) mode = 0;
    }

    public final void handleInput(int keys) {
        boolean back = (keys & KeyCodes.SOFT_RIGHT) != 0;
        // In mode 3 every key goes to the bag, and the bag returning true brings back the choice
        // menu.
        if (mode == 3) {
            if (bag.handleInput(keys)) {
                bag.close();
                mode = 1;
            }
        } else if (mode == 2) {
            // The message is cleared on each key, so the selected item's description shows again
            // after a purchase.
            message = null;
            // goods needs at least one item here, since paint reads goods[selected].
            selected = PanelResources.move(keys, selected, goods.length);
            if ((keys & PanelResources.OK) != 0) {
                ItemManager items = ItemManager.getInstance();
                Item item = goods[selected];
                // The price may equal the money: with 80 money and a price of 80 the item is
                // bought and money drops to 0. With 50 money it is refused and nothing changes.
                if (items.money < item.getPrice()) {
                    message = "金钱不足";
                } else {
                    items.money -= item.getPrice();
                    items.add(item, 1);
                    message = "买下了" + item.getName();
                }
            } else if (back) {
                mode = 1;
            }
        } else if (mode == 1 && menu.isOpen()) {
            if ((keys & (KeyCodes.UP | KeyCodes.NUM2)) != 0) menu.moveUp();
            if ((keys & (KeyCodes.DOWN | KeyCodes.NUM8)) != 0) menu.moveDown();
            // OK takes the highlighted row and the right soft key counts as leave (index 2); -1
            // means neither key was pressed.
            int choice = (keys & PanelResources.OK) != 0 ? menu.getSelectedIndex() : back ? 2 : -1;
            if (choice == 0) {
                selected = 0;
                mode = 2;
            } else if (choice == 1) {
                bag.open(true);
                mode = 3;
            } else if (choice == 2) {
                menu.close();
                mode = 4;
            }
        }
    }

    public final void paint(Graphics g) {
        if (mode == 3) {
            bag.paint(g);
            return;
        }
        String title = "商店  金钱:" + ItemManager.getInstance().money;
        if (mode == 2) {
            String[] rows = new String[goods.length];
            for (int i = 0; i < rows.length; i++) rows[i] = goods[i].getName() + "  " + goods[i].getPrice();
            PanelResources.paint(g, title, rows, selected, message != null ? message : goods[selected].describe());
        } else {
            // With no rows and selection -1, only the titled panel is drawn behind the choice
            // menu.
            PanelResources.paint(g, title, new String[0], -1, null);
            menu.paint(g);
        }
    }
}
