/*
 * Draws an equipment item's slot, name, price label and a gold icon with an amount. The amount is
 * the salvage price, or in alternate mode the purchase price, which is multiplied by five when
 * boosted. The two flags only change the number on the next setHost call, so they must be set
 * before the host is assigned.
 */
package org.welrera.mia.h.enhance;

import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;
import app.ui.scene.AnimatedSprite;
import app.tilemap.ResourceLoader;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.h.glyph.NumberGlyph;

public final class EnhanceStonePanel extends EnhanceBasePanel {

    private NumberGlyph amountText;
    private AnimatedSprite goldIcon = new AnimatedSprite( ResourceLoader.getSprite( "gold.xma" ) );
    private boolean alternatePrice, boosted;

    public EnhanceStonePanel( final Equipment host, final int px, final int py ) {
        super( host, 8, py );

        // put price icon
        goldIcon.setSequence( 5 );
        // The icon sits 36 pixels below the panel's y, to the right of the price label text with a
        // 10-pixel gap.
        goldIcon.setPosition( 8 + Fonts.defaultFont.stringWidth( "购买价格:" ) + 10, py - 2 + 38 );
        goldIcon.getSheet().load();

        this.amountText =
                NumberGlyph.createFromInt( host.getSalvagePrice(), 36, goldIcon.getX()
                        + 15, py + 16 + Fonts.defaultFont.getHeight(), 0 );
    }

    public final void setHost( final Equipment host ) {
        super.setHost( host );

        if ( alternatePrice ) {
            // For example, a price of 200 shows 1000 when boosted and 200 when not.
            amountText.setText( String.valueOf( boosted ? host.getPrice() * 5 : host.getPrice() ) );
        } else {
            amountText.setText( String.valueOf( host.getSalvagePrice() ) );
        }
    }

    public final void setAlternatePrice( final boolean alternatePrice ) {
        this.alternatePrice = alternatePrice;
    }

    public final void setBoosted( final boolean b ) {
        boosted = b;
    }

    public final void paint( final OffsetGraphics g ) {
        if ( !getHost().isEmpty() ) {
            final int px = getX();
            final int py = getY();

            getHost().drawSlot( g, px, py );
            getHost().drawName( g, px + 24, py + 10, 6 );
            // The same alternatePrice flag that chose the amount in setHost is passed to the label
            // here.
            getHost().drawPriceLabel( g, px, py + 20, alternatePrice );

            goldIcon.paint( g );
            amountText.paint( g );
        }
    }
}
