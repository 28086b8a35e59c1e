/*
 * Floating miss icon that rises and then stops: each update lifts it by its remaining lifetime,
 * and paint draws it that far above its position.
 */
package org.welrera.mia.h.glyph;

import app.tile.math.OffsetGraphics;
import app.ui.scene.ImageItem;
import app.tilemap.MathUtils;
import org.welrera.mia.equip.UiImages;

public final class FadeEffect extends ImageItem {

    private int lifetime;
    private int offsetY;

    public FadeEffect( final int value, final int nx, final int ny, final int f ) {
        super( UiImages.getInstance().missIcon );
        this.setPosition( nx, ny );
        this.offsetY = f;
        setAnchor( 3 );
        // A lifetime of 10 lifts it 10+9+...+1 = 55 pixels over ten updates before the eleventh
        // stops updating.
        lifetime = MathUtils.randomInRange( 8, 12 );
    }

    public final void update() {
        // rise by a shrinking step until the lifetime runs out
        if ( lifetime > 0 ) {
            offsetY += lifetime;
            --lifetime;
        } else {
            this.setUpdatable( false );
        }
    }

    public final void paint( final OffsetGraphics g ) {
        if ( this.isVisible() )
            this.drawImage( g, 0, 0, this.getWidth2(), this.getHeight2(), 0, getX(), getY() - offsetY, getAnchor() );
    }

}
