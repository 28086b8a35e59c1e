/*
 * Builds a panel for one save slot: a column of deck cells down each side and an animated
 * character sprite placed in the middle at the bottom edge. Attaching the panel to a parent calls
 * updateStyle with the stored style. The first call creates the cells and the sprite. Later calls
 * only rebind each cell to that slot's deck card and refresh the weapon layer. The static instance
 * holds the panel constructed most recently.
 */
package org.welrera.mia.ui2;

import app.ui.scene.AnimatedSprite;
import app.ui.scene.GroupNode;
import app.tilemap.ResourceLoader;
import org.welrera.mia.equip.EquipmentTable;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.h.enhance.BattleCell;

/**
 * 主角面板描述类<br>
 * 显示存档中的卡片格子与角色动画
 */
public final class AvatarPanel extends GroupNode {

    /** 格子与面板边缘的距离 */
    private int margin;

    /** 角色动画 */
    private AnimatedSprite avatar;

    /** 内部面板样式 */
    private int style;

    /** 最近创建的实例 */
    private static AvatarPanel instance;

    /** 卡片格子 */
    private BattleCell[] hairParts;

    /** 上一次的颜色索引 */
    private int lastColor;

    public AvatarPanel(int style, int x, int y, int width, int height) {
        super(x, y, width, height);
        // Each construction overwrites the shared instance, so getInstance returns the latest
        // panel and not necessarily one that is attached.
        instance = this;
        this.style = style;
        margin = 0;
    }

    public static AvatarPanel getInstance() {
        return instance;
    }

    public final BattleCell getCell(int index) {
        // Indices outside the cell array give null; the array exists only after setParent has run
        // updateStyle.
        if (index >= 0 && index < hairParts.length) {
            return hairParts[index];
        }
        return null;
    }

    public final void setParent(GroupNode parent) {
        super.setParent(parent);
        updateStyle(style);
    }

    public final void updateStyle(int newStyle) {
        if (hairParts == null) {
            // Example of the layout: slots 0 to 2 sit at x = margin with y of 0, 22 and 44 and
            // size 6. Slots from 3 up sit at the right edge minus 22 and the margin, with size 10.
            // Multiplication binds before the shift, so slot 4 gets y = (1 * 22) << 1 = 44.
            hairParts = new BattleCell[SaveSlot.DECK_SIZE];
            for (int slot = 0; slot < hairParts.length; slot++) {
                int x = 0 + margin, y;
                int size = 6;
                // The first three cells form the left column, the rest the right column.
                if (slot >= 3) {
                    size = 10;
                    x = 0 + getWidth2() - 22 - margin;
                    y = (slot - 3) * 22 << 1;
                } else {
                    y = slot * 22;
                }
                addChild(hairParts[slot] = new BattleCell(
                        SaveSlot.getSlotDeckCard(newStyle, slot), x, y, size));
            }
        } else {
            for (int slot = 0; slot < hairParts.length; slot++) {
                hairParts[slot].setHost(SaveSlot.getSlotDeckCard(newStyle, slot));
            }
        }
        // Job and sub type come from the slot board, and the colour index comes from the icon slot
        // of deck card 0.
        byte job = SaveSlot.getSlotBoard(newStyle).getJob();
        byte hairIndex = SaveSlot.getSlotBoard(newStyle).getSubType();
        int colorIndex = SaveSlot.getSlotDeckCard(newStyle, 0).getIconSlot();
        // The sprite is copied from the loaded resource and built only once. Job and hair are
        // therefore fixed by the first style used, and an empty or null hair key strips the hairs
        // layer.
        if (avatar == null) {
            avatar = new AnimatedSprite(
                    ResourceLoader.getSprite(EquipmentTable.getSpriteFile(job)).copy());
            String key = EquipmentTable.getHairKey(job, hairIndex);
            if (key != null && key.length() != 0) {
                avatar.getSheet().applyLayer(key);
            } else {
                avatar.getSheet().removeLayer("hairs");
            }
        }
        // lastColor starts at 0, so the weapon layer is applied only when the index differs from
        // the last one applied; an index of 0 on the first call applies none.
        if (colorIndex != lastColor) {
            lastColor = colorIndex;
            avatar.getSheet().applyLayer(
                    EquipmentTable.getWeaponKey(job, colorIndex));
        }
        // The x value is the panel's own x plus half its width, and the y value is its own y plus
        // its height.
        avatar.setPosition(getX()
                + (getWidth2() >> 1), getY() + getHeight2());
        addChild(avatar);
    }

    public final void setMargin(int margin) {
        this.margin = margin;
    }
}
