package org.welrera.mia.item;

import javax.microedition.lcdui.Graphics;

import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;
import org.welrera.mia.equip.Equipment;

/**
 * This class extends ItemWithData, to present item's merchant data.
 */
public final class PriceItem extends ItemWithData
{
	public PriceItem(Equipment equip)
	{
		super(equip);
	}

	/**
	 * Returns the width of the input item, in pixels.
	 *
	 * @return The item's width.
	 */
	public final int getWidth()
	{
		return 170;
	}

	/**
	 * Returns the height of the input item, in pixels.
	 *
	 * @return The item's height.
	 */
	public final int getHeight()
	{
		return Math.max(20, Fonts.defaultFont.getHeight());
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
		if (getData() == null)
		{
			return;
		}

		b = t + getHeight();

		// <slot name> on the left, <x>金币 on the right
		g.drawOutlinedString(Equipment.slotNames[getData().getType()], l + 10, b, Graphics.LEFT | Graphics.BOTTOM,
				0, 0xffffff);
		g.drawOutlinedString(getData().getSalvagePrice() + "金币", l + r - 10, b, Graphics.RIGHT | Graphics.BOTTOM,
				0, 0xffffff);
	}
}
