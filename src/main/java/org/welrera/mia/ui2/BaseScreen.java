/*
 * A scene group that paints its children and then overlays up to two soft-key labels along its
 * bottom edge. It also keeps a one-byte state that subclasses change through setState and
 * getIndex. setSoftKeys stores the two strings that drawBars reads on every paint, and a null
 * string hides that side.
 */
package org.welrera.mia.ui2;

import app.tile.math.OffsetGraphics;
import app.ui.scene.GroupNode;
import app.ui.scene.IndexSelector;
import org.welrera.mia.GameListener;
import org.welrera.mia.equip.UiImages;

public class BaseScreen extends GroupNode implements GameListener {
    /**
     * Starts at 0 and getIndex moves it to 2; subclasses read it through getState.
     */
    private byte state;
    private String title;
    private String hint;

    public BaseScreen() {
        this.state = 0;
    }

    public final byte getState() {
        return this.state;
    }

    protected final void setState(byte state) {
        byte previous = this.state;
        this.state = state;
    }

    public void getIndex() {
        this.state = 2;
    }

    public final void setSoftKeys(String title, String hint) {
        this.title = title;
        this.hint = hint;
    }

    public void onItemChosen(IndexSelector selector, String label) {
    }

    public void onTick(int delta) {
    }

    /**
     * Children are painted first so that the soft-key bars land on top of them.
     */
    public final void paintChildren(OffsetGraphics drawCtx) {
        super.paintChildren(drawCtx);
        this.drawBars(drawCtx, this.getX(), this.getY(), this.getWidth2(), this.getHeight2());
    }

    public void drawBars(OffsetGraphics graphics, int x, int y, int width, int height) {
        int indicatorWidth;
        if (this.title != null) {
            indicatorWidth = UiImages.getInstance().commandIcon.getWidth();
            int indicatorHeight = UiImages.getInstance().commandIcon.getHeight();
            graphics.drawImage(UiImages.getInstance().commandIcon, x, y + height, 36);
            graphics.setColor(14598490);
            // The label sits 28 pixels in from the left edge, with its vertical centre half an
            // icon height above the bottom; with height 320 and a 20-pixel icon that is y 310.
            graphics.drawOutlinedString(this.title, x + 28, y + height - (indicatorHeight >> 1), 3, 0, 16758016);
        }

        if (this.hint != null) {
            indicatorWidth = UiImages.getInstance().commandIcon.getWidth();
            int indicatorHeight = UiImages.getInstance().commandIcon.getHeight();
            // mirrored icon in the bottom-right corner
            graphics.drawImageRegion(UiImages.getInstance().commandIcon, 0, 0, UiImages.getInstance().commandIcon.getWidth(), UiImages.getInstance().commandIcon.getHeight(), 2, x + width, y + height, 40);
            graphics.setColor(14598490);
            graphics.drawOutlinedString(this.hint, x + width - 28, y + height - (indicatorHeight >> 1), 3, 0, 16758016);
        }

    }
}
