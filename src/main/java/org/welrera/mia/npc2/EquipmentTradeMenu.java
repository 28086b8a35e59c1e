package org.welrera.mia.npc2;

import java.util.Vector;

import app.tile.math.Fonts;
import app.tile.math.GameLoop;
import app.tilemap.MathUtils;
import app.ui.scene.GroupNode;
import app.ui.scene.IndexSelector;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.h.enhance.EnhanceStonePanel;
import org.welrera.mia.h.enhance.GoldBalanceWidget;
import org.welrera.mia.h.enhance.GoldWidget;
import org.welrera.mia.h.enhance.HostedWidget;
import org.welrera.mia.ui2.ItemMenu;

/**
 * Equipment purchase/sale merchant menu.
 *
 * Allows players to buy equipment, sell equipment, equip items,
 * discard items, and view equipment stats.
 *
 * The grid layout adapts to screen height: 8x3 on tall screens,
 * 8x2 on shorter ones. Gold balance and a preview panel are displayed.
 */
public final class EquipmentTradeMenu extends TradeMenuBase {
    // Context menu action labels: equipment grid items, store panel items, bag panel items
    private static final String[][] actionLabels = new String[][]{
        {"购买", "查看", "返回"},
        {"查看", "卖出", "装备", "丢弃", "返回"},
        {"查看", "返回"}
    };

    // Grid dimensions for equipment display
    private static int gridColumns = 8;
    private static int gridRows = 3;
    private static int gridCellCount = gridColumns * gridRows;

    // Equipment display slots
    private HostedWidget[] equipSlots;

    // Gold balance display
    private GoldWidget goldLabel;

    // Preview panel showing selected equipment details
    private EnhanceStonePanel previewPanel;

    public EquipmentTradeMenu() {
        super("买卖装备");
        // Adapt grid size for shorter screens
        if (GameLoop.getInstance().getHeight() < 320) {
            gridColumns = 8;
            gridRows = 2;
            gridCellCount = gridColumns * gridRows;
        }
        setSoftKeys(null, "返回");
    }

    protected final void setParent(GroupNode parent) {
        super.setParent(parent);

        // Add gold balance label at the top
        getEquipPanel().addChild(goldLabel = new GoldBalanceWidget(
            8, 2 + Fonts.defaultFont.getHeight()));

        // Add preview panel showing the first store item's details
        getEquipPanel().addChild(previewPanel = new EnhanceStonePanel(
            getStoreSlot(0).getHost(), 8, 28));

        // Calculate grid starting position (centered horizontally, bottom-aligned)
        int gridStartX = getEquipPanel().getWidth2() - gridColumns * 22 >> 1;
        int gridStartY = getEquipPanel().getHeight2() - 8 - gridRows * 22;

        // Allocate slot array
        equipSlots = new HostedWidget[gridCellCount];

        // Determine item level range from the pending count and the board level
        int minLevel;
        int maxLevel;
        int pendingCount = SaveSlot.getPendingCount();

        if (pendingCount == 0) {
            minLevel = Math.min(45, SaveSlot.getBoard().getLevel());
            maxLevel = minLevel + 15;
        } else {
            minLevel = SaveSlot.getBoard().getLevel();
            maxLevel = minLevel + 15;
        }

        // Collect available equipment in the level range
        Vector availableEquipment = Equipment.collectInRange(
            minLevel, maxLevel, SaveSlot.getBoard().getWeaponType(), pendingCount);

        // Fill the grid with equipment from the pool
        if (availableEquipment.size() <= equipSlots.length) {
            // Not enough items: place them in order, fill gaps with empty
            for (int i = 0; i < equipSlots.length; i++) {
                if (i < availableEquipment.size()) {
                    getEquipPanel().addChild(equipSlots[i] = new HostedWidget(
                        (Equipment) availableEquipment.elementAt(i),
                        gridStartX + i % gridColumns * 22,
                        gridStartY + i / gridColumns * 22));
                } else {
                    getEquipPanel().addChild(equipSlots[i] = new HostedWidget(
                        new Equipment(),
                        gridStartX + i % gridColumns * 22,
                        gridStartY + i / gridColumns * 22));
                }
            }
        } else {
            // More items than slots: pick randomly
            for (int i = 0; i < equipSlots.length; i++) {
                int randomIndex = MathUtils.randomBelow(availableEquipment.size());
                getEquipPanel().addChild(equipSlots[i] = new HostedWidget(
                    (Equipment) availableEquipment.elementAt(randomIndex),
                    gridStartX + i % gridColumns * 22,
                    gridStartY + i / gridColumns * 22));
                availableEquipment.removeElementAt(randomIndex);
            }
        }
    }

    /**
     * Moves the cursor and updates the preview panel to show
     * information about the selected equipment slot.
     */
    public final void setCursor(int cursorIndex) {
        super.setCursor(cursorIndex);
        if (previewPanel != null) {
            if (getCursor().getParent() == getStorePanel()) {
                // Store section: show store item
                previewPanel.setAlternatePrice(false);
                previewPanel.setHost(getStoreSlot(cursorIndex).getHost());
            } else if (getCursor().getParent() == getBagPanel()) {
                // Bag section: show bag item
                previewPanel.setAlternatePrice(false);
                previewPanel.setHost(getBagSlot(cursorIndex).getHost());
            } else if (getCursor().getParent() == getEquipPanel()) {
                // Equipment section: show equip item
                previewPanel.setAlternatePrice(true);
                previewPanel.setHost(equipSlots[cursorIndex].getHost());
            }
        }
    }

