/*
 * Shows a gold icon followed by a number. The icon sits 6 px right of and 2 px above the widget
 * position, and the number starts 15 px right of the icon. LabeledWidget moves both of them
 * through the two getters.
 */
package org.welrera.mia.h.enhance;

import app.tile.math.OffsetGraphics;
import app.tilemap.ResourceLoader;
import app.ui.scene.AnimatedSprite;
import app.ui.scene.SceneNode;
import org.welrera.mia.GameListener;
import org.welrera.mia.h.glyph.NumberGlyph;

/**
 * 金钱元件
 *
 * 
 */
public class GoldWidget extends SceneNode implements GameListener {

	private NumberGlyph slot;
	private AnimatedSprite goldCounter;

	public GoldWidget(int amount, int x, int y) {
		this.setPosition(x, y);

		goldCounter = new AnimatedSprite(ResourceLoader.getSprite("gold.xma"));
		goldCounter.setSequence(5);
		goldCounter.setPosition(x + 6, y - 2);
		goldCounter.getSheet().load();
		slot = NumberGlyph.createFromInt(amount, 36,
				goldCounter.getX() + 15, y, 0);
	}

	public final NumberGlyph getSlot() {
		return slot;
	}

	public final void setAmount(int money) {
		// Replaces the shown digits with the decimal text of money, so 1250 is drawn as 1250.
		slot.setText(String.valueOf(money));
	}

	public void paint(OffsetGraphics g) {
		goldCounter.paint(g);
		slot.paint(g);
	}

	public final AnimatedSprite getCounter() {
		return goldCounter;
	}
}
