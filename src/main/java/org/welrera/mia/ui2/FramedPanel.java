/*
 * Group node that paints a black box with a decorated border, and optionally one content node
 * centred inside, beneath its children. The static drawFrame does all of this drawing and can be
 * called with any rectangle. It saves the clip, clips to the rectangle, fills it, and draws the
 * back image twice around the centre. It then positions and paints the content, draws a
 * one-pixel-inset outline and the corner image at each of the four corners, and finally restores
 * the saved clip.
 */
package org.welrera.mia.ui2;

import app.tile.math.OffsetGraphics;
import app.ui.scene.AnimatedSprite;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import app.ui.scene.SceneNode;
import org.welrera.mia.equip.UiImages;

public class FramedPanel extends GroupNode {
    private SceneNode content;

    public FramedPanel() {
        this(0, 0, 0, 0);
    }

    public FramedPanel(int x, int y, int w, int h) {
        this(null, x, y, w, h);
    }

    /**
     * The content may be null, in which case only the frame is drawn.
     */
    public FramedPanel(SceneNode content, int x, int y, int w, int h) {
        super(x, y, w, h);
        this.content = content;
    }

    public void paint(OffsetGraphics g) {
        // The frame is drawn before the children, so children appear on top of it.
        drawFrame(g, this.content, getX(), getY(), getWidth2(), getHeight2());
        super.paint(g);
    }

    public void onTick() {
    }

    public void onClose() {
    }

    public void getIndex() {
    }

    /**
     * Each call moves the content node, and for an ImageItem also changes its anchor, so any
     * position set on the content elsewhere is overwritten whenever the frame is painted.
     */
    public static void drawFrame(OffsetGraphics g, SceneNode content, int x, int y, int w, int h) {
        int oldX = g.getClipX();
        int oldY = g.getClipY();
        int oldW = g.getClipWidth();
        int oldH = g.getClipHeight();
        g.clipRect(x, y, w, h);
        g.setColor(0);
        g.fillRect(x, y, w, h);
        int borderW = UiImages.getInstance().borderBack.getWidth();
        int borderH = UiImages.getInstance().borderBack.getHeight();
        int cx = x + (w >> 1);
        int cy = y + (h >> 1);
        // The back image is drawn as a region with transform code 1 at the centre and again
        // plainly one pixel lower, using different anchors.
        g.drawImageRegion(UiImages.getInstance().borderBack, 0, 0, borderW, borderH, 1, cx, cy, 17);
        g.drawImage(UiImages.getInstance().borderBack, cx, cy + 1, 33);
        if (content != null) {
            if (content instanceof ImageItem) {
                ((ImageItem) content).setAnchor(20);
            }
            // An AnimatedSprite is placed on the centre point itself, while other content gets a
            // top-left position that centres its box.
            if (content instanceof AnimatedSprite) {
                content.setPosition(cx, cy);
            } else {
                // The subtraction binds before the shift, so the offset is (w - width) / 2; for
                // example, w = 100 with content width 40 puts the content at x + 30.
                content.setPosition(x + (w - content.getWidth2() >> 1), y + (h - content.getHeight2() >> 1));
            }
            content.paint(g);
        }
        g.setColor(0xBD833B);
        // Width and height minus 3 make the outline run from x+1 to x+w-2, one pixel inside the
        // filled area on every side.
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
        int cornerW = UiImages.getInstance().borderSide.getWidth();
        int cornerH = UiImages.getInstance().borderSide.getHeight();
        g.drawImage(UiImages.getInstance().borderSide, x, y, 0);
        // The same corner image is reused for all four corners, each drawn with its own transform
        // code (0 to 3) and anchor at its corner point.
        g.drawImageRegion(UiImages.getInstance().borderSide, 0, 0, cornerW, cornerH, 2, x + w, y, 24);
        g.drawImageRegion(UiImages.getInstance().borderSide, 0, 0, cornerW, cornerH, 1, x, y + h, 36);
        g.drawImageRegion(UiImages.getInstance().borderSide, 0, 0, cornerW, cornerH, 3, x + w, y + h, 40);
        // Restoring the saved clip keeps drawing done after the frame from being cut to this
        // rectangle.
        g.setClip(oldX, oldY, oldW, oldH);
    }
}
