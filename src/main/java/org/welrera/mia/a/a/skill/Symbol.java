/*
 * A floating glyph that drifts and rises for 20 updates, then switches to the sequence six after
 * its start and removes itself at age 100.
 */
package org.welrera.mia.a.a.skill;

import app.tilemap.MathUtils;

import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.Monster;

public final class Symbol extends Effect {
	private int driftX, riseSpeed, age, finalFrame;

	public Symbol(final Monster mon, final int x, final int y, final int fr) {
		super(mon, "symbol.xma");
		setPosition(x, y);
		setSequence(fr);
		// For example, starting sequence 3 gives final sequence 9.
		finalFrame = fr + 6;
		driftX = MathUtils.randomInRange(-4, 4);
		riseSpeed = MathUtils.randomInRange(2, 8);
	}

	public final void update() {
		super.update();
		// Over 20 updates, a symbol with rise speed 5 and drift -2 moves 100 units up and 40 units
		// left.
		if (age < 20) translate(driftX, -riseSpeed);
		else if (age == 20) setSequence(finalFrame);
		else if (age >= 100) setUpdatable(false);
		age++;
	}

	protected final void restart() {
		if (getSequence() == finalFrame) setSequence(finalFrame);
	}
}
