/*
 * Shared base for projectiles: onUpdate passes a subclass's attack description to the inherited
 * tryAttack along with the scene camera.
 */
package org.welrera.mia.a.a.projectile;

import org.welrera.mia.stage.Monster;
import org.welrera.mia.attack.Attack;

public class ProjectileBase extends Attack {
	public ProjectileBase(final Monster mon, final String str) {
		super(mon, str);
	}

	public final void onUpdate(final org.welrera.mia.ui.transition.Attack atk) {
		tryAttack(atk, getScene().getCamera());
	}
}
