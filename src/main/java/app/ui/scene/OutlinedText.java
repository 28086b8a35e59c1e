/*
 * Draws TextItem text in two colours. The whole string is drawn in the text colour, outlined when
 * the item is bordered, and then its upper band is drawn again in color2 through a temporary clip
 * that starts at y and is half the font height.
 */
package app.ui.scene;

import app.geom.Rect;
import app.tile.math.OffsetGraphics;

public final class OutlinedText extends TextItem
{
    private int color2 = 0xff6610;

    public OutlinedText(String text, int alignx, int aligny, int width, int height, int fcolor, int bcolor, boolean border)
    {
        super(text, alignx, aligny, 3, 0, 0xffcf34, true);
    }

    protected final void drawText(OffsetGraphics offsetGraphics, String string, int borderColor, int textColor, int x, int y, int anchor) {
        // The previous clip is saved so restoreClip can undo the narrowing below.
        Rect clip = offsetGraphics.getClip(null);
        if (this.isBordered()) {
            offsetGraphics.drawOutlinedString(string, x, y, anchor, borderColor, textColor);
        }
        else {
            offsetGraphics.setColor(textColor);
            offsetGraphics.drawString(string, x, y, anchor);
        }
        // redraw the upper half of the text in the second colour
        offsetGraphics.clipRect(0, y, 666, offsetGraphics.getFont().getHeight() >> 1);
        offsetGraphics.setColor(this.color2);
        offsetGraphics.drawString(string, x, y, anchor);
        offsetGraphics.restoreClip(clip);
    }
}
