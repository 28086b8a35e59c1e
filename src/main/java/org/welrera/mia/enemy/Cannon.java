/*
 * Drives a cannon enemy through two attack sequences picked at random when idle. In sequence 2 it
 * pauses and spawns a hit effect, then strikes ahead and launches three staggered HalfMoonWave
 * projectiles. Sequence 5 chains into sequence 6, which sets camera root ticks. restart chooses
 * what follows each finished sequence, and onFrameChanged fires the per-frame actions.
 */
package org.welrera.mia.enemy;

import app.tilemap.MathUtils;

import org.welrera.mia.stage.ActorSprite;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Unit;
import org.welrera.mia.ui.transition.Attack;
import org.welrera.mia.attack.HitEffect;
import org.welrera.mia.a.a.projectile.HalfMoonWave;

public final class Cannon extends Unit {

   public Cannon(GameScene scene, int x, int y, int range, int direction) { super(scene, x, y, direction); }

   /**
    * Sequence 5 always chains into 6, and 6 returns the unit to sequence 0 with state 0, so one
    * pick of 5 plays two sequences before the unit is idle again.
    */
   public final void restart() {

      switch (getSequence()) {
         case 5:
            setSequence(6);
            break;
         case 6:
            setSequence(0);
            setState(0);
            break;
         default:
            super.restart();
            break;
      }
   }

   public final void startIdleIfReady() {

      if (isIdle()) {
         // randomBelow(2) yields 0 or 1, so each attack has an even chance.
         if (MathUtils.randomBelow(2) == 0) setSequence(2);
         else setSequence(5);
      }
   }

   protected final void onFrameChanged(int id, int dex) {

      switch (getSequence()) {
         case 2:
            switch (dex) {
               case 1:
                  setPauseTimer( 16 );
                  getScene().getBottomLayer().addChild(new HitEffect(this, getX() + getDirOffset(0), getY() + getOffsetLimit(0)));
                  break;

               case 3:
                  // The strike lands 48 units ahead: x minus 48 when the facing value is 2, plus
                  // 48 otherwise.
                  int offsetX = (getSpeed() == 2) ? -48 : 48;
                  handleHit(new Attack(this, getX() + offsetX, getY(), getOffsetY() + 72, 48, getRank(), 72, getArmor(), 0, 0, 0, 0, 0, 12, 0, 4, 0));

                  for (int i = 0; i < 3; i++) {
                     ActorSprite halfMoonWave = new HalfMoonWave(this, getX(), getY() + MathUtils.randomInRange(-12, 12), getSpeed());
                     // With i from 0 to 2, the waves get pause and cooldown values of 0, 3 and 6,
                     // so they leave one after another rather than together.
                     halfMoonWave.setPauseTimer(i * 3);
                     halfMoonWave.setCooldown(i * 3);
                     getParent().addChild( halfMoonWave );
                  }
                  break;
            }
            break;
         case 6:
            switch ( dex ) {
               case 0:
                  // The tick count is random between 30 and 40 on each play of sequence 6.
                  getScene().getCamera().setRootTicks( MathUtils.randomInRange(30, 40) );
                  break;
            }
            break;
      }
   }

}
