package org.welrera.mia.result;

import app.tile.math.OffsetGraphics;
import app.ui.scene.GroupNode;

public final class ClipGroup extends GroupNode {
   public ClipGroup(int var1, int var2, int var3, int var4) {
      super(16, 16, var3, var4);
   }

   public final void onChildAdded(OffsetGraphics var1) {
      int var2 = var1.getClipX();
      int var3 = var1.getClipY();
      int var4 = var1.getClipWidth();
      int var5 = var1.getClipHeight();
      var1.clipRect(this.getX(), this.getY(), this.getWidth2(), this.getHeight2());
      super.onChildAdded(var1);
      var1.setClip(var2, var3, var4, var5);
   }
}
