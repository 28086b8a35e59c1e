/*
 * Shows the host item's price panel: the slot and name, then either its nonzero random affixes or
 * a cost label with a gold icon and the item's display price. The price glyph and icon are built
 * once in the constructor at fixed positions, and setHost refreshes the glyph text so swapping the
 * host shows the new price.
 */
package org.welrera.mia.h.enhance;

import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;
import app.ui.scene.AnimatedSprite;
import app.tilemap.ResourceLoader;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.h.glyph.NumberGlyph;

public final class EnhanceCostPanel extends EnhanceBasePanel {

    private NumberGlyph amountText;
    private AnimatedSprite goldIcon;

    public EnhanceCostPanel( final Equipment host, final int px, final int py ) {
        super( host, 8, 28 );

        // Anchor 36 sets the 0x20 bit, so the number's bottom edge sits at 44 plus the default
        // font height.
        this.amountText =
                NumberGlyph.createFromInt( host.getDisplayPrice(), 36, 128, 44 + Fonts.defaultFont.getHeight(), 0 );

        // put price icon
        goldIcon = new AnimatedSprite( ResourceLoader.getSprite( "gold.xma" ) );
        goldIcon.setSequence( 5 );
        goldIcon.setPosition( 118, 64 );
        goldIcon.getSheet().load();
    }

    public final void setHost( final Equipment host ) {
        super.setHost( host );
        // Needed because amountText keeps the price it was created with until its text is set
        // again.
        amountText.setText( String.valueOf( host.getDisplayPrice() ) );
    }

    public final void paint( final OffsetGraphics g ) {
        if ( !getHost().isEmpty() ) {
            final int px = getX();
            final int py = getY();

            getHost().drawSlot( g, px, py );
            getHost().drawName( g, px + 24, py + 10, 6 );

            if ( getHost().isRandomized() ) {
                int xl = px + 24;
                int yl = py + 20;
                for ( int i = 0 ; i < 4 ; ++i )
                    if ( getHost().getRawAffix( i ) != 0 ) {
                        g.setColor( 0xffffff );
                        g.drawString( Equipment.statNames[i], xl, yl, 24 );
                        if ( getHost().getRawAffix( i ) > 0 ) {
                            g.setColor( 0x00ff00 );
                            g.drawString( "+" + getHost().getRawAffix( i ), xl, yl, 20 );
                        } else {
                            g.setColor( 0xff0000 );
                            g.drawString( "" + getHost().getRawAffix( i ), xl, yl, 20 );
                        }
                        xl += 44;
                    }
            } else {
                g.drawOutlinedString( "鉴定费用:", px + 24, py + 20, 20, 0x000000, 0xffffff );

                goldIcon.paint( g );
                amountText.paint( g );
            }
        }
    }

}
