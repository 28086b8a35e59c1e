/*
 * Bullet that on each hit drops the target from its sweep list, starts a BurstFirer on it for
 * chain rounds at the bullet's damage, then spends a hit like Bullet.
 */
package org.welrera.mia.attack.weapon;

import org.welrera.mia.stage.Hero;
import org.welrera.mia.stage.Monster;

public final class ChainBullet extends Bullet {
	private int chain;

	public ChainBullet(Monster parent, int id, int x, int y, int offset, int speed, int chain,
			int decay, int hits, int damage, int count) {
		// The public constructor fixes type 9, height 30 and speedX 3, and takes the round count
		// from count.
		this(parent, 9, x, y, 30, speed, 3, 0, 0, 0, hits, damage, count);
	}

	private ChainBullet(Monster parent, int id, int x, int y, int y2, int speed, int chain,
			int decay, int dimension, int hp, int hits, int damage, int count) {
		super(parent, id, x, y, y2, speed, chain, 0, 0, hp, hits, damage);
		this.chain = count;
	}

	public final boolean onHitTarget(Monster target, int dmgTaken) {
		removeTarget(target);
		getParent().addChild(new BurstFirer((Hero) getOwner(), target, chain, getDamage()));
		if (consumeHit())
			return false;
		setUpdatable(false);
		return true;
	}
}
