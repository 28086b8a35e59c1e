/*
 * Thunder effect owned by a Unit that steps through sequences 0, 1 and 2 as each one ends, then
 * stops. Entering sequence 1 shakes the root, and hit boxes are applied only on states 2 and 4 of
 * that sequence.
 */
package org.welrera.mia.enemy;

import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.Unit;
import org.welrera.mia.ui.transition.Attack;

public final class Thunder extends Effect {
	public Thunder(final Unit owner, final int x, final int y) {
		super(owner, "thunder.xma");
		setPosition(x, y);
	}

	public final void restart() {
		switch (getSequence()) {
		case 0:
			setSequence(1);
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
	
    protected final void onFrameChanged(final int seq, final int state) {
    	switch (getSequence()) {
    	case 1:
    		if (state == 2 || state == 4) { // hit box
    			// The attack is credited to the owner's armor and handled by the owner; the
    			// constructor only accepts a Unit, which makes the cast below hold.
    			final Attack tran = new Attack(getOwner(), getX(), getY(), getOffsetY(), 32, 16, 180, getOwner().getArmor(), 0, 0, 0, 0, 0, 0, 0, 8, 0);
    			((Unit)getOwner()).handleHit(tran);
    		}
    		break;
    	}
    }
}
