/*
 * Panel for an enhance attempt on the host item: slot, name, a cost line with gold icon and ten
 * times the item price, the success chance, the level step and the stat change to the next level.
 * The stat figures depend on odds read from the save slot's skill book at each paint, and setHost
 * re-renders the price glyph.
 */
package org.welrera.mia.h.enhance;

import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;
import app.ui.scene.AnimatedSprite;
import app.tilemap.ResourceLoader;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.h.glyph.NumberGlyph;

public final class EnhanceSuccessPanel extends EnhanceBasePanel {

    private NumberGlyph amountText;
    private AnimatedSprite goldIcon;

    public EnhanceSuccessPanel( final Equipment host, final int px, final int py ) {
        super( host, 8, 28 );
        // Shows the price times ten, so a price of 50 reads 500; setHost repeats the same formula.
        this.amountText =
                NumberGlyph.createFromInt( host.getPrice() * 10, 36, 128, 44 + Fonts.defaultFont.getHeight(), 0 );

        // put price icon
        goldIcon = new AnimatedSprite( ResourceLoader.getSprite( "gold.xma" ) );
        goldIcon.setSequence( 5 );
        goldIcon.setPosition( 118, 64 );
        goldIcon.getSheet().load();
    }

    public final void setHost( final Equipment host ) {
        super.setHost( host );
        amountText.setText( String.valueOf( host.getPrice() * 10 ) );
    }

    public final void paint( final OffsetGraphics g ) {
        if ( !getHost().isEmpty() ) {
            final int px = getX();
            final int py = getY();

            getHost().drawSlot( g, px, py );
            getHost().drawName( g, px + 24, py + 10, 6 );

            final UnitData odds = SaveSlot.getBoard().getSkillBook().getOdds();
            int goldUnit = 0;
            // Without a valid odds kind goldUnit stays 0; otherwise type 0 items take the cost
            // value and every other type the gold value.
            if ( odds.getKind() >= 0 ) {
                if ( getHost().getType() == 0 )
                    goldUnit = odds.getCost();
                else
                    goldUnit = odds.getGold();
            }

            getHost().drawEnhanceCostLabel( g, px + 24, py + 20 );

            goldIcon.paint( g );
            amountText.paint( g );

            // rollChance is read as hundredths of a percent, so 1234 prints as 12.34%.
            g.drawOutlinedString( "成功几率:" + ( getHost().rollChance() / 100 ) + "." +
                    ( getHost().rollChance() % 100 ) + "%", px + 24, py + 40, 20, 0x000000, 0xffffff );

            g.drawOutlinedString( "等级 " + getHost().getEnhanceLevel() + " \u2192 " +
                    ( getHost().getEnhanceLevel() + 1 ), px + 24, py + 60, 20, 0x000000, 0xffffff );

            // Cost values use integer division by 100, so 1250 shows as 12.
            g.drawOutlinedString( getHost().getTypeName() + " " + ( getHost().getCostFor( goldUnit ) / 100 ) +
                    " \u2192 " + ( getHost().computeCost( goldUnit, getHost().getEnhanceLevel() + 1 ) / 100 ),
                    px + 24, py + 80, 20, 0x000000, 0xffffff );
        }
    }
}
