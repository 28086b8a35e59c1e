/*
 * Draws the skill slot taken from the save queue at a shortcut position, with the first character
 * of that shortcut's key label overlaid.
 */
package org.welrera.mia.ui.skill;

import app.tile.math.OffsetGraphics;

import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.ui2.SkillMenu;

final public class SkillBadge extends SkillWidget {
	public SkillBadge(final int shortcut) {
		super(SaveSlot.getItemInQueue(shortcut));
		index = shortcut;
	}

	public final void paint(final OffsetGraphics g) {
		super.paint(g);
		g.drawOutlinedString("" + SkillMenu.KEY_LABELS[index].charAt(0), getX() + 11, getY() - 1, 0x21, 0xFF0000, 0xFFFF00);
	}

	private int index;
}
