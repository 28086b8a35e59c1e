/*
 * Draws the alert icon bobbing up and down, advancing one static frame counter on each call.
 */
package org.welrera.mia.ui2;

import app.tile.math.OffsetGraphics;
import org.welrera.mia.equip.UiImages;

public final class BlinkEffect {
   /**
    * Each offset is held for two calls, so over 12 calls the icon sinks from 0 to 3 pixels and
    * rises back.
    */
   private static final byte[] FRAME_OFFSETS = new byte[]{(byte)0, (byte)0, (byte)1, (byte)1, (byte)2, (byte)2, (byte)3, (byte)3, (byte)2, (byte)2, (byte)1, (byte)1};
   private static int frameIndex = 0;

   public static void drawFrame(OffsetGraphics graphics, int x, int y) {
      frameIndex = (frameIndex + 1) % FRAME_OFFSETS.length;
      graphics.drawImage(UiImages.getInstance().alertIcon, x, y + FRAME_OFFSETS[frameIndex], 33);
   }
}
