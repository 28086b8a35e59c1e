/*
 * Bullet that travels forward and down, sweeping a small hit box each update, and explodes when
 * its height reaches zero: it adds bomb and fire effects, sweeps one large hit box, shakes the
 * root and stops.
 */
package org.welrera.mia.attack.weapon;

import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.Hero;
import org.welrera.mia.stage.Monster;

public final class BombShot extends Bullet {
	public BombShot(Monster owner, int id, int x, int y, int y2, int speed, int speedX, int speedY,
			int decay, int hp, int hits, int damage) {
		super(owner, 10, x, y, y2, speed, 1, 0, decay, 6, 6, damage);
	}

	public final void onPauseEnd() {
		// Leaving the parent's horizontal range ends the shot with no explosion.
		if (getX() <= 0 || getX() >= getParent().getWidth2()) {
			setUpdatable(false);
			return;
		}
		if (getOffsetY() <= 0) {
			getParent().addChild(new Effect(getOwner(), "bomb.xma", getX(), getY() - 1, 0, 0,
					getSpeed()));
			getParent().addChild(
					new Effect(getOwner(), "FireCircle.xma", getX(), getY(), 0, 1, getSpeed()));
			onUpdate(((Hero) getOwner()).createHitBox(getX(), getY(), getOffsetY(), 80, 40, 80,
					((Hero) getOwner()).getScaledValue(80), 0, 12, 10, 0));
			getRoot().startShake(2, 1);
			setUpdatable(false);
			return;
		}
		// speed doubles as the facing: 2 negates speedX, any other value keeps it.
		translate((+(getSpeed() == 2 ? (-speedX) : (speedX))), (+speedY));
		setOffsetY(getOffsetY() - decay);
		hp -= step;
		onUpdate(((Hero) getOwner()).createHitBox(getX(), getY(), getOffsetY(), 20, 6, 30, ((Hero) getOwner()).getArmor(),
				2, 6, 1, 0));
	}
}
