package org.welrera.mia.npc2;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import org.welrera.mia.ui2.BaseScreen;

/**
 * Base class for screens that draw their background bars to the full screen size.
 * Provides an overridable onClose().
 */
public class ScreenSizedPanel extends BaseScreen {
    private int screenWidth;
    private int screenHeight;

    public ScreenSizedPanel() {
        this.screenWidth = GameLoop.getInstance().getWidth();
        this.screenHeight = GameLoop.getInstance().getHeight();
    }

    public void onClose() {
    }

    public final void drawBars(OffsetGraphics graphics, int x, int y, int width, int height) {
        super.drawBars(graphics, 0, 0, this.screenWidth, this.screenHeight);
    }
}
