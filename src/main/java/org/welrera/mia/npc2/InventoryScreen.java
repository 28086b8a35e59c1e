/*
 * Builds an inventory overlay on top of the sliding title-bar screen: a tall list panel holding a
 * framed grid area, a framed panel of item slots in rows of seven and a bottom toolbar of shortcut
 * badges. setParent lays out the whole tree once and puts the cursor on slot 0. onTick and
 * refreshShortcuts then re-fill the existing widgets from SaveSlot. beforeUpdate runs the open and
 * close slide by state (0 opening, 2 closing), and hitTest moves the selection with paired
 * direction codes only while the state is 1.
 */
package org.welrera.mia.npc2;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.ui.scene.GroupNode;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.Skill;
import org.welrera.mia.ui.skill.SkillBadge;
import org.welrera.mia.ui.skill.SkillWidget;
import org.welrera.mia.ui2.FadeOut;
import org.welrera.mia.ui2.FramedPanel;
import org.welrera.mia.ui2.PointerIcon;

/**
 * 库存界面描述类<br>
 * 提供界面开/关的动画<p/>
 *
 * 提供以下组件布局：<br>
 * <code>/ list panel - [ grid panel, item panel - [ items, cursor ] ], item toolbar </code>
 *
 */
public class InventoryScreen extends ScrollScreen {
    public InventoryScreen(String text) {
        super(text);
    }

    /** 场景节点树：列表面板 */
    private GroupNode listPanel;

    /** 场景节点树：网格面板 */
    private GroupNode gridPanel;

    /** 场景节点树：库存面板 */
    private GroupNode itemPanel;

    /** 快捷栏面板 */
    private GroupNode toolbar;

    /** 物品格子 */
    private SkillWidget[] slots;

    /**
     * One badge per shortcut queue position; the array index is the queue slot passed to
     * SaveSlot.getItemInQueue.
     */
    private SkillBadge[] shortcuts;

    private PointerIcon cursor;

    /**
     * Index into slots while the cursor sits in itemPanel, or into shortcuts while it sits in the
     * toolbar.
     */
    private int selectedIndex;

