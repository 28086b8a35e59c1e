/*
 * Draws a boxed text label: a one-pixel border in a fixed colour around a black fill, with the
 * text outlined and centred in the box. Text and colour set through setText and setTextStyle take
 * effect on the next paint.
 */
package org.welrera.mia.result;

import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;
import org.welrera.mia.GameListener;

public final class TextLabel extends SceneNode implements GameListener {
    private String text = "";
    private int align = 0;
    private int color = 16777215;

    public TextLabel(int x, int y, int width, int height) {
        // The bounds start at 0, 2 with the given size; paint draws relative to the box's own 0,
        // 0.
        this.setBounds(0, 2, width, height);
    }

    public final void paint(OffsetGraphics g) {
        if (this.isVisible()) {
            g.setColor(8774143);
            g.fillRect(0, 0, this.getWidth2(), this.getHeight2());
            g.setColor(0);
            g.fillRect(1, 1, this.getWidth2() - 2, this.getHeight2() - 2);
            // Halving the width and height gives the centre point where the text is drawn.
            g.drawOutlinedString(this.text, this.getWidth2() >> 1, this.getHeight2() >> 1, 3, this.align, this.color);
        }

    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setTextStyle(String text, int style, int color) {
        this.text = text;
        this.align = 0;
        this.color = color;
    }
}
