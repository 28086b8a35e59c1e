package org.welrera.mia.item;

import javax.microedition.lcdui.Graphics;

import app.tile.math.OffsetGraphics;
import org.welrera.mia.equip.Equipment;

public final class StatItem extends ItemWithData
{
	private int[] bonuses;
	private int bonusCount;

	public StatItem(Equipment equip)
	{
		super(equip);
		bonuses = new int[4];

		// count actual number of affixes to be displayed (could be <=4)
		for (int i = 0; i < bonuses.length; ++i)
		{
			if (equip.getRawAffix(i) != 0)
			{
				++bonusCount;
				bonuses[i] = equip.getRawAffix(i);
			}
		}
	}

	/**
	 * Returns the width of the input item, in pixels.
	 *
	 * @return The item's width.
	 */
	public final int getWidth()
	{
		return 100;
	}

	/**
	 * Returns the height of the input item, in pixels.
	 *
	 * @return The item's height.
	 */
	public final int getHeight()
	{
		return bonusCount * ROW_HEIGHT;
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

		l += 10;
		int y = t + ROW_HEIGHT;

		for (int i = 0; i < bonuses.length; ++i)
		{
			if (bonuses[i] != 0)
			{
				g.drawOutlinedString(Equipment.statNames[i] + " +" + bonuses[i], l, y, Graphics.BOTTOM |
						Graphics.LEFT, 0, 0xFFFFFF);
				y += ROW_HEIGHT;
			}
		}
	}
}
