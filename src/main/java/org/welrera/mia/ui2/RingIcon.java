/*
 * Paints nested filled rounded rectangles, one per palette color, to form a ringed badge.
 */
package org.welrera.mia.ui2;

import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;

public final class RingIcon extends SceneNode {
   private static final int[] COLORS = new int[]{0, 16777213, 11235636, 0, 986895};
   private int[] colors;

   public RingIcon(int x, int y, int width, int height) {
      // The public constructor always uses the default five-color palette, x 0 and height 32.
      this(COLORS, 0, y, width, 32);
   }

   private RingIcon(int[] colors, int x, int y, int width, int height) {
      this.colors = colors;
      this.setBounds(x, y, width, height);
   }

   public final void paint(OffsetGraphics graphics) {
      if(this.isVisible()) {
         int[] palette = this.colors;
         int x = this.getX();
         int y = this.getY();
         int width = this.getWidth2();
         int height = this.getHeight2();
         if(palette != null && palette.length != 0) {
            graphics.setColor(palette[palette.length - 1]);

            // nested rounded rectangles, one per color, each inset by one pixel
            for(int ring = 0; ring < palette.length; ++ring) {
               graphics.setColor(palette[ring]);
               // Width, height and arc each shrink by two per ring. Width 40 and height 32 give
               // ring 0 at 39x31 with arc 16, and ring 4 at offset 4 with 31x23 and arc 8. Later
               // rings cover earlier ones.
               graphics.fillRoundRect(x + ring, y + ring, width - (ring << 1) - 1, height - (ring << 1) - 1, 16 - (ring << 1), 16 - (ring << 1));
            }

         }
      }
   }
}
