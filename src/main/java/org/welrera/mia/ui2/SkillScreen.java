/*
 * Lays out a skill sub-screen inside an owner panel as stacked colour bars: a header with the
 * title and the SkillPointLabel, a skill grid seven columns wide, and a detail view. A row of
 * shortcut badges is also kept and refreshed from the save slot's queue on every tick. The field
 * selected is shared by select, getSelectedSlot and hitTest. Navigation acts only while the
 * owner's selected item sits in the list container, and getIndex moves it there. Pressing fire on
 * a skill opens a SkillMenu whose button set depends on whether the skill is usable and whether it
 * is already assigned.
 */
package org.welrera.mia.ui2;

import app.ui.scene.GroupNode;
import app.ui.scene.SceneNode;
import app.ui.scene.TextItem;
import javax.microedition.lcdui.Graphics;
import org.welrera.mia.equip.Hero;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.Skill;
import org.welrera.mia.equip.SpriteFont;
import org.welrera.mia.equip.SpriteLayer;
import org.welrera.mia.ui.skill.SkillBadge;
import org.welrera.mia.ui.skill.SkillDetail;
import org.welrera.mia.ui.skill.SkillPointLabel;
import org.welrera.mia.ui.skill.SkillWidget;

/**
 * Sub-screen for browsing the player's skills.
 *
 * <p>Shows a header with the title and skill points, a 7-column skill grid
 * and a detail view of the selected skill.</p>
 *
 * <hr>
 *
 * <p>玩家技能浏览子界面：标题栏、技能网格与所选技能的详情.</p>
 *
 */
public final class SkillScreen extends OwnerPanel {

    /** Status element: border color bar */
    private ColorBlock titleBar;
    private ColorBlock listBar;
    private ColorBlock gridBar;
    private ColorBlock bottomBar;

    /** Scene node tree: header panel */
    private GroupNode headerPanel;

    /** Scene node tree: role title */
    private SpriteLayer portrait;

    /** Scene node tree: skill points */
    private SkillPointLabel skillName;

    /** Status element: list panel */
    private GroupNode listContainer;

    /** Status element: skill grid widgets */
    private SkillWidget[] listSlots;

    /** Label shown when there is no skill list. */
    private TextItem emptyLabel;

    /** Status element: detail view */
    private SkillDetail detailView;

    /** Status component: shortcut panel */
    private GroupNode shortcutPanel;

    /** Status component: shortcut widgets */
    private SkillWidget[] shortcutSlots;

    /** 当前选中的索引 */
    private int selected;

    public SkillScreen(MenuScreen menu, int x, int y, int width, int height) {
        // The sub-screen is placed at (0, 21) inside its parent with the given width and height.
        super(menu, 0, 21, width, height);
    }

