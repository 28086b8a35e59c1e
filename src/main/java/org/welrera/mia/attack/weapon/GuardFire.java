/*
 * Effect pinned to its owner: each update, before animating, it moves 30 units to the side set by
 * speed (right for 0) and sits drain below the owner's height.
 */
package org.welrera.mia.attack.weapon;

import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.Monster;

public final class GuardFire extends Effect {
	private int offset;
	private int drain;

	public GuardFire(Monster owner, int direction, int attackHeight, int speed, int yUpIn) {
		super(owner, "gFire.xma", speed, yUpIn);
		setPosition(getOwner().getX() + (getSpeed() == 0 ? (30) : (-30)), getOwner().getY() + 1);
		offset = 30;
		drain = attackHeight;
		setOffsetY(getOwner().getOffsetY() - drain);
	}

	public final void update() {
		setPosition(getOwner().getX() + (getSpeed() == 0 ? (offset) : (-offset)), getOwner().getY() + 1);
		setOffsetY(getOwner().getOffsetY() - drain);
		super.update();
	}
}
