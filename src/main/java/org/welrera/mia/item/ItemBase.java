package org.welrera.mia.item;

import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import org.welrera.mia.GameListener;

public class ItemBase implements GameListener
{
	public static final int ROW_HEIGHT = MathUtils.max(20, Fonts.defaultFont.getHeight());

	/**
	 * Returns the height of the input item, in pixels.
	 *
	 * @return The item's height.
	 */
	public int getHeight()
	{
		return 0;
	}

	/**
	 * Returns the width of the input item, in pixels.
	 *
	 * @return The item's width.
	 */
	public int getWidth()
	{
		return 0;
	}

	/**
	 * Renders the item.
	 *
	 * @param g -  the graphics context of the off-screen buffer.
	 * @param l -  left edge of the item
	 * @param t -  top edge of the item
	 * @param r -  width of the list's inner area
	 * @param b -  height of the list's inner area
	 */
	public void render(OffsetGraphics g, int l, int t, int r, int b)
	{
	}

}
