/*
 * A stationary blade that deals damage only when its animation reaches frame 5. It is removed the
 * first time restart runs.
 */
package org.welrera.mia.a.a.skill;

import app.tilemap.MathUtils;

import org.welrera.mia.stage.Hero;
import org.welrera.mia.stage.Monster;
import org.welrera.mia.attack.TargetSweep;

public final class PushBlade extends TargetSweep {
	/* Sprites. */
	private static final String SPRITE_NAME = "pushblade.xma";

	private int hits;
	private int damage;

	public PushBlade(final Monster plr, final int x, final int y, final int dmg) {
		super(plr, SPRITE_NAME);
		setPosition(x, y);
		setOffsetY(1);
		damage = dmg;
		hits = 1;
	}

	public final void restart() {
		setUpdatable(false);
	}

	public final boolean onHitTarget(final Monster mon, final int damage) {
		if (hits-- < 0) return false;
		mon.setPauseTimer(1);
		mon.getRoot().startShake(2, 1);
		return false;
	}

	protected final void onFrameChanged(final int prev, final int cur2) {
		if (getOwner() == null) return;
		switch(cur2) {
		case 5:
			// The arguments follow GenericSkill's order: a 30x18x40 box, a second damage value
			// between 2 and 8, stun 0 and hit count 6. The cast requires the owner to be a Hero.
			onUpdate(((Hero) getOwner()).createHitBox(getX(), getY(), getOffsetY(), 30, 18, 40, damage, MathUtils.randomInRange(2, 8), 0, 6, 0));
			break;
		}
	}
}
