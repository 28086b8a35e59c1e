/*
 * A horizontal wave that leaves a jittered smoke trail and sends an attack each update until it
 * leaves the parent's area. It is disabled on its first hit.
 */
package org.welrera.mia.a.a.projectile;

import app.tilemap.MathUtils;

import org.welrera.mia.stage.Monster;
import org.welrera.mia.attack.SmokeTrail;

public final class HalfMoonWave extends ProjectileBase {
	/* Sprites. */
	private static final String SPRITE_NAME = "halfmoon.xma";

	/* Move speed. */
	private static final int MOVE_SPEED = 16;

	public HalfMoonWave(final Monster mon, final int x, final int y, final int spd) {
		super(mon, SPRITE_NAME);
		setPosition(x, y);
		setSpeed(spd);
	}

	public final void update() {
		// The bounds are tested before super.update, and y gets a 12-unit margin above and below
		// the parent's height.
		if(getX() < 0 || getX() > getParent().getWidth2() || getY() < -12 || getY() > getParent().getHeight2() + 12) {
			setUpdatable(false);
			return;
		}

		super.update();
		// Each update adds one SmokeTrail up to 8 units away from the wave on each axis.
		getParent().addChild(new SmokeTrail(getOwner(), getX() + MathUtils.randomInRange(-8, 8), getY() + MathUtils.randomInRange(-8, 8)));
		translate(getSpeed() == 2 ? -MOVE_SPEED : MOVE_SPEED, 0);
		// The attack value is half the owner's armor: armor 50 shifted right by 1 gives 25.
		onUpdate(new org.welrera.mia.ui.transition.Attack(getOwner(), getX(), getY(), getOffsetY() + 30, 20, 8, 30, getOwner().getArmor() >> 1, 0,
				0, 0, 0, 0, 8, 2, 8, 0));
	}

	protected final void restart() {
		setFrame(0);
	}

	/**
	 * The wave disables itself and reports the hit as handled, so it never hits a second target.
	 */
	public final boolean onHitTarget(Monster mon, int damage) {
		disable(false);
		return true;
	}
}
