package org.welrera.mia.item;

import app.tile.math.OffsetGraphics;
import org.welrera.mia.equip.Skill;

/**
 * This class extends DataItem, to show the skill's cost.
 */
public final class ButtonItem extends DataItem
{
	public ButtonItem(Skill skill)
	{
		super(skill);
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
		return ROW_HEIGHT << 1;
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
		getData().drawCost(g, l + 10, t);
	}
}
