/*
 * Draws a plus-shaped spark whose arms shrink by one pixel per update, then stops updating it.
 */
package org.welrera.mia.entity;

import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;

public final class Sparkle extends SceneNode {
	public Sparkle(int color, int x, int y) {
		this.setPosition(x, y);
		this.r = 3;
		this.color = color;
	}

	public final void update() {
		// r goes 3, 2, 1, 0, -1, and updates stop once it is negative.
		if (this.r < 0) {
			this.setUpdatable(false);
		} else {
			this.r--;
		}
	}

	public final void paint(OffsetGraphics graphics) {
		int _x = this.getX();
		int _y = this.getY();
		graphics.setColor(this.color);
		graphics.drawLine(_x - this.r, _y, _x + this.r, _y);
		graphics.drawLine(_x, _y - this.r, _x, _y + this.r);
	}

	private int r;
	private int color;
}
