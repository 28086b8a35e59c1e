/*
 * Scene node that draws a short string as a row of digit images: setText turns each character into
 * an image index, and paint aligns the row by the anchor bits, lifts it by offsetY and draws one
 * index per glyph width. Subclasses change the images and sizes by overriding drawGlyph,
 * glyphWidth and glyphHeight, which paint calls on each frame. The static factories pass 0 as the
 * vertical offset, and createLarge also uses a fixed anchor and position.
 */
package org.welrera.mia.h.glyph;

import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;
import org.welrera.mia.GameListener;
import org.welrera.mia.equip.UiImages;

public class NumberGlyph extends SceneNode implements GameListener {

    public static final NumberGlyph create( final String str, final int pt, final int px, final int py, final int pz ) {
        return new NumberGlyph( str, pt, px, py, 0 );
    }

    public static final NumberGlyph createFromInt( final int v, final int pt, final int px, final int py, final int pz ) {
        return new NumberGlyph( String.valueOf( v ), pt, px, py, 0 );
    }

    public static final SmallGlyph createSmall( final String str, final int pt, final int px, final int py, final int pz ) {
        return new SmallGlyph( str, pt, px, py, 0 );
    }

    public static final NumberGlyph createLarge( final String str, final int pt, final int px, final int py, final int pz ) {
        return new NumberGlyph( str, 40, 107, 20, 0 );
    }

    protected int anchor;
    protected byte[] glyphs;
    private int offsetY;

    protected NumberGlyph( final String str, final int pt, final int px, final int py, final int pz ) {
        this.anchor = pt;
        setPosition( px, py );
        this.offsetY = pz;
        setText( str );
    }

    public void setText( final String str ) {
        final int len = str.length();

        glyphs = new byte[len];

        for ( int i = 0 ; i < len ; ++i ) {
            final char v;
            // '%' maps to 10, '+' to 11, and every other character to its distance from '0', so
            // digits give 0 to 9 and '-' gives -3, which drawGlyph skips.
            switch ( v = str.charAt( i ) ) {
            case '%':
                glyphs[i] = 10;
                break;
            case '+':
                glyphs[i] = 11;
                break;
            default:
                glyphs[i] = (byte)( v - '0' );
                break;
            }
        }
    }

    public int glyphWidth() {
        return 7;
    }

    public int glyphHeight() {
        return 9;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY( final int oy ) {
        offsetY = oy;
    }

    public void paint( final OffsetGraphics g ) {
        // With three glyphs of width 7, tw is 21 and a centered row starts 10 pixels left of x.
        final int tw = glyphWidth() * glyphs.length;
        final int th = glyphHeight();
        int px, py;

        px = getX();
        py = getY() - this.offsetY;

        // anchor bits: 1 horizontal center, 8 right, 2 vertical center, 0x20 bottom
        if ( ( this.anchor & 1 ) != 0 )
            px -= ( tw >> 1 );
        else if ( ( this.anchor & 8 ) != 0 )
            px -= tw;

        if ( ( this.anchor & 2 ) != 0 )
            py -= ( th >> 1 );
        else if ( ( this.anchor & 0x20 ) != 0 )
            py -= th;

        for ( int i = 0 ; i < glyphs.length ; ++i ) {
            drawGlyph( g, px, py, glyphs[i] );
            px += glyphWidth();
        }
    }

    public void drawGlyph( final OffsetGraphics g, final int px, final int py, final int c1 ) {
        // Indices outside uiDigits are not drawn, but they still take up a glyph width in paint.
        if ( c1 >= 0 && c1 < UiImages.getInstance().uiDigits.length )
            g.drawImage( UiImages.getInstance().uiDigits[c1], px, py, 0 );
    }

}
