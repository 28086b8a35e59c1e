/*
 * Paints a 20 by 20 skill slot: the background image on every paint, and the held skill's icon
 * inset by one pixel when a skill is set.
 */
package org.welrera.mia.ui.skill;

import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;

import javax.microedition.lcdui.Graphics;

import org.welrera.mia.GameListener;
import org.welrera.mia.equip.Skill;
import org.welrera.mia.equip.UiImages;

public class SkillWidget extends SceneNode implements GameListener {
	public SkillWidget(final Skill skill) {
		data = skill;
		setSize(20, 20);
	}
	public final void setData(final Skill skill) {
		data = skill;
	}
	public final Skill getData() {
		return data;
	}
	public void paint(final OffsetGraphics g) {
		final UiImages cs = UiImages.getInstance();
		
		g.drawImage(cs.skillBackground, getX(), getY(), Graphics.TOP | Graphics.LEFT);
		if (data != null) {
			// The skill's own isMatchingSlot result is passed to its icon drawing.
			data.drawIconState(g, getX() + 1, getY() + 1, data.isMatchingSlot());
		}
	}
	private Skill data;
}
