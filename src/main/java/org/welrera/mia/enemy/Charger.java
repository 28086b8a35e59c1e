/*
 * Charger enemy whose sequence 2 lunges with knockback and lands one hit box, but only if nothing
 * has targeted it since the attack began. canBeTargetedBy sets the shared hit flag, and frame
 * state 1 of sequence 2 clears it, so the hit at state 2 is skipped if that flag was set in
 * between.
 */
package org.welrera.mia.enemy;

import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Monster;
import org.welrera.mia.stage.Unit;
import org.welrera.mia.ui.transition.Attack;
import org.welrera.mia.attack.HitEffect;

public final class Charger extends Unit {
	/**
	 * Set on every targeting check; cleared at the start of each sequence 2 attack.
	 */
	private boolean hit;
	
	public Charger(final GameScene scene, final int x, final int y, final int seq, final int difficulty) {
		super(scene, x, y, difficulty);
	}
	
	public final boolean canBeTargetedBy(final Monster monster, final int parts) {
		hit = true;
		return super.canBeTargetedBy(monster, parts);
	}
	
	protected final void onFrameChanged(final int frame, final int state) {
		int offset = 0;
		Attack tran = null;
		
		switch (getSequence()) {
		case 2:
			if (state == 1) { // special effect on attack
				if (isElite() || isRankOne()) {
					setPauseTimer(16);
					getScene().getBottomLayer().addChild(new HitEffect(this, getX() + getDirOffset(0), getY() + getOffsetLimit(0)));
				}
				hit = false;
			} else if (state == 2) {
				// Knockback angle follows speed: 180 when speed is 0, 0 otherwise.
				applyKnockback(30, getSpeed() == 0 ? 180 : 0, 16);
				
				// hit box only while not hit since the attack started
				if (!hit) {
					// The hit box sits 100 units ahead: −100 when speed is 2, +100 for any other
					// speed.
					offset = getSpeed() == 2 ? -100 : 100;
					
					// Elite or rank-one chargers pass different values in the same argument slots;
					// position and size are the same for both.
					if (isElite() || isRankOne()) {
						tran = new Attack(this, getX() + offset, getY(), getOffsetY() + 40, 80, 12, 40, getArmor(), 0, 0, 0, 0, 0, 12, 2, 2, 0);
					} else {
						tran = new Attack(this, getX() + offset, getY(), getOffsetY() + 40, 80, 12, 40, getArmor(), 0, 0, 0, 0, 0, 5, 0, 2, 0);
					}
					
					handleHit(tran);
				}
			}
			break;
		}
	}
}