    /**
     * Updates gold display when a purchase or sale is completed.
     */
    public final void onItemChosen(IndexSelector selector, String actionLabel) {
        if (actionLabel.equals("购买") || actionLabel.equals("卖出")) {
            goldLabel.getSlot().setText(String.valueOf(SaveSlot.getCoins()));
        }
    }

    public final void onClose() {
        // Refresh gold display when the menu closes
        goldLabel.getSlot().setText(String.valueOf(SaveSlot.getCoins()));
    }

    public final void moveCursorToEquipSlot(int childIndex) {
        // Move the cursor to align with the specified equipment slot
        getCursor().setPosition(
            equipSlots[childIndex].getX() - 2,
            equipSlots[childIndex].getY() - 2);
    }

    /**
     * Handles navigation and actions in the trade grid.
     * Supports:
     * - UP/DOWN: move within equipment grid, transitions to/from store
     * - LEFT/RIGHT: move horizontally within equipment grid
     * - FIRE/SELECT: open context menu for the selected item
     */
    public final boolean hitTest(int keyCode, int keyState) {
        if (getState() == 1) {
            switch (keyCode) {
                case 1:
                    switch (keyState) {
                        case 1: // UP arrow
                        case 2048:
                            if (getCursor().getParent() == getEquipPanel()) {
                                if (getCursorPos() > gridColumns - 1) {
                                    // Move up within equipment grid
                                    setCursor(getCursorPos() - SaveSlot.PANEL_COLS);
                                    return false;
                                }
                            } else if (getCursor().getParent() == getStorePanel()
                                && getCursorPos() < SaveSlot.BASE_WIDTH) {
                                // Move from store up into equipment grid (bottom row)
                                getEquipPanel().addChild(getCursor());
                                setCursor(getCursorPos() % SaveSlot.BASE_WIDTH
                                    + (gridCellCount - gridColumns));
                                return false;
                            }
                            break;

                        case 4: // LEFT arrow
                        case 8192:
                            if (getCursor().getParent() == getEquipPanel()
                                && getCursorPos() % gridColumns > 0) {
                                setCursor(getCursorPos() - 1);
                                return false;
                            }
                            break;

                        case 8: // RIGHT arrow
                        case 32768:
                            if (getCursor().getParent() == getEquipPanel()
                                && getCursorPos() % gridColumns < gridColumns - 1) {
                                setCursor(getCursorPos() + 1);
                                return false;
                            }
                            break;

                        case 2: // DOWN arrow
                        case 131072:
                            if (getCursor().getParent() == getEquipPanel()) {
                                if (getCursorPos() >= gridCellCount - gridColumns) {
                                    // Move from the bottom row of the equipment grid down into the store
                                    if (getCursorPos() % SaveSlot.PANEL_COLS < SaveSlot.BASE_WIDTH) {
                                        getStorePanel().addChild(getCursor());
                                        setCursor(getCursorPos() % gridColumns);
                                        return false;
                                    }
                                } else {
                                    setCursor(getCursorPos() + gridColumns);
                                }
                            }
                            break;

                        case 16: // FIRE
                        case 32:
                        case 16384: // SELECT/FIRE2
                            if (getCursor().getParent() == getStorePanel()) {
                                Equipment storeItem = getStoreSlot(getCursorPos()).getHost();
                                if (!storeItem.isEmpty()) {
                                    getRoot().addChild(new ItemMenu(
                                        this, actionLabels[1],
                                        getCursor().getAbsoluteX(),
                                        getCursor().getAbsoluteY(),
                                        storeItem));
                                }
                            } else if (getCursor().getParent() == getBagPanel()) {
                                Equipment bagItem = getBagSlot(getCursorPos()).getHost();
                                if (!bagItem.isEmpty()) {
                                    getRoot().addChild(new ItemMenu(
                                        this, actionLabels[2],
                                        getCursor().getAbsoluteX(),
                                        getCursor().getAbsoluteY(),
                                        bagItem));
                                }
                            } else if (getCursor().getParent() == null) {
                                if (SaveSlot.getPart(getCursorPos()).isActive()) {
                                    if (SaveSlot.getPart(getCursorPos()).isReady()) {
                                        for (int toggleIndex = 0; toggleIndex < SaveSlot.PART_COUNT; toggleIndex++) {
                                            SaveSlot.getPart(toggleIndex).revert();
                                        }
                                        SaveSlot.getPart(getCursorPos()).advance();

                                        // Sync store panel with updated state
                                        for (int slotIndex = 0; slotIndex < SaveSlot.GRID_WIDTH; slotIndex++) {
                                            getStoreSlot(slotIndex).setHost(
                                                SaveSlot.getCurrentBoardCell(getCursorPos(), slotIndex));
                                        }
                                    }
                                }
                            } else if (getCursor().getParent() == getEquipPanel()) {
                                Equipment equipItem = equipSlots[getCursorPos()].getHost();
                                if (!equipItem.isEmpty()) {
                                    getRoot().addChild(new ItemMenu(
                                        this, actionLabels[0],
                                        getCursor().getAbsoluteX(),
                                        getCursor().getAbsoluteY(),
                                        equipItem));
                                }
                            }
                            break;
                    }
                    break;
            }
        }
        return super.hitTest(keyCode, keyState);
    }
}
