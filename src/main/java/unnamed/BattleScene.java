/*
 * Runs one unit's turn in battle. actOnUnit lets an enemy pick an action by a weighted random
 * draw, or opens the command menu for a player unit. handleKey then walks the command, skill and
 * item menus and the target list, and setState moves between the states listed below. Moves that
 * must wait for menus to close (targeting, fleeing, leaving a skill or item menu) set only
 * targetState, and update completes them once the menus report closed. The chosen BattleCommand
 * waits in pendingAction until setState(-2) commits it to BattleManager. loadResources must run
 * before paint, update or handleKey, because it builds the menus, panels and status bar they use.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Battle scene coordinator: command menu, action menus, item menu and
 * target selection.
 *
 * States:
 *   -2 = idle         -1 = command menu
 *    1 = action menu (type 0)   2 = action menu (type 1)
 *    3 = item menu     4 = flee   -3 = target selection
 */
public final class BattleScene {

    /**
     * Shared instance stored by setInstance; getInstance returns null until setInstance has been
     * called.
     */
    private static BattleScene instance;

    public static BattleScene getInstance() { return instance; }
    public static void setInstance(BattleScene bs) { instance = bs; }

    /**
     * Index n here is the command menu selection read in handleKey: index 0 runs an attack, and
     * indexes 1 to 4 call setState with 1 to 4.
     */
    private String[] menuItems = { "攻击", "法术", "绝技", "物品", "逃跑" };
    /**
     * Only the values listed in the class comment are used; isChoosing treats -3, 1, 2 and 3
     * as the states where a choice is in progress.
     */
    private byte state = -2;          // active flow state
    /**
     * setState writes every requested state here; update compares it with state to finish
     * transitions that wait for the menus to close.
     */
    private byte targetState = -2;     // desired state (deferred transitions)
    /**
     * Holds the state before the latest setState call. Soft right during targeting returns to it,
     * and confirming a target consumes an item only when it is 3.
     */
    private byte previousState;

    private CommandMenu commandMenu;
    private SkillMenu skillMenu;
    private ItemMenu itemMenu;
    private Actor unit;
    private UnitPanel panels[];
    /**
     * Top y of both unit panels; drawUnitTag also places every unit tag relative to it.
     */
    private int panelTop = 10;
 
    /**
     * Static, so it is loaded once and reused by later loadResources calls.
     */
    private static Image arrowImage;
    public static Image cursorImage;
    public static int cursorHeight;

    /**
     * True when the targets are party units (type 2 actions); paint then draws the rotated cursor
     * and an HP bar instead of the plain cursor.
     */
    private boolean targetAllies;
    private Actor[] targets;
    /**
     * Index into targets. The key handlers and update only stop on non-null slots.
     */
    private byte targetIndex;
    private StatusBar statusBar;
    /**
     * Command being prepared; setState(-2) commits it, and clearReferences releases it.
     */
    private BattleCommand pendingAction;
    private BattleCommand skills[];
    private ItemSlot items[];
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private Tooltip tooltip;
    /**
     * Each entry draws one nested rectangle, inset one more pixel per side, around the target HP
     * bar. The length is also the border thickness taken off the red fill.
     */
    private final int outlineColors[] = { 0, 0xFFFFFF };

    public final boolean isChoosing() {
        if (state == -3 || state == 1 || state == 2 || state == 3)
            return true;
        return false;
    }

    /**
     * Releases pendingAction before dropping it. After this call, paint and update need
     * loadResources to run again, because the menus and panels are null.
     */
    public final void clearReferences() {
        commandMenu = null;
        skillMenu = null;
        itemMenu = null;
        statusBar = null;
        panels = null;
        items = null;
        if (pendingAction != null) {
            pendingAction.release();
            pendingAction = null;
        }
        skills = null;
        targets = null;
        unit = null;
    }

