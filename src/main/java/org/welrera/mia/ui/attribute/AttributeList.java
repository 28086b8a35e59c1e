/*
 * Paints an eight-row comparison of two heroes' stats: a label, the first hero's value, and the
 * signed change to the second hero's value. paint centres the rows vertically and passes each
 * index to drawRow, which picks the stat, formats the strings and draws them. Row spacing is fixed
 * at construction from the default font height.
 */
package org.welrera.mia.ui.attribute;

import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;

import org.welrera.mia.GameListener;
import org.welrera.mia.equip.Hero;

final public class AttributeList extends SceneNode implements GameListener {
	public AttributeList(Hero heroBefore, Hero heroAfter, int x, int y) {
		before = heroBefore;
		after = heroAfter;
		rowHeight = Fonts.defaultFont.getHeight() + 4;
		setSize(x, y);
	}
	public final void paint(OffsetGraphics g) {
		int x = getX();
		// Halving the spare height centres the rows: a height of 160 with 16-pixel rows starts the
		// first row 16 pixels down.
		int y = getY() + ((getHeight2() - (8 * rowHeight)) >> 1);
		
		for (int i = 0; i < 8; i ++) {
			drawRow(g, before, after, x, y, getWidth2(), getHeight2(), i);
			y += rowHeight;
		}
	}
	private void drawRow(OffsetGraphics g, Hero before, Hero after, int x, int y, int w, int h, int index) {
		// An index outside the label table or past the eighth row draws nothing.
		if (index < 0 || index >= statNames.length || index >= 8) return;
		final String statLabel = statNames[index];
		int oldValue = 0, newValue = 0;
		
		switch (index) {
		case 0: // Health
			// The first four rows use integer division by 100, which drops remainders; the other
			// four use totalStat unscaled.
			oldValue = before.getMaxHp() / 100;
			newValue = after.getMaxHp() / 100;
			break;
		case 1: // Mana
			oldValue = this.before.getCritRate() / 100;
			newValue = this.after.getCritRate() / 100;
			break;
		case 2: // Attack
			oldValue = this.before.getWeaponDamage() / 100;
			newValue = this.after.getWeaponDamage() / 100;
			break;
		case 3: // Defense
			oldValue = this.before.getArmor() / 100;
			newValue = this.after.getArmor() / 100;
			break;
		case 4: // Strength
			oldValue = before.totalStat(0);
			newValue = after.totalStat(0);
			break;
		case 5: // Intelligence
			oldValue = before.totalStat(1);
			newValue = after.totalStat(1);
			break;
		case 6: // Spirit
			oldValue = before.totalStat(2);
			newValue = after.totalStat(2);
			break;
		case 7: // Stamina
			oldValue = before.totalStat(3);
			newValue = after.totalStat(3);
			break;
		}
		final String oldValueLabel = String.valueOf(oldValue);
		// Only zero or growth gets an explicit plus, since a negative difference already has its
		// minus: 12 to 15 gives "+3", and equal values give "+0".
		final String delta = (((newValue >= oldValue) ? "+" : "") + String.valueOf(newValue - oldValue));
		
		g.drawOutlinedString(statLabel, x, y, 20, 0, 0xFFFFFF);
		g.drawOutlinedString(oldValueLabel, x + (w >> 1), y, 20, 0, 0xFFFFFF);
		g.drawOutlinedString(delta, x + w, y, 24, 0, Hero.compareColor(oldValue, newValue));
		// The last row gets no separator beneath it.
		if (index < 7) { // Separator line
			g.setColor(0xffffff);
			g.drawLine(x, y + rowHeight, x + w, y + rowHeight);
		}
	}
	private Hero before, after;
	private int rowHeight;
	
	// Keep in order:   Health, Mana, Attack, Defense, Strength,
	//   Intelligence, Spirit, Stamina
	private final static String[] statNames = { "生命值", "魔法值", "攻击力", "防御力", "力量", "智力", "精神", "体力" };
}
