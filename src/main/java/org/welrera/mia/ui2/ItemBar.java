/*
 * Shows one category's board cells as a grid of hosted widgets inside a child container. The
 * constructor centres a grid of columns 20 px wide. setParent builds a widget for each of the
 * GRID_WIDTH cells the first time, taking row 0 of the category from the save slot. Later
 * setParent calls rebind the existing widgets to the same cells instead.
 */
package org.welrera.mia.ui2;

import app.tile.math.OffsetGraphics;
import app.ui.scene.GroupNode;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.h.enhance.HostedWidget;

/**
 * 物品栏描述类<br>
 * 按网格显示某一类别的格子 <p/>
 *
 */
public final class ItemBar extends GroupNode {

    /** 格子元素 */
    private HostedWidget[] items;

    /** 格子容器 */
    private GroupNode container;

    private int category;

    private int startX;

    private int startY;

    private int cellWidth;

    private int cellHeight;

    /**
     * 创建物品栏。
     * @param category 格子类别
     * @param x 横坐标
     * @param y 纵坐标
     * @param width 宽度
     * @param height 高度
     */
    public ItemBar(int category, int x, int y,
                   int width, int height) {
        super(x, y, width, height);
        this.category = category;
        // The grid is centred horizontally. For example, a width of 160 with a BASE_WIDTH of 5
        // gives a start x of (160 - 100) >> 1 = 30.
        setCellLayout(
                (getWidth2() - 20 * SaveSlot.BASE_WIDTH) >> 1,
                0, 20, 20);
    }

    public final void setCellLayout(int x, int y,
                                    int cellWidth, int cellHeight) {
        startX = x;
        startY = y;
        this.cellWidth = cellWidth;
        this.cellHeight = 20;
    }

    public final void setParent(GroupNode parent) {
        super.setParent(parent);
        int cat = category;
        addChild(container = new GroupNode(0, 0, getWidth2(), getHeight2()));
        if (items == null) {
            items = new HostedWidget[SaveSlot.GRID_WIDTH];
            for (int i = 0; i < items.length; i++) {
                // Cell i goes in column i % BASE_WIDTH and row i / BASE_WIDTH. With a BASE_WIDTH
                // of 5, i = 7 lands at startX + 2 * cellWidth and startY + cellHeight.
                items[i] = new HostedWidget(SaveSlot.getBoardCell(cat, 0, i),
                        this.startX + (i % SaveSlot.BASE_WIDTH) * cellWidth,
                        startY + (i / SaveSlot.BASE_WIDTH) * cellHeight);
                container.addChild(items[i]);
            }
            // The newly built widgets are already bound to their cells, so the rebinding loop is
            // skipped.
            return;
        }
        for (int i = 0; i < items.length; i++) {
            items[i].setHost(SaveSlot.getBoardCell(cat, 0, i));
        }
    }

    public final HostedWidget getWidget(int index) {
        if (index >= 0 && index < items.length) {
            return items[index];
        }
        return null;
    }

    /**
     * Painting is passed straight to the group, which draws the container and its widgets.
     */
    public final void paint(OffsetGraphics graphics) {
        super.paint(graphics);
    }
}