    /**
     * The arrow and cursor images load only when still null, while menus, panels, status bar and
     * tooltip are rebuilt on every call. With a 240-pixel screen, rightX is 240 - 160 - 20 = 60.
     * Unit and state are reset so the next turn starts idle.
     */
    public final void loadResources() throws IOException {
        StatusBar.init();
        if (arrowImage == null)
            arrowImage = Image.createImage("/resources/inter/battle/arrow.png");
        if (cursorImage == null)
            cursorImage = Image.createImage("/resources/inter/cursor.png");
        cursorImage.getWidth();
        cursorHeight = cursorImage.getHeight();
        commandMenu = new CommandMenu();
        skillMenu = new SkillMenu();
        itemMenu = new ItemMenu();
        statusBar = new StatusBar(false);
        tooltip = new Tooltip(0, 0, 0);
        int rightX = GameScreen.screenWidth - 160 - 20;
        panels = new UnitPanel[2];
        panels[0] = new UnitPanel((byte) 0, 5, panelTop, 160);
        panels[1] = new UnitPanel(UnitPanel.RIGHT, 170, panelTop, rightX);
        unit = null;
        state = -2;
    }

    /**
     * Enemies choose an action by a weighted random draw; any other unit opens the command menu so
     * the player can choose.
     */
    public final void actOnUnit(Actor unit) {
        // Stored so that setState, beginAction and the key handlers act on this unit.
        this.unit = unit;
        if (BattleManager.getInstance().isEnemy(unit)) {
            BattleCommand actions[] = unit.getActions();
            // Actions without an effect get weight 0, so the draw below can never pick them.
            int weights[] = new int[actions.length];
            int total = 0;
            for (int i = 0; i < weights.length; i++) {
                if (actions[i].effect != null) {
                    weights[i] = actions[i].effect.bonusFor(unit);
                    total += weights[i];
                } else {
                    weights[i] = 0;
                }
            }
            // The first action whose running sum of weights exceeds roll is chosen. With weights
            // 10, 0 and 5, a roll of 12 gives sums 10, 10 and 15, so the third action is picked.
            // If no sum exceeds roll, nothing is committed.
            int roll = RandomUtil.nextInt(total, true);
            int acc = 0;
            for (int j = 0; j < weights.length; j++) {
                acc += weights[j];
                if (roll < acc) {
                    BattleCommand action = actions[j];
                    if (actions[j].effect != null)
                        actions[j].effect.reset();
                    // The type code decides the targets: 5 is the unit itself, 1 the party, 3 the
                    // enemies, 4 every unit, and 0 or 2 a single pick by the target finder.
                    if (action.getType() == 5) {
                        action.setTarget(unit);
                    } else if (action.getType() == 1) {
                        action.setTargets(BattleManager.getInstance().getPartyUnits());
                    } else if (action.getType() == 3) {
                        action.setTargets(BattleManager.getInstance().getEnemies());
                    } else if (action.getType() == 4) {
                        action.setTargets(BattleManager.getInstance().getAllUnits());
                    } else if (action.getType() == 0) {
                        // Type 0 passes false and type 2 passes true. With LowestHpTargetFinder,
                        // false searches the party units and true searches the enemies.
                        action.setTarget(action.targetFinder.pickTarget(false));
                    } else if (action.getType() == 2) {
                        action.setTarget(action.targetFinder.pickTarget(true));
                    }
                    // An enemy action is committed at once, so no menu or state change happens for
                    // an enemy turn.
                    BattleManager.getInstance().commitAction(action);
                    return;
                }
            }
        } else {
            // From idle, setState(-1) also calls startTargeting on BattleManager and fills the
            // command menu.
            setState((byte) -1);
        }
    }

