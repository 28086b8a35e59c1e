/*
 * Runs a boss unit as a state machine keyed on its sequence number. startIdleIfReady makes a
 * random pick of sequence 2, 5 or 9 when the boss is idle. restart either chains to the next
 * sequence (2 to 6, 6 to 7, 7 to 8) or returns to sequence 0, state 0. onFrameChanged places
 * effects, hit boxes, knockback and screen shakes at chosen states of each sequence. In sequence
 * 14, onFrameChanged, onPauseEnd and restart share smokes, smokeCount and lasers, and restart
 * holds that sequence until every smoke has been consumed.
 */
package org.welrera.mia.enemy;

import app.tile.math.GameLoop;
import app.tilemap.MathUtils;
import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Monster;
import org.welrera.mia.stage.Unit;
import org.welrera.mia.ui.transition.Attack;
import org.welrera.mia.attack.HitEffect;

public final class Boss extends Unit {
	/**
	 * Extra loops left in sequence 5, drawn from 10 to 30 in startIdleIfReady; restart decrements
	 * it first, so a draw of 10 gives nine rewinds before the boss returns to sequence 0.
	 */
	private int countdown2;
	/**
	 * Ten beams built in sequence 14, held with a pause timer of 999 until restart cuts it to 1
	 * once no smokes remain.
	 */
	private Laser[] lasers;
	/**
	 * Smokes not yet consumed; while it is above zero, restart keeps rewinding sequence 14 and
	 * onFrameChanged will not build another batch.
	 */
	private int smokeCount;
	private ThunderBall[] smokes;
	
    public Boss(GameScene scene, final int posX, final int posY, final int seq, int difficulty) {
    	super(scene, posX, posY, difficulty);
    }

	public final void setVisible2(boolean isVis) {
		
	}
	
	public final void onPauseEnd() {
		super.onPauseEnd();
		
		if (getSequence() == 14) {
			// A null or empty array means nothing is pending, so the count is zeroed to let
			// restart leave sequence 14.
			if (smokes != null && smokes.length != 0) {
				for (int i = 0; i < smokes.length; i++) {
					// A smoke is consumed once its offsetY is below the boss's offsetY plus 120;
					// clearing its updatable flag stops it from being counted a second time on a
					// later pause end.
					if (smokes[i].isUpdatable() && smokes[i].getOffsetY() < getOffsetY() + 120) {
						final int x = smokes[i].getX();
						final int y = smokes[i].getY();
						final int z = smokes[i].getOffsetY();
						
						getParent().addChild(new Effect(this, "showSmoke.xma", x, y, z, 0, 0));
						smokes[i].setUpdatable(false);
						smokeCount--;
					}
				}
			} else {
				smokeCount = 0;
			}
			
			if (getRoot() != null) {
				// The shake runs on every pause end in sequence 14, whether or not a smoke was
				// consumed.
				getRoot().startShake(4, 1);
			}
		}
	}
	
	public final void restart() {
		switch (getSequence()) {
		case 2:
			setSequence(6);
			return;
		case 5:
			// Pre-decrement: the count is reduced before the test, so the check compares the
			// remaining loops.
			if (--countdown2 > 0) {
				setFrame(1);
				return;
			} else {
				setSequence(0);
				setState(0);
				return;
			}
		case 6:
			setSequence(7);
			return;
		case 7:
			setSequence(8);
			return;
		case 8:
			// Sequence 8 stays unchanged until the knockback from applyKnockback has run out, and
			// only then returns to idle.
			if (getKnockbackForce() == 0) {
				setSequence(0);
				setState(0);
				return;
			}
			return;
		case 9:		// fall through
		case 15:
			setSequence(0);
			setState(0);
			return;
		case 10:
			if (getKnockbackForce() != 0) {
				return;
			}
			break;
		case 11:	// fall through
		case 12:	// fall through
		case 13:
			setSequence(0);
			setState(0);
			return;
		case 14:
			// While smokes remain, the sequence rewinds to frame 1 instead of ending.
			if (smokeCount > 0) {
				setFrame(1);
				return;
			} else {
				if (lasers != null) {
					for (int i = 0; i < lasers.length; i++) {
						// Releases the held lasers so they run after the sequence ends.
						lasers[i].setPauseTimer(1);
					}
				}
				smokeCount = 0;
				setSequence(0);
				setState(0);
				return;
			}
		default:
			super.restart();
			return;
		}
	}
	
	public final void startIdleIfReady() {
		if (isIdle()) {
			final int rand = MathUtils.randomBelow(100);
			
			// A roll of 0 to 49 picks sequence 2 (50%), 50 to 79 picks sequence 5 (30%), and 80 to
			// 99 picks sequence 9 (20%).
			if (rand < 50) {
				setSequence(2);
				return;
			}
			
			if (rand < 80) {
				countdown2 = MathUtils.randomInRange(10, 30);
				setSequence(5);
				return;
			}
			
			setSequence(9);
		}
	}
	
