/*
 * Scene node that paints only the outline of a rounded rectangle over its bounds, in one fixed
 * color. The corner arc size defaults to 2. Nothing is filled, so whatever lies underneath shows
 * through.
 */
package org.welrera.mia.ui2;

import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;

public final class ColorBlock extends SceneNode {
   private int cornerSize;

   public ColorBlock(int x, int y, int width, int height) {
      this(x, y, width, height, 2);
   }

   public ColorBlock(int x, int y, int width, int height, int cornerSize) {
      this.setBounds(x, y, width, height);
      this.cornerSize = cornerSize;
   }

   public final void paint(OffsetGraphics graphics) {
      int x = this.getX();
      int y = this.getY();
      int width = this.getWidth2();
      int height = this.getHeight2();
      graphics.setColor(6974058);
      graphics.drawRoundRect(x, y, width, height, this.cornerSize, this.cornerSize);
   }
}
