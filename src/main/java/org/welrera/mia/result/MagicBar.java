/*
 * Draws the hero's mp bar the same way as BloodBar. The image's lower row is drawn as the
 * backdrop, then its upper row is clipped to mp scaled against max mp. A small number glyph shows
 * mp in whole hundreds; update refreshes it and it is painted after the bar.
 */
package org.welrera.mia.result;

import app.geom.Rect;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.tilemap.ResourceLoader;
import app.ui.scene.SceneNode;
import javax.microedition.lcdui.Image;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.h.glyph.NumberGlyph;

public final class MagicBar extends SceneNode {
    private BattleHud hud;
    private Image image;
    private int barWidth;
    private int halfHeight;
    private NumberGlyph mpText;

    public MagicBar(BattleHud hud, int x, int y) {
        this.hud = hud;
        SaveSlot.getBoard().getWeaponType();
        this.setPosition(38, y);
        this.image = ResourceLoader.getCachedImage("ui-magic_bar.png");
        this.barWidth = this.image.getWidth();
        this.halfHeight = this.image.getHeight() >> 1;
        // The glyph is placed at x 92, 6 pixels above the bar, and starts from the hero's mp at
        // construction: mp 450 shows as 4.
        this.mpText = NumberGlyph.createSmall(String.valueOf(hud.getPlayer().getMp() / 100), 17, 92, y - 6, 0);
    }

    public final void paint(OffsetGraphics g) {
        int x = this.getX();
        int y = this.getY();
        int filled = MathUtils.scaleProportion(this.hud.getPlayer().getMp(), this.hud.getPlayer().getMaxMp(), this.barWidth);
        g.drawImageRegion(this.image, 0, this.halfHeight, this.barWidth, this.halfHeight, 0, x, y, 0);
        Rect clip = g.getClip(null);
        // Restoring the saved clip after the fill keeps the number glyph, painted next, from being
        // cut by the narrowed clip.
        g.clipRect(x, y, filled, this.halfHeight);
        g.drawImageRegion(this.image, 0, 0, this.barWidth, this.halfHeight, 0, x, y, 0);
        g.restoreClip(clip);
        this.mpText.paint(g);
    }

    public final void update() {
        this.mpText.setText(String.valueOf(this.hud.getPlayer().getMp() / 100));
    }
}
