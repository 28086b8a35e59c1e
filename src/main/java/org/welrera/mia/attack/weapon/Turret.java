package org.welrera.mia.attack.weapon;

import app.tilemap.MathUtils;

import java.util.Vector;

import org.welrera.mia.skill.GunnerTower;
import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Monster;
import org.welrera.mia.stage.Unit;
import org.welrera.mia.ui.transition.Collider;

/**
 * Monster placed by a GunnerTower, with behaviour chosen by mode. Mode 0 is a trap: a unit
 * entering the box from computeBounds switches it to sequence 4, and the end of that animation
 * sets off fire, an optional hit and ice ticks. Mode 1 copies the tower: it shoots bullets while
 * the tower is in certain sequences, follows onMove, and carries one TrackingLaser driven by fire,
 * startFiring and stopFiring. Mode 2 adds nothing.
 */
public final class Turret extends Monster {
	private int mode;
	private int damageMod;
	private GunnerTower linked;
	private int minX;
	private int minY;
	private int maxX;
	private int maxY;
	private int margin;
	private int bombs;
	private int shots;
	private boolean firing;
	private TrackingLaser laser;

	public Turret(GameScene parent, String filename, GunnerTower linked, int role, int shots) {
		super(parent, filename);
		this.mode = role;
		this.linked = linked;
		if (mode == 1) {
			setOffsetY(getOffsetY() + 20);
			bombs = shots;
		} else
			this.shots = shots;
	}

	/**
	 * Places and re-enables the turret; while firing it also moves the laser here and adds it to
	 * the parent again.
	 */
	public final void applyFrame(int x, int y) {
		setUpdatable(true);
		setPosition(x, y);
		if (firing) {
			laser.setUpdatable(true);
			laser.setPosition(getX(), getY());
			getParent().addChild(laser);
		}
	}

	public final void startFiring() {
		firing = true;
	}

	public final void stopFiring() {
		firing = false;
	}

	/**
	 * Reuses a single laser, restarting its timer and power, or creates it on first use; the
	 * firing flag is set by TrackingLaser.startTracking, not here.
	 */
	public final void fire(long duration, int dmg) {
		if (firing)
			return;
		if (laser == null)
			laser = new TrackingLaser(linked, this, duration, dmg);
		else
			laser.restart(duration, dmg);
		laser.setPosition(getX(), getY());
		laser.setSpeed(getSpeed());
		getParent().addChild(laser);
	}

	public final void setDamageMod(int mod) {
		damageMod = mod;
	}
	
	/**
	 * Bounds use the position at call time, so call after placing: the trigger box is ±20 and the
	 * freeze box adds margin 50, giving ±70.
	 */
	public final void computeBounds() {
		minX = getX() - 20;
		maxX = getX() + 20;
		minY = getY() - 20;
		maxY = getY() + 20;
		margin = 50;
	}

	public final void update() {
		switch (mode) {
		case 0: {
			// trigger when a unit enters the bounds
			Vector targets = getScene().getChildren();
			for (int i = 0; i < targets.size(); i++) {
				Unit u = (Unit) targets.elementAt(i);
				if (u.getX() > minX && u.getX() < maxX && u.getY() > minY && u.getY() < maxY
						&& getSequence() != 4)
					setSequence(4);
			}
			break;
		}
		case 1:
			if (!firing) {
				// Only while not firing: the tower showing sequence 2, 6, 7 or 8 starts the
				// turret's sequence 2, whose frame 3 shoots a bullet.
				if (linked.getSequence() == 2 || linked.getSequence() == 6 || linked.getSequence() == 7
						|| linked.getSequence() == 8) {
					if (getSequence() != 2)
						setSequence(2);
				}
			}
			break;
		default:
			break;
		}
		super.update();
	}

	public final void releaseLaser() {
		if (!firing)
			return;
		if (laser != null && laser.isUpdatable())
			laser.startIdleIfReady();
	}

	public final void aim(int move) {
		if (!firing)
			return;
		if (move != -1 && laser != null && laser.isUpdatable())
			laser.setSequence(move);
	}

	protected final void onFrameChanged(int sequence, int frame) {
		super.onFrameChanged(sequence, frame);
		switch (mode) {
		case 0:
			break;
		case 1:
			// Bullet speedX comes from randomInRange(20, 24) and damage is the tower's scaling of
			// bombs.
			if (getSequence() == 2 && frame == 3)
				linked.getParent().addChild(
						new Bullet(linked, 0, getX(), getY(), getOffsetY(), getSpeed(), MathUtils
								.randomInRange(20, 24), 0, 0, linked.getScaledValue(bombs)));
			break;
		case 2:
			break;
		}
	}

	protected final void restart() {
		switch (mode) {
		case 0:
			if (getSequence() == 3)
				setFrame(0);
			else if (getSequence() == 4) {
				getParent().addChild(
						new Effect(this, "FireCircle.xma", getX(), getY(), 0, 1, getSpeed()));
				if (shots > 0) {
					getParent().addChild(
							new Effect(this, "bomb.xma", getX(), getY() - 1, 0, 0, getSpeed()));
					linked.handleColliders((Collider) linked.createHitBox(getX(), getY(), getOffsetY(), 10 << 2,
							10 << 2, 10 << 2, linked.getScaledValue(shots), 2, 6, 1, 0));
				}
				// Setting sequence 4 before the loop keeps the getSequence() != 4 test false, so
				// every unit inside the wide box gets ice ticks.
				setSequence(4);

				// units within the widened bounds
				Vector targets = getScene().getChildren();
				for (int i = 0; i < targets.size(); i++) {
					Unit u = (Unit) targets.elementAt(i);
					if (!(u.getX() > (minX - margin) && u.getX() < (maxX + margin)
							&& u.getY() > (minY - margin) && u.getY() < (maxY + margin)) || (getSequence() != 4))
						continue;
					u.setIceTicks(damageMod);
				}
				setUpdatable(false);
			}
			break;
		case 1:
			setSequence(1);
			break;
		case 2:
			break;
		}
	}

	/**
	 * Only mode 1 follows moves. Staying on the same spot stops the laser attacking; moving makes
	 * it attack in sequence 1 when it can act and carries it along, and a speed change is copied
	 * to it.
	 */
	public final void onMove(int x, int y, int speed) {
		int oX = getX();
		int oY = getY();
		int oSpeed = getSpeed();
		switch (mode) {
		case 0:
			break;
		case 1:
			setPosition(x, y);
			setSpeed(speed);
			if (firing && laser != null && laser.isUpdatable()) {
				if (oSpeed != getSpeed())
					laser.setSpeed(speed);
				if (oX == getX() && oY == getY()) {
					laser.setAttacking(false);
				} else {
					if (laser.canAct()) {
						laser.setAttacking(true);
						if (laser.getSequence() != 1)
							laser.setSequence(1);
					}
					laser.setPosition(getX(), getY());
				}
			}
			break;
		case 2:
			break;
		}
	}
}
