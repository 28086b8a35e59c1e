/*
 * Number glyph that pops into view over a few frames, then drifts upward. update advances frame
 * and, from frame 8, raises the offset by one per call, stopping updates once frame passes
 * maxFrame; paint picks a layout from frame / 2, growing from the first digit alone to the full
 * row lifted 40 pixels while switching between damage, crit and hit digit images. drawGlyph is
 * static so subclasses can reuse the image choice.
 */
package org.welrera.mia.h.glyph;

import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import org.welrera.mia.equip.UiImages;

public class AnimatedGlyph extends NumberGlyph {

    protected int frame, maxFrame = 16;

    public AnimatedGlyph( final String str, final int pt, final int px, final int py, final int pz ) {
        super( str, pt, px, py, pz );
    }

    public final void update() {
        // Post-increment: with maxFrame 16, the call that finds frame at 16 leaves it at 17 and
        // disables updates.
        if ( frame++ >= maxFrame )
            setUpdatable( false );

        if ( frame >= 8 )
            setOffsetY( getOffsetY() + 1 );
    }

    public void paint( final OffsetGraphics g ) {
        if ( glyphs == null ||
                glyphs.length <= 0 )
            return;

        final int tw = glyphWidth() * glyphs.length;
        final int th = 25;
        int px, py;

        px = getX();
        // Subtracting the growing offset moves the row upward as it animates.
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
        final int te = glyphs.length >> 1;
        // Early steps show only glyphs up to t2 - 1; for "1234", te and t2 are both 2, so step 1
        // shows just the first two glyphs.
        final int t2 = MathUtils.min( 3, te );

        switch ( frame >> 1 ) {
        case 0:
            drawGlyph( g, x0, y0, glyphs[0], 1 );
            break;
        case 1:
            drawGlyph( g, x0, y0 - 20, glyphs[0], 2 );
            for ( int i = 1 ; i < t2 ; ++i ) {
                x0 += glyphWidth();
                drawGlyph( g, x0, y0, glyphs[i], 1 );
            }
            break;
        case 2:
            drawGlyph( g, x0, y0 - 40, glyphs[0], 1 );
            if ( glyphs.length > 1 ) {
                x0 += glyphWidth();
                drawGlyph( g, x0, y0 - 40, glyphs[1], 2 );
            }
            for ( int i = 2 ; i < t2 ; ++i ) {
                x0 += glyphWidth();
                drawGlyph( g, x0, y0 - 20, glyphs[i], 2 );
            }
            break;
        case 3:
        case 4:
            for ( int i = 0 ; i < glyphs.length ; ++i ) {
                drawGlyph( g, x0, y0 - 40, glyphs[i], 1 );
                x0 += glyphWidth();
            }
            break;
        default:
            for ( int i = 0 ; i < glyphs.length ; ++i ) {
                drawGlyph( g, x0, y0 - 40, glyphs[i], 0 );
                x0 += glyphWidth();
            }
            break;
        }
    }

    public int glyphWidth() {
        return 12;
    }

    public final int glyphHeight() {
        return 25;
    }

    public static void drawGlyph( final OffsetGraphics g, final int px, final int py, final int si, final int t ) {
        // Style 0 uses hit digits, 1 damage digits, 2 crit digits and anything else damage digits;
        // the index is range-checked against damageDigits.
        if ( si >= 0 && si < UiImages.getInstance().damageDigits.length )
            switch ( t ) {
            case 0:
                g.drawImage( UiImages.getInstance().hitDigits[si], px, py, 0 );
                break;
            case 1:
                g.drawImage( UiImages.getInstance().damageDigits[si], px, py, 0 );
                break;
            case 2:
                g.drawImage( UiImages.getInstance().critDigits[si], px, py, 0 );
                break;
            default:
                g.drawImage( UiImages.getInstance().damageDigits[si], px, py, 0 );
                break;
            }
        ;
    }

}
