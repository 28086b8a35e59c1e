/*
 * Attack that, on each onUpdate, runs tryAttack over the scene's children in order and stops at
 * the first call that returns true.
 */
package org.welrera.mia.attack;

import java.util.Vector;

import org.welrera.mia.stage.Monster;

public class TargetSweep extends Attack {
	private Vector targets;

	private TargetSweep(Monster owner, String filename, Vector targets) {
		super(owner, filename);
		this.targets = targets;
	}

	public TargetSweep(Monster owner, String filename) {
		this(owner, filename, (owner.getScene() == null ? (null) : (owner.getScene().getChildren())));
	}

	public final void onUpdate(org.welrera.mia.ui.transition.Attack parent) {
		if (targets == null)
			return;
		// Copies the vector first so that removals made by hit handlers during the loop, such as
		// removeTarget, don't shift the indices being walked; every element is cast to Monster.
		Monster[] array = new Monster[targets.size()];
		for (int i = 0; i < targets.size(); i++)
			array[i] = (Monster) targets.elementAt(i);
		// Children already detached from a parent are skipped, and the sweep ends as soon as this
		// attack stops being updatable.
		for (int i = 0; i < array.length; i++)
			if (array[i].getParent() != null && (isUpdatable()) && tryAttack(parent, array[i]))
				return;
	}

	public final void removeTarget(Monster target) {
		targets.removeElement(target);
	}

	public final void refreshTargets() {
		if (getScene() == null)
			return;
		this.targets = getScene().getChildren();
	}
}