    protected void setParent(GroupNode parent) {
        super.setParent(parent);
        int pad = getPanel().getX();
        // The list panel starts one screen-height down, so it is off screen until beforeUpdate
        // slides it up to y = scrollRange; its height leaves room for the title bar.
        addChild(listPanel = new GroupNode(0, getHeight2(),
                getWidth2(), getHeight2() - scrollRange));

        // The grid gets whatever height remains above the 50-pixel item panel and the toolbar,
        // which is scrollRange high.
        int gridHeight = listPanel.getHeight2() - 50 - scrollRange;
        // The item panel and the grid are inset by the title panel's x offset (5 pixels), so their
        // left edges line up with the title bar.
        itemPanel = new GroupNode(pad,
                listPanel.getHeight2() - scrollRange - 50,
                getPanel().getWidth2(), 50);
        listPanel.addChild(itemPanel);
        listPanel.addChild(toolbar = new GroupNode(
                itemPanel.getBaseX(),
                itemPanel.getBottom(),
                itemPanel.getWidth2(), scrollRange));
        listPanel.addChild(gridPanel = new GroupNode(
                pad, 0,
                getWidth2() - (pad << 1), gridHeight));
        gridPanel.addChild(new FramedPanel(
                0, 0,
                gridPanel.getWidth2(), gridPanel.getHeight2()));

        // Inventory grid layout:
        // Item widgets are created once, then refreshed from SaveSlot arrays.
        // 初始化背包格子。
        slots = new SkillWidget[SaveSlot.ITEM_TYPE_COUNT];

        // Centre the item grid horizontally and vertically.
        itemPanel.addChild(new FramedPanel(0, 0,
                itemPanel.getWidth2(), itemPanel.getHeight2()));
        Skill[] skills = SaveSlot.getItemsWithCount();
        // The slots are centred as a 7 by 2 block of 22-pixel cells; for a panel 230 wide, startX
        // = (230 - 154) >> 1 = 38.
        int startX = (itemPanel.getWidth2() - 22 * 7) >> 1;
        int startY = (itemPanel.getHeight2() - 22 * 2) >> 1;
        // Slot i goes to column i % 7 and row i / 7; for example, slot 9 lands at (startX + 44,
        // startY + 22).
        for (int index = 0; index < slots.length; index++) {
            // Slots beyond the saved item array, or every slot when that array is null, start with
            // no data.
            if (skills != null && index < skills.length) {
                itemPanel.addChild(slots[index] = new SkillWidget(skills[index]));
            } else {
                itemPanel.addChild(slots[index] = new SkillWidget(null));
            }
            slots[index].setPosition(
                    startX + 22 * (index % 7),
                    startY + 22 * (index / 7));
        }
        toolbar.addChild(new FramedPanel(0, 0,
                toolbar.getWidth2(), toolbar.getHeight2()));
        // 居中
        startX = (toolbar.getWidth2() - 22 * SaveSlot.QUEUE_LENGTH) >> 1;
        // The badges are bottom-aligned with a 5-pixel margin below the 22-pixel row.
        startY = toolbar.getHeight2() - 22 - 5;

        shortcuts = new SkillBadge[SaveSlot.QUEUE_LENGTH];
        // Toolbar shortcut layout:
        // QUEUE_LENGTH badges centred in the toolbar, bottom-aligned.
        for (int index = 0; index < SaveSlot.QUEUE_LENGTH; index++) {
            toolbar.addChild(shortcuts[index] = new SkillBadge(index));
            // Since index < QUEUE_LENGTH, index % QUEUE_LENGTH is the index itself and index /
            // QUEUE_LENGTH is 0, so all badges share one row.
            shortcuts[index].setPosition(
                    startX + 22 * (index % SaveSlot.QUEUE_LENGTH),
                    startY + 22 * (index / SaveSlot.QUEUE_LENGTH));
        }
        itemPanel.addChild(cursor = new PointerIcon(0, 0, 24, 24));
        // Cursor and slots must exist before this call, because it reads slots[0] and the cursor's
        // parent.
        setSelectedIndex(0);
    }

    /**
     * Re-reads the saved items on every tick and pushes them into the widgets created in
     * setParent; slots past the end of the array get Skill.EMPTY.
     */
    protected void onTick() {
        // Grid refresh from the saved items.
        Skill[] skills = SaveSlot.getItemsWithCount();
        for (int index = 0; index < slots.length; index++) {
            if (skills != null && index < skills.length) {
                slots[index].setData(skills[index]);
            } else {
                slots[index].setData(Skill.EMPTY);
            }
        }
    }

    protected void refreshShortcuts() {
        for (int slot = 0; slot < SaveSlot.QUEUE_LENGTH; slot++) {
            shortcuts[slot].setData(
                    SaveSlot.getItemInQueue(slot));
        }
    }

    public final GroupNode getGridPanel() {
        return gridPanel;
    }

    public final GroupNode getItemPanel() {
        return itemPanel;
    }

    public final GroupNode getToolbar() {
        return toolbar;
    }

