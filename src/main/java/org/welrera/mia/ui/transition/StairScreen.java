/*
 * Shows a seconds countdown in a black strip before the next floor. The node hides itself at
 * countdown 1 and stops updating at 0. The stage change itself runs when the node is removed from
 * its parent.
 */
package org.welrera.mia.ui.transition;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.ui.scene.GroupNode;
import org.welrera.mia.GameListener;
import org.welrera.mia.stage.GameScene;

public final class StairScreen extends GroupNode implements GameListener {
    private GameScene game;
    private int countdown;

    public StairScreen(GameScene hero) {
        this.game = hero;
        this.setBounds(0, 64, GameLoop.getInstance().getWidth(), 32);
        this.countdown = 100;
    }

    public final void update() {
        if (this.isUpdatable()) {
            if (this.countdown > 0) {
                --this.countdown;
                // The node hides one update before the countdown ends, so 0 is never drawn.
                if (this.countdown == 1) {
                    this.setVisible(false);
                }
            } else {
                this.setUpdatable(false);
            }
        }
    }

    @Override
    public final void clearParent(GroupNode parent) {
        super.clearParent(parent);
        // Removing this node switches the scene to a random stage index from 0 to 3.
        this.game.changeStage(MathUtils.randomBelow(4));
    }

    public final void beforePaint(OffsetGraphics g2d) {
        g2d.setColor(0);
        g2d.fillRect(this.getX(), this.getY(), this.getWidth2(), this.getHeight2());
        g2d.setColor(16777215);
        g2d.drawString(String.valueOf(this.countdown / 20)+"秒后进入下一层", this.getX()+(this.getWidth2() >> 1), this.getY()+(this.getHeight2() >> 1), 3);
    }
}
