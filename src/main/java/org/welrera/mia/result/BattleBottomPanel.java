/*
 * Shows a target unit's name, hp bar and portrait for a limited time after the unit is set.
 * setUnit stores the unit, restarts a 120-tick countdown and marks the panel dirty. beforePaint
 * counts that timer down once per paint and draws the portrait beside the background, while the
 * child HpBar reads the unit back through getUnit. The panel reports itself visible only while a
 * live unit is set and the countdown is above zero.
 */
package org.welrera.mia.result;

import app.tilemap.ResourceLoader;
import app.tile.math.OffsetGraphics;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import org.welrera.mia.GameListener;
import org.welrera.mia.Settings;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Unit;

public final class BattleBottomPanel extends GroupNode implements GameListener {
    private Unit unit = null;
    private ImageItem background;
    private HpBar hpBar;
    private int timer;
    private boolean dirty;
    private ImageItem portrait;
    /**
     * Indexed by unit rank in HpBar for the name and outline colour, so only ranks 0 to 3 have an
     * entry.
     */
    private static final int[] colors;

    static {
        byte[][] sizes = {{28, 24}, {22, 24}, {28, 22}, {40, 29}, {44, 33}, {52, 25}, {45, 33}, {50, 37}, {61, 33},
                {53, 33}, {63, 42}, {46, 42}};
        colors = new int[]{16448250, 1421302, 13004031, 13004031};
    }

    public BattleBottomPanel(GameScene scene, Unit target) {
        this.background = new ImageItem(ResourceLoader.getCachedImage("battle_bottom_background.png"));
        this.hpBar = new HpBar(this, 5, 5);
        this.addChild(this.background);
        this.addChild(this.hpBar);
    }

    public final boolean isVisible() {
        return super.isVisible() && this.unit != null && this.unit.isAlive() && this.timer > 0;
    }

    public final void setUnit(Unit target) {
        // With smooth hp bars on, setting the same unit again keeps the portrait and the lagging
        // bar width, so the bar keeps shrinking, and a null target never counts as a change; with
        // smooth bars off every call counts, and a null clears the portrait.
        boolean changed = this.unit != target && target != null;
        if (!Settings.isSmoothHpBar()) {
            changed = true;
        }

        this.unit = target;
        this.timer = 120;
        this.dirty = true;
        if (changed) {
            if (target != null) {
                this.portrait = target.getSprite();
                this.hpBar.updateWidth();
            } else {
                this.portrait = null;
            }

        }
    }

    public final Unit getUnit() {
        return this.unit;
    }

    public final void beforePaint(OffsetGraphics g) {
        // Clamped at zero, so after 120 paints without a new setUnit call the panel hides.
        this.timer = Math.max(0, this.timer - 1);
        Unit current = this.unit;
        if (this.isVisible() && this.portrait != null) {
            int x = this.getX();
            int y = this.getY();
            // The portrait sits at the background's right edge, or 112 pixels to the right when
            // there is no background.
            int offset = this.background != null ? this.background.getWidth2() : 112;
            this.portrait.paintFrame(g, 2, x + offset, y, 40);
        }
    }

    public final void paint(OffsetGraphics g) {
        super.paint(g);
        this.dirty = false;
    }

    public final int getY() {
        // While dirty is set, from setUnit until the next paint finishes, the panel reports itself
        // one pixel lower, giving a small nudge on each new target.
        return super.getY() + (this.dirty ? 1 : 0);
    }

    static int[] getColors() {
        return colors;
    }
}
