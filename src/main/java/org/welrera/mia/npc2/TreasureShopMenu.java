/*
 * Builds a treasure shop on top of the shared trade menu, adding a grid of shop items, a gold
 * balance and a preview to the equipment panel beside the base store and bag panels. setParent
 * lays out these widgets and fills the grid from Equipment.createSet for the board's weapon type.
 * setCursor retargets the preview whenever the cursor moves. hitTest moves the cursor inside the
 * grid and across its bottom edge into the store, and opens context menus on fire. onItemChosen
 * and onClose refresh the gold label from the saved coin count.
 */
package org.welrera.mia.npc2;

import java.util.Vector;

import app.tile.math.Fonts;
import app.tile.math.GameLoop;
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
 * "购买宝物" (Buy Treasure) merchant screen.
 * Allows the player to buy treasure items, sell treasure,
 * equip, discard, and examine.
 */
public final class TreasureShopMenu extends TradeMenuBase {
    /**
     * hitTest uses index 0 for shop grid items, 1 for store panel items and 2 for bag panel items.
     */
    private static final String[][] actionLabels = new String[][]{
        {"购买", "查看", "返回"},
        {"查看", "卖出", "装备", "丢弃", "返回"},
        {"查看", "返回"}
    };
    /**
     * These are static, so the constructor's resizing is shared by every instance; the cell count
     * is 24 normally, or 16 on screens under 320 pixels tall.
     */
    private static int gridColumns = 8;
    private static int gridRows = 3;
    private static int gridCellCount = gridColumns * gridRows;
    private HostedWidget[] itemSlots;
    private GoldWidget goldLabel;
    private EnhanceStonePanel previewPanel;

    public TreasureShopMenu() {
        super("购买宝物");
        if (GameLoop.getInstance().getHeight() < 320) {
            gridColumns = 8;
            gridRows = 2;
            gridCellCount = gridColumns * gridRows;
        }
    }

    protected final void setParent(GroupNode parent) {
        super.setParent(parent);
        getEquipPanel().addChild(goldLabel = new GoldBalanceWidget(8, 2 + Fonts.defaultFont.getHeight()));
        getEquipPanel().addChild(previewPanel = new EnhanceStonePanel(getStoreSlot(0).getHost(), 8, goldLabel.getY() + 2));
        // Subtraction binds tighter than the shift, so this centres the grid, which has a 22-pixel
        // pitch: with width 240 and 8 columns, (240 - 176) >> 1 = 32. The grid's bottom sits 8
        // pixels above the panel bottom: height 200 with 3 rows gives 200 - 8 - 66 = 126.
        int gridX = getEquipPanel().getWidth2() - gridColumns * 22 >> 1;
        int gridY = getEquipPanel().getHeight2() - 8 - gridRows * 22;
        this.itemSlots = new HostedWidget[gridCellCount];
        SaveSlot.getPendingCount();
        Vector availableItems = Equipment.createSet(SaveSlot.getBoard().getWeaponType());
        // Items fill slots in list order, slots past the end of the list get a new Equipment, and
        // items beyond the slot count are not shown.
        for (int i = 0; i < this.itemSlots.length; i++) {
            if (i < availableItems.size()) {
                // Slot i sits at column i % gridColumns and row i / gridColumns; with 8 columns,
                // slot 10 lands at (gridX + 44, gridY + 22).
                getEquipPanel().addChild(this.itemSlots[i] = new HostedWidget(
                    (Equipment) availableItems.elementAt(i),
                    gridX + i % gridColumns * 22,
                    gridY + i / gridColumns * 22));
            } else {
                getEquipPanel().addChild(this.itemSlots[i] = new HostedWidget(
                    new Equipment(),
                    gridX + i % gridColumns * 22,
                    gridY + i / gridColumns * 22));
            }
        }
    }

    /**
     * The preview's alternate-price flag is true only for shop grid items and false for store and
     * bag items; a parentless cursor leaves the preview unchanged.
     */
    public final void setCursor(int cursorIndex) {
        super.setCursor(cursorIndex);
        if (previewPanel != null) {
            if (getCursor().getParent() == getStorePanel()) {
                previewPanel.setAlternatePrice(false);
                previewPanel.setHost(getStoreSlot(cursorIndex).getHost());
            } else if (getCursor().getParent() == getBagPanel()) {
                previewPanel.setAlternatePrice(false);
                previewPanel.setHost(getBagSlot(cursorIndex).getHost());
            } else if (getCursor().getParent() == getEquipPanel()) {
                previewPanel.setAlternatePrice(true);
                previewPanel.setHost(this.itemSlots[cursorIndex].getHost());
            }
        }
    }

    /**
     * The gold label is refreshed only after the buy or sell labels; other actions leave it as it
     * is.
     */
    public final void onItemChosen(IndexSelector selector, String actionName) {
        if (actionName.equals("购买") || actionName.equals("卖出")) {
            goldLabel.getSlot().setText(String.valueOf(SaveSlot.getCoins()));
        }
    }

