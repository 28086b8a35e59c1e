package org.welrera.mia.ui2;

import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import org.welrera.mia.equip.SpriteFont;
import org.welrera.mia.equip.SpriteLayer;
import org.welrera.mia.equip.UiImages;

/**
 * Label drawn over a two-frame background image.
 *
 * <h3>Rendering order</h3>
 * <ol>
 *   <li>Background: the upper half of the image, or the lower half
 *       when {@code highlighted}</li>
 *   <li>Text: sprite-font frames when an icon font is set, otherwise
 *       plain text in white, or 0xFFCC4C when {@code highlighted}</li>
 * </ol>
 *
 * <hr>
 *
 * <p>带有两帧背景图片的文字标签。
 *
 * <h3>绘制层次</h3>
 * <ol>
 *   <li>背景：图片上半部分，高亮时为下半部分</li>
 *   <li>文本：白色，高亮时为 0xFFCC4C</li>
 * </ol>
 *
 */
public class ImageLabel extends SceneNode {

    /** Background image with two frames stacked vertically */
    private Image image;

    /** Label text */
    private String text;

    /** Sprite font for the text, if any */
    private SpriteFont icon;

    /** Font frame indexes of the text */
    private int[] iconPixels;

    /** Anchor */
    private int align;

    /** Highlighted state */
    private boolean highlighted;

    /**
     * Creates a label with the default menu border image.
     * @param text label text
     */
    public ImageLabel(String text) {
        this(text,UiImages.getInstance().menuBorder,null);
    }

    /**
     * @param text label text
     * @param image background image
     * @param icon sprite font
     */
    private ImageLabel(String text, Image image, SpriteFont icon) {
        this.text = text;
        this.image = image;
        this.icon = icon;
        // If the text uses the sprite font, store its frame indexes.
        if (this.text != null && this.icon != null) {
            iconPixels = SpriteFont.indexesOf(this.text);
        }
    }

    public final void paint(OffsetGraphics graphics) {
        if (isVisible()) {
            if (iconPixels !=  null || icon != null) {
                drawImage(graphics, image, getX(), getY(), align, highlighted);
                SpriteLayer.drawFrames(graphics, icon, iconPixels, getX(), getY(), align);
                return;
            }
            drawImage(graphics, image, getX(), getY(), align, highlighted);
            if (text != null) {
                if (highlighted) {
                    graphics.drawOutlinedString(text, getX(), getY(), align, 0, 0xFFCC4C);
                    return;
                }
                graphics.drawOutlinedString(text, getX(), getY(), align, 0, 0xFFFFFF);
            }
        }
    }

    /**
     * Draws the upper half of the image, or the lower half when selected.
     * @param graphics target graphics
     * @param image background image
     * @param x x position
     * @param y y position
     * @param align anchor
     * @param selected whether the highlighted frame is drawn
     */
    private static void drawImage(OffsetGraphics graphics,
                              Image image, int x, int y, int align, boolean selected) {
        if (image != null) {
            int imageW = image.getWidth();
            int imageH = image.getHeight();
            int frameY = 0,
                    frameW = imageW,
                    frameH = imageH >> 1;
            if (selected) {
                frameY = frameH;
            }
            graphics.drawImageRegion(image,
                    0, frameY, frameW, frameH,
                    Sprite.TRANS_NONE,
                    x, y, align);
        }
    }

    /**
     * Sets the anchor; the value is always 3.
     */
    public final void setAlign(int align) {
        this.align = 3;
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}
