/*
 * Paints an image and a region copy of it drawn with transform 2, side by side at the node
 * position, in an order set by the direction. BannerEffect uses a pair of these as bars.
 */
package org.welrera.mia.stage;

import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;
import javax.microedition.lcdui.Image;

public final class ScrollingImage extends SceneNode {
    private Image image;
    private int width;
    private int height;
    private int direction;

    public ScrollingImage(Image image, int x, int y, int direction) {
        this.image = image;
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
        setPosition(x, y);
        this.direction = direction;
    }

    /**
     * Width and height are cached again because paint offsets the second copy by the image width.
     */
    public final void setImage(Image image) {
        this.image = image;
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
    }

    public final void paint(OffsetGraphics offsetGraphics) {
        // Nothing is drawn once updating is switched off, which is how BannerEffect hides the
        // bars.
        if (!isUpdatable()) {
            return;
        }
        if (!isVisible()) {
            return;
        }
        // Direction 1 draws the region at x and the image one width to its left. Direction -1
        // draws the image at x and the region one width to its right. Any other value draws
        // nothing.
        switch (this.direction) {
            case -1:
                offsetGraphics.drawImage(this.image, getX(), getY(), 6);
                offsetGraphics.drawImageRegion(this.image, 0, 0, this.width, this.height, 2, getX() + this.width, getY(), 6);
                return;
            case 1:
                offsetGraphics.drawImageRegion(this.image, 0, 0, this.width, this.height, 2, getX(), getY(), 10);
                offsetGraphics.drawImage(this.image, getX() - this.width, getY(), 10);
                return;
            default:
                return;
        }
    }
}
