/*
 * FramedPanel with no owner node, plus a static helper that draws the same frame at any rectangle
 * without creating a panel.
 */
package org.welrera.mia.ui2;

import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;

public final class FramePanel extends FramedPanel {
   public FramePanel(int x, int y, int width, int height) {
      super((SceneNode)null, x, y, width, height);
   }

   public static void drawBox(OffsetGraphics graphics, int x, int y, int width, int height) {
      FramedPanel.drawFrame(graphics, (SceneNode)null, x, y, width, height);
   }
}
