/*
 * Shows a black strip with a failure message and a seconds countdown. After 100 updates it hides
 * and disables itself and adds a transition to the main menu screen at the scene root.
 */
package org.welrera.mia.ui.transition;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.ui.scene.GroupNode;
import org.welrera.mia.GameListener;
import org.welrera.mia.MainMenuScreen;
import org.welrera.mia.TransitionScreen;
import org.welrera.mia.stage.GameScene;

public final class DefeatScreen extends GroupNode implements GameListener {
    private int countdown;

    public DefeatScreen(GameScene hero) {
        this.setBounds(0, 64, GameLoop.getInstance().getWidth(), 32);
        // The label divides by 20, so it reads 5 at first and 0 for the last 19 updates.
        this.countdown = 100;
    }

    public final void update() {
        if (this.countdown > 0) {
            --this.countdown;
        } else {
            this.setUpdatable(false);
            this.setVisible(false);
            this.setEnabled(false);
            this.getRoot().addChild(new TransitionScreen(new MainMenuScreen()));
        }
    }

    public final void beforePaint(OffsetGraphics g2d) {
        g2d.setColor(0);
        g2d.fillRect(this.getX(), this.getY(), this.getWidth2(), this.getHeight2());
        g2d.setColor(16777215);
        g2d.drawString("挑战失败！ "+(this.countdown/20)+"秒后返回城镇", this.getX()+(this.getWidth2() >> 1), this.getY()+(this.getHeight2() >> 1), 3);
    }
}
