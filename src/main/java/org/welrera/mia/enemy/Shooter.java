/*
 * Runs a ranged enemy that, when idle, picks a single attack (sequence 2) or a burst (sequence 5)
 * with equal odds. Frame 0 of either sequence spawns a hit effect 30 units above the unit, and
 * frame 4 applies knockback. update then lands a hit on every update from frame 4 on. restart
 * replays frames from 4 until burstCount, set when the burst starts, runs out.
 */
package org.welrera.mia.enemy;

import app.tilemap.MathUtils;

import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Unit;
import org.welrera.mia.ui.transition.Attack;
import org.welrera.mia.attack.HitEffect;

public final class Shooter extends Unit {

   /**
    * Set to 3 by startIdleIfReady; each finished pass of sequence 5 decrements it first, so values
    * 2 and 1 replay and 0 ends the burst, giving three passes in all.
    */
   private int burstCount;

   public Shooter(GameScene scene, int cx, int cy, int attackRange, int dir) { super(scene, cx, cy, dir); }

   public final void startIdleIfReady() {

      if (isIdle()) {
         if (MathUtils.randomBelow(2) == 0) {
            setSequence(2);
         } else {
            burstCount = 3;
            setSequence(5);
         }
      }
   }

   public final void restart() {

      switch (getSequence()) {
         case 5: {
            // While a knockback force is still active the count is left alone and the animation
            // holds from frame 5.
            if ( getKnockbackForce() == 0 ) {
               // repeat the burst, alternating the sequence, until the count runs out
               if ( --burstCount > 0 ) {
                  applyDamage( getSpeed() == 2 ? 0 : 2, false );
                  // Jumping back to frame 4 rather than 0 skips the hit effect of frame 0 and puts
                  // the unit straight back into the frames where update lands hits.
                  setFrame( 4 );
               } else {
                  setSequence( 0 );
                  setState( 0 );
               }
            } else setFrame( 5 );
            break;
         }
         default:
             super.restart();
             break;
      }
   }

   public final void update() {

      // The parent update runs first, so the frame checked below is the one after this tick's
      // advance.
      super.update();

      switch ( getSequence() ) {
         case 2: {
            // handleHit is called on every update while the frame is 4 or later, not just once per
            // sequence.
            if (getFrame() >= 4) handleHit(new Attack(this, getX(), getY(), getOffsetY() + 15, 45, 16, 72, getArmor(), 0, 0, 0, 0, 0, 8, 0, 8, 0));
            break;
         }
         case 5: {
            // The burst hit matches the single shot except that getArmor() is shifted left by one,
            // doubling it.
            if ( getFrame() >= 4 ) handleHit( new Attack( this, getX(), getY(), getOffsetY() + 15, 45, 16, 72, getArmor() << 1, 0, 0, 0, 0, 0, 8, 0, 8, 0 ) );
            break;
         }
      }
   }

   protected final void onFrameChanged(int id, int frame) {

      switch (getSequence()) {
         case 2: {
            switch (frame) {
               case 0:
                  getScene().getBottomLayer().addChild(new HitEffect(this, getX(), getY() - 30));
                  break;
               case 4:
                  // The burst sequence uses the same call with force 30 instead of 20.
                  applyKnockback(20, getFacing(), 2);
                  break;
            }
            break;
         }
         case 5: {
            switch ( frame ) {
               case 0:
                  getScene().getBottomLayer().addChild(new HitEffect(this, getX(), getY() - 30));
                  break;
               case 4:
                  applyKnockback( 30, getFacing(), 2 );
                  break;
            }
            break;
         }
      }
   }
}
