/*
 * Turret enemy whose sequence 2 fires a hit box at frame state 3 with a root shake. Elite or
 * rank-one turrets also arm a burst counter at state 1. At state 17 that counter rewinds the
 * sequence, so the shot repeats.
 */
package org.welrera.mia.enemy;

import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Unit;
import org.welrera.mia.ui.transition.Attack;
import org.welrera.mia.attack.HitEffect;

public final class Turret extends Unit {
	/**
	 * Set to 3 only for elite or rank-one units; each rewind uses one.
	 */
	private int burst;
	
	public Turret(final GameScene scene, final int x, final int y, final int seq, final int difficulty) {
		super(scene, x, y, difficulty);
	}
	
	protected final void onFrameChanged(final int frame, final int state) {
		Attack tran = null;
		int offset = 0;
		
		switch (getSequence()) {
		case 2:
			if (state == 1) { // special effect on attack
				if (isElite() || isRankOne()) {
					setPauseTimer(16);
					getScene().getBottomLayer().addChild(new HitEffect(this, getX() + getDirOffset(0), getY() + getOffsetLimit(0)));
					burst = 3;
				}
			} else if (state == 3) { // hit box
				// Hit box 50 units ahead, −50 when speed is 2; width 90 and height from getRank().
				offset = getSpeed() == 2 ? -50 : 50;
				tran = new Attack(this, getX() + offset, getY(), getOffsetY() + 20, 3 * 30, getRank(), 60, getArmor(), 0, 0, 0, 0, 0, 4, 0, 2, 0);
				handleHit(tran);
				getRoot().startShake(2, 1);
			}
			
			// With burst 3, the sequence rewinds to frame 2 three times before it is allowed to
			// finish.
			if (state == 17 && burst > 0) {
				burst--;
				applyDamage(getSpeed() == 2 ? 0 : 2, false);
				setFrame(2);
			}
			break;
		}
	}
}
