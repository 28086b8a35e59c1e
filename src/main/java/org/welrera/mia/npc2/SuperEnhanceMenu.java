/*
 * Adds a level preview to the shared trade menu and sends fire presses on store and bag items to
 * context menus. setParent places a LevelPreviewPanel on the equipment panel, seeded with store
 * slot 0. setCursor keeps that preview pointing at whichever store or bag slot the cursor lands
 * on. hitTest handles only fire keys in state 1: a non-empty store or bag slot opens an ItemMenu
 * with its label group, and a cursor with no parent switches the active part and reloads the store
 * row.
 */
package org.welrera.mia.npc2;

import app.ui.scene.GroupNode;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.h.enhance.LevelPreviewPanel;
import org.welrera.mia.ui2.ItemMenu;

/**
 * NPC "超级强化" (Super Enhance) menu.
 * Shows a preview panel for the currently selected item.
 */
public final class SuperEnhanceMenu extends TradeMenuBase {
    /**
     * Action labels for the context menu.
     * First group: store panel items.
     * Second group: bag panel items.
     */
    private static final String[][] actionLabels = new String[][]{
        {" 强化 ", "查看", "装备", "丢弃", "返回"},
        {" 强化 ", "查看", "返回"}
    };
    /**
     * Null until setParent creates it; setCursor checks for that, so cursor moves made earlier
     * skip the preview.
     */
    private LevelPreviewPanel previewPanel;

    public SuperEnhanceMenu() {
        super("超级强化");
    }

    protected final void setParent(GroupNode parent) {
        super.setParent(parent);
        // Add a preview panel showing the currently selected item's enhancement details
        getEquipPanel().addChild(previewPanel = new LevelPreviewPanel(
            getStoreSlot(0).getHost(), 8, 28));
    }

    /**
     * Positions outside the store and bag panels, including a cursor with no parent, leave the
     * preview showing its previous host.
     */
    public final void setCursor(int cursorIndex) {
        super.setCursor(cursorIndex);
        if (previewPanel != null) {
            if (getCursor().getParent() == getStorePanel()) {
                // Cursor is in the store panel - show store item
                previewPanel.setHost(getStoreSlot(cursorIndex).getHost());
            } else if (getCursor().getParent() == getBagPanel()) {
                // Cursor is in the bag panel - show bag item
                previewPanel.setHost(getBagSlot(cursorIndex).getHost());
            }
        }
    }

    public final boolean hitTest(int keyCode, int keyState) {
        if (getState() == 1) {
            switch (keyCode) {
                case 1:
                    switch (keyState) {
                        case 16:
                        case 32:
                        case 16384: // KEY_FIRE / KEY_FIRE2
                            if (getCursor().getParent() == getStorePanel()) {
                                Equipment storeItem = getStoreSlot(getCursorPos()).getHost();
                                // Empty slots open no menu; the key still falls through to the
                                // base handler at the end.
                                if (!storeItem.isEmpty()) {
                                    getRoot().addChild(new ItemMenu(
                                        this, actionLabels[0],
                                        getCursor().getAbsoluteX(),
                                        getCursor().getAbsoluteY(), storeItem));
                                }
                            } else if (getCursor().getParent() == getBagPanel()) {
                                Equipment bagItem = getBagSlot(getCursorPos()).getHost();
                                if (!bagItem.isEmpty()) {
                                    getRoot().addChild(new ItemMenu(
                                        this, actionLabels[1],
                                        getCursor().getAbsoluteX(),
                                        getCursor().getAbsoluteY(), bagItem));
                                }
                            } else if (getCursor().getParent() == null) {
                                // A parentless cursor's position indexes a part, and only an
                                // active, ready part switches. Every part is reverted first, so
                                // only the chosen one ends up advanced. Then the GRID_WIDTH store
                                // slots are reloaded from that part's board cells, so the store
                                // matches the new selection.
                                if (SaveSlot.getPart(getCursorPos()).isActive()) {
                                    if (SaveSlot.getPart(getCursorPos()).isReady()) {
                                        for (int i = 0; i < SaveSlot.PART_COUNT; i++) {
                                            SaveSlot.getPart(i).revert();
                                        }
                                        SaveSlot.getPart(getCursorPos()).advance();
                                        for (int i = 0; i < SaveSlot.GRID_WIDTH; i++) {
                                            getStoreSlot(i).setHost(
                                                SaveSlot.getCurrentBoardCell(getCursorPos(), i));
                                        }
                                    }
                                }
                            }
                            break;
                    }
                    break;
            }
        }
        // No branch returns early, so the base handler sees every key, including fire presses that
        // already opened a menu.
        return super.hitTest(keyCode, keyState);
    }
}
