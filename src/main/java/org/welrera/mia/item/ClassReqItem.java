package org.welrera.mia.item;

import javax.microedition.lcdui.Graphics;

import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.Hero;
import org.welrera.mia.equip.SaveSlot;

/**
 * This class extends ItemWithData, to present the item's level and class requirements.
 */
public final class ClassReqItem extends ItemWithData
{
	private String levelText, jobText;
	private int width, levelColor, jobColor, rowHeight;

	public ClassReqItem(Equipment equip)
	{
		super(equip);
		levelText = equip.getLevel() + "级以上可以使用";
		width = Fonts.defaultFont.stringWidth(levelText);
		jobText = Hero.classNames[equip.getRequiredProfession()] + "职业可以使用";
		width = MathUtils.max(width, Fonts.defaultFont.stringWidth(jobText));

		// red when the player does not meet the requirement
		levelColor = equip.getLevel() <= SaveSlot.getBoard().getLevel() ? 0xFFFFFF : 0xFF0000;
		jobColor = equip.getRequiredProfession() == SaveSlot.getBoard().getWeaponType() ? 0xFFFFFF : 0xFF0000;
		rowHeight = Math.max(20, Fonts.defaultFont.getHeight());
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
		return rowHeight << 1;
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

		//Line 1: level requirement
		int y = t + rowHeight;
		g.drawOutlinedString(levelText, l, y, Graphics.LEFT | Graphics.BOTTOM, 0, levelColor);
		y += rowHeight;
		//Line 2: class requirement
		g.drawOutlinedString(jobText, l, y, Graphics.LEFT | Graphics.BOTTOM, 0, jobColor);
	}
}
