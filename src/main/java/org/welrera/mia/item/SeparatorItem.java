package org.welrera.mia.item;

import app.tile.math.OffsetGraphics;

/**
 * This class extends ItemBase, to implement the separator for tooltip menus.
 */
public final class SeparatorItem extends ItemBase
{
	/**
	 * Returns the height of the input item, in pixels.
	 *
	 * @return The item's height.
	 */
	public final int getHeight()
	{
		return 3;
	}

	/**
	 * Returns the width of the input item, in pixels.
	 *
	 * @return The item's width.
	 */
	public final int getWidth()
	{
		return ItemListPanel.listHeight - 20;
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
		g.setColor(0xffffff);
		g.fillRect(l + 10, t + 1, ItemListPanel.listHeight - 20, 1);
	}
}
