/*
 * A result bar that slides an icon in from the left and a border in from the right, then counts a
 * number up toward a maximum in ten steps. pauseFrames delays the whole animation and hideDelay
 * keeps the bar invisible, so several bars can be staggered; isDone turns true once the count
 * finishes. update moves from phase 0, the slide-in, to phase 1, the count.
 */
package org.welrera.mia.result;

import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import app.ui.scene.TextItem;
import javax.microedition.lcdui.Image;

public final class ScoreBar extends GroupNode {
   private ImageItem icon;
   private ImageItem border;
   private TextItem counterText;
   private int phase;
   private int displayCount;
   private int elapsedFrames;
   private int maxCount;
   private short slideSpeed;
   private int pauseFrames;
   private int hideDelay;
   private int waitFrames;
   private boolean done;

   public ScoreBar(Image borderImage, Image iconImage, int maxValue, int x, int y, int width, int height) {
      this.icon = new ImageItem(iconImage);
      this.border = new ImageItem(borderImage);
      this.maxCount = maxValue;
      // The height argument is ignored; the bar is always 30 high.
      this.setBounds(x, y, width, 30);
      // Each update moves the border a quarter of its width and the icon half of that.
      this.slideSpeed = (short)(this.border.getWidth2() >> 2);
   }

   public final void setParent(GroupNode parent) {
      super.setParent(parent);
      // The border starts at the bar's right edge and the icon two icon widths left of zero, both
      // at half the bar's height.
      this.border.setPosition(this.getWidth2(), this.getHeight2() >> 1);
      this.border.setAnchor(6);
      this.icon.setPosition(-this.icon.getWidth2() << 1, this.getHeight2() >> 1);
      this.icon.setAnchor(6);
      this.addChild(this.border);
      this.addChild(this.icon);
      this.phase = 0;
      this.elapsedFrames = 0;
      this.counterText = new TextItem(0 + "");
      this.counterText.setPosition(this.border.getX() + this.border.getWidth2() - 20, this.border.getY());
      this.counterText.setShadowColor(10);
      this.counterText.setVisible(false);
      this.counterText.enableBorder(true);
      this.counterText.setBackColor(0);
      this.counterText.setColor(16776960);
      this.addChild(this.counterText);
   }

   public final void setPauseFrames(int frames) {
      this.pauseFrames = frames;
   }

   public final void setHideDelay(int delay) {
      this.hideDelay = delay;
   }

   public final void update() {
      // While paused nothing moves, not even the children; only the pause and hide counters count
      // down.
      if (this.pauseFrames <= 0) {
         super.update();
         switch(this.phase) {
         case 0:
            boolean inPlace = true;
            if (this.icon.getX() < 10) {
               this.icon.setPosition(MathUtils.min(10, this.icon.getX() + (this.slideSpeed >> 1)), this.icon.getY());
               inPlace = false;
            }

            // The border waits two updates before it starts, which gives the icon a head start.
            if (this.waitFrames < 2) {
               ++this.waitFrames;
               inPlace = false;
            } else if (this.border.getX() > 15) {
               this.border.setPosition(MathUtils.max(15, this.border.getX() - this.slideSpeed), this.border.getY());
               inPlace = false;
            }

            // Phase 1 starts only when the icon has reached x 10 and the border x 15.
            if (inPlace) {
               this.phase = 1;
               this.counterText.setVisible(true);
            }
            break;
         case 1:
            // Ten updates show MathUtils.scaleProportion(displayCount, 10, maxCount); done is set
            // on the update after the tenth.
            if (this.displayCount < 10) {
               ++this.displayCount;
               this.counterText.setText(MathUtils.scaleProportion(this.displayCount, 10, this.maxCount) + "");
            } else {
               this.done = true;
            }
         }

         // The counter follows the border on every update, 10 px in from its right end.
         this.counterText.setPosition(this.border.getX() + this.border.getWidth2() - 10, this.border.getY());
      } else {
         --this.pauseFrames;
      }

      if (this.hideDelay > 0) {
         --this.hideDelay;
      }

   }

   public final boolean isVisible() {
      // hideDelay counts down even while paused, so a bar with equal pause and hide values (3 and
      // 3) becomes visible on the same update that ends its pause.
      return super.isVisible() && this.hideDelay <= 0;
   }

   public final void paint(OffsetGraphics g) {
      if (this.isVisible()) {
         super.paint(g);
         int currentPhase = this.phase;
      }

   }

   public final boolean isDone() {
      return this.done;
   }
}
