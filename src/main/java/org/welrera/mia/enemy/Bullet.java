/*
 * Moves a projectile effect 15 units horizontally on each onPauseEnd call, leftward when its
 * facing value is 2 and rightward otherwise, and marks it not updatable once its x reaches 0 or
 * the parent's getWidth2 edge.
 */
package org.welrera.mia.enemy;

import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.Monster;

public final class Bullet extends Effect {

   public Bullet(Monster owner, int x, int y, int z, int attackRange, int direction) {
      super(owner, "bullet.xma");
      setSequence(2);
      // The direction argument is stored as the facing value that onPauseEnd compares against 2.
      setSpeed(direction);
      setPosition(x, y);
      setOffsetY(z);
      speed = 15;
   }

   protected final void restart() {
      setFrame(0);
   }

   public final void onPauseEnd() {

      // stops once it leaves the stage horizontally
      if (getX() <= 0 || getX() >= getParent().getWidth2()) {
         setUpdatable(false);
         return;
      }

      if (speed != 0) translate(getSpeed() == 2 ? -speed : speed, 0);
      else setUpdatable(false);
   }


   private int speed;
}
