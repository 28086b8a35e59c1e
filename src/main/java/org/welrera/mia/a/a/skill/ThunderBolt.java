/*
 * A single lightning bolt at a fixed point. It uses the same three-sequence animation cycle as
 * Thunder with a stronger shake, and deals its damage at most once.
 */
package org.welrera.mia.a.a.skill;

import org.welrera.mia.stage.Hero;
import org.welrera.mia.stage.Monster;
import org.welrera.mia.attack.TargetSweep;

public final class ThunderBolt extends TargetSweep {
	private int hits, damage;

	public ThunderBolt(final Monster plr, final int x, final int y, final int damage) {
		this(plr, x, y, 1, damage);
	}

	private ThunderBolt(final Monster plr, final int x, final int y, final int delay, final int damage) {
		super(plr, "thunder.xma");
		setPosition(x, y);
		// The height offset is copied from the owner, so the owner must not be null.
		setOffsetY(getOwner().getOffsetY());
		hits = 1;
		this.damage = damage;
	}

	public final void restart() {
		switch(getSequence()) {
			case 0:
				setSequence(1);
				// This shake of 3 is stronger than Thunder's shake of 2.
				getRoot().startShake(3, 1);
				break;
			case 1:
				setSequence(2);
				break;
			case 2:
				setUpdatable(false);
				break;
		}
	}

	protected final void onFrameChanged(final int prev, final int frame) {
		switch(getSequence()) {
			case 1:
				// hits starts at 1, so only the first frame change in sequence 1 emits a hit box.
				if(hits > 0) {
					hits--;
					onUpdate(((Hero) getOwner()).createHitBox(getX(), getY(), getOffsetY(), 16, 16, 60, damage, 0, 0, 6, 0));
				}
				break;
		}
	}
}
