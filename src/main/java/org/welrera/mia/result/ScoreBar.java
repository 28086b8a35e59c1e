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

   public ScoreBar(Image var1, Image var2, int var3, int var4, int var5, int var6, int var7) {
      this.icon = new ImageItem(var2);
      this.border = new ImageItem(var1);
      this.maxCount = var3;
      this.setBounds(var4, var5, var6, 30);
      this.slideSpeed = (short)(this.border.getWidth2() >> 2);
   }

   public final void setParent(GroupNode var1) {
      super.setParent(var1);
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

   public final void removeChildAt(int var1) {
      this.pauseFrames = var1;
   }

   public final void setHideDelay(int var1) {
      this.hideDelay = var1;
   }

   public final void update() {
      if (this.pauseFrames <= 0) {
         super.update();
         switch(this.phase) {
         case 0:
            boolean var1 = true;
            if (this.icon.getX() < 10) {
               this.icon.setPosition(MathUtils.min(10, this.icon.getX() + (this.slideSpeed >> 1)), this.icon.getY());
               var1 = false;
            }

            if (this.waitFrames < 2) {
               ++this.waitFrames;
               var1 = false;
            } else if (this.border.getX() > 15) {
               this.border.setPosition(MathUtils.max(15, this.border.getX() - this.slideSpeed), this.border.getY());
               var1 = false;
            }

            if (var1) {
               this.phase = 1;
               this.counterText.setVisible(true);
            }
            break;
         case 1:
            if (this.displayCount < 10) {
               ++this.displayCount;
               this.counterText.setText(MathUtils.scaleProportion(this.displayCount, 10, this.maxCount) + "");
            } else {
               this.done = true;
            }
         }

         this.counterText.setPosition(this.border.getX() + this.border.getWidth2() - 10, this.border.getY());
      } else {
         --this.pauseFrames;
      }

      if (this.hideDelay > 0) {
         --this.hideDelay;
      }

   }

   public final boolean isVisible() {
      return super.isVisible() && this.hideDelay <= 0;
   }

   public final void paint(OffsetGraphics var1) {
      if (this.isVisible()) {
         super.paint(var1);
         int var2 = this.phase;
      }

   }

   public final boolean isDone() {
      return this.done;
   }
}
