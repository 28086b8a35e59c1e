/*
 * A scene node that draws a row of frames from a sprite font at its own position, shifted by
 * alignment bits. The static drawFrames does the work, so callers without a node can draw the same
 * way.
 */
package org.welrera.mia.equip;

import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;

public final class SpriteLayer extends SceneNode
{
    
    private SpriteFont sheet;
    private int[] frames;
    private int alignment;
    
    public SpriteLayer(SpriteFont spriteSheet, String frameList, int x, int y, int align) {
        // The frame list is turned into indexes once here; later drawing reuses this array.
        frames = SpriteFont.indexesOf(frameList);
        sheet = spriteSheet;
        alignment = align;
        this.setPosition(x, y);
    }
    
    
    /**
     * Draws nothing when the sheet or the frame array is null. For example, 3 frames 8 pixels wide
     * with align 1 start 12 pixels left of x. The centre bit takes priority over right, and the
     * middle bit over bottom.
     */
    public static void drawFrames(OffsetGraphics g, SpriteFont spriteSheet, int[] frames, int x, int y, int align) {
        if (spriteSheet == null) {
            return;
        }
        if (frames != null) {
            int tx = x;
            int ty = y;
            int fw = spriteSheet.getFrameWidth();
            int fh = spriteSheet.getFrameHeight();
            int totalWidth = fw * frames.length;
            // align bits: 1 = centre, 8 = right, 2 = middle, 32 = bottom
            if ((align & 1) != 0) {
                tx -= totalWidth >> 1;
            } else if ((align & 8) != 0) {
                tx -= totalWidth;
            }
            if ((align & 2) != 0) {
                ty -= fh >> 1;
            } else if ((align & 32) != 0) {
                ty -= fh;
            }
            
            for (int id : frames) {
                // The cast keeps only the low 8 bits, so an index of 128 or more is passed as a
                // negative byte.
                spriteSheet.draw(g, (byte)id, tx, ty);
                tx += fw;
            }
        }
    }
    
    /**
     * Returns 0 when there is no sheet, matching drawFrames, which draws nothing in that case.
     */
    public final int getSheetHeight() {
        if (sheet == null) {
            return 0;
        } else {
            return sheet.getFrameHeight();
        }
    }
    
    @Override
    public final void paint(OffsetGraphics g) {
        // Hidden nodes draw nothing.
        if (isVisible()) {
            drawFrames(g,sheet,frames,this.getX(),this.getY(),alignment);
        }
    }
}
