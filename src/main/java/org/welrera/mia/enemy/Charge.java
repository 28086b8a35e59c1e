/*
 * Growing-then-shrinking ellipse that triggers a Thunder at full size. The radius grows by one per
 * update to 25, then spawns a Thunder and waits until that Thunder stops updating. After that it
 * shrinks to 0 and disables its own updates.
 */
package org.welrera.mia.enemy;

import app.tile.math.OffsetGraphics;
import app.ui.scene.GroupNode;
import org.welrera.mia.stage.Unit;

public final class Charge extends GroupNode {
	private Unit owner;
	private Thunder thunder;
	private int radius;
	private int phase;
	
	public Charge(final Unit owner, final int x, final int y) {
		this.owner = owner;
		setPosition(x, y - 1);
	}
	
	public final void setParent(final GroupNode parent) {
		super.setParent(parent);
		// Reattaching resets the cycle, so each new parent sees it grow from zero.
		radius = 0;
		phase = 0;
	}
	
	public final void beforePaint(final OffsetGraphics g) {
		g.setColor(16711935);
		
		final int x = getX() - radius;
		// Ellipse is four times wider than tall and centred on the position: radius 25 gives a
		// 50×12 box from (x−25, y−6).
		final int y = getY() - (radius >> 2);
		final int w = radius << 1;
		final int h = radius >> 1;
		
		g.fillArc(x, y, w, h, 0, 360);		
	}
	
	public final void beforeUpdate() {
		switch (phase) {
		case 0:
			if (++radius >= 25) {
				radius = 25;
				phase = 1;
				
				getParent().addChild(thunder = new Thunder(owner, getX(), getY()));
				thunder.setUpdatable(true);
			}
			break;
		case 1:
			// thunder is only read here, after phase 0 has assigned it.
			if (!thunder.isUpdatable()) {
				phase = 2;
			}
			break;
		case 2:
			if (--radius <= 0) {
				radius = 0;
				setUpdatable(false);
			}
			break;
		}
	}
}
