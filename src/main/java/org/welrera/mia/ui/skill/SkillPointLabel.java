/*
 * Shows a caption in the small sprite font, plus a single number-glyph child built from the
 * player's gold value.
 */
package org.welrera.mia.ui.skill;

import app.tile.math.OffsetGraphics;
import app.ui.scene.GroupNode;

import org.welrera.mia.equip.Hero;
import org.welrera.mia.equip.SpriteFont;
import org.welrera.mia.equip.SpriteLayer;
import org.welrera.mia.h.glyph.NumberGlyph;

final public class SkillPointLabel extends GroupNode {
	public SkillPointLabel(Hero player) {
		setPlayer(player);
		textCodes = SpriteFont.indexesOf("技能点");
	}
	public final void setPlayer(Hero player) {
		// Clearing the children first keeps repeated calls from stacking old number glyphs.
		removeAll();
		addChild(NumberGlyph.create(String.valueOf(player.getGold()), 0, 48, 2, 0));
	}
	public final void beforePaint(OffsetGraphics g) {
		int x = getX(), y = getY();
		SpriteLayer.drawFrames(g, SpriteFont.smallFont, textCodes, x, y, 0);
	}
	private int[] textCodes;
}
