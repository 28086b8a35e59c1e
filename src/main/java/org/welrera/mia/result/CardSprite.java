/*
 * A card sprite that glides toward a target point and flags both its arrival and a marked moment
 * in its reveal animation. Each card owns two sequences, index*2 for idle and index*2+1 for the
 * reveal; select switches to the reveal once, and applyFrame sets a new target for update to
 * approach.
 */
package org.welrera.mia.result;

import app.tilemap.MathUtils;
import app.tilemap.TileMap;
import app.ui.scene.AnimatedSprite;

public final class CardSprite extends AnimatedSprite {
   private int index;
   private int targetX;
   private int targetY;
   private boolean selected;
   private boolean arrived;
   private boolean hitFlag;

   public CardSprite(TileMap sheet, int cardIndex, int x, int y) {
      super(sheet);
      this.index = cardIndex;
      this.targetX = x;
      this.targetY = y;
      this.setSequence(this.index << 1);
   }

   public final void update() {
      if (this.getX() < this.targetX) {
         // Moves at most 4 px per axis per update and clamps at the target, so it never
         // overshoots; going from x -40 to 48 takes 22 updates.
         this.setPosition(MathUtils.min(this.targetX, this.getX() + 4), this.getY());
      } else if (this.getX() > this.targetX) {
         this.setPosition(MathUtils.max(this.targetX, this.getX() - 4), this.getY());
      }

      if (this.getY() < this.targetY) {
         this.setPosition(this.getX(), MathUtils.min(this.targetY, this.getY() + 4));
      } else if (this.getY() > this.targetY) {
         this.setPosition(this.getX(), MathUtils.max(this.targetY, this.getY() - 4));
      }

      // arrived is set only here, so after applyFrame it stays false until an update finds the
      // card at its target.
      if (this.getX() == this.targetX && this.getY() == this.targetY) {
         this.arrived = true;
      }

      super.update();
   }

   protected final void restart() {
   }

   protected final void onFrameChanged(int oldFrame, int newFrame) {
      // hitFlag is set when the reveal sequence reaches frame 6 and is never cleared.
      if (this.getSequence() == (this.index << 1) + 1 && newFrame == 6) {
         this.hitFlag = true;
      }

   }

   public final void applyFrame(int x, int y) {
      this.targetX = x;
      this.targetY = y;
      this.arrived = false;
   }

   public final void select() {
      if (!this.selected) {
         this.setSequence((this.index << 1) + 1);
         this.selected = true;
      }
   }

   public final boolean isArrived() {
      return this.arrived;
   }

   public final boolean isHit() {
      return this.hitFlag;
   }
}
