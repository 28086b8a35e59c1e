/*
 * Projectile TargetSweep that, each time its pause ends, moves by speedX and speedY, drops decay
 * height and step hp, then sweeps targets with a hit box built at its new spot. It stops on
 * leaving the parent's width, when speedX is 0, or when height is not above zero; each hit or
 * resisted hit spends one of remainingHits.
 */
package org.welrera.mia.attack.weapon;

import org.welrera.mia.attack.TargetSweep;
import org.welrera.mia.stage.Hero;
import org.welrera.mia.stage.Monster;

public class Bullet extends TargetSweep {
	int speedX;
	int speedY;
	int decay;
	int hp;
	int step;

	private int remainingHits;
	private int damage;

	public Bullet(Monster owner, int type, int x, int y, int yOffset, int speed, int speedX, int hp,
			int hits, int damage) {
		this(owner, type, x, y, yOffset, speed, speedX, 0, 0, hp, hits, damage);
	}

	public Bullet(Monster owner, int type, int x, int y, int yOffset, int speed, int speedX, int speedY, int decay,
			int hp, int hits, int damage) {
		super(owner, "bullet.xma");
		setSequence(type);
		setPosition(x, y);
		setOffsetY(yOffset);
		setSpeed(speed);
		this.speedX = speedX;
		this.speedY = speedY;
		this.decay = decay;
		step = 1;
		this.hp = hp;
		remainingHits = hits;
		this.damage = damage;
	}

	public void onPauseEnd() {
		if (getX() <= 0 || getX() >= getParent().getWidth2()) {
			setUpdatable(false);
			return;
		}
		if ((speedX != 0) && getOffsetY() > 0) {
			translate((+(getSpeed() == 2 ? (-speedX) : (speedX))), (+speedY));
			setOffsetY(getOffsetY() - decay);
			hp -= step;
			onUpdate(((Hero) getOwner()).createHitBox(getX(), getY(), getOffsetY(), 36, 18, 36, damage, 0,
					hp, 1, 0));
		} else
			setUpdatable(false);
	}

	protected final void restart() {
		// nothing
	}

	public boolean onHitTarget(Monster target, int dmgTaken) {
		Monster owner = getOwner();
		// The damage dealt is reported to the owner before the hit is counted.
		owner.canBeTargetedBy(target, dmgTaken);
		if (consumeHit())
			return false;
		setUpdatable(false);
		return true;
	}

	public final boolean onFinished() {
		if (consumeHit())
			return false;
		setUpdatable(false);
		return true;
	}

	protected final boolean consumeHit() {
		// Post-decrement: with hits 2, the first two calls return true and the third false, so the
		// bullet passes two targets and stops on the third.
		if ((remainingHits--) > 0)
			return true;
		return false;
	}

	public final int getDamage() {
		return damage;
	}
}
