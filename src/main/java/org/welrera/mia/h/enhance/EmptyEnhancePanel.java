/*
 * Host-less panel sized to the given width and height that, once a host is set, paints that host's
 * details across its bounds instead of a name.
 */
package org.welrera.mia.h.enhance;

import app.tile.math.OffsetGraphics;
import org.welrera.mia.equip.Equipment;

public final class EmptyEnhancePanel extends EnhanceBasePanel {

    public EmptyEnhancePanel( final Equipment host, final int px, final int py, final int pw, final int ph ) {
        super( null, 2, 2 );
        setSize( pw, ph );
    }

    public final void paint( final OffsetGraphics g ) {
        if ( getHost() != null ) {
            getHost().drawDetails( g, getX(), getY(), getWidth2(), getHeight2() );
        }
    }
}