    /**
     * Party units are drawn on panels[0] and enemies on panels[1]. Each tag slides along its panel
     * in proportion to the gauge, in fixed point: a panel at x 5 with width 160 and a gauge of 50
     * puts the tag at 5 + 160 * 50 / 100 = 85. The tag is then centred by its frame width and
     * anchor. Vertically it is centred on panelTop + 3. With showArrow, the clip is reset to the
     * whole screen and the arrow is drawn under the tag's centre.
     */
    private void drawUnitTag(Graphics graphics, Actor actor, boolean showArrow) {
        UnitPanel panel;
        if (!actor.isEnemy()) {
            panel = panels[0];
        } else {
            panel = panels[1];
        }
        int x = panel.getX() + MathUtil.toInt(MathUtil.multiply(MathUtil.toFixed(panel.getWidth()), MathUtil.divide(MathUtil.toFixed(actor.getGauge()), MathUtil.toFixed(100)))) - SpriteBank.getInstance().getFrameWidth(actor.getSpriteSet(), actor.getSpriteFrame(), 0) / 2 - SpriteBank.getInstance().getFrameAnchorX(actor.getSpriteSet(), actor.getSpriteFrame(), 0);
        int y = panelTop + 3 - SpriteBank.getInstance().getFrameHeight(actor.getSpriteSet(), actor.getSpriteFrame(), 0) / 2 - SpriteBank.getInstance().getFrameAnchorY(actor.getSpriteSet(), actor.getSpriteFrame(), 0);
        SpriteBank.getInstance().drawAnimFrame(graphics, actor.getSpriteSet(), actor.getSpriteFrame(), x, y, 0);
        if (showArrow) {
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            graphics.drawImage(arrowImage, x, y + SpriteBank.getInstance().getFrameHeight(actor.getSpriteSet(), actor.getSpriteFrame(), 0) / 2, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * All three menus must report isClosed. update waits on this before it finishes a move to
     * targeting or fleeing.
     */
    private boolean menusClosed() {
        if (commandMenu.isClosed() && skillMenu.isClosed() && itemMenu.isClosed())
            return true;
        return false;
    }

    /**
     * Closes only the menus that report isOpen.
     */
    private void closeMenus() {
        if (commandMenu.isOpen())
            commandMenu.close();
        if (skillMenu.isOpen())
            skillMenu.close();
        if (itemMenu.isOpen())
            itemMenu.close();
    }

    /**
     * Types 0 and 2 need the player to pick a target, so they store the candidate list and enter
     * targeting (-3). The other types get their targets here and are committed at once through
     * setState(-2). Here the side depends on the acting unit: type 1 takes the side opposite the
     * unit and type 3 the unit's own side.
     */
    private void beginAction(BattleCommand action) {
        closeMenus();
        pendingAction = action;
        if (action.getType() == 0) {
            targets = BattleManager.getInstance().getEnemies();
            targetAllies = false;
            setState((byte) -3);
            return;
        }
        if (action.getType() == 2) {
            targets = BattleManager.getInstance().getPartyUnits();
            targetAllies = true;
            setState((byte) -3);
            return;
        }
        if (action.getType() == 4) {
            action.setTargets(BattleManager.getInstance().getAllUnits());
        } else if (action.getType() == 5) {
            action.setTarget(unit);
        } else if (action.getType() == 1) {
            if (!BattleManager.getInstance().isEnemy(unit)) {
                action.setTargets(BattleManager.getInstance().getEnemies());
            } else {
                action.setTargets(BattleManager.getInstance().getPartyUnits());
            }
        } else if (action.getType() == 3) {
            if (BattleManager.getInstance().isEnemy(unit)) {
                action.setTargets(BattleManager.getInstance().getEnemies());
            } else {
                action.setTargets(BattleManager.getInstance().getPartyUnits());
            }
        }
        // One item is used here only when the action came straight from the item menu. For types 0
        // and 2, the item is used when the target is confirmed in handleKey.
        if (state == 3) {
            ItemSlot slot = items[itemMenu.getSelectedIndex()];
            ItemManager.getInstance().consume(slot, 1);
        }
        setState((byte) -2);
    }

    /**
     * Draw order is panels, every unit's tag, the selected target's tag with its arrow on top, the
     * status bar, the targeting cursor and name tooltip, and last any menu not yet closed, so
     * menus cover everything else. Only x offsets the cursor and HP bar.
     */
    public final void paint(Graphics g, int x, int y) {
        for (int i = 0; i < panels.length; i++)
            panels[i].paint(g);
        Actor[] units = BattleManager.getInstance().getAllUnits();
        for (int i = 0; i < units.length; i++) {
            if (units[i] != null)
                drawUnitTag(g, units[i], false);
        }
        if (state == -3 && targets[targetIndex] != null)
            drawUnitTag(g, targets[targetIndex], true);
        statusBar.paint(g);
        if (state == -3) {
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            if (targetAllies) {
                int offsetX = targets[targetIndex].getX() + targets[targetIndex].getWidth() + targets[targetIndex].getOriginX();
                int offsetY = targets[targetIndex].getY() + targets[targetIndex].getHeight() + targets[targetIndex].getOriginY() / 2;
                SpriteBank.getInstance().drawImageRotated(g, cursorImage, x + offsetX, offsetY + 0, Graphics.LEFT | Graphics.VCENTER, 4);
                int unitX = x + targets[targetIndex].getX();
                int unitY = 0 + targets[targetIndex].getY();
                int hp = targets[targetIndex].getHp();
                int maxHp = targets[targetIndex].getMaxHp();
                // The bar is 50 by 10 pixels with its left edge 25 pixels left of the unit's x.
                // With two outline colours, the black rectangle is 50x10 and the white one 48x8 at
                // offset 1. The red fill starts at offset 2 with height 6 and width (50 - 4) * hp
                // / maxHp, so 30 of 60 HP fills 23 pixels.
                int barX = unitX - 25;
                int barY = unitY;
                g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                for (int k = 0; k < outlineColors.length; k++) {
                    g.setColor(outlineColors[k]);
                    g.fillRect(barX + k, barY + k, 50 - k * 2, 10 - k * 2);
                }
                int fillWidth = ((50 - 2 * outlineColors.length) * hp / maxHp);
                g.setColor(0xff0000);
                g.fillRect(barX + outlineColors.length, barY + outlineColors.length, fillWidth, 10 - 2 * outlineColors.length);
            } else {
                // Enemy targets get the unrotated cursor, right-anchored at the unit's right edge.
                int offsetX = targets[targetIndex].getX() + targets[targetIndex].getWidth();
                int offsetY = targets[targetIndex].getY() + targets[targetIndex].getHeight() + targets[targetIndex].getOriginY() / 2;
                g.drawImage(cursorImage, x + offsetX, offsetY + 0, Graphics.RIGHT | Graphics.VCENTER);
            }
            // The tooltip's size and position come from the last layoutTooltip call, made whenever
            // the selected target changed.
            if (targets[targetIndex] != null) {
                tooltip.paint(g);
                g.setColor(0xFEF079);
                g.setFont(font);
                g.drawString(targets[targetIndex].getName(), tooltip.getX(), tooltip.getY(), Graphics.LEFT | Graphics.TOP);
            }
        }
        if (!commandMenu.isClosed())
            commandMenu.paint(g);
        if (!skillMenu.isClosed())
            skillMenu.paint(g);
        if (!itemMenu.isClosed())
            itemMenu.paint(g);
    }

    /**
     * Sizes the tooltip to the target name and the font height, puts it against the right screen
     * edge for an enemy or the left edge otherwise, and sits it right above the status bar panel.
     * The name is read from targets[targetIndex]; every caller passes that same actor.
     */
    private void layoutTooltip(Actor actor) {
        if (actor != null) {
            tooltip.setWidth(font.stringWidth(targets[targetIndex].getName()));
            tooltip.setHeight(font.getHeight());
            if (BattleManager.getInstance().isEnemy(actor))
                tooltip.setX(GameScreen.screenWidth - tooltip.getWidth());
            else
                tooltip.setX(0);
            tooltip.setY(statusBar.getPanel().getY() - tooltip.getHeight());
        }
    }

    /**
     * Keys are ignored while no unit is acting. Only one key group is handled per call, in the
     * order up, down, fire, then soft right, and each branch acts only in the state whose menu or
     * list is active.
     */
    public final void handleKey(int keys) {
        if (unit != null) {
            if ((keys & (KeyCodes.UP | KeyCodes.NUM2)) != 0) {
                if (state == -1 && commandMenu.isOpen()) {
                    commandMenu.moveUp();
                    return;
                }
                if (state == -3 && menusClosed()) {
                    // Steps backwards with wrap-around, skipping null slots. With three slots and
                    // slot 2 null, moving up from 0 wraps to 2, skips it and stops at 1.
                    do {
                        targetIndex--;
                        if (targetIndex < 0)
                            targetIndex = (byte) (targets.length - 1);
                    } while (targets[targetIndex] == null);
                    // The action preview and the tooltip are refreshed after every move so both
                    // follow the selected target.
                    pendingAction.previewTarget(targets[targetIndex]);
                    layoutTooltip(targets[targetIndex]);
                    return;
                }
                if ((state == 1 || state == 2) && skillMenu.isOpen()) {
                    skillMenu.moveUp();
                    return;
                }
                if (state == 3 && itemMenu.isOpen()) {
                    itemMenu.moveUp();
                    return;
                }
            } else if ((keys & (KeyCodes.DOWN | KeyCodes.NUM8)) != 0) {
                if (state == -1 && commandMenu.isOpen()) {
                    commandMenu.moveDown();
                    return;
                }
                if (state == -3 && menusClosed()) {
                    do {
                        targetIndex++;
                        if (targetIndex > targets.length - 1)
                            targetIndex = 0;
                    } while (targets[targetIndex] == null);
                    pendingAction.previewTarget(targets[targetIndex]);
                    layoutTooltip(targets[targetIndex]);
                    return;
                }
                if ((state == 1 || state == 2) && skillMenu.isOpen()) {
                    skillMenu.moveDown();
                    return;
                }
                if (state == 3 && itemMenu.isOpen()) {
                    itemMenu.moveDown();
                    return;
                }
            } else if ((keys & (KeyCodes.NUM5 | KeyCodes.FIRE | KeyCodes.SOFT_LEFT)) != 0) {
                if (state == -1 && commandMenu.isOpen()) {
                    if (commandMenu.getSelectedIndex() == 0) {
                        // Stat 6, scaled by Constants.chanceScale, is the chance passed to
                        // rollChance. If the roll fails, the unit's attack action starts; if it
                        // succeeds, the counter action starts instead.
                        if (!RandomUtil.rollChance(MathUtil.toInt(MathUtil.multiply(MathUtil.toFixed(unit.getStats()[6]), Constants.chanceScale)))) {
                            beginAction(unit.getAttackAction());
                            return;
                        }
                        beginAction(unit.getCounterAction());
                    } else {
                        if (commandMenu.getSelectedIndex() == 1) {
                            setState((byte) 1);
                            return;
                        } else if (commandMenu.getSelectedIndex() == 2) {
                            setState((byte) 2);
                            return;
                        } else if (commandMenu.getSelectedIndex() == 3) {
                            setState((byte) 3);
                            return;
                        } else if (commandMenu.getSelectedIndex() == 4) {
                            setState((byte) 4);
                            return;
                        }
                    }
                } else if (state == -3 && menusClosed()) {
                    // A target is confirmed only while pendingAction.isReady() is true. The action
                    // takes the selected target, an item is used if the choice started in the item
                    // menu, and setState(-2) commits the action.
                    if (pendingAction.isReady()) {
                        pendingAction.setTarget(targets[targetIndex]);
                        // Consume item when committing from targeting state
                        if (previousState == 3) {
                            ItemSlot slot = items[itemMenu.getSelectedIndex()];
                            ItemManager.getInstance().consume(slot, 1);
                        }
                        setState((byte) -2);
                        return;
                    }
                } else if (state == 1 || state == 2) {
                    if (skillMenu.isOpen()) {
                        // A press is ignored unless the index points inside skills and that skill
                        // reports isAvailable.
                        if (skills.length > 0 && skillMenu.getSelectedIndex() < skills.length && skills[skillMenu.getSelectedIndex()].isAvailable()) {
                            beginAction(skills[skillMenu.getSelectedIndex()]);
                            return;
                        }
                    }
                } else if (state == 3 && itemMenu.isOpen()) {
                    if (items.length > 0) {
                        ItemSlot slot;
                        // The item's effect class decides which shared static command is
                        // configured: HealEffect uses healAction, ItemAction uses statusAction,
                        // and MoveAction uses escapeAction. The command gets this unit as caster
                        // and goes through beginAction. If that static command is null, the press
                        // does nothing.
                        if ((slot = items[itemMenu.getSelectedIndex()]).getEntry().getAction() instanceof HealEffect) {
                            HealEffect heal = (HealEffect) slot.getEntry().getAction();
                            if (BattleCommand.healAction != null) {
                                BattleCommand.healAction.configure(heal.isAll(), heal.isAllowDead(), heal.isPercent(), heal.getHp(), heal.getMp());
                                BattleCommand.healAction.setCaster(unit);
                                beginAction(BattleCommand.healAction);
                            }
                        } else if (slot.getEntry().getAction() instanceof ItemAction) {
                            ItemAction itemUse = (ItemAction) slot.getEntry().getAction();
                            if (BattleCommand.statusAction != null) {
                                BattleCommand.statusAction.configure(itemUse.getStatus(), itemUse.getSeconds());
                                BattleCommand.statusAction.setCaster(unit);
                                beginAction(BattleCommand.statusAction);
                            }
                        } else if (slot.getEntry().getAction() instanceof MoveAction) {
                            MoveAction move = (MoveAction) slot.getEntry().getAction();
                            if (BattleCommand.escapeAction != null) {
                                BattleCommand.escapeAction.configure(move.canCross(), (byte) 0, (byte) 0, 0);
                                BattleCommand.escapeAction.setCaster(unit);
                                beginAction(BattleCommand.escapeAction);
                            }
                        }
                    }
                    // In the item state, the fire key ends here whether or not an action started.
                    return;
                }
            } else if ((keys & KeyCodes.SOFT_RIGHT) != 0) {
                // During targeting, soft right restores the state before targeting began. Inside
                // an open skill or item menu, setState(-1) closes that menu, and update later
                // returns to the command menu.
                if (state == -3 && menusClosed()) {
                    setState(previousState);
                    return;
                }
                if ((state == 1 || state == 2) && skillMenu.isOpen() || state == 3 && itemMenu.isOpen())
                    setState((byte) -1);
            }
        }
    }

    /**
     * previousState is recorded first. States 1, 2 and 3 open their menu and switch at once. -1
     * from idle fills the command menu; from a skill or item state it only closes that menu and
     * leaves the switch to update. -2 clears the preview and commits pendingAction. -3 and 4 close
     * every open menu and also wait for update. targetState always receives next.
     */
    private void setState(byte next) {
        previousState = state;
        if (next == 1) {
            // Returning from targeting to a skill or item menu fills the command menu's items
            // again, as the -1 branch does.
            if (state == -3)
                commandMenu.setItems(menuItems);
            skills = unit.getActions();
            skillMenu.open((byte) 0, skills);
            state = 1;
        } else if (next == 2) {
            if (state == -3)
                commandMenu.setItems(menuItems);
            skills = unit.getSpecials();
            skillMenu.open((byte) 1, skills);
            state = 2;
        } else if (next == 3) {
            if (state == -3)
                commandMenu.setItems(menuItems);
            state = 3;
            items = ItemManager.getInstance().getItems(0);
            itemMenu.open(items);
        } else if (next != -3 && next != 4) {
            if (next == -1) {
                if (state == -2) {
                    BattleManager.getInstance().startTargeting();
                    state = -1;
                    commandMenu.setItems(menuItems);
                } else if (state == 1 || state == 2) {
                    skillMenu.close();
                } else if (state == 3) {
                    itemMenu.close();
                } else if (state == -3) {
                    state = -1;
                    commandMenu.setItems(menuItems);
                }
            } else if (next == -2) {
                // pendingAction stays set after the commit, until the next beginAction or
                // clearReferences.
                BattleManager.getInstance().clearPreview();
                BattleManager.getInstance().commitAction(pendingAction);
                state = next;
            }
        } else {
            closeMenus();
        }
        targetState = next;
    }

    /**
     * The three menus update every frame before any deferred state is finished. Fleeing (4)
     * returns to idle, and if BattleManager has no more actions it clears the preview and ends the
     * unit's turn.
     */
    public final void update() {
        commandMenu.update();
        skillMenu.update();
        itemMenu.update();
        if (state != targetState) {
            if (targetState == -3) {
                if (menusClosed()) {
                    // Targeting always starts on the first non-null slot: with [null, A, B], the
                    // index becomes 1.
                    targetIndex = 0;
                    while (targets[targetIndex] == null)
                        targetIndex++;
                    pendingAction.previewTarget(targets[targetIndex]);
                    layoutTooltip(targets[targetIndex]);
                    state = targetState;
                    return;
                }
            } else if (targetState == 4) {
                if (menusClosed()) {
                    state = -2;
                    targetState = -2;
                    if (!BattleManager.getInstance().hasMoreActions()) {
                        BattleManager.getInstance().clearPreview();
                        unit.endTurn();
                        return;
                    }
                }
            } else if (state == 1 || state == 2) {
                // A skill or item state is left only after its menu reports closed, so the menu
                // can finish closing first.
                if (skillMenu.isClosed()) {
                    state = targetState;
                    return;
                }
            } else if (state == 3 && itemMenu.isClosed()) {
                state = targetState;
            }
        }
    }
}
