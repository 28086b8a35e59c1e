/*
 * A sweep that stays glued to its Hero owner. While active, it emits a hit box each update whose
 * damage is the owner's armor. It forwards hits to the owner and switches itself off after its
 * allowance runs out.
 */
package org.welrera.mia.a.a.skill;

import org.welrera.mia.stage.Hero;
import org.welrera.mia.stage.Monster;
import org.welrera.mia.attack.TargetSweep;

public final class SFight2Effect extends TargetSweep {
	private int hitsRemaining;
	private boolean active;

	public SFight2Effect(final Monster plr, final int width, final int speed) {
		super(plr, "sFight2.xma");
		hitsRemaining = 2;
		active = true;
		setPosition(((Hero) getOwner()).getX(), ((Hero) getOwner()).getY() + 1);
		setSequence(0);
		setSpeed(speed);
	}

	public final void update() {
		setPosition(getOwner().getX(), getOwner().getY() + 1);
		setOffsetY(getOwner().getOffsetY());
		// The box sits 40 units above the owner's height offset and measures 50x20x60.
		if (active) onUpdate(((Hero) getOwner()).createHitBox(getX(), getY(), getOffsetY() + 40, 50, 20, 60, ((Hero) getOwner()).getArmor(), 2, 0, 6, 0));
		super.update();
	}

	protected final void restart() {
		setUpdatable(false);
	}

	public final boolean onHitTarget(final Monster mon, final int damage) {
		if (active) getOwner().canBeTargetedBy(mon, damage);
		// Starting at 2, the first two hits return false. The third hit makes the effect inactive
		// and returns true, which also stops later forwarding and hit boxes.
		boolean result = hitsRemaining-- > 0;
		if (result) return false;
		active = false;
		return true;
	}
}
