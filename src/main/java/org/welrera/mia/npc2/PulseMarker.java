package org.welrera.mia.npc2;

import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;

/**
 * Concentric ring marker drawn at a fixed map position.
 * <p>
 * Three arc outlines in one colour grow with a phase that cycles
 * every 15 frames.
 */
public class PulseMarker extends SceneNode
{
    /**
     * Current animation phase, cycling through the 15-frame loop.
     */
    private int phase;

    /**
     * Ring colour.
     */
    private int color;

    /**
     * Constructs a marker with the default pulse colour.
     */
    public PulseMarker(final int centreX, final int centreY)
    {
        this(centreX, centreY, 0xFFFF00);
    }

    /**
     * Constructs a marker with a custom ring colour.
     */
    public PulseMarker(final int centreX, final int centreY, final int color)
    {
        setPosition(centreX, centreY);

        this.color = color;
    }

    /**
     * Paints three concentric arc outlines at the current animation phase.
     */
    public void paint(final OffsetGraphics graphics)
    {
        graphics.setColor(color);
        graphics.drawArc(getX() - phase - 1, getY() - phase - 1, (phase << 1) - 1, (phase << 1) - 1, 0, 360);
        graphics.drawArc(getX() - phase - 2, getY() - phase - 2, (phase << 1) + 1, (phase << 1) + 1, 0, 360);
        graphics.drawArc(getX() - phase - 3, getY() - phase - 3, (phase << 1) + 3, (phase << 1) + 3, 0, 360);
    }

    /**
     * Advances the animation phase by one frame.
     */
    public final void update()
    {
        phase = ++phase % 15;
    }
}