    protected final void onFrameChanged(final int frame, final int state) {
    	int offset = 0;
		Attack tran = null;
		
		switch (getSequence()) {
		case 2:
			if (state == 0) {
				// A speed of 2 mirrors every x offset in this method, so the same distance is used
				// on either side of the boss.
				offset = getSpeed() == 2 ? 33 : -33;
				// At state 0 of several sequences, a 16-tick pause with a HitEffect on the bottom
				// layer marks the wind-up before the strike.
				setPauseTimer(16);
				getScene().getBottomLayer().addChild(new HitEffect(this, getX() + offset, getY() - 65));
			} else if (state == 3) {
				offset = getSpeed() == 2 ? -36 : 36;
				// The hit box is tested only on state 3; sequences 6 to 8 reuse the same shape
				// with a larger reach and different trailing values.
				tran = new Attack(this, getX() + offset, getY(), getOffsetY() + 36, 36, 16, 72, getArmor(), 0, 0, 0, 0, 0, 0, 8, 4, 0);
				handleHit(tran);
			}
			break;
		case 5:
			if (state == 0) {
				offset = getSpeed() == 2 ? -16 : 16;
				setPauseTimer(16);
				getScene().getBottomLayer().addChild(new HitEffect(this, getX() + offset, getY() - 42));
			} else if (state == 1 && getScene() != null && getScene().getCamera() != null) {
				// strike where the target currently stands
				final int x = getScene().getCamera().getX();
				final int y = getScene().getCamera().getY();
				// A Charge is spawned at the camera position read on this frame.
				getParent().addChild(new Charge(this, x, y));
			}
			break;
		case 6:
			if (state == 3) {
				offset = getSpeed() == 2 ? -48 : 48;
				tran = new Attack(this, getX() + offset, getY(), getOffsetY() + 36, 66, 16, 72, getArmor(), 0, 0, 0, 0, 0, 0, 0, 4, 0);
				handleHit(tran);
			}
			break;
		case 7:
			if (state == 3) {
				offset = getSpeed() == 2 ? -48 : 48;
				tran = new Attack(this, getX() + offset, getY(), getOffsetY() + 36, 66, 16, 72, getArmor(), 0, 0, 0, 0, 0, 5, 0, 4, 0);
				handleHit(tran);
				getRoot().startShake(5, 1);
			}
			break;
		case 8:
			// From state 3 onward the hit box is rebuilt on every frame change, but knockback is
			// applied only once, at state 3.
			if (state >= 3) { // hit box
				offset = getSpeed() == 2 ? -48 : 48;
				tran = new Attack(this, getX() + offset, getY(), getOffsetY() + 36, 66, 16, 72, getArmor(), 0, 0, 0, 0, 0, 12, 5, 8, 0);
				handleHit(tran);
			}
			
			if (state == 3) {
				applyKnockback(12, getFacing(), 1);
			}
			break;
		case 9:
			// Sequences 9 and 15 share the wind-up at state 9 and the knockback at state 10; only
			// sequence 9 adds a hit box, with the longest reach (84).
			if (state == 9) {
				offset = getSpeed() == 2 ? 37 : -37;
				setPauseTimer(16);
				getScene().getBottomLayer().addChild(new HitEffect(this, getX() + offset, getY() - 60));
			} else if (state == 10) {
				final int dir = getSpeed();
				applyKnockback(20, getFacing(), 2);
				getRoot().startShake(4, 0);
			}
			
			if (state >= 10) { // hit box
				offset = getSpeed() == 2 ? -84 : 84;
				tran = new Attack(this, getX() + offset, getY(), getOffsetY() + 56, 66, 16, 72, getArmor(), 0, 0, 0, 0, 0, 12, 8, 3, 0);
				handleHit(tran);
			}
			break;
		case 10:
			if (state == 3) {
				applyKnockback(20, getFacing(), 2);
			}
			break;
		case 13:
			if (state == 1) {
				if (getScene() != null) {
					getScene().playEffect((Monster) this, 5);
					getScene().applyTint(this, 5);
				}
				
				if (getRoot() != null) {
					getRoot().startShake(4, 0);
				}
			}
			break;
		case 14:
			if (state == 0) {
				offset = getSpeed() == 2 ? -10 : 10;
				setPauseTimer(16);
				getScene().getBottomLayer().addChild(new HitEffect(this, getX() + offset, getY() - 37));
			} else if (state == 1 && smokeCount == 0) {
				lasers = new Laser[10];
				// The first laser sits at the boss's own height; the other nine are stacked above
				// it 39 apart from 57, so i = 8 gives 57 + 312 = 369.
				lasers[0] = new Laser(this, getX(), getY() - 2, getOffsetY(), 3, getSpeed());
				getParent().addChild(lasers[0]); 
				
				for (int i = 0; i < 9; i++) {
					lasers[1 + i] = new Laser(this, getX(), getY() - 2, getOffsetY() + (57 + i * 39), 4, getSpeed());
					getParent().addChild(lasers[1 + i]);
				}
				
				for (int i = 0; i < lasers.length; i++) {
					lasers[i].setPauseTimer(999);
				}
				
				smokeCount = 5;
				smokes = new ThunderBall[smokeCount];
				
				for (int i = 0; i < smokes.length; i++) {
					final int x = getX() + MathUtils.randomInRange(-30, 30);
					final int y = getY() + MathUtils.randomInRange(-5, 5);
					// Each smoke starts one screen height above the boss's offsetY, near its x and
					// y.
					final int z = getOffsetY() + GameLoop.getInstance().getHeight();
					smokes[i] = new ThunderBall(this, x, y, z, false);
					// Staggered timers of 10, 15, 20, 25 and 30 release the five smokes one after
					// another.
					smokes[i].setPauseTimer(10 + i * 5);
					smokes[i].setPauseTimer(10 + i * 5);
					getParent().addChild(smokes[i]);
				}
				getRoot().startShake(8, 1);
			}
			break;
		case 15:
			if (state == 9) {
				offset = getSpeed() == 2 ? 37 : -37;
				setPauseTimer(16);
				getScene().getBottomLayer().addChild(new HitEffect(this, getX() + offset, getY() - 60));
			} else if (state == 10) {
				final int dir = getSpeed();
				applyKnockback(20, getFacing(), 1);
				getRoot().startShake(4, 0);
			}
			break;
		}
    }
}
