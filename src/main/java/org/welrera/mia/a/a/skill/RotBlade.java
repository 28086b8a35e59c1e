/*
 * A blade that orbits its spawn point on an ellipse. It takes its damage from saved item 2, or 95
 * when that item is missing, scaled by the owner. Its orbit direction comes from the owner's
 * speed, and its spin budget is 360 degrees, or 720 when the saved gender is 1. restart moves it
 * from sequence 0 to 1 and loops sequence 1. Once the spin budget runs out, update moves it to
 * sequence 2, and the next restart removes it. Each frame change in sequence 1 emits a wide hit
 * box.
 */
package org.welrera.mia.a.a.skill;

import app.tilemap.MathUtils;

import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.Skill;
import org.welrera.mia.stage.Hero;
import org.welrera.mia.stage.Monster;
import org.welrera.mia.attack.TargetSweep;

public final class RotBlade extends TargetSweep {
	/* Sprites. */
	private static final String SPRITE_NAME = "rotblade.xma";

	private int startX, startY, radius, angle, damage, spin, angleStep;

	public RotBlade(final Monster plr, final int x, final int y) {
		super(plr, SPRITE_NAME);
		setPosition(x, y);
		setOffsetY(20);
		startX = x;
		startY = y;
		angle = 0;
		radius = 100;
		spin = 360;
		if (getOwner() != null) {
			final Skill item = SaveSlot.getItemById(2);
			damage = getOwner().getScaledValue(item == null ? 95 : item.getCurrentValue(0));
			// Owner speed 0 starts the blade at angle 0 and turns it by +10 each step; any other
			// speed starts it at 180 and turns it by -10.
			angle = getOwner().getSpeed() == 0 ? 0 : 180;
			angleStep = getOwner().getSpeed() == 0 ? 10 : -10;
		}

		if(SaveSlot.getBoard().getGender() == 1) {
			spin = 360 * 2;
		}
	}

	public final void update() {
		super.update();
		/* Orbit the start point; the vertical radius is halved. */
		setPosition(startX + ((radius * MathUtils.cos(angle)) >> 10), startY + ((radius * MathUtils.sin(angle)) >> 11));
		// The shift by 10 divides the horizontal product by 1024, and the shift by 11 divides the
		// vertical one by 2048.
		angle += angleStep;
		// With a 360 budget and steps of 10, spin first reads below zero on the 38th update, so
		// sequence 2 starts only after a full turn.
		if (spin < 0 && getSequence() == 1) setSequence(2);
		spin -= MathUtils.abs(angleStep);
	}

	public final void restart() {
		switch(getSequence()) {
			case 0:
				setSequence(1);
				break;
			case 1:
				setFrame(0);
				break;
			case 2:
				setUpdatable(false);
				break;
		}
	}

	protected final void onFrameChanged(final int prev, final int frame) {
		switch(getSequence()) {
			case 1:
				// The hit box is 150x30x16 and has a hit count of 4. One is issued on every frame
				// change while in sequence 1.
				onUpdate(((Hero) getOwner()).createHitBox(getX(), getY(), getOffsetY(), 150, 30, 16, damage, 6, 0, 4, 0));
				break;
		}
	}

	public final boolean onHitTarget(final Monster mon, final int damage) {
		mon.setPauseTimer(1);
		mon.getRoot().startShake(2, 0);
		return false;
	}
}
