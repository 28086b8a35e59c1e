/*
 * Draws the level icon with a number glyph below it, showing the value passed in at construction
 * or set later through setValue.
 */
package org.welrera.mia.result;

import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;
import javax.microedition.lcdui.Image;
import org.welrera.mia.equip.UiImages;
import org.welrera.mia.h.glyph.NumberGlyph;

public final class NumberPanel extends SceneNode {
    private Image icon;
    private NumberGlyph valueText;

    public NumberPanel(BattleHud hud, int x, int y, int value) {
        this.setPosition(50, y);
        this.icon = UiImages.getInstance().levelIcon;
        // The glyph's y is the panel's y plus the icon height, so the number lines up with the
        // icon's bottom edge.
        this.valueText = NumberGlyph.createFromInt(value, 36, 70, y + this.icon.getHeight(), 0);
    }

    public final void paint(OffsetGraphics g) {
        int x = this.getX();
        int y = this.getY();
        g.drawImage(this.icon, x, y, 20);
        this.valueText.paint(g);
    }

    public final void setValue(int value) {
        this.valueText.setText(String.valueOf(value));
    }
}
