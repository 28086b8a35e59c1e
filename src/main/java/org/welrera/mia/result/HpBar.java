/*
 * Draws the hp bar, name and rank colour of the unit held by its BattleBottomPanel. The unit is
 * read through getUnit on every paint, so a unit must be set before this node paints. With smooth
 * bars on, a light strip of displayWidth trails the real value, shrinking one pixel per paint and
 * jumping straight up when hp rises, while the image is clipped to the current width. With smooth
 * bars off, the image is clipped to displayWidth, which changes only through updateWidth.
 */
package org.welrera.mia.result;

import app.geom.Rect;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.tilemap.ResourceLoader;
import app.ui.scene.SceneNode;
import javax.microedition.lcdui.Image;
import org.welrera.mia.Settings;

public final class HpBar extends SceneNode {
    private BattleBottomPanel battle;
    private Image image;
    private int displayWidth = 0;
    private int fullWidth = 0;

    public HpBar(BattleBottomPanel battle, int x, int y) {
        this.battle = battle;
        this.setPosition(5, 5);
        this.image = ResourceLoader.getCachedImage("battle_bottom_hp.png");
        this.displayWidth = this.fullWidth = this.image.getWidth();
    }

    public final void updateWidth() {
        // Snaps the lagging width to the current hp, so no trailing strip shows right after a
        // target change.
        this.displayWidth = MathUtils.scaleProportion(this.battle.getUnit().getHp(), this.battle.getUnit().getMaxHp(), this.fullWidth);
    }

    public final void paint(OffsetGraphics g) {
        int x = this.getX();
        int y = this.getY();
        int target = 0;
        // Shrink the lagging width one pixel per frame towards the current hp.
        if (Settings.isSmoothHpBar()) {
            target = MathUtils.scaleProportion(this.battle.getUnit().getHp(), this.battle.getUnit().getMaxHp(), this.fullWidth);
            if (this.displayWidth != target) {
                if (this.displayWidth > target) {
                    --this.displayWidth;
                } else {
                    this.displayWidth = target;
                }
            }

            g.setColor(14408667);
            g.fillRect(x, y, this.displayWidth, 8);
        }

        Rect clip = g.getClip(null);
        // Because displayWidth never ends below target after the step above, the trailing strip
        // shows only to the right of the clipped image.
        g.clipRect(x, y, Settings.isSmoothHpBar() ? target : this.displayWidth, 8);
        g.drawImage(this.image, x, y, 20);
        g.restoreClip(clip);
        // Rank selects the colour from BattleBottomPanel's four-entry table, used both for the set
        // colour and in the string call.
        g.setColor(BattleBottomPanel.getColors()[this.battle.getUnit().getRank()]);
        g.drawOutlinedString(this.battle.getUnit().getDisplayName(), x, y - 4, 36, 0, BattleBottomPanel.getColors()[this.battle.getUnit().getRank()]);
    }
}
