/*
 * Draws a skill's icon and name on one baseline, with its detail text and upgrade cost below.
 * Nothing is drawn when there is no data or the id is negative.
 */
package org.welrera.mia.ui.skill;

import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;

import javax.microedition.lcdui.Graphics;

import org.welrera.mia.equip.Skill;

final public class SkillCost extends SkillWidget {
	public SkillCost(Skill data, int x, int y, int w, int h) {
		super(data);
		setBounds(x, y, w, h);
	}

	public final void paint(OffsetGraphics g) {
		if (getData() == null || getData().getId() < 0) {
			return;
		}
		
		int x = getX() + 1, y = getY() + 5, w = getWidth2(), h = getHeight2();
		int fh = Fonts.defaultFont.getHeight();
		// The baseline sits 22 px down, or one font height if that is taller, so the
		// bottom-anchored icon and name fit above it.
		y += MathUtils.max(fh, 22);
		
		getData().drawIconDefault(g, x, y, Graphics.BOTTOM | Graphics.LEFT);
		getData().drawNameStatus(g, x + 24, y, Graphics.BOTTOM | Graphics.LEFT);
		y += 2;
		getData().drawDetail(g, x, y, w, false);
		getData().drawUpgradeCost(g, x, y + fh, w);
	}
}
