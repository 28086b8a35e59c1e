/*
 * Gunner enemy that, once idle, chooses between a three-hit sequence and a single-hit sequence.
 * startIdleIfReady picks sequence 2 or 5. onFrameChanged then maps frame states to a HitEffect
 * with a pause and to Attack hit boxes passed to handleHit. canBeTargetedBy always answers false
 * and briefly pauses while either attack runs.
 */
package org.welrera.mia.enemy;

import app.tilemap.MathUtils;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Monster;
import org.welrera.mia.stage.Unit;
import org.welrera.mia.ui.transition.Attack;
import org.welrera.mia.attack.HitEffect;

public final class Gunner extends Unit {
	
    public Gunner(final GameScene scene, final int x, final int y, final int zIgnored, final int difficulty) {
    	super(scene, x, y, difficulty);
    }
    
    public final void restart() {
		getSequence();
    	super.restart();
    }
    
    // monster AI logic
	public final void startIdleIfReady() {
		if (isIdle()) {
			final int rand = MathUtils.randomBelow(2);
			
			// Result 0 starts sequence 2; any other value starts sequence 5.
			if (rand == 0) {
				setSequence(2);
				return;
			}
			
			setSequence(5);
		}
	}
	    
	// handle effects and transitions as frames update
	protected final void onFrameChanged(final int frame, final int state) {
		int offset = 0;
		Attack tran = null;
		
		switch (getSequence()) {
		case 2:
			if (state == 1) {
				setPauseTimer(16);
				getScene().getBottomLayer().addChild(new HitEffect(this, getX() + getDirOffset(0), getY() + getOffsetLimit(0)));
			} else if (state == 2 || state == 4 || state == 6) { // hit box
				// Hit boxes sit 50 units ahead, mirrored to −50 when speed is 2.
				offset = getSpeed() == 2 ? -50 : 50;
				int decay = 0;
				int range = 0;
				int magnitude = 100;
				
				// The third hit, at state 6, uses magnitude 150 instead of 100 before scaling. It
				// also sets the two later arguments to 12 instead of 0 and shakes the root.
				if (state == 6) {
					decay = 12;
					range = 12;
					magnitude = 150;
				}
				
				tran = new Attack(this, getX() + offset, getY(), getOffsetY() + 32, 64, 30, 72, getScaledValue(magnitude), 0, 0, 0, 0, 0, decay, range, 4, 0);
				handleHit(tran);
				if (state == 6) {
					getRoot().startShake(4, 1);
				}
			}
			break;
		case 5:
			if (state == 1) {
				setPauseTimer(16);
				getScene().getBottomLayer().addChild(new HitEffect(this, getX() + getDirOffset(0), getY() + getOffsetLimit(0)));
			} else if (state == 2) { // hit box
				offset = getSpeed() == 2 ? -50 : 50;
				// Sequence 5 uses double armor here, so armor 10 passes 20.
				tran = new Attack(this, getX() + offset, getY(), getOffsetY() + 30, 64, 30, 72, getArmor() << 1, 0, 0, 0, 0, 0, 12, 0, 4, 0);
				handleHit(tran);
			}
			break;
		}
	}
	
	public final boolean canBeTargetedBy(final Monster monster, final int parts) {
		super.canBeTargetedBy(monster, parts);
		
		switch (getSequence()) {
		case 2:
		case 5:
			setPauseTimer(2);
			break;
		}
		
		return false;
	}
}
