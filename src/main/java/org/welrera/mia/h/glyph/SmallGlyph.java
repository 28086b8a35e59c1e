/*
 * Number glyph using the mini digit images, 6 wide and 10 tall, with the parent's layout and
 * anchoring; out-of-range indices draw nothing but still take a slot.
 */
package org.welrera.mia.h.glyph;

import app.tile.math.OffsetGraphics;
import org.welrera.mia.equip.UiImages;

public final class SmallGlyph extends NumberGlyph {

    public SmallGlyph( final String str, final int pt, final int px, final int py, final int pz ) {
        super( str, pt, px, py, pz );
    }

    public final void drawGlyph( final OffsetGraphics g, final int px, final int py, final int c1 ) {
        if ( c1 >= 0 && c1 < UiImages.getInstance().miniDigits.length )
            g.drawImage( UiImages.getInstance().miniDigits[c1], px, py, 0 );
    }

    public final int glyphWidth() {
        return 6;
    }

    public final int glyphHeight() {
        return 10;
    }

}
