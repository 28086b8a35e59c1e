package org.welrera.mia.item;

import app.tile.math.OffsetGraphics;
import org.welrera.mia.equip.Skill;

/**
 * This class extends DataItem, to draw a skill's detail line.
 */
public final class CheckItem extends DataItem
{
	private boolean checked;

	public CheckItem(Skill skill, boolean checked)
	{
		super(skill);
		this.checked = checked;
	}

	/**
	 * Returns the width of the input item, in pixels.
	 *
	 * @return The item's width.
	 */
	public final int getWidth()
	{
		return ItemListPanel.SEPARATOR.getWidth();
	}

	/**
	 * Returns the height of the input item, in pixels.
	 *
	 * @return The item's height.
	 */
	public final int getHeight()
	{
		return ROW_HEIGHT;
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
		l += 10;
		getData().drawDetail(g, l, t, ItemListPanel.SEPARATOR.getWidth(), checked);
	}
}
