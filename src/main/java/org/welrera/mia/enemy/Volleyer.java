package org.welrera.mia.enemy;

import app.tilemap.MathUtils;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Unit;
import org.welrera.mia.ui.transition.Attack;
import org.welrera.mia.attack.HitEffect;

/**
 * Volleyer enemy whose sequence 2 applies hit boxes at frame states 4 and 6. For elite or rank-one
 * units, state 0 also adds an effect and rolls a shot count. Each of those hits first calls
 * applyDamage with 0 or 2, depending on the camera's x against its own. At state 6, while shots
 * remain, it rewinds to frame 4 for another pair of hits.
 */
public final class Volleyer extends Unit {
	private static final byte[] offsets = { 32, 36, 46 };
	/**
	 * Only set and used for elite or rank-one units; counts remaining rewinds.
	 */
	private int shots;
	
	public Volleyer(final GameScene scene, final int x, final int y, final int seq, final int difficulty) {
		super(scene, x, y, difficulty);
	}
	
	protected final void onFrameChanged(final int frame, final int state) {
		// Computed before the sequence check; variant 2 gives +46, or −46 when speed is 2.
		int offset = getSpeed() == 2 ? -offsets[getVariant()] : offsets[getVariant()];
		Attack tran = null;
		
		switch (getSequence()) {
		case 2:			
			if (state == 0) { // special effect on attack
				if (isElite() || isRankOne()) {
					setPauseTimer(16);
					getScene().getBottomLayer().addChild(new HitEffect(this, getX() + getDirOffset(0), getY() + getOffsetLimit(0)));
					shots = MathUtils.randomInRange(2, 4);
				}
			} else if (state == 4) { // hit box
				if (isElite() || isRankOne()) {
					final int x = getScene().getCamera().getX();
					
					// When the camera's x is greater than this unit's x, the first argument is 0;
					// otherwise it is 2.
					if (x > getX()) {
						applyDamage(0, false);
					} else {
						applyDamage(2, false);
					}
					
					tran = new Attack(this, getX() + offset, getY(), getOffsetY() + 20, offsets[getVariant()], getRank(), 20, getArmor(), 0, 0, 0, 0, 0, 4, 0, 2, 0);
					handleHit(tran);
				} else {
					tran = new Attack(this, getX() + offset, getY(), getOffsetY() + 20, offsets[getVariant()], getRank(), 20, getArmor(), 0, 0, 0, 0, 0, 4, 0, 2, 0);
					handleHit(tran);
				}
			} else if (state == 6) { // hit box
				if (isElite() || isRankOne()) {
					final int x = getScene().getCamera().getX();
					
					if (x > getX()) {
						applyDamage(0, false);
					} else {
						applyDamage(2, false);
					}
					
					tran = new Attack(this, getX() + offset, getY(), getOffsetY() + 20, offsets[getVariant()], getRank(), 20, getArmor(), 0, 0, 0, 0, 0, 4, 0, 2, 0);
					handleHit(tran);
					
					// Each rewind replays states 4 and 6, so a roll of 3 adds three more pairs of
					// hits.
					if (shots > 0) {
						setFrame(4);
						shots--;
					}
				} else {
					tran = new Attack(this, getX() + offset, getY(), getOffsetY() + 20, offsets[getVariant()], getRank(), 20, getArmor(), 0, 0, 0, 0, 0, 4, 0, 2, 0);
					handleHit(tran);
				}
			}
			break;
		}
	}
}
