/*
 * A playable hero that maps skill IDs to animation sequences and spawns bullets, effects and
 * helper turrets on chosen frames of those sequences. castSpell checks the skill and the hero's
 * mana, then switches the sequence. onFrameChanged sends each frame to applyAttack or to its own
 * handlers for sequences 11, 15 and 17, and restart and onPlan return finished sequences to 0.
 * Helper turrets are built by syncHelpers from skill 23 whenever the hero is attached to a parent,
 * and update drags each one along the hero's position history. Sequence 15 starts a timed firing
 * mode that update polls each tick, and sequence 16's restart clears the units it marked.
 */
package org.welrera.mia.skill;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.ui.scene.GroupNode;
import app.ui.scene.SceneNode;
import app.tilemap.MathUtils;

import java.util.Vector;

import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.Skill;
import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Hero;
import org.welrera.mia.stage.Monster;
import org.welrera.mia.stage.Unit;
import org.welrera.mia.a.a.skill.RushWave;
import org.welrera.mia.attack.weapon.BatteryCannon;
import org.welrera.mia.attack.weapon.BombShot;
import org.welrera.mia.attack.weapon.Bullet;
import org.welrera.mia.attack.weapon.ChainBullet;
import org.welrera.mia.attack.weapon.GuardFire;
import org.welrera.mia.attack.weapon.MarkerSign;
import org.welrera.mia.attack.weapon.Turret;
import org.welrera.mia.ui.transition.Attack;

/**
 * Behaviour is keyed by sequence number: 0–2 and 6–8 form the basic attack chain, and 9–17 are
 * skill animations entered only through castSpell.
 */
public class GunnerTower extends Hero {

	/**
	 * Save slot index given to the constructor; it selects the board and deck card used for the
	 * hero's look and is returned by getLevel2.
	 */
	private int level2;

	/**
	 * Built on the first fire-circle trigger and reused afterwards through restart(duration,
	 * damage). It is null until sequence 11 reaches frame 7 with skill 17 learned.
	 */
	private ChargedAttack fireCircle;

	/**
	 * Helper entities that assist with firing.
	 */
	private Vector helpers = new Vector();

	/**
	 * Currently performing the special weapon bursts.
	 */
	private boolean firing;

	/**
	 * Finished performing the special weapon bursts.
	 */
	private boolean burstReady;

	/**
	 * Time when this hero started firing the special weapons.
	 */
	private long fireStartTime;

	/**
	 * Burst upgrade level; nearby units are marked only while above zero.
	 */
	private int burstCount;

	/**
	 * Damage for each burst from the special weapons.
	 */
	private int burstDamage;

	/**
	 * How long the firing of the special weapons lasts.
	 */
	private long burstInterval;

	/**
	 * List of the units targeted for firing of the special weapons.
	 */
	private Vector targetedUnits = new Vector();

	/**
	 * When true, every setParent call re-runs syncHelpers and the warp in resetHelpers.
	 */
	boolean autoSync = true;

	public GunnerTower(GameScene s, int slot) {
		super(s, "gunner.xma");
		// setCurrent runs here, before the slot data is read, and runs again once the hair and
		// weapon are applied.
		org.welrera.mia.stage.Hero.setCurrent(this);

		level2 = slot;
		org.welrera.mia.equip.Hero hero = SaveSlot.getSlotBoard(level2);

		setSize(getSheet().copy());

		Hero.applyHair(getSheet(), hero.getJob(), hero.getSubType());
		// The weapon look comes from the icon slot of deck card 0 in this hero's save slot.
		Hero.applyWeapon(getSheet(), hero.getJob(), SaveSlot.getSlotDeckCard(level2, 0).getIconSlot());

		org.welrera.mia.stage.Hero.setCurrent(this);
	}

	public final void resetTrail() {
		super.resetTrail();
		// After the base trail reset, helpers are re-synced to the hero and warped with onWarp(30,
		// 1).
		resetHelpers();
	}

