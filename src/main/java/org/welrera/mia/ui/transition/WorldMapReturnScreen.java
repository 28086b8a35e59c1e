/*
 * Shows a 300-update countdown, labelled in seconds by dividing by 20, so it starts at 15. When it
 * ends, the node hides and disables itself and asks the scene to check unlocks.
 */
package org.welrera.mia.ui.transition;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;
import org.welrera.mia.GameListener;
import org.welrera.mia.stage.GameScene;

public final class WorldMapReturnScreen extends SceneNode implements GameListener {
    private GameScene hero;
    private int countdown;

    public WorldMapReturnScreen(GameScene scene) {
        this.hero = scene;
        this.setBounds(0, 64, GameLoop.getInstance().getWidth(), 32);
        this.countdown = 300;
    }

    public final void update() {
        // Disabling the node at zero keeps checkUnlock to a single call.
        if (this.isEnabled()) {
            if (this.countdown > 0) {
                --this.countdown;
            } else {
                this.setUpdatable(false);
                this.setVisible(false);
                this.setEnabled(false);
                this.hero.checkUnlock();
            }
        }
    }

    public final void paint(OffsetGraphics g2d) {
        g2d.setColor(0);
        g2d.fillRect(this.getX(), this.getY(), this.getWidth2(), this.getHeight2());
        g2d.drawOutlinedString(String.valueOf(this.countdown / 20)+"秒后返回世界地图", this.getX()+(this.getWidth2()>>1), this.getY()+(this.getHeight2()>>1), 3, 0, 16777215);
    }
}