    public final void setParent(GroupNode parent) {
        super.setParent(parent);

        // ── Local layout (relative to screen content area) ──────────────
        int bh = getHeight2() - 10 - 10 - 27 - 50;

        // Bar 1 — 27 px  (title + skill points)
        addChild(titleBar = new ColorBlock(
                5, 5, getWidth2() - 10, 27));

        // Bar 2 — 50 px  (skill list)
        addChild(listBar = new ColorBlock(
                5, titleBar.getBottom() + 2, getWidth2() - 10, 50));

        // Bar 3 — detail area
        addChild(gridBar = new ColorBlock(
                5, listBar.getBottom() + 2, getWidth2() - 10, bh));

        // Bar 4 — 0 px (shortcut)
        bottomBar = new ColorBlock(
                5, gridBar.getBottom() + 2, getWidth2() - 10, 0);

        // Bar 1 — title + skill points
        addChild(headerPanel = new GroupNode(
                titleBar.getX(), titleBar.getY(),
                titleBar.getWidth2(), titleBar.getHeight2()));
        // The title text is anchored at its left middle, 5 px in from the left and halfway down
        // the header.
        portrait = new SpriteLayer(
                SpriteFont.smallFont,
                Hero.getTitle(SaveSlot.getBoard()),
                5, titleBar.getHeight2() >> 1, Graphics.LEFT | Graphics.VCENTER);
        headerPanel.addChild(portrait);
        skillName = new SkillPointLabel(
                SaveSlot.getBoard());
        // Example of the point label's position: a header 230 px wide puts it at x = 230 - 78 =
        // 152. A label 12 px tall in the 27 px bar is centred at y = (27 - 12) >> 1 = 7.
        skillName.setPosition(titleBar.getWidth2() - 5 - 48 - 25,
                (titleBar.getHeight2() - 12) >> 1);
        headerPanel.addChild(skillName);

        // Bar 2 — list container
        addChild(listContainer = new GroupNode(
                listBar.getX(), listBar.getY(),
                listBar.getWidth2(), listBar.getHeight2()));

        // Bar 3 — detail view
        addChild(detailView = new SkillDetail(null));
        // The detail view starts 8 px inside the detail bar but takes the full width and height of
        // the sub-screen.
        detailView.setBounds(gridBar.getX() + 8,
                gridBar.getY() + 8, getWidth2(), getHeight2());

        // Bar 4 — shortcut panel (not attached to the screen)
        shortcutPanel = new GroupNode(
                bottomBar.getX(), bottomBar.getY(),
                bottomBar.getWidth2(), bottomBar.getHeight2());

        shortcutSlots = new SkillBadge[SaveSlot.QUEUE_LENGTH];
        // 居中
        int col = shortcutPanel.getWidth2()
                - 22 * SaveSlot.QUEUE_LENGTH >> 1;
        // The row sits 27 px above the bottom of the shortcut panel: one 22 px badge plus 5 px.
        int row = shortcutPanel.getHeight2() - 22 - 5;
        // Create and position QUEUE_LENGTH shortcut badges in a horizontal row.
        for (int i = 0; i < shortcutSlots.length; i++) {
            shortcutSlots[i] = new SkillBadge(i);
            // Position: centered horizontally, vertically anchored at bottom.
            shortcutSlots[i].setPosition(
                    col + 22 * (i % SaveSlot.QUEUE_LENGTH),
                    row + 22 * (i / SaveSlot.QUEUE_LENGTH));
            shortcutPanel.addChild(shortcutSlots[i]);
        }
        // The selection index is reset to 0 before the list branch below is chosen.
        select(0);

        switch (selected) {
            case 1: { // no skill list
                // Existing children are cleared first so that a repeated setParent does not stack
                // old widgets. The empty label is created once and then reused.
                listContainer.clearChildren();
                listSlots = null;
                if (emptyLabel == null) {
                    emptyLabel = new TextItem("无技能列表");
                    emptyLabel.setPosition(listContainer.getWidth2() >> 1,
                            listContainer.getHeight2() >> 1);
                    emptyLabel.setShadowColor(3);
                    emptyLabel.enableBorder(true);
                }
                listContainer.addChild(emptyLabel);
                return;
            }
            default: { // skill grid, 7 per row
                listContainer.clearChildren();
                // ITEM_TYPE_COUNT widgets are laid out seven per row. The block is centred as if
                // it were 154 by 44 px, so the 50 px list bar gives startY = (50 - 44) >> 1 = 3.
                listSlots = new SkillWidget[SaveSlot.ITEM_TYPE_COUNT];
                // 居中
                int startX = (listContainer.getWidth2()
                        - 22 * 7) >> 1;
                int startY = (listContainer.getHeight2()
                        - 22 * 2) >> 1;
                Skill[] skills = SaveSlot.getItemsWithCount();
                for (int index = 0; index < listSlots.length; index++) {
                    // Grid positions past the end of the skill array, or every position when the
                    // array is null, get a widget with null data. This keeps the grid full and
                    // lets hitTest's null-data check skip them.
                    if (skills != null && index < skills.length) {
                        listContainer.addChild(listSlots[index] = new SkillWidget(skills[index]));
                    } else {
                        listContainer.addChild(listSlots[index] = new SkillWidget(null));
                    }
                    // Example: index 9 is column 2 of row 1, at startX + 44 and startY + 22.
                    listSlots[index].setPosition(
                            startX + 22 * (index % 7),
                            startY + 22 * (index / 7));
                }
                return;
            }
        }
    }

    /** Moves the selection into the skill list and selects its first entry. */
    public final void getIndex() {
        addTo(listContainer);
        select(0);
    }

    public final void onClose() {
        // The owner's selection is cleared before the detail view is emptied, so closing leaves
        // neither showing a skill.
        getOwner().clearSelection();
        // 取消技能选择
        detailView.setData(null);
    }

    public final void onTick() {
        // Every badge is re-read from the save slot's queue on each tick, so a hotkey set through
        // SkillMenu shows on the next frame.
        for (int index = 0; index < shortcutSlots.length; index++) {
            shortcutSlots[index].setData(
                    SaveSlot.getItemInQueue(index));
        }
    }

    private SceneNode getSelectedSlot() {
        // The index is kept in range only by hitTest's row and column limits. The list slots must
        // exist, so this works only after setParent has built the grid.
        return listSlots[selected];
    }

