/*
 * Draws a skill's icon, with its name beside it centred 10 px down, and the detail text 20 px
 * below the top.
 */
package org.welrera.mia.ui.skill;

import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;

import javax.microedition.lcdui.Graphics;

import org.welrera.mia.equip.Skill;

final public class SkillDetail extends SkillWidget {
	public SkillDetail(Skill data) {
		super(data);
	}
	public final void paint(OffsetGraphics g) {
		if (getData() == null) return;
		int x = getX(), y = getY();
		
		getData().drawIcon(g, x, y);
		getData().drawName(g, x+22 + 2, y + 10, Graphics.LEFT|Graphics.VCENTER);
		Fonts.defaultFont.getHeight();
		// The width passed is the widget width minus twice its x.
		getData().drawDetail(g, x, y + 20, getWidth2() - (x + x), false);
	}
}
