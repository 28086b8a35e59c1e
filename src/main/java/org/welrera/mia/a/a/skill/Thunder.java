/*
 * A lightning strike placed on an ellipse around a center point. Its vertical part is applied to
 * the height offset instead of y. restart moves it from sequence 0 to 1 with a screen shake, then
 * to 2, then removes it. While in sequence 1, frame changes emit up to five small hit boxes.
 */
package org.welrera.mia.a.a.skill;

import app.tilemap.MathUtils;

import org.welrera.mia.stage.Hero;
import org.welrera.mia.stage.Monster;
import org.welrera.mia.attack.TargetSweep;

public final class Thunder extends TargetSweep {
	/* Sprites. */
	private static final String SPRITE_NAME = "thunder.xma";
	private int startX, startY, radius, angle, hits, damage;
	/* Constructor. */

	public Thunder(final Monster plr, final int x, final int y, final int rot, final int rad, final int 
			mpCost, final int dmg) {
		super(plr, SPRITE_NAME);
		setPosition(x, y);
		setOffsetY(plr.getOffsetY());
		startX = x;
		startY = y;
		angle = rot;
		radius = rad;
		hits = 5;
		damage = dmg;
		// The shift by 10 divides the horizontal product by 1024, and the shift by 11 divides the
		// vertical one by 2048.
		int endX = startX + ((radius * MathUtils.cos(angle)) >> 10);
		int endY = startY + ((radius * MathUtils.sin(angle)) >> 11);
		setPosition(endX, getY());
		// y keeps the center's value, and the vertical displacement endY - startY is added to the
		// owner's height offset instead.
		setOffsetY(plr.getOffsetY() + (endY - startY));
	}

	public final void update() {
		super.update();
	}

	public final void restart() {
		switch(getSequence()) {
			case 0:
				setSequence(1);
				getRoot().startShake(2, 1);
				break;
			case 1:
				setSequence(2);
				break;
			case 2:
				setUpdatable(false);
				break;
		}
	}

	protected final void onFrameChanged(final int prev, final int frame) {
		switch(getSequence()) {
			case 1:
				// The hits counter caps this at five hit boxes, however many frames sequence 1
				// has.
				if(hits > 0) {
					hits--;
					onUpdate(((Hero) getOwner()).createHitBox(getX(), getY(), getOffsetY(), 16, 16, 60, damage, 0, 0, 6, 0));
				}
				break;
		}
	}
}
