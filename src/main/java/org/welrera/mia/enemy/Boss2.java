/*
 * Boss2 is an enemy unit whose actions are keyed by its current sequence number and by the index
 * passed to onFrameChanged. At set indexes it applies knockback, starts a pause, adds a HitEffect
 * or screen shake, fires three reusable Bullet pods or spawns five ThunderBalls. restart keeps
 * several sequences from falling back to the default restart. The pods array is shared between the
 * sequence 7 shot and getInfoIndex.
 */
package org.welrera.mia.enemy;

import app.tilemap.MathUtils;

import org.welrera.mia.stage.ActorSprite;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Monster;
import org.welrera.mia.stage.Unit;
import org.welrera.mia.attack.HitEffect;

public final class Boss2 extends Unit {

   public Boss2(GameScene scene, final int cx, final int cy, final int attackRange, final int dir) { super(scene, cx, cy, dir); }

   public final void restart() {

      // Sequences 2, 6, 7, 8 and 9 never reach super.restart; sequence 8 only drops back to
      // sequence 0 once knockback force is zero.
      switch ( getSequence() ) {
         case 2:
            if ( getKnockbackForce() == 0 ) return;
            break;
         case 6:
            return;
         case 7:
            return;
         case 8:
            if ( getKnockbackForce() == 0 ) setSequence( 0 );
            break;
         case 9:
            return;
         default:
            super.restart();
            break;
      }
   }

   public final void startIdleIfReady() {
      isIdle();
   }

   public final void onPauseEnd() {

      super.onPauseEnd();

      // Adds a lighter shake when a pause ends on frame 6 of sequence 9, skipped if there is no
      // root.
      if ( getSequence() == 9 ) {
         if ( getFrame() == 6 ) {
            if (getRoot() != null ) getRoot().startShake( 3, 1 );
         }
      }
   }

   /**
    * Returns true whatever monster and divider are passed.
    */
   public final boolean canBeTargetedBy(Monster monster, int divider) { return true; }

   protected final void onFrameChanged(int frame, int dex) {

      switch (getSequence()) {
         case 2:
            switch (dex) {
               case 3:
                  applyKnockback( 12, getFacing(), 2 );
                  break;
            }
            break;
         case 7:
            switch (dex) {
               case 0: {
                  // Speed 2 puts the effect 22 pixels right of the unit; any other speed puts it
                  // 22 pixels left.
                  int offsetX = getSpeed() == 2 ? 22 : -22;
                  setPauseTimer( 16 );
                  getScene().getBottomLayer().addChild( new HitEffect( this, getX() + offsetX, getY() - 80 ) );
                  break;
               }
               case 3: {
                  // With speed 2 the pods start at x-22 and step by -22, landing at x-22, x-44 and
                  // x-66 with offsets 22, 44 and 66; other speeds mirror this to the right.
                  int offsetX = getX() + ( getSpeed() == 2 ? -22 : 22 );
                  int y = getY();
                  int delta = 22;
                  if ( getSpeed() == 2 ) delta = -22;

                  // create the pods once, then reuse them on later shots
                  if ( pods == null ) pods = new Bullet[3];
                  for ( int i = 0; i < pods.length; i++ ) {
                     if ( pods[i] == null ) pods[i] = new Bullet( this, offsetX + ( delta * i ), y, 22 + ( i * 22 ), 15, getSpeed() );
                     else {
                        if ( !pods[i].isUpdatable() ) pods[i].setUpdatable( true );
                        pods[i].setPosition( offsetX + ( delta * i ), y );
                        pods[i].setOffsetY( 22 + ( i * 22 ) );
                        pods[i].setSpeed( getSpeed() );
                     }
                     // Pause and cooldown of 1, 2 and 3 stagger the three pods by one step each.
                     pods[i].setPauseTimer( i + 1 );
                     pods[i].setCooldown( i + 1 );
                     // A reused pod that still has a parent is not added a second time.
                     if ( pods[i].getParent() == null ) getParent().addChild( pods[ i ] );
                  }
                  getRoot().startShake( 4, 0 );
                  break;
               }
            }
            break;
         case 8:
            switch (dex) {
               case 0: {
                  int offsetX = getSpeed() == 2 ? 9 : -9;
                  setPauseTimer( 16 );
                  getScene().getBottomLayer().addChild(new HitEffect(this, getX() + offsetX, getY() - 62));
                  break;
               }
               case 3:
                  applyKnockback(22, getFacing(), 1);
                  break;
            }
            break;
         case 9:
            switch ( dex ) {
               case 2: {
                  int offsetX = getSpeed() == 2 ? -7 : 7;
                  setPauseTimer( 16 );
                  getScene().getBottomLayer().addChild(new HitEffect(this, getX() + offsetX, getY() - 69));
                  break;
               }
               case 7: {
                  if (getRoot() != null) getRoot().startShake(8, 1);

                  // Spawns five ThunderBalls jittered by up to 30 pixels in x and 5 in y, released
                  // in turn with delays 0, 5, 10, 15 and 20.
                  for ( int i = 0; i < 5; i++ ) {
                     ActorSprite effect = new ThunderBall(this, getX() + MathUtils.randomInRange(-30, 30), getY() + MathUtils.randomInRange(-5, 5), getOffsetY() + 20, true);
                     effect.setPauseTimer( i * 5 );
                     effect.setCooldown( i * 5 );
                     getParent().addChild( effect );
                  }
               }
            }
            break;
      }
   }

   /**
    * Gives back the shared pods array, which is null until the first sequence 7 shot.
    */
   public final Bullet[] getInfoIndex() { return pods; }

   private Bullet pods[];
}
