package org.welrera.mia.item;

import javax.microedition.lcdui.Graphics;

import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import org.welrera.mia.equip.Equipment;

public final class EnhanceItem extends ItemWithData {
    private String text, bonusText;
    private int width, rowHeight;

    public EnhanceItem(Equipment equip) {
        super(equip);

        int bonusPrice = getData().getCost() / 100;
        int finalBonus = (getData().getType() == 0 ? getData().computeEquipCost(0, 0)
                : getData().computeCost(0, 0))
                / 100;
        bonusPrice -= finalBonus;
        text = getData().getTypeName() + " +" + finalBonus;
        width = Fonts.defaultFont.stringWidth(text);

        if (bonusPrice > 0) {
            // 强化附加<type> +<bonus>
            bonusText = "强化附加" + getData().getTypeName() + " +" + bonusPrice;
            width = MathUtils.max(width, Fonts.defaultFont.stringWidth(bonusText) + 10);
        }

        rowHeight = MathUtils.max(20, Fonts.defaultFont.getHeight());
    }

    /**
     * Returns the width of the input item, in pixels.
     *
     * @return The item's width.
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Returns the height of the input item, in pixels.
     *
     * @return The item's height.
     */
    public final int getHeight() {
        return bonusText == null ? rowHeight : (rowHeight << 1);
    }

    /**
     * Renders the item.
     *
     * @param g -  the graphics context of the off-screen buffer.
     * @param l -  left edge of the item
     * @param t -  top edge of the item
     * @param r -  width of the list's inner area
     * @param b -  height of the list's inner area
     */
    public void render(OffsetGraphics g, int l, int t, int r, int b) {
        if (getData() == null) {
            return;
        }

        l += 10;
        int y = t + rowHeight;
        g.drawOutlinedString(text, l, y, Graphics.LEFT | Graphics.BOTTOM, 0, 0xFFFFFF);

        if (bonusText != null) {
            l += 10;
            y += rowHeight;
            g.drawOutlinedString(bonusText, l, y, Graphics.LEFT | Graphics.BOTTOM, 0, 0x5AE7FF);
        }
    }
}
