/*
 * Scene node that deals count repeated hits to one target: every 21 updates it sweeps a hit box
 * from the source at the target and shows a bullet effect there. It stops at once if either side
 * is gone, hidden or no longer updatable.
 */
package org.welrera.mia.attack.weapon;

import app.ui.scene.SceneNode;

import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.Hero;
import org.welrera.mia.stage.Monster;
import org.welrera.mia.ui.transition.Collider;

public final class BurstFirer extends SceneNode {
	private Hero source;
	private Monster target;
	private int count;
	private int timer;
	private int damage;

	public BurstFirer(Hero source, Monster target, int amount, int damage) {
		this.source = source;
		this.target = target;
		this.count = amount;
		this.damage = damage;
	}

	public final void update() {
		if (source == null || !source.isUpdatable() || !source.isVisible()
				|| target == null || !target.isUpdatable() || !target.isVisible()) {
			setUpdatable(false);
			count = 0;
			return;
		}
		// timer runs 0 to 20, so the first round lands on the 21st update and later rounds 21
		// updates apart; after the last round the next interval ends the node.
		if ((timer++) < 20)
			return;
		timer = 0;
		if (count > 0) {
			source.handleColliders((Collider) source.createHitBox(target.getX(), target.getY(), target.getOffsetY(), 36, 18, 36, damage,
					0, 0, 1, 0));
			target.getParent().addChild(
					new Effect(target, "bullet.xma", target.getX(), target.getY(), 55, 9,
							target.getSpeed()));
			count--;
		} else
			setUpdatable(false);
	}
}
