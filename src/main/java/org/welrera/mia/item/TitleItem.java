package org.welrera.mia.item;

import javax.microedition.lcdui.Graphics;

import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import org.welrera.mia.equip.Skill;

/**
 * This class extends DataItem, to show the skill's icon and name.
 */
public final class TitleItem extends DataItem
{
	private String text;
	private int width, height;

	public TitleItem(Skill skill)
	{
		super(skill);

		text = skill.getName();
		width = Fonts.defaultFont.stringWidth(text);
		width += 22;
		height = MathUtils.max(ROW_HEIGHT, 22);
	}

	/**
	 * Returns the width of the input item, in pixels.
	 *
	 * @return The item's width.
	 */
	public final int getWidth()
	{
		return width;
	}

	/**
	 * Returns the height of the input item, in pixels.
	 *
	 * @return The item's height.
	 */
	public final int getHeight()
	{
		return height;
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

		r = getHeight();
		l += 10;
		int y = t + r;
		// Reserve space for icon
		getData().drawName(g, l + 1, y - 1, Graphics.BOTTOM | Graphics.LEFT);
		g.drawOutlinedString(text, l + 24, y, Graphics.BOTTOM | Graphics.LEFT, 0, 0xffffff);
	}
}
