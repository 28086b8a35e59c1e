/*
 * Draws an image region at an alpha level that update() ramps up or down, with optional delay,
 * hold, blink and shake. fadeIn and fadeOut set a start alpha, step and mode. Each update that
 * isn't delayed runs the ImageItem update and moves alpha by the step until it reaches 255 or 0. A
 * finished fade-out marks the sprite not updatable, so a GroupNode parent drops it on its next
 * update. paint draws the plain image at alpha 255 and a tinted copy otherwise, and nothing at
 * alpha 0 or while held.
 */
package app.ui.scene;

import app.tile.math.OffsetGraphics;
import app.tilemap.ResourceLoader;
import javax.microedition.lcdui.Image;

public final class FadeSprite extends ImageItem
{
    /**
     * delay counts updates before any fading, blinking or shaking runs; alpha ranges 0 to 255;
     * hold counts updates during which isVisible reports false.
     */
    private int delay, alpha, hold;
    private int color;
    // 1 = fading in, 2 = fading out, 0 = idle
    private int fadeMode;
    /**
     * With step 5 a fade-in from 1 reaches 255 after 51 updates (1 + 5 * 51 = 256, clamped to
     * 255).
     */
    private int fadeStep;
    /**
     * Decremented on every undelayed update while blinking; the fade-out starts when a check finds
     * it at 0, so a timer of 3 fires on the fourth update.
     */
    private int blinkTimer;
    private boolean blinking;
    private int shakeX;
    private int shakeY;
    private boolean shaking;

    public FadeSprite(Image image, int flags)
    {
        this(image, image.getWidth(), image.getHeight(), 0xffffff);
    }

    private FadeSprite(Image image, int width, int height, int color)
    {
        this(image, 0, 0, width, height, color);
    }

    private FadeSprite(Image image, int x, int y, int width, int height, int color)
    {
        this(image, 0, 0, width, height, 0, 0, color);
    }

    private FadeSprite(Image image, int x, int y, int width, int height, int refX, int refY, int color)
    {
        super(image, x, y, width, height, 0, 0);
        this.color = color;
    }

    public void paint(OffsetGraphics g)
    {
        if (isVisible())
        {
            int sx2 = getX2();
            int sy2 = getY2();
            int sw2 = getWidth2();
            int sh2 = getHeight2();
            int flags = getWidth();
            int x = getX();
            int y = getY();
            int anchor = getAnchor();

            int alpha = this.alpha;
            int color = this.color;

            // Nothing is drawn for an empty region, a missing image or alpha at or below 0.
            if (sw2 <= 0 || sh2 <= 0 || alpha <= 0 || getImage() == null) return;

            if (alpha != 0)
            {
                // Only exactly 255 draws the source directly; any lower alpha builds a tinted
                // image through ResourceLoader.tintImage on every paint.
                if (alpha == 255)
                {
                    g.drawImageRegion(getImage(), sx2, sy2, sw2, sh2, flags, x, y, anchor);
                }
                else
                {
                    g.drawImageRegion(ResourceLoader.tintImage(getImage(), alpha, color), sx2, sy2, sw2, sh2, flags, x, y, anchor);
                }
            }
        }
    }

    public void update()
    {
        if (delay <= 0)
        {
            super.update();

            switch (fadeMode)
            {
                case 1:
                    this.alpha += fadeStep;

                    if (alpha >= 255)
                    {
                        this.alpha = 255;
                        fadeMode  = 0;
                    }
                    break;
                case 2:
                    this.alpha -= fadeStep;
                    if (this.alpha <= 0)
                    {
                        this.alpha = 0;
                        fadeMode  = 0;
                        // GroupNode.update removes children that are not updatable, so a finished
                        // fade-out leaves the scene.
                        setUpdatable(false);
                    }
                    break;
            }
            // The blink fade-out reuses the last fadeStep, so the blink speed follows the most
            // recent fade.
            if (blinking && blinkTimer-- == 0)
            {
                fadeOut(fadeStep);
            }
            // translate adds the shake step on every undelayed update, so the displacement
            // accumulates rather than oscillating.
            if (shaking) {translate(shakeX, shakeY);}
        }
        else
        {
            --delay;
        }

        // hold counts down on every update, including delayed ones.
        if (hold > 0) --hold;
    }

    public boolean isVisible()
    {
        return super.isVisible() && hold <= 0;
    }

    public int getAlpha()
    {
        return alpha;
    }

    public void hide(int time)
    {
        this.alpha = 0;
    }

    public void fadeIn(int step)
    {
        // Starting at 1 rather than 0 gets past paint's alpha <= 0 check, so the sprite is drawn
        // from the first frame.
        alpha = 1;
        fadeStep = step;
        fadeMode = 1;
    }

    public void fadeOut(int step)
    {
        // 0xfe is just below 255, so paint uses the tinted path from the first frame of the fade.
        alpha = 0xfe;
        fadeStep = step;
        fadeMode = 2;
    }

    public void setDelay(int delay) {this.delay = delay;}

    public void setHold(int hold) {this.hold = hold;}

    public void startBlink(boolean blink, int blinkTimer) {blinking = true; this.blinkTimer = blinkTimer;}

    public void startShake(boolean shaking, int shakeX, int shakeY) {this.shaking = true; this.shakeX = shakeX; this.shakeY = shakeY;}
}
