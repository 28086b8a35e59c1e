/*
 * Draws the cursor image near the center of its own bounds, or of a target node's current bounds
 * when a target is set.
 */
package org.welrera.mia.ui2;

import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;
import org.welrera.mia.equip.UiImages;

public final class PointerIcon extends SceneNode {
   private SceneNode target;

   public PointerIcon(SceneNode target) {
      this.target = target;
      this.setBounds(target.getX(), target.getY(), target.getWidth2(), target.getHeight2());
   }

   public PointerIcon(int x, int y, int width, int height) {
      this.setBounds(x, y, width, height);
   }

   public final void paint(OffsetGraphics graphics) {
      if(this.isVisible()) {
         // Center plus 3 pixels: bounds (10, 40, 100, 24) draw the image at (63, 55).
         int x = this.getX() + (this.getWidth2() >> 1) + 3;
         int y = this.getY() + (this.getHeight2() >> 1) + 3;
         // The target is read on every paint, so the pointer follows it as it moves.
         if(this.target != null) {
            x = this.target.getX() + (this.target.getWidth2() >> 1) + 3;
            y = this.target.getY() + (this.target.getHeight2() >> 1) + 3;
         }

         graphics.drawImage(UiImages.getInstance().cursorIcon, x, y, 0);
      }

   }

   public final void setTarget(SceneNode target) {
      this.target = target;
      // A null target keeps the previous bounds, so painting falls back to them.
      if(target != null) {
         this.setBounds(target.getX(), target.getY(), target.getWidth2(), target.getHeight2());
      }

   }
}