    private void resetSelection() {
        // The detail view is emptied, then the owner resets its selected item, which moves it out
        // of the list container and turns list navigation off.
        detailView.setData(null);
        getOwner().reset();
    }

    /**
     * select - 选中指定索引的技能并更新详情.
     */
    private void select(int index) {
        // The index is stored even while the cursor is outside the list. The cursor target and the
        // detail view update only while it is inside the list.
        selected = index;
        if (getOwner().getSelectedItem().getParent()
                == listContainer) {
            getOwner().getSelectedItem().setTarget(getSelectedSlot());
            detailView.setData(((SkillWidget) getSelectedSlot()).getData());
        }
    }

    /**
     * hitTest - 在技能网格中移动选择, 并打开所选技能的菜单.
     */
    public final boolean hitTest(int type, int code) {
        // Only type 1 events are handled here; every other type goes straight to the owner panel.
        switch (type) {
            case 1:
                switch (code) {
                    // Row up; from the top row the selection is reset.
                    case 1:
                    case 2048:
                        if (getOwner().getSelectedItem().getParent() == listContainer) {
                            // selected / 7 is the row. For example, index 9 is row 1 and moves up
                            // to 2, while index 4 is row 0 and resets the selection instead.
                            if (selected / 7 > 0) {
                                select(selected - 7);
                            } else {
                                resetSelection();
                            }
                        }
                        return false;
                    // Row down
                    case 2:
                    case 131072:
                        // Moving down works only from row 0, so the selection spans at most two
                        // rows. For example, index 3 becomes 10.
                        if (getOwner().getSelectedItem().getParent() == listContainer
                                && selected / 7 <= 0) {
                            select(selected + 7);
                        }
                        return false;
                    // Column left
                    case 4:
                    case 8192:
                        // selected % 7 is the column. Left stops at column 0 and right stops at
                        // column 6, so index 13 cannot move right.
                        if (getOwner().getSelectedItem().getParent() == listContainer
                                && selected % 7 > 0) {
                            select(selected - 1);
                        }
                        return false;
                    // Column right
                    case 8:
                    case 32768:
                        if (getOwner().getSelectedItem().getParent() == listContainer
                                && selected % 7 < 6) {
                            select(selected + 1);
                        }
                        return false;
                    // Open the menu for the selected skill.
                    case 16:
                    case 16384:
                        if (getOwner().getSelectedItem().getParent()
                                == listContainer) {
                            // A slot with null data, such as empty padding, opens no menu.
                            int index = selected;
                            SkillWidget slot = listSlots[index];
                            if (slot != null
                                    && slot.getData() != null) {
                                // The button set is chosen by the skill's state. An unusable skill
                                // gets row 1 (view, back). A usable skill not yet in the queue,
                                // where indexOfAssignment gives -1, gets row 2, which adds hotkey.
                                // An assigned skill gets row 3, which adds hotkey and unload.
                                if (!slot.getData().isUsable()) {
                                    // The menu is added to the scene root at the absolute position
                                    // of the owner's selected item, so it opens over the chosen
                                    // cell.
                                    getRoot().addChild(new SkillMenu(
                                            getOwner(),
                                            buttonLabels[1],
                                            getOwner().getSelectedItem().getAbsoluteX(),
                                            getOwner().getSelectedItem().getAbsoluteY(),
                                            slot.getData()));
                                } else if (SaveSlot.indexOfAssignment(slot.getData()) == -1) {
                                    getRoot().addChild(new SkillMenu(
                                            getOwner(),
                                            buttonLabels[2],
                                            getOwner().getSelectedItem().getAbsoluteX(),
                                            getOwner().getSelectedItem().getAbsoluteY(),
                                            slot.getData()));
                                } else {
                                    getRoot().addChild(new SkillMenu(
                                            getOwner(),
                                            buttonLabels[3],
                                            getOwner().getSelectedItem().getAbsoluteX(),
                                            getOwner().getSelectedItem().getAbsoluteY(),
                                            slot.getData()));
                                }
                            }
                        }
                        return false;
                    case 64:
                        // The back key clears the detail view and the owner's selection before the
                        // owner panel handles the same event.
                        resetSelection();
                        return super.hitTest(type, code);
                    default:
                        return super.hitTest(type, code);
                }
            default:
                break;
        }
        return super.hitTest(type, code);
    }

    /**
     * Rows 1 to 3 are chosen by hitTest according to the skill's usability and queue assignment.
     */
    private static final String[][] buttonLabels = {{"查看", "返回"},
            {"查看", "返回"},
            {"热键", "查看", "返回"},
            {"热键", "卸下", "查看", "返回"}};
}
