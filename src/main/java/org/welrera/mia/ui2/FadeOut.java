/*
 * Scene node with a countdown whose bounds can be copied from a pointer; it paints nothing.
 */
package org.welrera.mia.ui2;

import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;

public final class FadeOut extends SceneNode {
   private int life;

   public FadeOut(PointerIcon pointer) {
      this(pointer.getX(), pointer.getY(), pointer.getWidth2(), pointer.getHeight2());
   }

   public FadeOut(int x, int y, int width, int height) {
      this.setBounds(x, y, width, height);
      this.life = 9;
   }

   /**
    * life drops 9, 6, 3, 0 over three updates, and the fourth update stops the node from updating.
    */
   public final void update() {
      if(this.life > 0) {
         this.life -= 3;
      } else {
         this.setUpdatable(false);
      }
   }

   public final void paint(OffsetGraphics graphics) {
   }
}