	public void update() {
		super.update();
		// Helper i follows the hero's position from (i << 3) + 8 history steps back, so helpers 0,
		// 1 and 2 trail by 8, 16 and 24 steps and form a chain.
		for (int i = 0; i < helpers.size(); i++) {
			Turret helper = (Turret) helpers.elementAt(i);
			helper.onMove(getHistoryX((i << 3) + 8), getHistoryY((i << 3) + 8),
					getSpeed());
		}
		if (firing) {
			// burstInterval is seconds times 1000, set on frame 3 of sequence 15. Without skill 20
			// it is 8 * 1000 = 8000 ticks after fireStartTime.
			if (GameScene.getElapsedTicks() - fireStartTime >= burstInterval) {
				burstReady = true;
			}
			// On the tick the interval runs out, firing stops. With a positive burstCount the hero
			// switches to sequence 16, whose restart later clears targetedUnits.
			if (burstReady) {
				firing = false;
				if (burstCount > 0) {
					setSequence(16);
				}
			}

			// This still runs on the final tick, so units that come in range on that tick are
			// marked too.
			if (burstCount > 0) {
				fireAtNearbyUnits(burstDamage);
			}

			// The loop body runs once, with i = 0, so each firing tick adds one fire effect at
			// history offset 0, one pixel above the hero's y.
			for (int i = 0; i <= 0; i++) {
				getParent().addChild(
						new Effect(this, "entity-fire.xma", getHistoryX(i << 3),
								getY() - 1, getOffsetY(), 2, getSpeed()));
			}
		}
	}

