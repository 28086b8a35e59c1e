/*
 * Base for the enhance panels: it paints the hosted widget, then the host's name 24 right and 10
 * below its origin, so a host is required.
 */
package org.welrera.mia.h.enhance;

import app.tile.math.OffsetGraphics;
import org.welrera.mia.equip.Equipment;

public class EnhanceBasePanel extends HostedWidget {

    public EnhanceBasePanel( final Equipment host, final int pw, final int py ) {
        super( host, pw, py );
    }

    public void paint( final OffsetGraphics g ) {
        super.paint( g );

        getHost().drawName( g, getX() + 24, getY() + 10, 6 );
    }

}
