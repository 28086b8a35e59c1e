/*
 * Beam segment TargetSweep that sweeps once with a wide hit box as it is built and scatters a few
 * extra laser effects in sequence 2 around itself. Hits report damage to the owner only while
 * active, and restart stops updating it when its animation ends.
 */
package org.welrera.mia.attack.weapon;

import app.tilemap.MathUtils;

import org.welrera.mia.attack.TargetSweep;
import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.Hero;
import org.welrera.mia.stage.Monster;

public final class LaserShot extends TargetSweep {
	private int shots;
	private boolean active;
	private int power;

	public LaserShot(Monster owner, int x, int y, int yOffset, int sequence, int speed, int power) {
		super(owner, "laser.xma");
		setSequence(sequence);
		setPosition(x, y);
		setOffsetY(75);
		setSpeed(speed);
		shots = 2;
		active = true;
		this.power = power;
		// 25 << 3 is 200, making the box long; its damage is the owner's scaled power.
		onUpdate(((Hero) getOwner()).createHitBox(getX(), getY(), getOffsetY(), 25 << 3, 60, 60, ((Hero) getOwner()).getScaledValue(this.power), 6,
				6, 10, 0));
		int count = MathUtils.randomInRange(1, 3);
		for (int i = 0; i < count; i++) {
			Effect effect = new Effect(getOwner(), "laser.xma");
			effect.setSequence(2);
			effect.setSpeed(MathUtils.randomBelow(2) == 0 ? 2 : 0);
			effect.setPosition(getX() + MathUtils.randomBelow(10), getY());
			effect.setPauseTimer((i << 1) + MathUtils.randomInRange(-1, 1));
			effect.setCooldown((i << 1) + MathUtils.randomInRange(-1, 1));
			effect.setOffsetY(getOffsetY() + MathUtils.randomInRange(-5, 5));
			getOwner().getParent().addChild(effect);
		}
	}

	protected final void restart() {
		setUpdatable(false);
	}

	public final boolean onHitTarget(Monster target, int dmgTaken) {
		if (active)
			getOwner().canBeTargetedBy(target, dmgTaken);
		// shots starts at 2, so the first two hits return false and keep the sweep going; from the
		// third on it returns true and active is cleared.
		if ((shots--) > 0)
			return false;
		active = false;
		return true;
	}

	public final void update() {
		super.update();
	}
}
