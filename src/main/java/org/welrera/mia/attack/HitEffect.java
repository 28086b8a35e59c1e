/*
 * Builds hit Effects on a monster from one of three sheets: a chosen sequence at the owner's
 * position, a plain one at a given point, or one at a point and height with a random sequence.
 */
package org.welrera.mia.attack;

import app.tilemap.MathUtils;

import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.Monster;

public class HitEffect extends Effect {
	public HitEffect(Monster owner, int sequence) {
		super(owner, "expression.xma", owner.getX(), owner.getY(), 100, sequence, 0);
	}

	public HitEffect(Monster owner, int x, int y) {
		super(owner, "popcorn.xma");
		setPosition(x, y);
	}

	public HitEffect(Monster owner, int x, int y, int yOffset) {
		super(owner, "beattack.xma");
		setPosition(x, y);
		setOffsetY(yOffset);
		setSequence(MathUtils.randomBelow(4));
	}
}
