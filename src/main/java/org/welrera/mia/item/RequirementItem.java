package org.welrera.mia.item;

import app.tile.math.OffsetGraphics;
import org.welrera.mia.equip.Registry;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.Skill;
import org.welrera.mia.quest.IndexPair;

public final class RequirementItem extends DataItem
{
	private String[] lines;
	private int[] colors;

	public RequirementItem(Skill skill)
	{
		super(skill);
		IndexPair[] reqs;
		if ((reqs = Registry.bridges[getData().getId()].triggers) == null || reqs.length == 0)
		{
			lines = null;
			return;
		}

		lines = new String[reqs.length];
		colors = new int[reqs.length];

		for (int i = 0; i < reqs.length; ++i)
		{
			final Skill reqSkill = SaveSlot.getItemById(reqs[i].first);
			lines[i] = "需要[" + reqSkill.getName() + "] Lv" + reqs[i].second;

			// red while the required skill level is not reached
			if (reqSkill.getLevel() < reqs[i].second)
			{
				colors[i] = 0xFF0000;
			}
			else
			{
				colors[i] = 0xFFFFFF;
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
		return lines == null ? 0 : ROW_HEIGHT * lines.length;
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
		if (lines == null || colors == null)
		{
			return;
		}

		l += 10;

		for (int i = 0; i < lines.length; ++i)
		{
			g.drawOutlinedString(lines[i], l, t + (i * ROW_HEIGHT), 0, 0, colors[i]);
		}
	}
}
