/*
 * HitEffect placed 20 units beside its owner, left when the owner's speed is 0, raised above the
 * owner's label; restart stops updating it, so it plays once.
 */
package org.welrera.mia.attack;

import org.welrera.mia.stage.Monster;

public final class FacingEffect extends HitEffect {
	public FacingEffect(Monster owner, int sequence) {
		super(owner, sequence);
		setPosition(owner.getAbsoluteX() + (owner.getSpeed() == 0 ? (-20) : (20)), owner.getAbsoluteY());
		setOffsetY(owner.getLabelOffset() + 45);
		if (sequence <= 12)
			setSpeed(owner.getSpeed() == 2 ? 0 : 2);
	}

	protected final void restart() {
		setUpdatable(false);
	}
}
