/*
 * Plays a story page that fades an optional picture into the upper area, pans it if it is larger
 * than the view, and scrolls wrapped text upward through a window whose edges fade to black.
 * Callers set text and image, then call update and paint each frame; skip ends the page early. The
 * image moves through state 0 (fading in), state 1 (panning, then locked) and state 2 (fading
 * out). finished becomes true only once imageDone and paused are both set, so both the text and
 * the image must be done.
 */
package org.welrera.mia.scene;

import app.tile.math.Bootstrap;
import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.ui.scene.FadeSprite;
import app.ui.scene.SceneNode;
import javax.microedition.lcdui.Image;

public final class StoryTextView extends SceneNode {
    private int margin;
    private int bottomY;
    private int halfHeight;
    private FadeSprite imageView;
    private int imageX;
    private int imageY;
    private int maxImageX;
    private int maxImageY;
    private boolean imageDone;
    private boolean imageLocked;
    private int imageState;
    private int imageAlign;
    private int[] fadeColors;
    private String[] lines;
    private int textBottom;
    private int textTop;
    private int scrollY;
    private int textHeight;
    private int phase;
    private int lineHeight;
    private boolean paused;
    private boolean finished;

    public StoryTextView(int x, int y, int width, int height) {
        this.setBounds(0, 0, width, height);
        this.halfHeight = this.getHeight2() >> 1;
        this.margin = 20;
        // Height of the black lower band. With a height of 320, halfHeight is 160 and bottomY is
        // 140, so the band covers y 180 to 320 and the picture shows between y 20 and 180.
        this.bottomY = this.halfHeight-this.margin;
        this.textBottom = this.getHeight2()-20;
        this.lineHeight = Fonts.defaultFont.getHeight()+3;
    }

