/*
 * Draws the hero's experience bar from a two-row image, filling the part given by getBonus scaled
 * against getLevelExp over the image width. Its row order is the reverse of BloodBar and MagicBar.
 */
package org.welrera.mia.result;

import app.geom.Rect;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.tilemap.ResourceLoader;
import app.ui.scene.SceneNode;
import javax.microedition.lcdui.Image;

public final class ExpBar extends SceneNode {
    private BattleHud hud;
    private Image image;
    private int barWidth;
    private int halfHeight;

    public ExpBar(BattleHud hud, int x, int y) {
        this.hud = hud;
        this.setPosition(10, 51);
        this.image = ResourceLoader.getCachedImage("ui-exp_bar.png");
        this.barWidth = this.image.getWidth();
        this.halfHeight = this.image.getHeight() >> 1;
    }

    public final void paint(OffsetGraphics g) {
        int x = this.getX();
        int y = this.getY();
        int filled = MathUtils.scaleProportion(this.hud.getPlayer().getBonus(), this.hud.getPlayer().getLevelExp(), this.barWidth);
        // The image holds the empty bar on top and the full bar below it.
        g.drawImageRegion(this.image, 0, 0, this.barWidth, this.halfHeight, 0, x, y, 0);
        // The clip is saved before it is narrowed and restored afterwards, so later drawing is not
        // cut to the fill width.
        Rect clip = g.getClip(null);
        g.clipRect(x, y, filled, this.halfHeight);
        g.drawImageRegion(this.image, 0, this.halfHeight, this.barWidth, this.halfHeight, 0, x, y, 0);
        g.restoreClip(clip);
    }
}
