/*
 * Draws an equipment slot cell with a small-font label that names the slot for the host's type.
 * The style bits move the label away from the cell corner and are also passed on to the sprite
 * layer.
 */
package org.welrera.mia.h.enhance;

import app.tile.math.OffsetGraphics;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.SpriteFont;
import org.welrera.mia.equip.SpriteLayer;

/**
 * 战场格子
 *
 * 
 */
public final class BattleCell extends HostedWidget {
    
    /**
     * 文本精灵层
     */
    private SpriteLayer layer;

    /**
     * 构造函数
     * 
     * @param dv
     *            装备
     * @param x
     * @param y
     * @param style
     */
    public BattleCell(Equipment dv, int x, int y, int style) {
        super(dv, x, y);
        int textX = x;
        int textY = y;
        // Bit 4 takes precedence over bit 8, and bit 2 over 0x20. For example, style 6 puts the
        // label at (x+22, y+11), and style 0x20 puts it at (x, y+22).
        if ((style & 4) != 0) {
            textX += 22;
        } else {
            if ((style & 8) != 0) {
                textX = x;
            }
        }
        if ((style & 2) != 0) {
            textY += 11;
        } else {
            if ((style & 0x20) != 0) {
                textY += 22;
            }
        }
        layer = new SpriteLayer(SpriteFont.smallFont, Equipment.slotNames[this.getHost().getType()], textX, textY, style);
    }

    public final void paint(OffsetGraphics g) {
        super.paint(g);
        // 绘制精灵层
        layer.paint(g);
    }
}
