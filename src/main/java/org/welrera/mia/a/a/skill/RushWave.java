/*
 * Sweeps a hit area that follows a bullet, or the owner when there is no bullet, at a fixed
 * horizontal offset, and issues a hero hit box on each frame change. Sequence 0 plays once, then
 * sequence 1 loops until the owner's knockback force is zero, or is nonzero while the hero is at
 * sequence 0. Sequence 2 then hits with stun damage and stops updating on restart.
 */
package org.welrera.mia.a.a.skill;

import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.Skill;
import org.welrera.mia.stage.Hero;
import org.welrera.mia.stage.Monster;
import org.welrera.mia.attack.TargetSweep;
import org.welrera.mia.attack.weapon.Bullet;

public final class RushWave extends TargetSweep {
	/* Sprites. */
	private static final String SPRITE_NAME = "rushwave.xma";

	private int damage, stunDamage, phase, reach;
	private boolean finished;
	/**
	 * Field initialisers run after super(), so the owner is already set; an owner speed of 0 gives
	 * +20, any other gives -20, regardless of the spd argument.
	 */
	private int xOffset = getOwner().getSpeed() == 0 ? 20 : -20;
	private Bullet source;

	public RushWave(final Monster plr, final Bullet src, final int speed, final int dmg) {
		this(plr, speed, src, dmg, true);
	}

	public RushWave(final Monster plr, final int spd) {
		this(plr, spd, null, 0, false);
	}

	private RushWave(final Monster plr, final int spd, final Bullet src, final int dmg, final boolean hasDmg) {
		super(plr, SPRITE_NAME);
		setPosition(getOwner().getX() + xOffset, getOwner().getY() + 1);
		setOffsetY(20);
		setSequence(0);
		setSpeed(spd);
		phase = 0;
		reach = 6;
		if (getOwner() != null) {
			final Skill itm = SaveSlot.getItemById(1);
			// Both values come from item 1 scaled by the owner, defaulting to 50 damage and 300
			// stun damage when the item is absent.
			damage = getOwner().getScaledValue(itm == null ? 50 : itm.getCurrentValue(0));
			stunDamage = getOwner().getScaledValue(itm == null ? 300 : itm.getCurrentValue(1));
		}
		finished = false;
		source = src;
		// Damage passed through the bullet constructor replaces the scaled value, while stun
		// damage stays scaled.
		if (hasDmg) damage = dmg;
		onUpdate(((Hero) getOwner()).createHitBox(getX(), getY(), getOffsetY(), 16, 60, 16, damage, reach, phase, 4, 0));
	}

	public final void restart() {
		switch(getSequence()) {
			case 0:
				setSequence(1);
				break;
			case 1:
				setFrame(0);
				break;
			case 2:
				setUpdatable(false);
				break;
		}
	}

	public final void update() {
		if(source != null) {
			setPosition(source.getX() + xOffset, getOwner().getY() + 1);
			setOffsetY(source.getOffsetY());
		} else {
			setPosition(getOwner().getX() + xOffset, getOwner().getY() + 1);
			setOffsetY(20);
		}
		// The finished flag limits the switch to sequence 2 to a single time.
		if ((Hero) getOwner() != null && !finished) {
			if (((Hero) getOwner()).getKnockbackForce() != 0) {
				if (((Hero) getOwner()).getSequence() == 0) {
					setSequence(2);
					finished = true;
				}
			} else {
				setSequence(2);
				finished = true;
			}
		}
		super.update();
	}

	protected final void onFrameChanged(final int prev, final int frame) {
		switch(getSequence()) {
			case 0: 
			case 1:
				if ((Hero) getOwner() == null) break;
				onUpdate(((Hero) getOwner()).createHitBox(getX(), getY(), getOffsetY(), 16, 60, 16, damage, reach, phase, 4, 0));
				break;

			case 2:
				// The final sequence widens reach and phase from 6 and 0 to 10 each and hits with
				// stunDamage instead of damage.
				phase = 10;
				reach = 10;
				onUpdate(((Hero) getOwner()).createHitBox(getX(), getY(), getOffsetY(), 16, 60, 16, stunDamage, reach, phase, 4, 0));
				break;
		}
	}

	public final boolean onHitTarget(final Monster mon, final int damage) {
		mon.setPauseTimer(1);
		mon.getRoot().startShake(2, 1);
		return false;
	}
}