    public final void onClose() {
        goldLabel.getSlot().setText(String.valueOf(SaveSlot.getCoins()));
    }

    /**
     * The 2-pixel offset places the cursor just up and to the left of the slot's corner.
     */
    public final void moveCursorToEquipSlot(int i) {
        getCursor().setPosition(this.itemSlots[i].getX() - 2, this.itemSlots[i].getY() - 2);
    }

    public final boolean hitTest(int keyCode, int keyState) {
        // A move that is handled returns false, so the base handler does not act on it too;
        // unhandled keys, and down moves within the grid, fall through to the base handler.
        if (getState() == 1) {
            switch (keyCode) {
                case 1:
                    switch (keyState) {
                        case 1:
                        case 2048:
                            if (getCursor().getParent() == getEquipPanel()) {
                                if (getCursorPos() > gridColumns - 1) {
                                    // Only slots below the top row move up, and the step is
                                    // SaveSlot.PANEL_COLS rather than gridColumns.
                                    setCursor(getCursorPos() - SaveSlot.PANEL_COLS);
                                    return false;
                                }
                            } else if (getCursor().getParent() == getStorePanel() && getCursorPos() < SaveSlot.BASE_WIDTH) {
                                // The cursor is reparented before setCursor, so that setCursor
                                // sees the equipment panel as its parent and previews the grid
                                // item. Store position p maps to the grid's bottom row: with an
                                // 8x3 grid, p = 3 gives 3 + 16 = 19.
                                getEquipPanel().addChild(getCursor());
                                setCursor(getCursorPos() % SaveSlot.BASE_WIDTH + (gridCellCount - gridColumns));
                                return false;
                            }
                            break;
                        case 2:
                        case 131072:
                            if (getCursor().getParent() == getEquipPanel()) {
                                // From the bottom row, the cursor drops into the store at the same
                                // column (slot 19 becomes store position 3), but only when that
                                // column is under SaveSlot.BASE_WIDTH; higher rows step down one
                                // full row.
                                if (getCursorPos() >= gridCellCount - gridColumns) {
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
                        case 4:
                        case 8192:
                            // Column 0 blocks left and column gridColumns - 1 blocks right, so the
                            // cursor never wraps to a neighbouring row.
                            if (getCursor().getParent() == getEquipPanel() && getCursorPos() % gridColumns > 0) {
                                setCursor(getCursorPos() - 1);
                                return false;
                            }
                            break;
                        case 8:
                        case 32768:
                            if (getCursor().getParent() == getEquipPanel() && getCursorPos() % gridColumns < gridColumns - 1) {
                                setCursor(getCursorPos() + 1);
                                return false;
                            }
                            break;
                        case 16:
                        case 32:
                        case 16384:
                            if (getCursor().getParent() == getStorePanel()) {
                                Equipment hostEquip = getStoreSlot(getCursorPos()).getHost();
                                if (!hostEquip.isEmpty()) {
                                    getRoot().addChild(new ItemMenu(
                                        this, actionLabels[1],
                                        getCursor().getAbsoluteX(), getCursor().getAbsoluteY(),
                                        hostEquip));
                                }
                            } else if (getCursor().getParent() == getBagPanel()) {
                                Equipment hostEquip = getBagSlot(getCursorPos()).getHost();
                                if (!hostEquip.isEmpty()) {
                                    getRoot().addChild(new ItemMenu(
                                        this, actionLabels[2],
                                        getCursor().getAbsoluteX(), getCursor().getAbsoluteY(),
                                        hostEquip));
                                }
                            } else if (getCursor().getParent() == null) {
                                // A parentless cursor's position selects a part; when that part is
                                // active and ready, every part is reverted before the chosen one
                                // advances, and the store slots are then reloaded from its board
                                // cells.
                                if (SaveSlot.getPart(getCursorPos()).isActive()) {
                                    if (SaveSlot.getPart(getCursorPos()).isReady()) {
                                        for (int i = 0; i < SaveSlot.PART_COUNT; i++) {
                                            SaveSlot.getPart(i).revert();
                                        }
                                        SaveSlot.getPart(getCursorPos()).advance();
                                        for (int i = 0; i < SaveSlot.GRID_WIDTH; i++) {
                                            getStoreSlot(i).setHost(SaveSlot.getCurrentBoardCell(getCursorPos(), i));
                                        }
                                    }
                                }
                            } else if (getCursor().getParent() == getEquipPanel()) {
                                // Grid items open the group at index 0; empty grid slots open no
                                // menu.
                                Equipment hostEquip = this.itemSlots[getCursorPos()].getHost();
                                if (!hostEquip.isEmpty()) {
                                    getRoot().addChild(new ItemMenu(
                                        this, actionLabels[0],
                                        getCursor().getAbsoluteX(), getCursor().getAbsoluteY(),
                                        hostEquip));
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
