/*
 * Builds a one-row list entry for a piece of equipment. The constructor measures a label and runs
 * the data's cost calculation, getWidth and getHeight report the row size, and render draws the
 * icon and an outlined name. Width is fixed when the entry is built.
 */
package org.welrera.mia.item;

import javax.microedition.lcdui.Graphics;

import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.Registry;

public final class NameItem extends ItemWithData {
    private String text;
    private int width;

    public NameItem(Equipment equip) {
        super(equip);
        text = equip.getQuality() + getData().getName();
        width = Fonts.defaultFont.stringWidth(text);
        // The extra 20 pixels leave room for the icon, so an 80-pixel label gives a width of 100.
        width += 20;
        int affixCount = (getData().getLevel() >> 4) + 1;
        short base = Registry.hazards[getData().getShortId()].idB;
        byte step = Registry.hazards[getData().getShortId()].mode;
        int min = base + affixCount * (getData().getQuality() + step);
        int max = min + step * (getData().getQuality() + 1);
        MathUtils.randomInRange(min, max);
        // Type 0 uses computeEquipCost and every other type uses computeCost.
        if(getData().getType() == 0){
            getData().computeEquipCost(0, 0);
        }else{
            getData().computeCost(0, 0);
        }
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        // The row is never shorter than 20 pixels, even with a smaller font.
        return Math.max(20, Fonts.defaultFont.getHeight());
    }

    public final void render(OffsetGraphics g, int l, int t, int r, int b) {
        if (getData() == null) {
            return;
        }

        // r now holds the row height, so y is the row's bottom edge; with t=5 and height 20, icon
        // and text bottom-align at 25.
        r = getHeight();
        l += 10;
        int y = t + r;
        // Reserve space for icon
        getData().drawIcon(g, l + 1, y - 1, Graphics.BOTTOM | Graphics.LEFT);
        // Shows "+N " only for a positive enhance level, otherwise a single space, starting 20
        // pixels right of the icon.
        g.drawOutlinedString((getData().getEnhanceLevel() > 0 ? ("+" + getData().getEnhanceLevel() + " ") : " ") + getData().getName(),
                l + 20, y, Graphics.BOTTOM | Graphics.LEFT, getData().getBorderColor(), getData().getFrameColor
                        ());
    }
}
