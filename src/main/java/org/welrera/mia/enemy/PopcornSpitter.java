/*
 * Enemy with one attack, sequence 2. Frame state 2 adds a "popcorn.xma" effect and a pause for
 * elite or rank-one units. State 3 applies a hit box whose forward distance and width both come
 * from offsets by variant; elite or rank-one units also launch a HalfMoonShot from that point.
 */
package org.welrera.mia.enemy;

import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Unit;
import org.welrera.mia.ui.transition.Attack;
import org.welrera.mia.a.a.projectile.HalfMoonShot;

public final class PopcornSpitter extends Unit {
	/**
	 * Indexed by getVariant(), so the variant must be 0, 1 or 2.
	 */
	private static final byte[] offsets = { 32, 36, 46 };

	public PopcornSpitter(final GameScene scene, final int x, final int y, final int seq, final int difficulty) {
    	super(scene, x, y, difficulty);
    }
    
	protected final void onFrameChanged(final int frame, final int state) {
		int offset = 0;
		Attack tran = null;
		
		switch (getSequence()) {
		case 2:
			if (state == 2) { // special effect on attack
				if (isElite() || isRankOne()) {
					setPauseTimer(16);
					getScene().getBottomLayer().addChild(new Effect(this, "popcorn.xma", getX() + getDirOffset(0), getY() + getOffsetLimit(0), 0, 0, getSpeed()));
				}
			} else if (state == 3) { // hit box
				// Variant 1 with speed 2 gives offset −36; any other speed gives +36.
				offset = getSpeed() == 2 ? -offsets[getVariant()] : offsets[getVariant()];
				tran = new Attack(this, getX() + offset, getY(), getOffsetY() + 20, offsets[getVariant()], getHalfHeight(), 20, getArmor(), 0, 0, 0, 0, 0, 4, 0, 2, 0);
				handleHit(tran);
				
				// halfmoon shot
				if (isElite() || isRankOne()) {
					getParent().addChild(new HalfMoonShot(this, getX() + offset, getY(), getSpeed()));
				}
			}
			break;
		}
	}    
}
