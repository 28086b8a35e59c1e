/*
 * Hero copy of a GunnerTower, dressed with hair and weapon from the tower's save slot, that a
 * Turret shows while firing. Gaining a parent, or restart with new values, starts the turret
 * firing; once it can act, each update compares elapsed ticks with duration and stops the turret
 * and itself when the time has passed. Each frame change passes the current power to the tower's
 * applyAttack.
 */
package org.welrera.mia.attack.weapon;

import app.ui.scene.GroupNode;

import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.skill.GunnerTower;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Hero;
import org.welrera.mia.stage.Monster;

public final class TrackingLaser extends Hero {
	private GunnerTower owner;
	private Turret controller;
	private long duration;
	private long startTime;
	private int power;

	public TrackingLaser(GunnerTower owner, Turret controller, long duration, int power) {
		super(owner.getScene(), owner.getSheet().getName());
		this.owner = owner;
		this.controller = controller;
		org.welrera.mia.equip.Hero data = SaveSlot.getSlotBoard(owner.getLevel2());
		setSize(getSheet().copy());
		Hero.applyHair(getSheet(), data.getJob(), data.getSubType());
		Hero.applyWeapon(getSheet(), data.getJob(), SaveSlot.getSlotDeckCard(owner.getLevel2(), 0).getIconSlot());
		this.duration = duration;
		this.power = power;

		startTime = GameScene.getElapsedTicks();
	}

	public final void setParent(GroupNode parent) {
		super.setParent(parent);
		startTracking();
	}

	private void startTracking() {
		controller.startFiring();
		setUpdatable(true);
	}

	public final void update() {
		super.update();
		if (!canAct())
			return;
		// duration and startTime are both in GameScene.getElapsedTicks units; restart(long, int)
		// resets startTime, so the window begins again.
		if (GameScene.getElapsedTicks() - startTime > duration) {
			controller.stopFiring();
			setUpdatable(false);
		}
	}

	public final void restart(long duration, int power) {
		this.duration = duration;
		this.power = power;
		this.startTime = GameScene.getElapsedTicks();
		startTracking();
	}

	protected final void onFrameChanged(int sequence, int frame) {
		if (owner != null)
			owner.applyAttack(this, frame, power);
	}

	protected final void restart() {
		// Sequences 0, 1, 3 and 4 loop normally; any other sequence ending goes to the tower's
		// onPlan, or loops when there is no tower.
		switch (getSequence()) {
		case 0:
		case 1:
		case 3:
		case 4:
			super.restart();
			return;
		default:
			if (owner != null)
				owner.onPlan((Monster) this);
			else
				super.restart();
			return;
		}
	}
}
