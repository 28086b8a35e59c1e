package org.welrera.mia.result;

import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.ui.scene.SceneNode;
import javax.microedition.lcdui.Image;

public final class CountdownDigits extends SceneNode {
   private Image[] digitImages;
   private int value;
   private boolean started;
   private int alignFlags;
   private long lastTick;
   private int interval;
   private int restY;
   private int targetY;
   private boolean finished;

   public CountdownDigits(Image[] var1, int var2, int var3, int var4, int var5, int var6, int var7) {
      this.digitImages = var1;
      this.value = var2;
      this.setPosition(var3, var4);
      this.alignFlags = var5;
      this.interval = var6;
      this.restY = var4;
      this.targetY = var7;
   }

   public final void paint(OffsetGraphics var1) {
      if (this.isVisible()) {
         Image[] var2 = this.digitImages;
         int var3 = this.value;
         int var4 = this.getX();
         int var5 = this.getY();
         int var6 = this.alignFlags;
         byte var9 = 25;
         byte var10 = 35;
         if (var2 == null || var2.length != 10) {
            return;
         }

         int var11 = (var3 + "").length();
         if ((var6 & 1) != 0) {
            var4 -= var11 * var9 >> 1;
         } else if ((var6 & 8) != 0) {
            var4 -= var11 * var9;
         }

         if ((var6 & 2) != 0) {
            var5 -= var10 >> 1;
         } else if ((var6 & 32) != 0) {
            var5 -= var10;
         }

         for(int var12 = 0; var12 < var11; ++var12) {
            var1.drawImage(var2[(var3 + "").charAt(var12) - 48], var4, var5, 20);
            var4 += var9;
         }
      }

   }

   public final void reset(int var1) {
      this.value = var1;
      this.lastTick = System.currentTimeMillis();
      this.finished = false;
   }

   public final void update() {
      if (this.getY() < this.targetY) {
         this.setPosition(this.getX(), MathUtils.min(this.targetY, this.getY() + 1));
      } else if (this.getY() > this.targetY) {
         this.setPosition(this.getX(), MathUtils.max(this.targetY, this.getY() - 1));
      }

      long var1 = System.currentTimeMillis();
      if (!this.started) {
         this.started = true;
         this.lastTick = var1;
      }

      if (var1 - this.lastTick >= this.interval) {
         if (this.value > 1) {
            --this.value;
            this.setPosition(this.getX(), this.restY);
         } else {
            this.finished = true;
         }

         this.lastTick = var1;
      }

   }

   public final boolean isFinished() {
      return this.finished;
   }
}
