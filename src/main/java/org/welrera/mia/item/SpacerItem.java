package org.welrera.mia.item;

/**
 * This class extends ItemBase, to implement blank spacers for tooltip menus.
 */
public final class SpacerItem extends ItemBase
{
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
	 * Returns the width of the input item, in pixels.
	 *
	 * @return The item's width.
	 */
	public final int getWidth()
	{
		return 1;
	}
}
