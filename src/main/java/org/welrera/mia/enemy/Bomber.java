/*
 * Bomber enemy that, once idle, picks one of two attack sequences and drives each from per-frame
 * callbacks. startIdleIfReady chooses sequence 2 or 5. onFrameChanged then turns set frame states
 * of that sequence into effects, bullets, knockback and hit boxes. getDirOffset and getOffsetLimit
 * give where the opening HitEffect is placed.
 */
package org.welrera.mia.enemy;

import app.tilemap.MathUtils;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Monster;
import org.welrera.mia.stage.Unit;
import org.welrera.mia.ui.transition.Attack;
import org.welrera.mia.attack.HitEffect;
import org.welrera.mia.a.a.projectile.BulletShot;

public final class Bomber extends Unit {
	public Bomber(final GameScene scene, final int x, final int y, final int zIgnored, final int difficulty) {
		super(scene, x, y, difficulty);    	
	}

	public final void restart() {
		getSequence();
		super.restart();
	}
	
	public final void startIdleIfReady() {
		if (!isIdle()) {
			return;
		}
		
		// When randomBelow(2) gives 0 the bullet sequence 2 runs; any other result falls through
		// to sequence 5.
		final int rand = MathUtils.randomBelow(2);
		
		// attack
		if (rand == 0) {
			setSequence(2);
			return;
		}
		
		setSequence(5);
	}
	    
	public final int getDirOffset(int zIgnored) {
		// The sign follows getSpeed(): +6 when speed is 0, −6 otherwise, matching the mirroring of
		// the bullet offsets below.
		return getSpeed() == 0 ? 6 : -6;
	}
	
	public final int getOffsetLimit(int zIgnored) {
		return -61;
	}

	protected final void onFrameChanged(final int frame, final int state) {
    	int offset = 0;
		Attack tran = null;
		
		switch (getSequence()) {
		case 2:
			if (state == 0) { // special effect on attack
				setPauseTimer(16);
				getScene().getBottomLayer().addChild(new HitEffect(this, getX() + getDirOffset(0), getY() + getOffsetLimit(0)));
			} else if (state == 6 || state == 8 || state == 10) {
				for (int i = 0; i < 2; i++) {
					offset = 0;
					
					switch (i) {
					case 0:
						offset = 47;
						break;
					case 1:
						offset = -2;
						break;
					}
					
					// The pair is mirrored by speed: speed 0 gives +47 and −2, any other speed
					// gives −47 and +2.
					offset = getSpeed() == 0 ? offset : -offset;
					
					int type = 0;
					switch (i) {
					case 0:
						type = 52;
						break;
					case 1:
						type = 53;
						break;
					}
					
					// make bullet shot
					getParent().addChild(new BulletShot(this, getX() + offset, getY(), type, getSpeed(), 5, 24, getArmor()));
				}
				
				getRoot().startShake(2, 0);
			}
			break;
		case 5:
			if (state == 0) { // special effect on attack
				setPauseTimer(16);
				getScene().getBottomLayer().addChild(new HitEffect(this, getX() + getDirOffset(0), getY() + getOffsetLimit(0)));
			} else if (state == 3) {
				applyKnockback(30, getFacing(), 2);
			}
			
			// The hit box is rebuilt and applied on every frame state after 3, not once.
			if (state > 3) { // hit box
				tran = new Attack(this, getX(), getY(), getOffsetY() + 30, 60, 20, 72, getArmor(), getAttack(), getAgility(), getLuck(), 0, 0, 4, 3, 8, 0);
				handleHit(tran);
			}
			break;
		}
	}
	
	public final boolean canBeTargetedBy(final Monster monster, final int parts) {
		// Whatever the parent decides, this always reports false; during sequences 2 and 5 it also
		// sets a short pause of 2.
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
