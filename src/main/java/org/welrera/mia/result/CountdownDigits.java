/*
 * A countdown number drawn from ten digit images that ticks down once per interval in milliseconds
 * and bounces each new value from its rest y toward a target y. update steps the count and the
 * position, paint lays out the digits by alignment bits, and reset restarts the count.
 */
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

   public CountdownDigits(Image[] images, int initialValue, int x, int y, int align, int period, int destY) {
      this.digitImages = images;
      this.value = initialValue;
      this.setPosition(x, y);
      this.alignFlags = align;
      this.interval = period;
      this.restY = y;
      this.targetY = destY;
   }

   public final void paint(OffsetGraphics g) {
      if (this.isVisible()) {
         Image[] images = this.digitImages;
         int number = this.value;
         int x = this.getX();
         int y = this.getY();
         int align = this.alignFlags;
         byte digitWidth = 25;
         byte digitHeight = 35;
         // Needs one image for each digit 0 to 9; otherwise nothing is drawn.
         if (images == null || images.length != 10) {
            return;
         }

         int digitCount = (number + "").length();
         // Bit 1 centres the digits horizontally and bit 8 right-aligns them; bits 2 and 32 do the
         // same vertically. With align 24 and a value of 9, x moves left by 25.
         if ((align & 1) != 0) {
            x -= digitCount * digitWidth >> 1;
         } else if ((align & 8) != 0) {
            x -= digitCount * digitWidth;
         }

         if ((align & 2) != 0) {
            y -= digitHeight >> 1;
         } else if ((align & 32) != 0) {
            y -= digitHeight;
         }

         for(int i = 0; i < digitCount; ++i) {
            // Subtracting 48 turns the characters '0' to '9' into image indices.
            g.drawImage(images[(number + "").charAt(i) - 48], x, y, 20);
            x += digitWidth;
         }
      }

   }

   public final void reset(int newValue) {
      this.value = newValue;
      this.lastTick = System.currentTimeMillis();
      this.finished = false;
   }

   public final void update() {
      if (this.getY() < this.targetY) {
         this.setPosition(this.getX(), MathUtils.min(this.targetY, this.getY() + 1));
      } else if (this.getY() > this.targetY) {
         this.setPosition(this.getX(), MathUtils.max(this.targetY, this.getY() - 1));
      }

      long now = System.currentTimeMillis();
      // The first update only records the start time, so the first tick comes a full interval
      // later.
      if (!this.started) {
         this.started = true;
         this.lastTick = now;
      }

      if (now - this.lastTick >= this.interval) {
         // The value stops at 1 and the next elapsed interval sets finished instead, so counting
         // from 9 at 1000 ms finishes about nine seconds after the first update.
         if (this.value > 1) {
            --this.value;
            // Snapping back to restY makes each new value slide one pixel per update toward
            // targetY again.
            this.setPosition(this.getX(), this.restY);
         } else {
            this.finished = true;
         }

         this.lastTick = now;
      }

   }

   public final boolean isFinished() {
      return this.finished;
   }
}
