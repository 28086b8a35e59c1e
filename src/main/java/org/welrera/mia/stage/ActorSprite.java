/*
 * Wraps an animated sprite with two countdowns that advance once per update call. The pause timer
 * freezes animation and both hook methods while it is positive, and the cooldown hides the sprite
 * until it reaches zero. Speed changes go through applyDamage, so subclasses can veto them by
 * overriding canMove.
 */
package org.welrera.mia.stage;

import app.tile.math.OffsetGraphics;
import app.tilemap.ResourceLoader;
import app.ui.scene.AnimatedSprite;

import org.welrera.mia.GameListener;

public class ActorSprite extends AnimatedSprite implements GameListener {
   private GameScene scene;
   private int heading;
   private int offsetY;
   private int pauseTimer;
   private int cooldown;

   public ActorSprite(GameScene scene, String spriteName) {
      super(ResourceLoader.getSprite(spriteName));
      this.scene = scene;
   }

   public final GameScene getScene() {
      return this.scene;
   }

   public final void setScene(GameScene scene) {
      this.scene = scene;
   }

   public final int getPauseTimer() {
      return this.pauseTimer;
   }

   public int getHeading() {
      return this.heading;
   }

   public final int getFacing() {
      // Reports 0 while the sprite is stationary and 180 whenever speed is nonzero, negative
      // speeds included.
      return this.getSpeed() == 0 ? 0 : 180;
   }

   public void setTick(int heading) {
      this.heading = heading;
   }

   public final int getOffsetY() {
      return this.offsetY;
   }

   public final void setOffsetY(int offsetY) {
      this.offsetY = offsetY;
   }

   public final void setPauseTimer(int pauseTimer) {
      this.pauseTimer = pauseTimer;
   }

   public final void setCooldown(int cooldown) {
      this.cooldown = cooldown;
   }

   /**
    * With pauseTimer 2, the first two calls only decrement it, and the third runs the animation
    * and both hooks. The cooldown counts down on every call regardless of the pause.
    */
   public void update() {
      if (this.pauseTimer <= 0) {
         super.update();
         this.onPauseEnd();
         this.onCooldownEnd();
      } else {
         --this.pauseTimer;
      }

      if (this.cooldown > 0) {
         --this.cooldown;
      }

   }

   public void onPauseEnd() {
   }

   public void onCooldownEnd() {
   }

   public final boolean isVisible() {
      // The sprite stays hidden while the cooldown is positive, so paint draws nothing then.
      return super.isVisible() && this.cooldown <= 0;
   }

   public void paint(OffsetGraphics graphics) {
      if (this.isVisible()) {
         // The frame is drawn offsetY pixels above the sprite's position.
         this.paintFrame(graphics, this.getX(), this.getY() - this.offsetY, this.getSpeed());
      }

   }

   public boolean canMove() {
      return true;
   }

   public boolean isVisible2() {
      return true;
   }

   /**
    * Passing false skips the canMove veto, while setSpeed always passes true.
    */
   public void applyDamage(int value, boolean checked) {
      if (!checked || this.canMove()) {
         super.setSpeed(value);
      }

   }

   public final void setSpeed(int value) {
      this.applyDamage(value, true);
   }

   protected void restart() {
      this.setFrame(0);
   }
}
