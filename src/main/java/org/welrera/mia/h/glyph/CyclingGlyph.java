/*
 * Number glyph drawn with large count digits for its first two paints after each setText, then
 * with smaller miss-count digits, its glyph width and height following the same flip flag. The
 * anchor is fixed at 24, so its 8 bit right-aligns the row; the constructor's pt, px and py become
 * the x position, y position and vertical offset.
 */
package org.welrera.mia.h.glyph;

import app.tile.math.OffsetGraphics;
import org.welrera.mia.equip.UiImages;

public final class CyclingGlyph extends NumberGlyph {

    private int counter;
    private boolean flip = true;

    public CyclingGlyph( final String str, final int pt, final int px, final int py ) {
        super( str, 24, pt, px, py );
        this.counter = 0;
        flip = true;
    }

    public final void paint( final OffsetGraphics g ) {
        final int tw = glyphWidth() * glyphs.length;
        final int th = glyphHeight();
        int px, py;

        px = getX();
        py = getY();

        if ( ( this.anchor & 1 ) != 0 )
            px -= ( tw >> 1 );
        else if ( ( this.anchor & 8 ) != 0 )
            px -= tw;

        if ( ( this.anchor & 2 ) != 0 )
            py -= ( th >> 1 );
        else if ( ( this.anchor & 0x20 ) != 0 )
            py -= th;

        for ( int i = 0 ; i < glyphs.length ; ++i ) {
            final int si = glyphs[i];
            final boolean flag = flip;
            if ( si >= 0 && si < UiImages.getInstance().countDigits.length )
                g.drawImage( flag ? UiImages.getInstance().countDigits[si] : UiImages.getInstance().missCountDigits[si],
                        px, py, 0 );

            px += glyphWidth();
        }

        // The first paint leaves flip true and counter at 1; the second sets flip false, so later
        // paints use the small images with width 17.
        if ( counter++ > 0 )
            flip = false;
        else
            flip = true;
    }

    public final void setText( final String text ) {
        super.setText( text );
        this.counter = 0;
        flip = true;
    }

    public final int glyphWidth() {
        if ( flip ) {
            return 27;
        } else {
            return 17;
        }
    }

    public final int glyphHeight() {
        if ( flip ) {
            return 36;
        } else {
            return 22;
        }
    }

}
