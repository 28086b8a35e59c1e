/*
 * A group that ignores its x and y, always sitting at 16,16, and clips what it draws to its own
 * bounds.
 */
package org.welrera.mia.result;

import app.tile.math.OffsetGraphics;
import app.ui.scene.GroupNode;

public final class ClipGroup extends GroupNode {
   public ClipGroup(int x, int y, int width, int height) {
      super(16, 16, width, height);
   }

   public final void onChildAdded(OffsetGraphics g) {
      int cx = g.getClipX();
      int cy = g.getClipY();
      int cw = g.getClipWidth();
      int ch = g.getClipHeight();
      // The saved clip is restored afterwards so later drawing is not cut to this group.
      g.clipRect(this.getX(), this.getY(), this.getWidth2(), this.getHeight2());
      super.onChildAdded(g);
      g.setClip(cx, cy, cw, ch);
   }
}
