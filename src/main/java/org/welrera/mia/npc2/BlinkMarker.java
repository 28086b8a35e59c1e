package org.welrera.mia.npc2;

import app.tile.math.OffsetGraphics;
import org.welrera.mia.ui2.BlinkEffect;

/**
 * Position marker on the town map. Draws the rings of {@link PulseMarker}
 * and a {@link BlinkEffect} frame at the same position.
 */
public final class BlinkMarker extends PulseMarker
{
    public BlinkMarker(final int centreX, final int centreY)
    {
        super(centreX, centreY);
    }

    public final void paint(final OffsetGraphics graphics)
    {
        super.paint(graphics);

        BlinkEffect.drawFrame(graphics, getX(), getY());
    }
}
