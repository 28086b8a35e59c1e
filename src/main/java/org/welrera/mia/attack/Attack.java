/*
 * Effect whose tryAttack decides whether one hit lands on a target. It rolls against the target's
 * resistance for the owner's level, then either reports a resisted hit through onFinished or
 * resolves damage and hands it to onHitTarget for subclasses to react to.
 */
package org.welrera.mia.attack;

import app.tilemap.MathUtils;

import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.Monster;

public class Attack extends Effect {
	private boolean enabled2;

	public Attack(Monster owner, String filename) {
		super(owner, filename);
		enabled2 = true;
	}

	public void onUpdate(org.welrera.mia.ui.transition.Attack parent) {

	}

	public final boolean tryAttack(org.welrera.mia.ui.transition.Attack parent, Monster target) {
		// Returns false without rolling when disabled, when the target is dead or when the parent
		// rejects it; callers such as TargetSweep stop at the first true.
		if ((!enabled2) || (!target.isAlive()) || (!parent.canHit(target)))
			return false;
		int rand = MathUtils.randomBelow(100);
		if (rand <= target.getResistanceFor(getOwner().getLevel())) {
			target.spawnHitEffect();
			return onFinished();
		}
		return onHitTarget(target, target.resolveHit(getOwner(), parent));
	}

	public boolean onFinished() {
		return false;
	}

	public boolean onHitTarget(Monster target, int dmgTaken) {
		return true;
	}

	public final void disable(boolean disable) {
		enabled2 = false;
	}
}
