/*
 * A gold widget that draws an outlined text label at its own position, ahead of the icon and the
 * number.
 */
package org.welrera.mia.h.enhance;

import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;

/**
 * 标签组件
 * 
 * 
 */
public class LabeledWidget extends GoldWidget {

	private String label;

	public LabeledWidget(String label, int amount, int x, int y) {
		super(amount, x, y);
		this.label = label;

		// Moves the icon past the label width plus 10 px, and the number to 15 px past the icon.
		getCounter().setPosition(x + Fonts.defaultFont.stringWidth(label) + 10,
				y - 2);
		getSlot().setPosition(getCounter().getX() + 15, y);
	}

	public final void paint(OffsetGraphics g) {
		g.drawOutlinedString(label, this.getX(), this.getY(),
				36, 0, 0xffffff);
		super.paint(g);
	}
}
