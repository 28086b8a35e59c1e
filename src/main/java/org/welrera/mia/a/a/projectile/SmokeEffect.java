/*
 * A smoke effect placed at a monster's position and drawn at a fixed height offset of 20.
 */
package org.welrera.mia.a.a.projectile;

import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.Monster;

public final class SmokeEffect extends Effect {
	private static final String SPRITE_NAME = "showSmoke.xma";
	private static final int Y_OFFSET = 20;

	public SmokeEffect(final Monster mon) {
		// The chained constructor passes y = 1, so the smoke sits one unit below the monster's y.
		this(mon, 0, 1);
		setOffsetY(Y_OFFSET);
	}

	private SmokeEffect(final Monster mon, final int x, final int y) {
		super(mon, SPRITE_NAME);
		setPosition(mon.getX(), mon.getY() + y);
	}
}
