/*
 * Plays a short critical-hit banner over a monster. Once attached to a parent, it places two bar
 * images half a screen width to each side of the hit point. It then steps through numbered phases
 * on its update ticks: the bars snap to the centre, a banner image, a frame flash, a wave-text
 * label and a screen shake are added, the images are swapped twice, and finally the effect and its
 * bars stop updating. Monster.resolveHit builds it with the damage text and adds it to the scene's
 * overlay layer. update does nothing until setParent has run.
 */
package org.welrera.mia.stage;

import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import app.tile.math.GameLoop;
import org.welrera.mia.equip.UiImages;
import org.welrera.mia.h.glyph.WaveGlyph;

public final class BannerEffect extends GroupNode {
    private Monster owner;
    private String text;
    private int x;
    private int y;
    private int offsetY;
    /**
     * Stays at -1 until setParent runs, which keeps update idle; after that it advances by one per
     * step.
     */
    private int phase = -1;
    /**
     * Counts updates between phase steps.
     */
    private int tickCounter;
    private ScrollingImage leftBar;
    private ScrollingImage rightBar;
    private ImageItem banner;

    public BannerEffect(Monster owner, String text, int x, int y, int offsetY) {
        this.owner = owner;
        this.text = text;
        this.x = x;
        this.y = y;
        this.offsetY = offsetY;
    }

    public final void setParent(GroupNode parent) {
        super.setParent(parent);
        this.owner.getScene().getOverlayLayer().setEnabled(false);
        this.owner.getScene().getOverlayLayer().setEnabled(true);
        int screenWidth = GameLoop.getInstance().getHost().getScreenWidth();
        GameLoop.getInstance().getHost().getScreenHeight();
        // The left bar starts half a screen width left of x with direction 1, and the right bar
        // starts as far to the right with -1. Phase 1 moves both to x.
        this.leftBar = new ScrollingImage(UiImages.getInstance().critLightIcons[0], this.x - (screenWidth >> 1), this.y - this.offsetY, 1);
        this.owner.getScene().getBottomLayer().addChild(this.leftBar);
        this.rightBar = new ScrollingImage(UiImages.getInstance().critLightIcons[0], this.x + (screenWidth >> 1), this.y - this.offsetY, -1);
        this.owner.getScene().getBottomLayer().addChild(this.rightBar);
        this.phase = 0;
        this.owner.getScene().applyTint(this.owner, 10);
    }

    public final void update() {
        super.update();
        if (this.phase >= 0) {
            // Post-increment means the counter is tested at 0, 1 and then 2, so the phase advances
            // on every third call and the counter restarts at 0.
            if (this.tickCounter++ >= 2) {
                this.tickCounter = 0;
                int i = this.phase + 1;
                this.phase = i;
                switch (i) {
                    case 1:
                        this.leftBar.setPosition(this.x, this.leftBar.getY());
                        this.rightBar.setPosition(this.x, this.rightBar.getY());
                        this.banner = new ImageItem(UiImages.getInstance().critLightIcons[3]);
                        this.banner.setPosition(this.x, this.y - this.offsetY);
                        this.banner.setAnchor(3);
                        this.owner.getScene().getBottomLayer().addChild(this.banner);
                        this.owner.getScene().getOverlayLayer().addChild(new FrameAnimation(0, 0));
                        this.owner.getScene().getBottomLayer().addChild(new WaveGlyph(this.text, 3, this.x, this.y, this.offsetY));
                        getRoot().startShake(4, 1);
                        break;
                    case 2:
                        this.leftBar.setImage(UiImages.getInstance().critLightIcons[1]);
                        this.rightBar.setImage(UiImages.getInstance().critLightIcons[1]);
                        this.banner.setImage(UiImages.getInstance().critLightIcons[4]);
                        break;
                    case 3:
                        this.banner.setUpdatable(false);
                        this.leftBar.setImage(UiImages.getInstance().critLightIcons[2]);
                        this.rightBar.setImage(UiImages.getInstance().critLightIcons[2]);
                        break;
                    // ScrollingImage.paint draws nothing once it is not updatable, so the bars
                    // disappear at this step. Higher phase values match no case.
                    case 4:
                        setUpdatable(false);
                        this.leftBar.setUpdatable(false);
                        this.rightBar.setUpdatable(false);
                        break;
                }
            }
        }
    }
}
