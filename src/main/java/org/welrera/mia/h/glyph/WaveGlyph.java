/*
 * Animated number glyph that changes digit style for the whole row at once instead of growing
 * digit by digit, with wider glyphs and a longer run. Its anchor is fixed at 3, centering the row
 * both ways, and maxFrame 32 keeps it updating and rising until the update that finds frame at 32.
 */
package org.welrera.mia.h.glyph;

import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;

public final class WaveGlyph extends AnimatedGlyph {

    public WaveGlyph( final String str, final int tw, final int px, final int py, final int ft ) {
        super( str, 3, px, py, ft );
        maxFrame = 32;
    }

    public final void paint( final OffsetGraphics g ) {
        if ( glyphs == null ||
                glyphs.length <= 0 )
            return;

        final int tw = glyphs.length * glyphWidth();
        final int th = glyphHeight();
        int px, py;

        px = getX();
        py = getY() - getOffsetY();

        if ( ( this.anchor & 1 ) != 0 )
            px -= ( tw >> 1 );
        else if ( ( this.anchor & 8 ) != 0 )
            px -= tw;

        if ( ( this.anchor & 2 ) != 0 )
            py -= ( th >> 1 );
        else if ( ( this.anchor & 0x20 ) != 0 )
            py -= th;

        int x0 = px, y0 = py;
        MathUtils.min( 3, glyphs.length >> 1 );

        // Step 0 draws resting damage digits, steps 1 to 6 crit digits lifted 40, steps 7 to 9
        // damage digits and step 10 onward hit digits; with maxFrame 32 the step reaches 16.
        final int step = frame >> 1;
        if ( step == 0 ) {
            for ( int i = 0 ; i < glyphs.length ; ++i ) {
                drawGlyph( g, x0, y0, glyphs[i], 1 );
                x0 += glyphWidth();
            }
        } else if ( step < 7 ) {
            for ( int i = 0 ; i < glyphs.length ; ++i ) {
                drawGlyph( g, x0, y0 - 40, glyphs[i], 2 );
                x0 += glyphWidth();
            }
        } else if ( step < 10 ) {
            for ( int i = 0 ; i < glyphs.length ; ++i ) {
                drawGlyph( g, x0, y0 - 40, glyphs[i], 1 );
                x0 += glyphWidth();
            }
        } else {
            for ( int i = 0 ; i < glyphs.length ; ++i ) {
                drawGlyph( g, x0, y0 - 40, glyphs[i], 0 );
                x0 += glyphWidth();
            }
        }
    }

    public final int glyphWidth() {
        return 20;
    }

}
