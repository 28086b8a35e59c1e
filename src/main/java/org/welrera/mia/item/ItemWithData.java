package org.welrera.mia.item;

import org.welrera.mia.equip.Equipment;

/**
 * This class extends ItemBase, to hold item data.
 */
public class ItemWithData extends ItemBase
{
	private Equipment data;

	/**
	 * Constructor that assigns additional data to the item.
	 *
	 * @param data - the item's extra data
	 */
	public ItemWithData(Equipment data)
	{
		this.data = data;
	}

	/**
	 * Returns the custom item data associated with the entry.
	 *
	 * @return The tooltip item's data.
	 */
	public final Equipment getData()
	{
		return data;
	}
}
