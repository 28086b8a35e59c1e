/*
 * Centred text banner whose text colour fades in along a shared colour ramp, holds for 32 ticks,
 * then fades back and stops updating. update steps through phase 0 (fade in), phase 1 (hold) and
 * phase 2 (fade out). A key press in hitTest cuts the hold short.
 */
package org.welrera.mia.ui2;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.ui.scene.SceneNode;

public final class TextPopup extends SceneNode {
    private String[] lines;
    private int fadeTicks;
    private int phase;
    /**
     * Static, so the ramp is built once by the first popup constructed and then shared by every
     * popup.
     */
    private static int[] colors;
    private int colorIndex;

    public TextPopup(String[] lines) {
        this.lines = lines;
        this.fadeTicks = 32;
        // Each line takes 22 pixels plus 4 pixels of padding. Because the subtraction binds before
        // the shift, the box is vertically centred: two lines give a height of 48, and on a
        // 320-high screen y = 136.
        int height = 4 + lines.length * 22;
        setBounds(8, GameLoop.getInstance().getHeight() - height >> 1,
                GameLoop.getInstance().getWidth() - 16, height);
        if (colors == null) {
            colors = MathUtils.interpolateColors(0x603B0AL, 0xFFFFFFL, 10);
        }
    }

    public TextPopup(String singleLine) {
        this(new String[] { singleLine });
    }

    public final void update() {
        // Each phase switch uses a tick of its own. For example, the index climbs to the last
        // colour, and only the following tick moves to phase 1.
        switch (this.phase) {
            case 0:
                if (colors != null) {
                    if (this.colorIndex < colors.length - 1) {
                        this.colorIndex++;
                    } else {
                        this.phase = 1;
                    }
                } else {
                    return;
                }
                break;
            case 1:
                if (this.fadeTicks > 0) {
                    this.fadeTicks--;
                } else {
                    this.phase = 2;
                }
                break;
            case 2:
                if (this.colorIndex > 0) {
                    this.colorIndex--;
                } else {
                    setUpdatable(false);
                }
                break;
        }
    }

    public final void paint(OffsetGraphics g) {
        if (colors == null) {
            return;
        }
        g.setColor(0x603B0A);
        g.fillRect(getX(), getY(), getWidth2(), getHeight2());
        // Only the text colour follows the ramp; the background stays the ramp's starting colour.
        g.setColor(colors[this.colorIndex]);
        for (int i = 0; i < this.lines.length; i++) {
            // Each line is drawn with anchor 3 at the centre of its 22-pixel row: y + 2 + i*22 +
            // 11.
            g.drawString(this.lines[i], getX() + (getWidth2() >> 1),
                    getY() + 2 + i * 22 + 11, 3);
        }
    }

    public final boolean hitTest(int event, int key) {
        // Zeroing the hold count means that in phase 1 the fade-out starts on the next tick.
        // Pressed during phase 0, it means the fade-in is followed by no hold at all.
        if (event == 1 && key != 0) {
            this.fadeTicks = 0;
        }
        return false;
    }
}