    public final void setText(String text) {
        this.lines = MathUtils.wrapText(text, this.getWidth2()-20);
        // For null or empty input, textHeight keeps its earlier value.
        if (this.lines != null && this.lines.length > 0) {
            this.textHeight = this.lines.length*this.lineHeight;
        }
        this.phase = 0;
        // 20 colors from black to white, indexed by a line's distance in pixels from a window
        // edge.
        this.fadeColors = MathUtils.interpolateColors(0L, 16777215L, 20);
        this.paused = false;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * Stops the text at once. If the image is already fading out it is treated as gone right away;
     * otherwise its fade-out starts, and update reports finished once it ends.
     */
    public final void skip() {
        this.paused = true;
        this.phase = 0;
        if (this.imageState == 2) {
            this.imageDone = true;
        } else {
            finishImage();
        }
    }

    private void startScroll() {
        // The text window starts near the top when no picture shows; otherwise it starts below the
        // picture area.
        if (this.imageDone || this.imageView == null) {
            this.textTop = 30;
        } else {
            this.textTop = this.margin+this.halfHeight+10;
        }
        this.paused = false;
        // The first line starts at the window's bottom edge and rises from there.
        this.scrollY = this.textBottom;
        this.phase = 1;
    }

    public final void setImage(Image image, int alignment) {
        // A missing or blank image counts as already done, so the text runs alone.
        if (image == null || image == Bootstrap.blankImage) {
            this.imageLocked = false;
            this.imageDone = true;
            this.imageView = null;
        } else {
            this.imageAlign = alignment;
            if (this.imageView == null) {
                this.imageView = new FadeSprite(image, 16777215);
            } else {
                this.imageView.setImage(image);
                this.imageView.resetSize();
            }
            int maxDepth = this.halfHeight+20;
            // Alignment 0 centers the image. Alignment 1 pans a too-wide image left. Alignment 2
            // pans a too-tall image down. Alignment 3 does both. The minus and plus bind tighter
            // than the shift, so each position expression is halved as a whole.
            switch (this.imageAlign) {
                case 0:
                    this.maxImageX = this.imageX = this.getWidth2()-this.imageView.getWidth2()>>1;
                
                    // Evaluates as (20 + halfHeight - imageHeight) >> 1. Example: halfHeight 160
                    // and image height 100 give 40.
                    this.maxImageY = this.imageY = 20+(this.halfHeight-this.imageView.getHeight2())>>1;
                
                    break;
                case 2:
                    this.maxImageX = this.imageX = this.getWidth2()-this.imageView.getWidth2()>>1;
                
                
                    if (this.imageView.getHeight2() > this.halfHeight) {
                        this.maxImageY = margin;
                    
                        // A tall image starts with its bottom at halfHeight+20, which is the top
                        // of the lower band. It then pans down until its top reaches the upper
                        // band at margin.
                        this.imageY = maxDepth-this.imageView.getHeight2();
                    } else {
                        this.maxImageY = this.imageY = this.halfHeight-this.imageView.getHeight2()>>1;
                    }
                    break;
                case 1:
             
                
                    if (this.imageView.getWidth2() > this.getWidth2()) {
                        this.imageX = 0;
                        // A wide image starts left-aligned, and the target makes its right edge
                        // meet the view's right edge; the target is negative.
                        this.maxImageX = this.getWidth2()-this.imageView.getWidth2();
                    } else {
                        this.maxImageX = this.imageX = this.getWidth2()-this.imageView.getWidth2()>>1;
                    }
                
                    this.maxImageY = this.imageY = 20+(this.halfHeight-this.imageView.getHeight2())>>1;
                
                    break;
                case 3:
                    if (this.imageView.getWidth2() > this.getWidth2()) {
                        this.imageX = 0;
                        this.maxImageX = this.getWidth2()-this.imageView.getWidth2();
                    } else {
                        this.maxImageX = this.imageX = this.getWidth2()-this.imageView.getWidth2()>>1;
                    }
                
                
                    if (this.imageView.getHeight2() > this.halfHeight) {
                        this.maxImageY = margin;
                        this.imageY = maxDepth-this.imageView.getHeight2();
                    } else {
                        this.maxImageY = this.imageY = this.halfHeight-this.imageView.getHeight2()>>1;
                    }
            }
            this.imageView.setPosition(this.imageX, this.imageY);
            // The image starts fully hidden and fades in. Panning begins only once it is fully
            // opaque.
            this.imageView.hide(0);
            this.imageView.fadeIn(40);
            this.imageLocked = false;
            this.imageDone = false;
            this.imageState = 0;
        }
    }

    private void finishImage() {
        // With no image, nothing needs to fade, so the image is done immediately. Otherwise update
        // sets imageDone when the alpha reaches 0.
        if (this.imageView == null) {
            this.imageDone = true;
        } else {
            this.imageLocked = false;
            this.imageView.fadeOut(40);
            this.imageState = 2;
        }
    }

    public final void paint(OffsetGraphics g2d) {
        g2d.setColor(0);
        g2d.fillRect(0, 0, getWidth2(), getHeight2());
        if (!this.imageDone && imageView != null) {
            this.imageView.paint(g2d);
        }
        // The two black bands are drawn over the image, cutting it to the middle strip. The text
        // is drawn afterwards, so it shows on top of them.
        g2d.setColor(0);
        g2d.fillRect(0, 0, getWidth2(), this.margin);
        g2d.fillRect(0, this.getHeight2()-bottomY, getWidth2(), this.bottomY);
        if (!this.paused && this.lines != null && this.phase == 1) {
            int clipX = g2d.getClipX();
            int clipY = g2d.getClipY();
            int clipWidth = g2d.getClipWidth();
            int clipHeight = g2d.getClipHeight();
            // Text is clipped to the window, and the caller's clip is restored afterwards.
            g2d.clipRect(0, this.textTop, this.getWidth2(), this.textBottom-this.textTop);
            for (int ai = 0; ai < this.lines.length; ++ai) {
                int y = this.scrollY+ai*this.lineHeight;
                if (y+this.lineHeight < this.textTop) continue;
                if (y > this.textBottom) continue;
                int fade = -1;
                int opaque = 16777215;
                // A line within 20 pixels of the top edge takes its color by distance. Example: y
                // = textTop+5 uses fadeColors[5], a dark grey.
                if (y < this.textTop+this.fadeColors.length) {
                    fade = y-this.textTop;
                    opaque = 0;
                }
                // The bottom edge check wins when both apply. It measures from the line's bottom
                // to textBottom.
                if (y+this.lineHeight > this.textBottom-this.fadeColors.length) {
                    fade = this.textBottom-y-this.lineHeight;
                    opaque = 0;
                }
                // A negative distance, meaning the line crosses the edge, keeps the color black.
                if (fade >= 0 && fade < this.fadeColors.length) {
                    opaque = this.fadeColors[fade];
                }
                g2d.setColor(opaque);
                // Anchor 17 is the MIDP HCENTER|TOP pair, so each line is centered horizontally
                // under y.
                g2d.drawString(this.lines[ai], this.getWidth2()>>1, y, 17);
            }
            g2d.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    public final void update() {
        if (this.imageDone && this.paused) {
            this.finished = true;
            return;
        }
        this.finished = false;
        // With no image, scrolling starts on the first update.
        if (this.imageView == null) {
            this.imageDone = true;
            if (this.phase == 0) {
                this.startScroll();
            }
        } else {
            this.imageView.update();
            switch (this.imageState) {
                case 2: 
                    if (this.imageView.getAlpha() != 0) break;
                    this.imageDone = true;
                    break;
                case 1: {
                    if (this.imageLocked) break;
                    boolean xdone = true;
                    boolean ydone = true;
                    if (this.imageView.getX() > this.maxImageX) {
                        xdone = false;
                        // Pans 2 pixels left and 1 pixel down per update, clamped to the targets.
                        // The image locks once both axes reach them.
                        this.imageView.setPosition(MathUtils.max(this.maxImageX, this.imageView.getX()-2), this.imageView.getY());
                    }
                    if (this.imageView.getY() < this.maxImageY) {
                        ydone = false;
                        this.imageView.setPosition(this.imageView.getX(), MathUtils.min(this.maxImageY, this.imageView.getY()+1));
                    }
                    if (!xdone || !ydone) break;
                    this.imageLocked = true;
                    break;
                }
                case 0: 
                    // Once fully opaque, the image starts panning and the text starts scrolling.
                    // This case then falls through to the break.
                    if (this.imageView.getAlpha() != 255) break;
                    this.imageState = 1;
                    this.startScroll();
                default: {
                }
                    break;
            }
        }
        // With no text, the view pauses. The image fades out once its pan has locked, or
        // immediately if it never panned.
        if (this.lines == null) {
            this.paused = true;
            if (!this.imageDone) {
                if (this.imageLocked && this.imageState == 1) {
                    this.finishImage();
                }
                return;
            }
            this.finishImage();
        } else {
            switch (this.phase) {
                case 1: {
                    // Scrolls 1 pixel per update until the last line's bottom passes the window
                    // top. Example: textTop 30 and textHeight 60 stop at scrollY -30.
                    if (this.scrollY+this.textHeight > this.textTop) {
                        --this.scrollY;
                        break;
                    }
                    this.paused = true;
                    if (this.imageDone) {
                        this.finishImage();
                        break;
                    }
                    // If the image is still panning, phase stays 1 and this check repeats every
                    // update until the pan locks.
                    if (this.imageLocked && this.imageState == 1) {
                        this.finishImage();
                    }
                }
                default: {
                }
                case 0: 
            }
        }
    }
}