	/**
	 * Scene children that are not Units throw ClassCastException, which is caught and printed so
	 * the scan carries on. A unit is marked only if it is less than 15 away on both axes (a square
	 * box), and only once until targetedUnits is cleared.
	 */
	private void fireAtNearbyUnits(int damage) {
		Vector units = getScene().getChildren();
		for (int i = 0; i < units.size(); i++) {
			try {
				Unit u = (Unit) units.elementAt(i);
				if (u != null) {
					if (Math.abs(u.getX() - getX()) < 15) {
						if (Math.abs(u.getY() - getY()) < 15) {
							if (!targetedUnits.contains(u)) {
								targetedUnits.addElement(u);
								getParent().addChild(new MarkerSign(this, u, damage));
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void setParent(GroupNode g) {
		super.setParent(g);
		// Setting autoSync to false lets the hero be re-parented without rebuilding or warping its
		// helpers.
		if (autoSync) {
			resetHelpers();
		}
	}

	/**
	 * Unlike resetHelpers, this only syncs the helpers and does not warp.
	 */
	public final void onBegin() {
		syncHelpers();
	}

	/**
	 * Returns without change when there is no parent. Skill 23's value 0 gives the helper count
	 * once its level is above 0, and value 1 gives each helper's damage (50 when the skill is
	 * absent). The helper count only grows: existing helpers are re-added and re-framed at the
	 * hero, and extra ones are appended.
	 */
	private void syncHelpers() {
		if (getParent() == null) {
			return;
		}
		Skill skill = SaveSlot.getItemById(23);
		boolean hasHelpers = false;
		short slot = 0;
		if (skill != null && skill.getLevel() > 0) {
			hasHelpers = true;
			slot = skill.getCurrentValue(0);
		}
		short dmg = skill == null ? 50 : skill.getCurrentValue(1);
		if (hasHelpers && slot > 0) {
			if (helpers == null) {
				helpers = new Vector();
			}
			// An empty list builds every helper at the hero's own position.
			if (helpers.isEmpty()) {
				for (int i = 0; i < slot; i++) {
					Turret helper = new Turret(getScene(), "g2.xma", this, 1,
							dmg);
					getParent().addChild(helper);
					try {
						helper.setUpdatable(true);
						helper.setPosition(getX(), getY());
						helper.setSequence(1);
						helpers.addElement(helper);
					} catch (Exception ex) {
					}
				}
			} else {
				// Example: skill value 3 with 1 existing helper gives diff 2, so two new turrets
				// are added. When the value is at or below the current size, no helper is removed.
				int diff = slot - helpers.size();
				// tail is read before the loop, so every new helper starts at the last existing
				// helper's position, at the end of the chain.
				SceneNode tail = (Turret) helpers.lastElement();
				for (int i = 0; i < helpers.size(); i++) {
					Turret helper = (Turret) helpers.elementAt(i);
					getParent().addChild(helper);
					try {
						helper.applyFrame(getX(), getY());
						helper.setSequence(1);
					} catch (Exception ex) {
					}
				}
				if (diff > 0) {
					for (int i = 0; i < diff; i++) {
						Turret helper = new Turret(getScene(), "g2.xma", this,
								1, dmg);
						getParent().addChild(helper);
						try {
							helper.setUpdatable(true);
							helper.setPosition(tail.getX(), tail.getY());
							helper.setSequence(1);
							helpers.addElement(helper);
						} catch (Exception ex) {
						}
					}
				}
			}
		}
	}

	private void resetHelpers() {
		syncHelpers();
		// The warp always follows the sync, so helpers and hero are repositioned together.
		onWarp(30, 1);
	}

	public final void clearParent(GroupNode g) {

		super.clearParent(g);
	}

	public final int getCellSize() {
		return 1;
	}

	public final void paint(OffsetGraphics g) {
		super.paint(g);

	}

	public final void onHit(int damage, int demageType) {
		super.onHit(damage, demageType);
	}

	public final int resolveHit(Monster attacker, Attack attack) {
		// Each hit the base class resolves first grants 90 MP, whatever the outcome.
		addMp(90);
		return super.resolveHit(attacker, attack);
	}

	/**
	 * The base result is discarded and this always returns false. It grants 30 MP while the hero
	 * is in basic attack sequence 2, 6, 7 or 8.
	 */
	public final boolean canBeTargetedBy(Monster attacker, int x) {
		super.canBeTargetedBy(attacker, x);
		switch (getSequence()) {
		case 2:
		case 6:
		case 7:
			addMp(30);
			break;
		case 8:
			addMp(30);
			break;
		}
		return false;
	}

	/**
	 * Guards run in this order: negative ID, root ticks, charge not ready, too little mana (shown
	 * as a message at a random offset near the hero), then airborne (offsetY above 0). A skill is
	 * only entered from the idle or basic attack sequences 0, 1, 2, 6, 7 or 8.
	 */
	public final void castSpell(Skill command) {
		if (command.getId() < 0) {
			return;
		}
		if (getRootTicks() > 0) {
			return;
		}
		if (!command.isReady()) {
			return;
		}
		int cost = command.getManaCost();
		if (getMp() < cost) {
			getScene().showMessage(
					"\u9b54\u6cd5\u4e0d\u8db3",
					getX() + MathUtils.randomInRange(-16, 16),
					getY() + MathUtils.randomInRange(-16, 16) - 64,
					MathUtils.randomInRange(6, 10));
			return;
		}
		if (getOffsetY() > 0) {
			return;
		}
		switch (getSequence()) {
		case 0:
		case 1:
		case 2:
		case 6:
		case 7:
		case 8: {
			// index stays -1 for IDs 20, 21, 22 and 26, so only skills entering sequences 9–13 aim
			// the helpers, at that same sequence number.
			int index = -1;
			switch (command.getId()) {
			case 14:
				index = 10;
				setSequence(10);
				break;
			case 15:
				index = 11;
				setSequence(11);
				break;
			case 16:
				index = 13;
				setSequence(13);
				break;
			case 20:
				setSequence(15);
				break;
			case 21:
				setSequence(14);
				break;
			case 22:
				setSequence(16);
				break;
			case 24:
				index = 12;
				setSequence(12);
				break;
			case 26:
				setSequence(17);
				break;
			case 27:
				index = 9;
				setSequence(9);
				break;
			}
			if (index != -1) {
				if (helpers != null) {
					for (int i = 0; i < helpers.size(); i++) {
						Turret helper = (Turret) helpers.elementAt(i);
						helper.aim(index);
					}
				}
			}
			// Mana is spent and the charge refreshed for any ID that reaches this point, even one
			// matching no case. Example: cost 40 with 100 MP leaves 60.
			reduceMp(cost);
			command.refreshCharge();
			break;
		}
		}
	}

	/**
	 * Sequence 9 reports zero here and in getHalfWidth and getHalfHeight. Every other sequence
	 * defers to the base class.
	 */
	public final int getLabelOffset() {
		switch (getSequence()) {
		case 9: // BATTERY CANNON
			return 0;
		default:
			return super.getLabelOffset();
		}
	}

	public final int getHalfWidth() {
		switch (getSequence()) {
		case 9: // BATTERY CANNON
			return 0;
		default:
			return super.getHalfWidth();
		}
	}

	public final int getHalfHeight() {
		switch (getSequence()) {
		case 9: // BATTERY CANNON
			return 0;
		default:
			return super.getHalfHeight();
		}
	}

	/**
	 * No retaliation during any skill sequence from 9 to 17.
	 */
	public final boolean canRetaliate() {
		switch (getSequence()) {
		case 9: // BATTERY CANNON
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
			return false;
		default:
			return super.canRetaliate();
		}
	}

	public final boolean canMove2() {
		// Movement and swinging are also blocked while the sequence 15 burst timer is running,
		// even after the sequence has changed.
		if (firing) {
			return false;
		}
		switch (getSequence()) {
		case 9: // BATTERY CANNON
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
			return false;
		default:
			return super.canMove2();
		}
	}

	public final boolean canSwing() {
		if (firing) {
			return false;
		}
		switch (getSequence()) {
		case 9: // BATTERY CANNON
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
			return false;
		default:
			return super.canSwing();
		}
	}

	public final void applyDamage(int damage, boolean tele) {
		// The speed is read before the base call. If the damage changes it while the fire circle
		// is active, the circle copies the new value.
		int prevD_ = getSpeed();
		super.applyDamage(damage, tele);
		if (fireCircle != null) {
			if (fireCircle.isUpdatable()) {
				if (prevD_ != getSpeed()) {
					fireCircle.setSpeed(getSpeed());
				}
			}
		}
	}

	public final void startIdleIfReady() {
		// An invisible hero returns before touching the fire circle, its helpers or its sequence.
		if (isVisible2() == false) {
			return;
		} // not visible, dont set state
		if (fireCircle != null) {
			if (fireCircle.isUpdatable()) {
				fireCircle.startIdleIfReady();
			}
		}
		if (helpers != null) {
			for (int i = 0; i < helpers.size(); i++) {
				Turret helper = (Turret) helpers.elementAt(i);
				// Each call releases every helper's laser before the attack chain advances.
				helper.releaseLaser();
			}
		}
		// Repeated calls step the combo: 0 or 1 goes to 2, 2 goes to 6 when its sequence ends, and
		// 6 to 7 and 7 to 8 only once the sequence has ended and knockback force is at or below 0.
		switch (getSequence()) {
		case 0:
		case 1:

			setSequence(2);
			break;
		case 2:
			if (isSequenceEnd()) {
				setSequence(6);
			}
			break;
		case 6:
			if (isSequenceEnd() && getKnockbackForce() <= 0) {
				setSequence(7);
			}
			break;
		case 7:
			if (isSequenceEnd() && getKnockbackForce() <= 0) {
				setSequence(8);
			}
			break;
		}
	}

	protected final void restart()
	{

		// Sequences 0–14 and 17 are settled by onPlan with this hero as attacker. Sequences 15 and
		// 16 go straight to 0, and 16 also empties targetedUnits so the next burst can mark the
		// same units again.
		switch (getSequence()) {
		case 0:
		case 1:
		case 2:
		case 6:
		case 7:
		case 8:
		case 9: // BATTERY CANNON
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 17:
			onPlan(this);
			break;
		case 15:
			setSequence(0);
			break;
		case 16:
			targetedUnits.removeAllElements();
			setSequence(0);
			break;
		default:
			super.restart();
			break;
		}
	}

	public final void onPlan(Monster attacker) {
		// Sequences 0 and 1 rewind to frame 0 instead of switching, and 8 holds until knockback
		// force is at or below 0. Sequences 15, 17 and unlisted ones reset this hero rather than
		// the attacker, which is the same object when called from restart.
		switch (attacker.getSequence()) {
		case 0:
		case 1:
			attacker.setFrame(0);
			break;
		case 2:
			attacker.setSequence(0);
			break;
		case 6:
			attacker.setSequence(0);
			break;
		case 7:
			attacker.setSequence(0);
			break;
		case 8:
			if (attacker.getKnockbackForce() <= 0) {
				attacker.setSequence(0);
			}
			break;
		case 9: // BATTERY CANNON
			attacker.setSequence(0);
			break;
		case 10:
			attacker.setSequence(0);
			break;
		case 11:
			attacker.setSequence(0);
			break;
		case 12:
			attacker.setSequence(0);
			break;
		case 13:
			attacker.setSequence(0);
			break;
		case 14:
			attacker.setSequence(0);
			break;
		case 15:
			setSequence(0);
			break;
		case 17:
			setSequence(0);
			break;
		default:
			setSequence(0);
			break;
		}
	}

	protected final void onFrameChanged(int dir, int frame) {

		// Sequences 9 and 11 and every unlisted sequence use applyAttack at level 100. Sequence 11
		// also raises the fire circle, and 15 and 17 are handled only here.
		switch (getSequence()) {
		case 9: // BATTERY CANNON
			applyAttack(this, frame, 100);

			break;
		case 11:
			applyAttack(this, frame, 100);
			// The fire circle appears only if skill 17 exists with an effective level above 0. Its
			// duration is value 1 times 1000 (e.g. 6 gives 6000) and its damage is value 0.
			if (frame == 7)
			{

				boolean createFire = false;
				Skill command = SaveSlot.getItemById(17);
				if (command != null) {
					if (command.getEffectiveLevel() > 0) {
						createFire = true;
					}
				}
				if (createFire) {

					Skill command2 = SaveSlot.getItemById(17);
					long duration = (command2 == null ? 10000L : command2
							.getCurrentValue(1))
							* 1000L;
					short damage = command2 == null ? 50 : command2
							.getCurrentValue(0);

					if (fireCircle == null) {
						fireCircle = new ChargedAttack(getScene(),
								SaveSlot.getCurrentIndex(), duration, damage);
					} else {
						fireCircle.restart(duration, damage);
					}
					// The circle is re-added to the parent on every trigger and placed at the
					// hero, then its offsetY and speed are copied from the hero.
					getParent().addChild(fireCircle);
					fireCircle.setPosition(getX(), getY());
					getParent().addChild(
							new Effect(this, "FireCircle.xma",
									fireCircle.getX(), fireCircle.getY() - 1, 0, 0,
									fireCircle.getSpeed()));
					fireCircle.setOffsetY(getOffsetY());
					fireCircle.setSpeed(getSpeed());
				}
			}
			break;
		case 15:
			if (frame == 0) {
				getParent().addChild(new Effect(this, "popcorn.xma", getX(), getY(), 55, 0, getSpeed()));
				if (getScene() != null) {
					getScene().playEffect(this, 5);
				}
			} else if (frame == 3) {
				// Frame 3 starts the burst that update polls. The length comes from skill 20 value
				// 1 in seconds, and burstCount and burstDamage come from skill 22's effective
				// level and value 0 (0 and 500 without the skill).
				firing = true;
				burstReady = false;
				fireStartTime = GameScene.getElapsedTicks();
				Skill skill = SaveSlot.getItemById(20);
				burstInterval = (skill == null ? 8
						: skill.getCurrentValue(1))
						* 1000;
				int count = (int) (skill == null ? 0 : skill.getCurrentValue(0));
				Skill skillGold = SaveSlot.getItemById(22);
				burstCount = skillGold == null ? 0 : skillGold
						.getEffectiveLevel();
				burstDamage = skillGold == null ? 500 : (int) skillGold
						.getCurrentValue(0);
			}
			break;
		case 17:
			if (frame == 0) {
				getParent().addChild(new Effect(this, "popcorn.xma", getX(), getY(), 55, 0, getSpeed()));
				if (getScene() != null) {
					getScene().playEffect(this, 5);
				}

			} else if (frame == 4) {
				getParent().addChild(
						new Effect(this, "miaSmoke.xma", getX(), getY() + 1, 0, 6,
								getSpeed()));
				// Frame 4 makes every helper fire for skill 26 value 1 seconds (8000 ticks by
				// default) at value 0 damage (50 by default). It does nothing when there are no
				// helpers.
				Skill command = SaveSlot.getItemById(26);
				short damage = command == null ? 50 : command
						.getCurrentValue(0);
				long duration = (command == null ? 8
						: command.getCurrentValue(1))
						* 1000;

				if (helpers != null && !helpers.isEmpty()) {
					for (int i = 0; i < helpers.size(); i++) {
						Turret helper = (Turret) helpers.elementAt(i);
						helper.fire(duration, damage);
					}
				}
			}
			break;
		default:
			applyAttack(this, frame, 100);
			break;
		}
	}

	/**
	 * Geometry and parents come from form, but getScaledValue, fireCircle and getScene are this
	 * hero's. The skill 18 power bonus applies only when form is a GunnerTower.
	 */
	public final void applyAttack(Monster form, int frame, int attackLevel) {
		switch (form.getSequence()) {
		case 0:
			break;
		case 1:
			break;
		case 2:

			// Frame 5 of sequence 2 fires one bullet at plain attackLevel damage, then
			// getScaledValue. Power is skill 18 value 0, or 1 without the skill.
			if (frame == 5) {
				form.getParent().addChild(new GuardFire(form, 30, -25, 0, form.getSpeed()));
				form.getRoot().startShake(2, 0);
				int damage = attackLevel;
				damage = getScaledValue(damage);

				short power = 1;
				if (form instanceof GunnerTower) {
					Skill skill = SaveSlot.getItemById(18);
					power = skill == null ? 1 : skill.getCurrentValue(0);
				}

				Bullet bullet = new Bullet(form, 1, form.getX(), form.getY(), 30,
						form.getSpeed(), MathUtils.randomInRange(20, 24), 1, power,
						damage);
				form.getParent().addChild(bullet);
			}

			break;
		case 6:
			if (frame == 5) {
				form.getParent().addChild(new GuardFire(form, 30, -25, 0, form.getSpeed()));
				form.getRoot().startShake(2, 0);
				int damage = attackLevel;
				damage = getScaledValue(damage);

				short power = 1;
				if (form instanceof GunnerTower) {
					Skill skill = SaveSlot.getItemById(18);
					power = skill == null ? 1 : skill.getCurrentValue(0);
				}

				Bullet bullet = new Bullet(form, 1, form.getX(), form.getY(), 30,
						form.getSpeed(), MathUtils.randomInRange(20, 24), 1, power,
						damage);
				form.getParent().addChild(bullet);

				// Knockback 5, at angle 180 when speed is 0 and 0 otherwise.
				form.applyKnockback(5, form.getSpeed() == 0 ? 180 : 0, 1);
			}
			break;
		case 7:
			if (frame == 5) {
				form.getParent().addChild(new GuardFire(form, 30, -25, 0, form.getSpeed()));
				form.getRoot().startShake(2, 0);
				// The third basic shot sends attackLevel through scaleProportion with 110 over 100
				// and uses bullet type 2. The first two shots use the plain level and type 1.
				int damage = MathUtils.scaleProportion(110, 100, attackLevel);
				damage = getScaledValue(damage);

				short power = 1;
				if (form instanceof GunnerTower) {
					Skill skill = SaveSlot.getItemById(18);
					power = skill == null ? 1 : skill.getCurrentValue(0);
				}

				Bullet bullet = new Bullet(form, 2, form.getX(), form.getY(), 30,
						form.getSpeed(), MathUtils.randomInRange(20, 24), 1, power,
						damage);
				form.getParent().addChild(bullet);
				form.applyKnockback(5, form.getSpeed() == 0 ? 180 : 0, 1);
			}
			break;
		// Frame 0 plays the intro effect and sound, frame 10 fires the type 3 shot, and frame 11
		// applies knockback 8.
		case 8:
			if (frame == 0) {
				form.getParent().addChild(new Effect(form, "popcorn.xma", form.getX(), form.getY(),
						50, 0, form.getSpeed()));
				if (form.getScene() != null) {
					form.getScene().playEffect(form, 5);
				}
			}
			else if (frame == 10) {
				form.getParent().addChild(new GuardFire(form, 30, -25, 0, form.getSpeed()));
				form.getRoot().startShake(2, 0);
				int damage = MathUtils.scaleProportion(120, 100, attackLevel);
				damage = getScaledValue(damage);

				if (form instanceof GunnerTower) {
					Skill skillDamage = SaveSlot
							.getItemById(18);
					int damageCurrent = skillDamage == null ? 0 : (int) skillDamage
							.getCurrentValue(0);
					int skillLevel = skillDamage == null ? 0 : skillDamage
							.getEffectiveLevel();
					// When skill 18 exists with an effective level above 0, the ratio-based damage
					// is replaced by its scaled value 1.
					damage = skillDamage == null ? damage
							: (skillLevel > 0 ? getScaledValue(skillDamage
									.getCurrentValue(1)) : damage);

				}

				Bullet bullet = new Bullet(form, 3, form.getX(), form.getY(), 30,
						form.getSpeed(), MathUtils.randomInRange(20, 24), 3, 1,
						damage);
				form.getParent().addChild(bullet);

			} else if (frame == 11) {
				form.applyKnockback(8, form.getSpeed() == 0 ? 180 : 0, 1);
			}
			break;
		case 9: // BATTERY CANNON
			if (frame == 0) {
				form.getParent().addChild(new Effect(form, "popcorn.xma", form.getX(), form.getY(),
						55, 0, form.getSpeed()));
				if (form.getScene() != null) {
					form.getScene().playEffect(form, 5);
				}
			} else if (frame == 8) {
				// The cannon's damage is skill 27 value 0 (500 without the skill), scaled by
				// attackLevel through scaleProportion.
				Skill command = SaveSlot.getItemById(27);
				int damage = (int) (command == null ? 500 : command
						.getCurrentValue(0));
				int realDamage = MathUtils.scaleProportion(damage, 100,
						attackLevel);
				form.getParent().addChild(new Effect(form, "miaSmoke.xma", form.getX(),
						form.getY() + 1, 0, 6, form.getSpeed()));
				BatteryCannon cannon = new BatteryCannon(form, realDamage);
				form.getParent().addChild(cannon);
				form.getRoot().startShake(3, 1);
			}
			break;
		case 10:
			if (frame == 0) {
				form.getParent().addChild(new Effect(form, "popcorn.xma", form.getX(), form.getY(),
						55, 0, form.getSpeed()));
				if (form.getScene() != null) {
					form.getScene().playEffect(form, 5);
				}
			} else if (frame == 6) {
				// Frame 6 applies poison, and frame 7 clears both its amount and its decay before
				// firing.
				form.applyPoison(20, 2);
			} else if (frame == 7) {
				form.clearPoisonAmount(0);
				form.clearPoisonDecay(0);
				form.getParent().addChild(new GuardFire(form, 30, 0, 1, form.getSpeed()));
				form.getRoot().startShake(2, 0);

				// The bullet count is skill 14 value 0 (5 by default), plus one when the board's
				// gender is 2. Damage is skill 14 value 1, or 50 without the skill, scaled by
				// attackLevel.
				Skill command = SaveSlot.getItemById(14);
				int count = command == null ? 5 : (int) command
						.getCurrentValue(0);
				if (SaveSlot.getBoard().getGender() == 2) {
					count++;
				}
				int damage = 50;
				int realDamage = MathUtils.scaleProportion(damage, 100,
						attackLevel);

				realDamage = command == null ? realDamage
						: MathUtils.scaleProportion(command.getCurrentValue(1),
								100, attackLevel);
				Bullet newBullet = null;
				// One bounceFrame is shared by the whole volley.
				int bounceFrame = MathUtils.randomInRange(20, 24);
				for (int i = 0; i < count; i++) {
					int bulletDamage = getScaledValue(realDamage);
					newBullet = new Bullet(form, 6, form.getX(), form.getY(),
							form.getOffsetY() + 30, form.getSpeed(),
							bounceFrame, 0, bounceFrame, 6, 6, bulletDamage);
					// Bullet i waits 1 + 2i, so a count of 3 gives delays 1, 3 and 5 and the shots
					// go out one after another.
					newBullet.setPauseTimer(1 + (i << 1));
					newBullet.setCooldown(1 + (i << 1));
					form.getParent().addChild(newBullet);
				}

			} else if (frame == 16) {
				// Frame 16 lands the hero by resetting offsetY, with smoke and a shake.
				form.setOffsetY(0);
				form.getParent().addChild(new Effect(form, "miaSmoke.xma", form.getX(),
						form.getY() + 1, 0, 6, form.getSpeed()));
				form.getRoot().startShake(2, 1);
			}
			break;

		case 11:
			if (frame == 0) {
				form.getParent().addChild(new Effect(form, "popcorn.xma", form.getX(), form.getY(),
						55, 0, form.getSpeed()));
				if (form.getScene() != null) {
					form.getScene().playEffect(form, 5);
				}
			} else if (frame == 7) {
				int bounceFrame = MathUtils.randomInRange(20, 24);
				int baseDamage = 300;

				Skill command = SaveSlot.getItemById(15);
				// Damage is skill 15 value 0, or 300 without the skill, scaled by attackLevel and
				// then by getScaledValue.
				int realDamage = command == null ? MathUtils.scaleProportion(
						baseDamage, 100, attackLevel)
						: MathUtils.scaleProportion((int) command
								.getCurrentValue(0), 100, attackLevel);
				Bullet bullet = new Bullet(form, 0, form.getX(), form.getY(), 30,
						form.getSpeed(), bounceFrame, 6, 6, getScaledValue(realDamage));


				int otherTent = bullet.getDamage();

				// The RushWave gets the bullet and its damage, read after the bullet is built.
				RushWave shield = new RushWave(form, bullet, form.getSpeed(),
						otherTent);
				form.getParent().addChild(shield);
				form.getParent().addChild(bullet);

				// This shot gives the strongest recoil, knockback 18 with mode 2.
				form.applyKnockback(18, form.getSpeed() == 0 ? 180 : 0, 2);
				Effect smoke = new Effect(form, "miaSmoke.xma", form.getX(),
						form.getY() + 1, 0, 0, form.getSpeed());
				form.getParent().addChild(smoke);

			}
			break;
		case 12:
			if (frame == 0) {
				form.getParent().addChild(new Effect(form, "popcorn.xma", form.getX(), form.getY(),
						55, 0, form.getSpeed()));
				if (form.getScene() != null) {
					form.getScene().playEffect(form, 5);
				}
			} else if (frame == 4) {
				Skill command = SaveSlot.getItemById(24);
				int count = command == null ? 5 : (int) command
						.getCurrentValue(0);
				Skill fireRangeSkill = SaveSlot.getItemById(25);
				// The fire range is skill 25 value 0 only when its effective level is above 0, and
				// 50 otherwise. That range, scaled, becomes each bomb's damage argument.
				short fireRange = fireRangeSkill != null
						&& fireRangeSkill.getEffectiveLevel() > 0 ? fireRangeSkill
						.getCurrentValue(0) : 50;
				int fireCircleLevel = fireRangeSkill == null ? 0
						: fireRangeSkill.getEffectiveLevel();
				int bounceFrame = MathUtils.randomInRange(20, 24);
				int x = form.getX();
				int y = form.getY();
				// drop the bombs around an active fire circle instead of across the screen
				boolean covertFire = fireCircleLevel > 0
						&& fireCircle != null && fireCircle.isUpdatable();
				if (covertFire) {
					x = fireCircle.getX();
					y = fireCircle.getY();
				}

				for (int i = 0; i < count; i++) {
					// By default targets spread across the screen width centred on the hero, with
					// a random y below the roster height. With an active fire circle they fall
					// within ±20 of it.
					int targetX = x
							+ MathUtils.randomInRange(
									-GameLoop.getInstance().getWidth() / 2,
									GameLoop.getInstance().getWidth() / 2);
					int targetY = MathUtils.randomBelow(getScene()
							.getNpcRoster().getHeight2());
					if (covertFire) {
						targetX = x + MathUtils.randomInRange(-20, 20);
						targetY = y + MathUtils.randomInRange(-20, 20);
					}
					BombShot bomb = new BombShot(form, 10, targetX, targetY,
							form.getOffsetY() + 240 + 30, form.getSpeed(), 1, 0, bounceFrame,
							6, 6, form.getScaledValue(fireRange));
					// Bomb i waits 1 + 5i, e.g. 1, 6 and 11 for a count of 3.
					bomb.setPauseTimer(1 + i * 5);
					bomb.setCooldown(1 + i * 5);
					form.getParent().addChild(bomb);
					Effect fire = new Effect(form, "FireCircle.xma", targetX,
							targetY - 1, 0, 0, form.getSpeed());
					form.getParent().addChild(fire);
				}

			}
			break;
		case 13:
			if (frame == 0) {
				form.getParent().addChild(new Effect(form, "popcorn.xma", form.getX(), form.getY(),
						55, 0, form.getSpeed()));
				if (form.getScene() != null) {
					form.getScene().playEffect(form, 5);
				}
			} else if (frame == 4) {
				Skill skill = SaveSlot.getItemById(16);
				// The count is skill 16 value 0 (5 by default), plus 5 when the board's gender is
				// 1.
				int count = skill == null ? 5 : (int) skill.getCurrentValue(0);
				if (SaveSlot.getBoard().getGender() == 1) {
					count += 5;
				}

				Skill paintSplash = SaveSlot.getItemById(19);
				// The paint range is skill 19 value 0 when its effective level is not 0, and 0
				// otherwise.
				short paintRange = paintSplash != null
						&& paintSplash.getEffectiveLevel() != 0 ? paintSplash
						.getCurrentValue(0) : 0;

				Turret grenade = new Turret(form.getScene(), "g2.xma", this, 0,
						paintRange);
				// Damage mod is 20 per count, e.g. 5 gives 100 and 10 gives 200. The turret's
				// owner is this hero, not form.
				grenade.setDamageMod(20 * count);

				form.getParent().addChild(grenade);
				grenade.setUpdatable(true);
				grenade.setPosition(form.getX(), form.getY());
				grenade.setSequence(3);
				grenade.computeBounds();

			}
			break;
		case 14:
			if (frame == 0) {
				form.getParent().addChild(new Effect(form, "popcorn.xma", form.getX(), form.getY(),
						55, 0, form.getSpeed()));
				if (form.getScene() != null) {
					form.getScene().playEffect(form, 5);
				}
			} else if (frame == 7) {
				form.getParent().addChild(new GuardFire(form, 30, -25, 0, form.getSpeed()));
				form.getRoot().startShake(2, 0);
				Skill skill = SaveSlot.getItemById(21);
				// Damage is skill 21 value 0 (10 by default) scaled by attackLevel, and the
				// chain's pause comes from value 1 (3 by default).
				int damage = skill == null ? 10 : (int) skill.getCurrentValue(0);
				short power = 1;

				damage = getScaledValue(MathUtils
						.scaleProportion(damage, 100, attackLevel));

				short pauseTimer = skill == null ? 3 : skill
						.getCurrentValue(1);
				if (form instanceof GunnerTower) {

					Skill skillPower = SaveSlot
							.getItemById(18);
					power = skillPower == null ? 1 : skillPower
							.getCurrentValue(0);

				}
				ChainBullet b = new ChainBullet(form, 9, form.getX(), form.getY(), 30,
						form.getSpeed(), 3, 0, power, damage, pauseTimer);

				form.getParent().addChild(b);

			}
			break;
		case 16:

			// This sequence only spawns effects here. The burst damage of the sequence 15 mode
			// comes from the markers placed by fireAtNearbyUnits.
			if (frame == 0) {

				form.getParent().addChild(new Effect(form, "popcorn.xma", form.getX(), form.getY(),
						55, 0, form.getSpeed()));
				if (form.getScene() != null) {
					form.getScene().playEffect(form, 5);
				}
			} else if (frame == 4) {
				// Frame 4 places the fire effect 50 above the hero's current offsetY.
				form.getParent().addChild(
						new Effect(form, "entity-fire.xma", form.getX(), form.getY()
								+ 1, form.getOffsetY() + 50, 3, form.getSpeed()));

			}
			break;
		}
	}

	public final int getLevel2()
	{
		// The save slot index given to the constructor.
		return level2;
	}
}
