/*
 * Gives a melee enemy one attack sequence, 2. On frame 2 only elite or rank-one units pause 16
 * ticks and drop a popcorn effect. On frame 3 it applies knockback and lands a hit whose reach
 * comes from the offsets table.
 */
package org.welrera.mia.enemy;

import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Unit;
import org.welrera.mia.ui.transition.Attack;

public final class Popper extends Unit {

   /**
    * Indexed by getVariant(), so only variants 0 to 2 fit; variant 2, for example, places the hit
    * 46 units ahead and also passes 46 as the hit's size argument.
    */
   private static final byte[] offsets = {32, 36, 46};

   public Popper(GameScene scene, int cx, int cy, int attackRange, int dir) { super(scene, cx, cy, dir); }

   protected final void onFrameChanged( int sequence, int dex ) {

      switch (getSequence()) {
         case 2:
            switch (dex) {
               case 2:
                  if (isElite() || isRankOne()) {
                     setPauseTimer( 16 );
                     getScene().getBottomLayer().addChild(new Effect(this, "popcorn.xma", getX() + getDirOffset(0), getY() + getOffsetLimit(0), 0, 0, getSpeed()) );
                  }
               break;

               case 3:
                  // The second argument is 0 when the facing value is 0 and 180 for any other
                  // facing.
                  applyKnockback(20, getSpeed() == 0 ? 0 : 180, 2 );
                  // hit box width depends on the index
                  int offsetX = (getSpeed() == 2) ? -offsets[getVariant()] : offsets[getVariant()];
                  handleHit(new Attack(this, getX() + offsetX, getY(), getOffsetY() + 20, offsets[getVariant()], getRank(), 20, getArmor(), 0, 0, 0, 0, 0, 4, 0, 2, 0));
            }
            break;
      }
   }
}