    public final PointerIcon getCursor() {
        return cursor;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final SkillWidget getSlot(int index) {
        return slots[index];
    }

    public final SkillWidget getShortcut(int index) {
        return shortcuts[index];
    }

    /**
     * The index is not range-checked, so it must be valid for the array that matches the cursor's
     * parent.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // In the item panel, the 24-pixel cursor is shifted 2 pixels up and left of the slot
        // origin so it frames the slot.
        if (cursor.getParent() == itemPanel) {
            cursor.setPosition(
                    slots[index].getX() - 2,
                    slots[index].getY() - 2);
        } else if (cursor.getParent() != toolbar && cursor.getParent() == gridPanel) {
            // Under the grid panel, the selection is handed to onGridSelect instead of moving the
            // cursor.
            onGridSelect(index);
        }
        // 选中出现隐现特效。
        cursor.getParent().addChild(new FadeOut(cursor));
    }

    /**
     * Does nothing here; it is called for grid selections and can be overridden.
     */
    public void onGridSelect(int index) {

    }

    /**
     * Replaces the title-only animation of the superclass: the title bar and the list panel move
     * together, and the state changes only when both have finished.
     */
    public final void beforeUpdate() {
        boolean done;
        switch (getState()) {
            case 0: // opening
                done = true;
                if (!scrollUp()) {
                    done = false;
                }
                if (listPanel.getY() > scrollRange) {
                    // The list panel moves a quarter of its height per update, clamped at
                    // scrollRange. With a height2 of 320 and a scrollRange of 32 it goes 320, 248,
                    // 176, 104, 32, so it arrives in four updates.
                    int step = listPanel.getHeight2() >> 2;
                    listPanel.setPosition(listPanel.getX(),
                            Math.max(scrollRange, listPanel.getY() - step));
                    done = false;
                }
                if (done) {
                    setState((byte) 1);
                }
                break;
            case 2: // closing
                done = true;
                if (!scrollDown()) {
                    done = false;
                }
                if ((listPanel.getY() < GameLoop
                        .getInstance().getHeight())) {
                    // On closing there is no clamp; the panel keeps moving down until its y
                    // reaches the screen height.
                    int step = listPanel.getHeight2() >> 2;
                    listPanel.setPosition(listPanel.getX(),
                            listPanel.getY() + step);
                    done = false;
                }
                if (done) {
                    // Stopping updates ends the close; the state is not changed here.
                    setUpdatable(false);
                }
                break;
        }
    }

    protected final void beforePaint(OffsetGraphics graphics) {}

    /**
     * Input only counts while open (state 1) and for type 1; every path returns false.
     */
    public boolean hitTest(int type, int code) {
        if (getState() == 1) {
            switch (type) {
                case 1:
                    switch (code) {
                        // Item panel navigation:
                        // 2D keyboard navigation across the inventory slot grid.
                        case 4:
                        case 8192:
                            if (cursor.getParent() == itemPanel) {
                                // A column of 0 is the left edge of a row, so left never wraps to
                                // the row above.
                                if (selectedIndex % 7 > 0) {
                                    setSelectedIndex(selectedIndex - 1);
                                }
                                break;
                            }
                            // Shortcut bar navigation
                            if (cursor.getParent() == toolbar && selectedIndex > 0) {
                                setSelectedIndex(selectedIndex - 1);
                            }
                            break;
                        case 8:
                        case 32768:
                            if (cursor.getParent() == itemPanel) {
                                // A column of 6 is the last of the seven, so right stops at the
                                // row end.
                                if (selectedIndex % 7 < 6) {
                                    setSelectedIndex(selectedIndex + 1);
                                }
                                break;
                            }
                            // In the toolbar, right stops at the last queue slot.
                            if (cursor.getParent() == toolbar
                                    && selectedIndex < SaveSlot.QUEUE_LENGTH - 1) {
                                setSelectedIndex(selectedIndex + 1);
                            }
                            break;
                        case 1:
                        case 2048:
                            if (cursor.getParent() == itemPanel) {
                                // Up works only when there is a row above, moving back one row of
                                // seven.
                                if (selectedIndex / 7 > 0) {
                                    setSelectedIndex(selectedIndex - 7);
                                }
                                break;
                            }
                            if (cursor.getParent() == toolbar) {
                                // the toolbar has no vertical movement
                            }
                            break;
                        case 2:
                        case 131072:
                            if (cursor.getParent() == itemPanel) {
                                // Down moves only from the first row to the second; from any later
                                // row it does nothing.
                                if (selectedIndex / 7 > 0) {
                                    break;
                                }
                                setSelectedIndex(selectedIndex + 7);
                                break;
                            }
                            if (cursor.getParent() == toolbar) {
                                // the toolbar has no vertical movement
                            }
                            break;
                        case 64:
                            getIndex();
                            break;
                    }
            }
        }
        return false;
    }
}
