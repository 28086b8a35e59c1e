package org.welrera.mia.item;

import app.tile.math.OffsetGraphics;
import app.ui.scene.TextBlock;
import org.welrera.mia.equip.Skill;

/**
 * This class extends DataItem, to show the skill's description text.
 */
public final class ComponentItem extends DataItem
{
	private TextBlock sprite;
	private int width, height;

	public ComponentItem(Skill skill, boolean singleLine)
	{
		super(skill);
		width = ItemListPanel.SEPARATOR.getWidth();
		sprite = new TextBlock(skill.getDescription(singleLine), width, 2999);
		height = sprite.getTextHeight();
		sprite.jumpToEnd();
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
		if (sprite != null)
		{
			sprite.paintAt(g, l + 10, t);
		}
	}
}
