package org.welrera.mia.item;

import org.welrera.mia.equip.Skill;

/**
 * This class extends ItemBase, to hold the skill data of the tooltip item.
 */
public class DataItem extends ItemBase
{
	private Skill data;

	/**
	 * Constructor that assigns the associated data to the item.
	 *
	 * @param data - the item's associated data
	 */
	public DataItem(Skill data)
	{
		this.data = data;
	}

	/**
	 * Returns the custom item data associated with the entry.
	 *
	 * @return The tooltip item's data.
	 */
	public final Skill getData()
	{
		return data;
	}
}
