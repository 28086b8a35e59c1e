/*
 * Effect that keeps itself on a target unit's marker point and waits for its Hero source to show
 * frame 6 of sequence 16; then it applies one scaled hit at the target and stops. It also stops
 * once either side is no longer updatable or visible; restart loops its animation.
 */
package org.welrera.mia.attack.weapon;

import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.Hero;
import org.welrera.mia.stage.Unit;
import org.welrera.mia.ui.transition.Collider;

public final class MarkerSign extends Effect {
	private Hero source;
	private Unit target;
	private int offset;

	public MarkerSign(Hero source, Unit target, int offset) {
		super(source, "sign.xma", 0);
		this.source = source;
		this.target = target;
		this.offset = offset;
		setPosition(target.getX() + target.getOffsetX(), target.getY() + 1);
		setOffsetY(this.target.getOffsetY() + this.target.getLabelOffset() - target.getOffsetY2());
	}

	public final void onPauseEnd() {
		setPosition(target.getX() + target.getOffsetX(), target.getY() + 1);
		setOffsetY(target.getOffsetY() + target.getLabelOffset() - target.getOffsetY2());
		if (!source.isUpdatable() || !source.isVisible() || !target.isUpdatable()
				|| !target.isVisible()) {
			setUpdatable(false);
			return;
		}
		// The check needs the exact frame at the time of this call, so the hit lands only if
		// onPauseEnd runs while frame 6 is showing.
		if (source.getSequence() == 16 && source.getFrame() == 6 && (isUpdatable())
				&& target.isUpdatable() && source.isUpdatable()) {
			source.handleColliders((Collider) source.createHitBox(target.getX(), target.getY(), target
					.getOffsetY(), 20, 6, 30, source.getScaledValue(offset), 0, 0, 0, 0));
			setUpdatable(false);
		}
	}

	protected final void restart() {
		setFrame(0);
	}
}
