/*
 * Draws a two-frame flash from the slineIcons images and then switches itself off; BannerEffect
 * adds one at (0, 0).
 */
package org.welrera.mia.stage;

import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;
import org.welrera.mia.equip.UiImages;

public final class FrameAnimation extends SceneNode {
    private int frame;
    private int countdown;

    public FrameAnimation(int x, int y) {
        setPosition(x, y);
        this.frame = 0;
        this.countdown = 2;
    }

    public final void update() {
        super.update();
        // Countdown is tested at 2, 1 and 0, so each frame lasts three updates. On the second step
        // updating stops, so paint draws only frames 0 and 1.
        if (this.countdown-- <= 0) {
            this.countdown = 2;
            int i = this.frame;
            this.frame = i + 1;
            if (i > 0) {
                setUpdatable(false);
            }
        }
    }

    public final void paint(OffsetGraphics offsetGraphics) {
        super.paint(offsetGraphics);
        if (isUpdatable()) {
            offsetGraphics.drawImage(UiImages.getInstance().slineIcons[this.frame], getX(), getY(), 0);
        }
    }
}
