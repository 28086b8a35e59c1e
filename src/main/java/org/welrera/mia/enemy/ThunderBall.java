/*
 * Moves a projectile effect 20 units along its offsetY on each onPauseEnd call, raising offsetY
 * when facing is true and lowering it otherwise. It becomes not updatable once its x or y lies
 * more than 30 units outside the parent's getWidth2 or getHeight2 bounds, or its offsetY leaves 0
 * to twice the GameLoop height.
 */
package org.welrera.mia.enemy;

import app.tile.math.GameLoop;

import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.Monster;

public final class ThunderBall extends Effect {

   private int velocity;
   private int speed;

   public ThunderBall(Monster owner, int x, int y, int z, boolean facing) {
      super(owner, "thunder-ball.xma");
      speed = 20;
      setSequence(0);
      setPosition(x, y);
      setOffsetY(z);
      // The sign of velocity carries the facing; its size is the fixed speed of 20.
      velocity = (facing) ? speed : -speed;
   }

   protected final void restart() {
      setFrame(0);
   }

   public final void onPauseEnd() {

      // stops once it leaves the stage bounds or the allowed height range
      if (getX() < -30 || getX() > getParent().getWidth2() + 30) {
         setUpdatable(false);
         return;
      }
      if (getY() < -30 || getY() > getParent().getHeight2() + 30) {
         setUpdatable(false);
         return;
      }
      // The upper limit is the GameLoop height shifted left by one; for example, a height of 320
      // allows offsetY up to 640.
      if (getOffsetY() < 0 || getOffsetY() > (GameLoop.getInstance().getHeight() << 1)) {
         setUpdatable(false);
         return;
      }

      if (velocity != 0) setOffsetY(getOffsetY() + velocity);
      else setUpdatable(false);
   }
}
