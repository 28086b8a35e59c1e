/*
 * A configurable sweep skill that flies 16 units per update, leaves a smoke trail and rises by
 * extraRange each step. Callers can adjust its box with setSize and its hit values with
 * setHitParams after construction. restart resets the frame and, when there is an owner, asks the
 * Hero owner for a hit box built from the stored values.
 */
package org.welrera.mia.a.a.skill;

import app.tilemap.MathUtils;

import org.welrera.mia.stage.Hero;
import org.welrera.mia.stage.Monster;
import org.welrera.mia.attack.SmokeTrail;
import org.welrera.mia.attack.TargetSweep;

public final class GenericSkill extends TargetSweep {
	/**
	 * width3, height2 and depth hold the hit-box size that restart passes to createHitBox.
	 */
	private int damage, extraRange, hitDamage, hitStun, hitCount, hitFlags, width3, height2, depth;

	public GenericSkill(final Monster plr, final String spr, final int x, final int y, 
			int offsetY, int startFrame, int speed, int damage, int range) {
		super(plr, spr);
		setOffsetY(offsetY);
		setSequence(startFrame);
		setPosition(x, y);
		setSpeed(speed);
		refreshTargets();
		this.damage = damage;
		this.extraRange = range;
		// This default 32x16x32 box stays in effect unless setSize is called afterwards.
		setSize(32, 16, 32);
	}

	public final void setSize(final int width, final int height, final int depth) {
		width3 = width;
		height2 = height;
		this.depth = depth;
	}

	/**
	 * hitCount is always set to 4 here, whatever the caller passes.
	 */
	public final void setHitParams(final int hitDamage, final int hitStun, int y, final int flags) {
		this.hitDamage = hitDamage;
		this.hitStun = hitStun;
		this.hitCount = 4;
		this.hitFlags = flags;
	}

	public final void update() {
		// Unlike HalfMoonWave, there is no margin: the skill stops as soon as x or y falls outside
		// the parent's width or height.
		if(getX() < 0 || getX() > getParent().getWidth2() || getY() < 0 || getY() > getParent().getHeight2()) {
			setUpdatable(false);
			return;
		}
		super.update();
		getParent().addChild(new SmokeTrail(getOwner(), getX() + MathUtils.randomInRange(-8, 8), getY() + MathUtils.randomInRange(-8, 8)));
		translate(getSpeed() == 2 ? -16 : 16, 0);
		// The height offset climbs linearly: with extraRange 2 and an offset of 10, the next
		// updates give 12, 14 and 16.
		setOffsetY(getOffsetY() + extraRange);
	}

	public final void onFrameChanged(final int prev, final int frame) {
	}

	protected final void restart() {
		setFrame(0);
		// The owner must be a Hero, because the cast is made whenever the owner is not null.
		if (getOwner() != null) onUpdate(((Hero) getOwner()).createHitBox(getX(), getY(), getOffsetY(), width3, height2, 
				depth, damage, hitDamage, hitStun, hitCount, hitFlags));
	}

	/**
	 * Each hit pauses the target for 1 tick and shakes its root.
	 */
	public final boolean onHitTarget(final Monster mon, final int damage) {
		mon.setPauseTimer(1);
		mon.getRoot().startShake(2, 0);
		return true;
	}
}
