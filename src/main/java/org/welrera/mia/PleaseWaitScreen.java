/*
 * Full-screen black wait notice that counts down updates, then hides itself and adds a TileScreen
 * built with the stored id to the root.
 */
package org.welrera.mia;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;

import javax.microedition.lcdui.Graphics;

public final class PleaseWaitScreen extends SceneNode {

    private int frames;
    private int nextScreenId;

    public PleaseWaitScreen(int nextId) {
        setBounds(0, 0, GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
        frames = 30;
        nextScreenId = nextId;
    }

    public final void paint(OffsetGraphics g) {
        if( isVisible() == false ){
            return;
        }
        g.setColor(0x000000);
        g.fillRect(getX(), getY(), getWidth2(), getHeight2());
        g.setColor(0xffffff);
        g.drawString("...请稍候...", getWidth2() >> 1, getHeight2() - 10, Graphics.HCENTER | Graphics.BOTTOM);
    }

    public final void update() {
        // The decrement comes after the test, so with frames starting at 30 the handoff fires on
        // the 31st update, when the old value is 0.
        if (frames-- == 0) {
            setUpdatable(false);
            setVisible(false);
            getRoot().addChildAndGet(new TileScreen(nextScreenId));
        }
    }
}
