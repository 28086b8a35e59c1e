/*
 * A visual effect that follows its owner one unit below it in y and copies the owner's height
 * offset each update.
 */
package org.welrera.mia.a.a.skill;

import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.Monster;

public final class SFightEffect extends Effect {
	private SFightEffect(final Monster mon, final String str, final int x, final int y) {
		super(mon, str, x, y);
		// The x and y given to super are overridden at once by the owner's position.
		setPosition(getOwner().getX(), getOwner().getY() + 1);
	}

	public SFightEffect(final Monster mon, final int x, final int y) {
		this(mon, "sFight.xma", x, y);
	}

	public final void update() {
		setPosition(getOwner().getX(), getOwner().getY() + 1);
		setOffsetY(getOwner().getOffsetY());
		super.update();
	}
}
