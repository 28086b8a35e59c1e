/*
 * Effect that fires in two stages tied to its own animation frames. At frame 7 it spawns ten
 * staggered effects scattered up to 20 units around it; at frame 23 it adds a row of LaserShots
 * toward its facing side and shakes the root.
 */
package org.welrera.mia.attack.weapon;

import app.tilemap.MathUtils;

import org.welrera.mia.stage.ActorSprite;
import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.Monster;

public final class BatteryCannon extends Effect {
	private int cooldown2;
	private int ammo;
	private int power;

	public BatteryCannon(Monster owner, int power) {
		super(owner, "BatteryCannon.xma");
		setSpeed(owner.getSpeed());
		setPosition(owner.getX() + cooldown2, owner.getY() - 1);
		cooldown2 = 10;
		ammo = 10;
		setOffsetY(ammo);
		setSequence(0);
		this.power = power;
	}

	protected final void onFrameChanged(int sequence, int frame) {
		if (frame == 7) {
			// Pause timer and cooldown of i*3 start the ten effects three steps apart, from 0 to
			// 27.
			for (int i = 0; i < 10; i++) {
				ActorSprite shot = new Effect(getOwner(), "BatteryCannon.xma", getX()
						+ (MathUtils.randomInRange(-20, 20)), getY(), MathUtils.randomInRange(-20, 20), 3, getSpeed());
				shot.setPauseTimer(i * 3);
				shot.setCooldown(i * 3);
				getOwner().getParent().addChild(shot);
			}
		} else if (frame == 23) {
			int off = 1;
			if (getSpeed() == 2)
				off = -1;
			getOwner().getParent().addChild(
					new LaserShot(getOwner(), getX() + (off * 24), getY(), 75, 0, getSpeed(), power));
			// Segments sit at 81 + 39*i from the cannon for i from 0 to 9, so the row spans 81 to
			// 432 units; off flips the side when speed is 2.
			for (int i = 0; i < 10; i++)
				getOwner().getParent().addChild(
						new LaserShot(getOwner(), (getX() + off * (81 + (i * 39))), getY(), 75, 1, getSpeed(), power));
			getRoot().startShake(4, 0);
		}
	}
}
