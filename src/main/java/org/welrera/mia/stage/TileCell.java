/*
 * Builds a tile layer whose frame, price and bonus all come from Registry.switches at slot kind*4
 * plus a per-variant offset read from tileIndex. Variants whose offset is negative still draw the
 * slot kind*4 frame but report -100000 for price and bonus. Priority is looked up by kind in
 * pointTable.
 */
package org.welrera.mia.stage;

import app.tilemap.ResourceLoader;
import app.ui.scene.TileMapLayer;

import org.welrera.mia.GameListener;
import org.welrera.mia.equip.Registry;

public final class TileCell extends TileMapLayer implements GameListener {
   public static final byte[][] ROTATION_TABLE = new byte[][]{new byte[0], new byte[]{3}, new byte[]{1}, new byte[]{2}, new byte[]{0}, new byte[]{1, 3}, new byte[]{0, 3}, new byte[]{1, 2}, new byte[]{0, 2}, new byte[]{0, 1, 3}, new byte[]{0, 2, 3}, new byte[]{1, 2, 3}, new byte[]{0, 1, 2}, new byte[]{2, 3}, new byte[]{0, 1}, new byte[]{0, 1, 2, 3}, new byte[0], new byte[]{3}, new byte[]{1}, new byte[]{2}, new byte[]{0}, new byte[]{1, 3}, new byte[]{0, 3}, new byte[]{1, 2}, new byte[]{0, 2}, new byte[]{0, 1, 3}, new byte[]{0, 2, 3}, new byte[]{1, 2, 3}, new byte[]{0, 1, 2}, new byte[]{2, 3}, new byte[]{0, 1}, new byte[]{0, 1, 2, 3}};
   /**
    * Indexed by variant, so variant must lie in 0..31; entries 0 and 16 are -1.
    */
   private static byte[] tileIndex = new byte[]{-1, 0, 2, 0, 1, 2, 1, 2, 1, 3, 1, 2, 3, 0, 3, 3, -1, 0, 2, 0, 1, 2, 1, 2, 1, 3, 1, 2, 3, 0, 3, 3};
   private static byte[] pointTable = new byte[]{2, 1, 0, 1, 0, 0, 0};
   private int variant;
   private int kind;

   public TileCell(GameScene scene, int kind, int variant, int x, int y) {
      // Math.max clamps a -1 offset to 0 so construction still finds a frame; kind 2, variant 2
      // gives offset 2, slot 10.
      super(ResourceLoader.getFrame(Registry.switches[(kind << 2) + Math.max(0, tileIndex[variant])].name), x, y);
      this.kind = kind;
      this.variant = variant;
   }

   public final int getPriority() {
      // Kinds outside 0..6 yield 0 instead of throwing.
      if (this.kind >= 0 && this.kind < pointTable.length) {
         return pointTable[this.kind];
      } else {
         return 0;
      }
   }

   public final int getPrice() {
      // The same negative-offset sentinel is returned by getBonus.
      if (tileIndex[this.variant] < 0) {
         return -100000;
      } else {
         return Registry.switches[(this.kind << 2) + tileIndex[this.variant]].width;
      }
   }

   public final int getBonus() {
      if (tileIndex[this.variant] < 0) {
         return -100000;
      } else {
         return Registry.switches[(this.kind << 2) + tileIndex[this.variant]].height;
      }
   }
}
