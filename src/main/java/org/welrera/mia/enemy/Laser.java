/*
 * Effect that plays the given sequence of "laser.xma" at a set position, offset and speed. Its
 * restart only stops updates, so the sequence does not play again.
 */
package org.welrera.mia.enemy;

import app.tilemap.MathUtils;
import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.Monster;

public final class Laser extends Effect {
	public Laser(final Monster owner, final int x, final int y, final int offsetY, final int seq, final int speed) {
		super(owner, "laser.xma");

		setSequence(seq);
		setPosition(x, y);
		setOffsetY(offsetY);
		setSpeed(speed);
		
		MathUtils.randomInRange(1, 3);
	}

	protected final void restart() {
		setUpdatable(false);
	}
	
	public final void update() {
		super.update();
	}
}
