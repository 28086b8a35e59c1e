/*
 * Preview of enhancing the host item straight to a fixed target level of 15: it shows the level
 * jump and the stat value now versus at that level, using the same odds-based gold unit as the
 * success panel. Items at enhance level 998 or above show a fixed message instead.
 */
package org.welrera.mia.h.enhance;

import app.tile.math.OffsetGraphics;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.SaveSlot;

public final class LevelPreviewPanel extends EnhanceBasePanel {

    /**
     * Never reassigned in this class.
     */
    private int targetLevel = 15;

    public LevelPreviewPanel( final Equipment host, final int px, final int py ) {
        super( host, 8, 28 );
    }

    public final void paint( final OffsetGraphics g ) {
        if ( !getHost().isEmpty() ) {
            final int px = getX();
            final int py = getY();

            getHost().drawSlot( g, px, py );
            getHost().drawName( g, px + 24, py + 10, 6 );

            if ( getHost().getEnhanceLevel() < 998 ) {
                final UnitData odds = SaveSlot.getBoard().getSkillBook().getOdds();
                int goldUnit = 0;
                // goldUnit stays 0 when the odds kind is negative; otherwise type 0 items use the
                // cost value and others the gold value.
                if ( odds.getKind() >= 0 ) {
                    if ( getHost().getType() == 0 )
                        goldUnit = odds.getCost();
                    else
                        goldUnit = odds.getGold();
                }

                g.drawOutlinedString( "等级 " + getHost().getEnhanceLevel() + " \u2192 " +
                        targetLevel, px + 24, py + 60, 20, 0x000000, 0xffffff );

                g.drawOutlinedString( getHost().getTypeName() + " " + ( getHost().getCostFor( goldUnit ) / 100 ) +
                        " \u2192 " + ( getHost().computeCost( goldUnit, targetLevel ) / 100 ),
                        px + 24, py + 80, 20, 0x000000, 0xffffff );

            } else {
                g.drawOutlinedString( "无法继续强化", px + 24, py + 20, 20, 0x000000, 0xffffff );
            }
        }
    }

}
