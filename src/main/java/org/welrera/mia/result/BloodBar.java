/*
 * Draws the hero's hp bar from a two-row image. The lower row is drawn at full width as the
 * backdrop, then the upper row is drawn under a clip whose width is hp scaled against max hp over
 * the bar width, and the previous clip is restored. A small number glyph beside the bar shows hp
 * in hundreds and is refreshed in update.
 */
package org.welrera.mia.result;

import app.geom.Rect;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.tilemap.ResourceLoader;
import app.ui.scene.SceneNode;
import javax.microedition.lcdui.Image;
import org.welrera.mia.h.glyph.NumberGlyph;

public final class BloodBar extends SceneNode {
    private BattleHud hud;
    private Image image;
    private int barWidth;
    private int halfHeight;
    private NumberGlyph hpText;

    public BloodBar(BattleHud hud, int x, int y) {
        this.hud = hud;
        this.setPosition(50, y);
        this.image = ResourceLoader.getCachedImage("ui-blood_bar.png");
        this.barWidth = this.image.getWidth();
        this.halfHeight = this.image.getHeight() >> 1;
        this.hpText = NumberGlyph.createSmall(String.valueOf(hud.getPlayer().getHp() / 100), 17, 104, y - 6, 0);
    }

    public final void paint(OffsetGraphics g) {
        int x = this.getX();
        int y = this.getY();
        int hp = this.hud.getPlayer().getHp();
        int maxHp = this.hud.getPlayer().getMaxHp();
        Rect clip = g.getClip(null);
        int filled = MathUtils.scaleProportion(hp, maxHp, this.barWidth);
        g.drawImageRegion(this.image, 0, this.halfHeight, this.barWidth, this.halfHeight, 0, x, y, 0);
        // The clip reveals only the left part of the full-bar row, so the fill grows from the left
        // without scaling the image.
        g.clipRect(x, y, filled, this.halfHeight);
        g.drawImageRegion(this.image, 0, 0, this.barWidth, this.halfHeight, 0, x, y, 0);
        g.restoreClip(clip);
        this.hpText.paint(g);
    }

    public final void update() {
        // Shows whole hundreds only: hp 1250 reads as 12, because integer division truncates.
        this.hpText.setText(String.valueOf(this.hud.getPlayer().getHp() / 100));
    }
}
