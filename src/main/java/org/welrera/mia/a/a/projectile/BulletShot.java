/*
 * A projectile that moves horizontally each update, draws a black line under its sprite, and hands
 * an attack description to the base class's onUpdate on every step it stays alive. update first
 * runs the inherited update and then checks the bounds. The shot stops once it leaves the parent's
 * horizontal span or its height offset drops to zero or below.
 */
package org.welrera.mia.a.a.projectile;

import app.tile.math.OffsetGraphics;

import org.welrera.mia.stage.Monster;

public final class BulletShot extends ProjectileBase {
	/* Sprites. */
	private static final String SPRITE_NAME = "bullet.xma";

	/* Range. */
	private int range;

	/* Damage amount. */
	private int power;

	public BulletShot(final Monster mon, final int x, final int y, final int offset, final int spd, final int yIgnore, final int defIgnore, final int dmg) {
		super(mon, SPRITE_NAME);
		setPosition(x, y);
		setOffsetY(offset);
		setSpeed(spd);
		power = dmg;
		range = 24;
		setSequence(5);
	}

	protected final void restart() {
		setFrame(0);
	}

	public final void update() {
		super.update();
		if(getX() <= 0 || getX() >= getParent().getWidth2()) {
			setUpdatable(false);
			return;
		}

		if(range == 0 || getOffsetY() <= 0) {
			setUpdatable(false);
			return;
		}

		// A speed of exactly 2 moves the shot left and any other speed moves it right, so with
		// range 24 each update shifts x by 24 units.
		translate(getSpeed() == 2 ? -range : range, 0);
		onUpdate(new org.welrera.mia.ui.transition.Attack(getOwner(), getX(), getY(), getOffsetY(), 24, 6, 32, power, 0, 0, 0, 0, 0, 2,
				0, 2, 0));
	}

	public final void paint(final OffsetGraphics g) {
		g.setColor(0x0);
		final int mx = getX(), my = getY();
		// The 32-unit line is centered on the shot and is drawn before super.paint, so the sprite
		// is painted over it.
		g.drawLine(mx - 16, my, mx + 16, my);
		super.paint(g);
	}
}
