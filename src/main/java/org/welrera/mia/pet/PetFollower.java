/*
 * Moves a companion sprite either along a list of points or, when no path is set, after a hero
 * target. In path mode each update steps x and y up to speed5 toward the current point, advancing
 * on exact arrival and setting pathDone after the last one. In follow mode it aims at a spot
 * followDistance from the hero on the side opposite the hero's facing, ramping speed5 up toward
 * maxSpeed when far and down when near. setTarget and snapTo place the sprite at once, while
 * setPath and setPathTo switch it into path mode.
 */
package org.welrera.mia.pet;

import app.geom.Point2;
import app.tilemap.MathUtils;

import org.welrera.mia.stage.Hero;
import org.welrera.mia.stage.Monster;

public class PetFollower extends Monster {

   /**
    * Horizontal gap to the hero; with the hero's facing value at 0 the target x is the hero's x
    * minus 40, otherwise plus 40.
    */
   private int followDistance = 40;

   public PetFollower( final Hero player, final String file ) {
      // A null player gives a null scene, and setTarget then stores null and skips placing the
      // sprite.
      super( player == null ? null : player.getScene(), file );
      setTarget(player);
   }

   public void update() {

      if (path != null) {
         // walk the path point by point
         if (pathIndex < path.length) {
            Point2 point = path[pathIndex];
            int px = point.x;
            int py = point.y;
            if (getX() != px) {
               if (getX() > px) {
                  // The max and min clamps keep the step from overshooting, so x lands exactly on
                  // the point and the equality check below can pass.
                  setPosition(Math.max(getX() - speed5, px), getY());
                  setSpeed( 2 );
               } else {
                  setPosition(Math.min(getX() + speed5, px), getY());
                  setSpeed( 0 );
               }
            }
            if (getY() != py) {
               if (getY() > py) setPosition(getX(), Math.max(getY() - speed5, py));
               else setPosition(getX(), Math.min(getY() + speed5, py));
            }
            // The index only advances once both axes match exactly; after the last point nothing
            // moves, but the path stays set, so follow mode does not resume.
            if (getX() == px && getY() == py) {
               ++pathIndex;
               if (pathIndex >= path.length) pathDone = true;
            }
         }
      } else {
         if (target != null) {
            // follow the target, speeding up when far and slowing down when close
            updateTargetPosition(target);
            int dx = targetX - getX();
            if (dx > 0) direction = 1;
            else if (dx < 0) direction = -1;
            else direction = 0;
            // Example with maxSpeed 8: at dx 30, speed5 grows by 1 per update up to 8; once within
            // 8, it shrinks toward 1 and is cut to the exact gap when a step would pass the
            // target.
            if (MathUtils.abs(dx) > maxSpeed) {
               if (speed5 < maxSpeed) ++speed5;
            } else {
               if (speed5 > 1) --speed5;
               switch ( direction ) {
                  // Example: at x 100 with target 103 and speed5 5, the decrement gives 4, and 104
                  // is past 103, so speed5 becomes 3 and the sprite lands on 103.
                  case 1: { if ( getX() + speed5 > targetX ) speed5 = MathUtils.abs( dx ); break; }
                  case -1: { if ( getX() - speed5 < targetX ) speed5 = MathUtils.abs( dx ); break; }
               }
            }
            int dir = 0;
            // Facing comes from the hero's actual x, not targetX: it is 2 when the pet is right of
            // the hero and 0 otherwise.
            if ( getX() > target.getX() ) dir = 2;
            setOffsetY( target.getOffsetY() + 50 );
            setSpeed( dir );
            // Only x is eased; y jumps straight to one below the hero's y each update.
            setPosition( getX() + direction * speed5, targetY );
         }
      }
      super.update();
   }

   private void updateTargetPosition(Hero player) {
      if (player != null) {
         targetX = player.getX() + (player.getSpeed() == 0 ? -followDistance : followDistance);
         targetY = player.getY() + 1;
      }
   }

   public final void setTarget(Hero player) {

      target = player;

      if (target != null) {
         // Top follow speed is twice the hero's getHeading(); for example, a heading of 4 gives a
         // maxSpeed of 8.
         maxSpeed = target.getHeading() << 1;
         updateTargetPosition( target );
         setPosition( targetX, targetY );
         setOffsetY( target.getOffsetY() + 50 );
         setSpeed( target.getSpeed() );
      }
   }

   public final void snapTo( Hero player ) {

      setPosition( player.getX(), player.getY() );
      setOffsetY( player.getOffsetY() + 50 );
      setSpeed( player.getSpeed() );
   }

   public final void setPath(Point2[] points) {
      path = points;
      pathIndex = 0;
      // Each path starts from point 0 with a step of 4 units per axis per update.
      speed5 = 4;
      pathDone = false;
   }

   /**
    * In follow mode a value set here is then raised or lowered by the ramping rules in update.
    */
   public final void setTick( final int value ) { speed5 = value; }

   public final void setPathTo( final int dstX, final int dstY, final int sidePoints ) {

      // setPath is reached through here as well, so any earlier path, index and pathDone flag are
      // replaced.
      Point2 start = getPosition((Point2) null);
      Point2 end = new Point2(dstX, dstY);

      // compute the points from start to end
      Point2[] spline = MathUtils.buildArcPoints(start, end, sidePoints);

      setPath( spline );
   }

   public final boolean isPathDone() { return pathDone; }

   /**
    * Returns the current step size, which both movement modes and setTick change.
    */
   public final int getHeading() { return speed5; }

   private Hero target;

   private int maxSpeed;
   private int speed5;

   private int targetX;
   private int targetY;

   private int direction;

   private Point2[] path;
   private int pathIndex;
   private boolean pathDone;
}
