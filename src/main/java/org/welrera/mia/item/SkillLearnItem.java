package org.welrera.mia.item;

import app.tile.math.OffsetGraphics;
import org.welrera.mia.equip.Hero;
import org.welrera.mia.equip.Registry;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.Skill;

/**
 * This class extends DataItem, to show which classes can learn the skill.
 */
public final class SkillLearnItem extends DataItem
{
	private int width, height;
	private String[] lines;
	private int[] colors;

	public SkillLearnItem(Skill skill)
	{
		super(skill);
		width = ItemListPanel.SEPARATOR.getWidth();
		final byte reqTransform = Registry.bridges[getData().getId()].kind;
		final int userClass = SaveSlot.getBoard().getWeaponType();
		final byte userLevel = SaveSlot.getBoard().getGender();

		// A requirement ending in 0 lists all three titles of the class
		if (reqTransform % 10 == 0)
		{
			lines = new String[3];

			for (int i = 0; i < lines.length; ++i)
			{
				lines[i] = Hero.classTitles[reqTransform / 10][i];
			}
		}
		else
		{
			lines = new String[1];
			lines[0] = Hero.classTitles[reqTransform / 10][reqTransform % 10];
		}

		// <title> 可以学习
		for (int i = 0; i < lines.length; ++i)
		{
			lines[i] += " 可以学习";
		}

		colors = new int[lines.length];

		for (int i = 0; i < colors.length; ++i)
		{
			// red unless the class matches, and the title too when one is required
			colors[i] = reqTransform / 10 != userClass ? 0xFF0000 : (reqTransform % 10 == 0 ? 0xFFFFFF
					: (reqTransform % 10 == userLevel ? 0xFFFFFF : 0xFF0000));
		}

		height = lines == null ? 0 : lines.length * ROW_HEIGHT;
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
	 * @param w -  width of the list's inner area
	 * @param h -  height of the list's inner area
	 */
	public void render(OffsetGraphics g, int l, int t, int w, int h)
	{
		l += 10;

		for (int i = 0; i < lines.length; ++i)
		{
			g.drawOutlinedString(lines[i], l, t + (i * ROW_HEIGHT), 0, 0, colors[i]);
		}
	}
}
