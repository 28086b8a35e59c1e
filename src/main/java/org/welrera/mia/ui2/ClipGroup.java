/*
 * Paints its children with the graphics clip limited to this group's bounds, then restores the
 * previous clip so later drawing is unaffected.
 */
package org.welrera.mia.ui2;

import app.tile.math.OffsetGraphics;
import app.ui.scene.GroupNode;

public final class ClipGroup extends GroupNode
{
	public ClipGroup(int x, int y, int width, int height)
	{
		super(x, y, width, height);
	}

	public void paintChildren(OffsetGraphics g)
	{
		// clip rectangle
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();

		g.clipRect(getX(), getY(), getWidth2(), getHeight2());
		super.paintChildren(g); // paint normally
		g.setClip(cx, cy, cw, ch); // restore
	}
}
