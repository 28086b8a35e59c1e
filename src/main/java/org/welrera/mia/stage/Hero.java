/*
 * Player-controlled unit built on Monster. The static factory picks a GunnerTower or SwordWoman
 * subclass from the save slot's weapon type, and the constructor loads the board stats, refills HP
 * and MP, applies the weapon sprite layer and places the trail. Each update() counts down
 * invulnerability, switches the animation sequence between 0 and 1 from the attacking flag that
 * onHit sets, drains item charges by elapsed ticks and eases trailX toward a point 50 pixels
 * behind the hero. setPosition records a position history, but only after onWarp has set a history
 * size and interval.
 */
package org.welrera.mia.stage;

import app.geom.Rect;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.tilemap.TileMap;
import app.ui.scene.GroupNode;
import java.util.Vector;
import org.welrera.mia.equip.EquipmentTable;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.Skill;
import org.welrera.mia.ui.transition.Attack;
import org.welrera.mia.ui.transition.Collider;
import org.welrera.mia.ui.transition.FixedCollider;
import org.welrera.mia.skill.GunnerTower;
import org.welrera.mia.skill.SwordWoman;

/**
 * Hero.
 */
public class Hero extends Monster {

	//# constants
	/** Current hero instance. */
	protected static Hero current = null;

	//# constructor
	public static final Hero create(GameScene scene, int idx, int type) {
		// Type 0 gives GunnerTower and type 1 gives SwordWoman, both at the given idx. Types 3, 4
		// and 5 ignore idx and use the save slot's current index, choosing GunnerTower when the
		// board job is 0 and SwordWoman for any other job. Type 2 and every other value fall to
		// the default GunnerTower.
		switch (type) {
		case 0:
			return new GunnerTower(scene, idx);

		case 1:
			return new SwordWoman(scene, idx);

		case 3:
			if (SaveSlot.getBoard().getJob() == 0) {
				return new GunnerTower(scene, SaveSlot.getCurrentIndex());
			}
			return new SwordWoman(scene, SaveSlot.getCurrentIndex());

		case 4:
			if (SaveSlot.getBoard().getJob() == 0) {
				return new GunnerTower(scene, SaveSlot.getCurrentIndex());
			}
			return new SwordWoman(scene, SaveSlot.getCurrentIndex());

		case 5:
			if (SaveSlot.getBoard().getJob() == 0) {
				return new GunnerTower(scene, SaveSlot.getCurrentIndex());
			}
			return new SwordWoman(scene, SaveSlot.getCurrentIndex());

		default:
			return new GunnerTower(scene, idx);
		}

	}

	public static final Hero forScene(GameScene scene) {
		// Passes the save slot's current index and the board's weapon type to create, so the save
		// data alone picks the subclass.
		return create(scene, SaveSlot.getCurrentIndex(), SaveSlot.getBoard().getWeaponType());
	}

	/**
	 * Defines current <code>Hero</code> instance.
	 */
	public static final void setCurrent(Hero hero) {
		// One static slot is shared by every scene. It is overwritten without any check, and null
		// is accepted.
		current = hero;
	}

	/**
	 * Gets current <code>Hero</code> instance.
	 */
	public static final Hero getCurrent() {
		return current;
	}

	/**
	 * Creates a new instance of <code>Hero</code>.
	 */
	public Hero(GameScene scene, String data) {
		super(scene, data);

		// resets attributes
		setTick(4);

		// loads hero
		this.stats = SaveSlot.getBoard();
		refillHp();
		refillMp();

		// Must run after stats is assigned, because initSprite reads stats.getWeaponType().
		initSprite();

		resetTrail();
	}

	public void resetTrail() {
		history = null;
		// Places the trail 50 pixels behind the facing direction. For example, x=200 with speed 2
		// gives 150, and any other speed gives 250. Clearing history makes the next setPosition
		// refill it.
		trailX = getX() + (getSpeed() == 2 ? -50 : 50);
	}

	public static void applyHair(TileMap tmap, int sequence, int dir) {
		String hairKey = EquipmentTable.getHairKey(sequence, dir);

		// An empty key removes the "hairs" layer instead of applying one.
		if (hairKey.length() == 0) {
			tmap.removeLayer("hairs");
			return;
		}
		tmap.applyLayer(hairKey);
	}

	public void onCooldownEnd() {
		super.onCooldownEnd();
		// Sequence 5 is set by onSkill. It drops back to 0 once the cooldown ends and the
		// knockback force has reached zero.
		if (getSequence() == 5 && getKnockbackForce() == 0) {
			setSequence(0);
		}
	}

	public static void applyWeapon(TileMap t, int weaponType, int level) {
		t.applyLayer(EquipmentTable.getWeaponKey(weaponType, level));
	}

	/**
	 * Permite sobrescrever os limites de movimentação do <code>Hero</code>.
	 */
	private Rect overrideBounds;

	public final int getMinX() {
		// The override rectangle holds limits, not a size: width is the maximum X and height is
		// the maximum Y.
		return overrideBounds == null ? super.getMinX() : overrideBounds.x;
	}

	public final int getMinY() {
		return overrideBounds == null ? super.getMinY() : overrideBounds.y;
	}

	public final int getMaxX() {
		return overrideBounds == null ? super.getMaxX() : overrideBounds.width;
	}

	public final int getMaxY() {
		return overrideBounds == null ? super.getMaxY() : overrideBounds.height;
	}

	/**
	 * Define novos limites para movimentação do <code>Hero</code>.
	 */
	public final void setOverrideBounds(Rect bounds) {
		this.overrideBounds = bounds;
	}

	public static void onEnterStage() {

	}

	/**
	 * Retreives <code>Hero</code>'s armor.
	 */
	public final int getArmor() {
		return stats.getWeaponDamage();
	}

	public final int getTrailX() {
		return trailX;
	}

	//# getters & setters
	private org.welrera.mia.equip.Hero stats;

	private int slotValue;

	/** Invulnerable duration. */
	private int invulnerableTicks;

	public final int calculateDamage(Attack attack) {
		int damage = super.calculateDamage(attack);

		// reduces damage according to the attacker's rank
		if (attack.getOwner() instanceof Unit) {
			Unit m = (Unit) attack.getOwner();
			if (stats.getHitRate() > 0 && m.getRank() == 0) {
				damage = MathUtils.scaleProportion(100 - stats.getHitRate(), 100, damage);
			}
			if (stats.getEvadeRate() > 0 && m.getRank() == 1) {
				damage = MathUtils.scaleProportion(100 - stats.getEvadeRate(), 100, damage);
			}
		}
		return damage;
	}

	public void setParent(GroupNode group) {
		super.setParent(group);
	}

	public final void setPosition(int x, int y) {
		// A negative trailX is snapped to the new x before moving.
		if (this.trailX < 0) {
			this.trailX = x;
		}
		int oldX = getX();
		int oldY = getY();
		super.setPosition(x, y);
		// historyInterval stays 0 until onWarp runs, so no history is kept before then.
		if (historyInterval == 0) {
			return;
		}

		// fills the whole history with the current position on first record
		if (history == null) {
			// The first recorded call allocates historyIndex rows and fills all of them with the
			// current position and speed, so every depth is valid at once.
			history = new int[historyIndex][3];
			for (int i = 0; i < history.length; ++i) {
				history[i][0] = getX();
				history[i][1] = getY();
				history[i][2] = getSpeed();
			}
			return;
		}

		// shifts the history by one step when the hero moved
		if ((oldX != getX() || oldY != getY()) && ++stepCount >= historyInterval) {
			stepCount = 0;
			for (int i = history.length - 1; i >= 0; --i) {
				if (i > 0) {
					history[i][2] = history[i][0] > history[i - 1][0] ? 2 : 0;
					history[i][0] = history[i - 1][0];
					history[i][1] = history[i - 1][1];
				} else {
					history[i][0] = getX();
					history[i][1] = getY();
					history[i][2] = getSpeed();
				}
			}
		}
	}

	public final void setBounds(int x, int y, int width, int height) {
		// Clamping happens only while the hero has a parent, and it goes through the overridable
		// getters so overrideBounds applies. For example, bounds (10, 0, 300, 200) turn x=400 into
		// 300 and y=-5 into 0.
		if (getParent() != null) {
			if (x < getMinX()) {
				x = getMinX();
			}
			if (x > getMaxX()) {
				x = getMaxX();
			}
			if (y < getMinY()) {
				y = getMinY();
			}
			if (y > getMaxY()) {
				y = getMaxY();
			}
		}

		// onMoved fires only when x or y changed, so a size change alone notifies nothing.
		boolean move = this.x2 != x || this.y2 != y;
		boolean scale = this.w2 != width || this.h2 != height;

		this.x2 = x;
		this.y2 = y;
		this.w2 = width;
		this.h2 = height;

		if (move) {
			onMoved(x, y);
		}
	}

	/** History track. */
	private int[][] history;
	/** Elapsed steps since last track. */
	private int stepCount;
	/** Maximum steps on stored history. */
	private int historyIndex;
	/** Steps until next trail record. */
	private int historyInterval;
	/** Trail X position. */
	private int trailX;

	//# getters
	/**
	 * Retreives historic X position.
	 */
	public final int getHistoryX(int depth) {
		// Falls back to the current position when no history exists or depth lies outside
		// 0..length-1.
		return (history == null) ? getX() : (depth < 0 || depth >= history.length ? getX() : history[depth][0]);
	}

	/**
	 * Retreives historic Y position.
	 */
	public final int getHistoryY(int depth) {
		return (history == null) ? getY() : (depth < 0 || depth >= history.length ? getY() : history[depth][1]);
	}

	//# setters
	/**
	 * Enables trail history recording.
	 */
	public final void onWarp(int masterX, int masterY) {
		// Both arguments are ignored. The settings keep 30 rows and record every moved step; the
		// array is allocated on the next setPosition while history is null.
		historyIndex = 30;
		historyInterval = 1;
	}

	public void paint(OffsetGraphics g) {
		super.paint(g);
	}

	//# getters & setters
	public final void initSprite() {

		// The first deck card's icon slot is used as the weapon level when building the weapon
		// layer key.
		slotValue = SaveSlot.getDeckCard(0).getIconSlot();

		int spriteId = stats.getWeaponType();
		applyWeapon(getSheet(), spriteId, slotValue);
	}

	public int getLabelOffset() {
		return 28;
	}

	public int getHalfWidth() {
		return 16;
	}

	public int getHalfHeight() {
		return 4;
	}

	/**
	 * Invoked when hero doesn't move.
	 */
	public final void onIdleTick() {
		// Sequence 4 is the idle pose, and setting it only when it differs avoids restarting it
		// each tick.
		if (getSequence() != 4) {
			setSequence(4);
		}
		getScene().enterScene();
	}

	public boolean canBeTargetedBy(Monster enemy, int damage) {
		// applies charm's heal
		if (stats.getDodgeBonus() > 0) {
			healHp(MathUtils.scaleProportion(stats.getDodgeBonus(), 1000, damage));
		}

		// applies guard's MP bonus
		int random;
		// The guard bonus is a percent chance to give the enemy 10 MP. The method returns false
		// whatever happens.
		if (stats.getGuardBonus() > 0 && (random = MathUtils.randomBelow(100)) < stats.getGuardBonus()) {
			enemy.addMp(10);
		}
		return false;
	}

	public int resolveHit(Monster attacker, Attack zone) {
		// increases combo counter
		getScene().addCombo();
		return super.resolveHit(attacker, zone);
	}

	public void onBegin() {
	}

	public final void reduceHp(int value) {
		setHp(super.getHp() - value);

		int actualHp = super.getHp();
		int maxHp = stats.getMaxHp();
		int percent = MathUtils.scaleProportion(actualHp, maxHp, 100);
		// The loop ends only when energy reaches zero or HP reaches 50 percent, so showCursor is
		// the only call inside it that can change either value.
		while (SaveSlot.getEnergy() > 0 && percent < 50) {
			getScene().showCursor();
			actualHp = super.getHp();
			maxHp = stats.getMaxHp();
			percent = MathUtils.scaleProportion(actualHp, maxHp, 100);
		}
	}

	public final void reduceMp(int value) {
		setMp(super.getMp() - value);

		int actualMp = super.getMp();
		// Maximum MP comes from stats.getCritRate(), the same source getMaxMp uses. The loop stops
		// only when stamina is zero or MP reaches half.
		int maxMp = stats.getCritRate();
		int percent = MathUtils.scaleProportion(actualMp, maxMp, 100);
		while (SaveSlot.getStamina() > 0 && percent < 50) {
			getScene().hideCursor();

			actualMp = super.getMp();
			maxMp = stats.getCritRate();
			percent = MathUtils.scaleProportion(actualMp, maxMp, 100);
		}
	}

	/**
	 * Adds experience to hero without showing result.
	 */
	public final void gainLevelExp(int exp) {
		stats.addExperience(exp);
		// A while loop handles gains that span several levels. expToNext is read before levelUp
		// may change it. For example, 250 exp against 100 needed levels up and leaves 150, which
		// is then tested against the new threshold. At level 60 or above the leftover is set to 0.
		while (stats.getExperience() >= stats.getExpToNext()) {
			int levelExp = stats.getExpToNext();
			this.levelUp();
			stats.setExperience((stats.getLevel() >= 60) ? 0 : stats.getExperience() - levelExp);
		}
	}

	/**
	 * Performs a level up, with visual effects.
	 */
	public final void levelUp() {
		// Stats are refreshed after the level changes and before HP is refilled. The effect is
		// added only when both a scene and its bottom layer exist.
		stats.levelUp();
		stats.refreshStats();
		refillHp();
		if (getScene() != null) {
			if (getScene().getBottomLayer() != null) {
				getScene().getBottomLayer().addChild(new LevelUpEffect(this));
			}
			getScene().refreshStatus(this);
		}
	}

	/**
	 * Called when a skill is learned.
	 */
	public void onSkillLearned(Skill skill) {
	}

	/**
	 * Casts a skill; each hero class performs its own.
	 */
	public void castSpell(Skill skill) {
	}

	public static void onResetStage() {

	}

	public static void onExitStage() {
	}

	/** Hooks called when the skill hotkeys change (SaveSlot, equip.Hero); nothing to do here. */
	public static void onSkillRemoved() {
	}

	public static void onSkillAssigned() {
	}

	public static void onSkillsCleared() {
	}

	public static void clearInstance() {
	}

	public final int regenHp() {
		// Heals 30 out of 100 of max HP, so 200 max gives 60, and returns that requested amount.
		int auto = MathUtils.scaleProportion(30, 100, stats.getMaxHp());
		healHp(auto);
		return auto;
	}

	public final int regenMp() {
		int auto = MathUtils.scaleProportion(30, 100, stats.getCritRate());
		healMp(auto);
		return auto;
	}

	public final int getLevel() {
		return stats.getLevel();
	}

	public final org.welrera.mia.equip.Hero getStats() {
		return stats;
	}

	public final int getBonus() {
		return stats.getExperience();
	}

	public final int getMaxHp() {
		return stats.getMaxHp();
	}

	public final int getLevelExp() {
		return stats.getExpToNext();
	}

	/** Indicates hero is in position to attack. */
	private boolean attacking;

	/** Indicates last execution duration. */
	private long lastTime;
	/** Defines whether last time was initialized. */
	private boolean timeInitialized;

	//# methods
	public final void handleColliders(Collider zone) {
		if (getScene() == null) { return; }
		// Attack zones are tested against every scene child, and each child must be a Unit or the
		// cast throws. A FixedCollider is tested only in a town scene, against its actors, and
		// scanning stops at the first actor for which handleCollision returns false.
		if (zone instanceof Attack) {
			Vector npcs = getScene().getChildren();
			for (int i = 0; i < npcs.size(); ++i) {
				handleCollision(zone, (Unit) npcs.elementAt(i));
			}
			return;
		}
		if (zone instanceof FixedCollider && getScene() instanceof org.welrera.mia.town.TownScene) {
			Vector npcs = ((org.welrera.mia.town.TownScene) getScene()).getActors();
			for (int i = 0; i < npcs.size(); ++i) {
				if (!handleCollision(zone, (org.welrera.mia.npc.NpcActor) npcs.elementAt(i))) {
					break;
				}
			}
		}
	}

	public final int findHitIndex(Collider zone) {
		// Returns the template id of the first town actor for which handleCollision returns false,
		// or -1 otherwise.
		if (zone instanceof FixedCollider) {
			if (getScene() instanceof org.welrera.mia.town.TownScene) {
				Vector npcs = ((org.welrera.mia.town.TownScene) getScene()).getActors();
				for (int i = 0; i < npcs.size(); ++i) {
					if (!handleCollision(zone, (org.welrera.mia.npc.NpcActor) npcs.elementAt(i))) {
						return ((org.welrera.mia.npc.NpcActor) npcs.elementAt(i)).getTemplateId();
					}
				}
			}
		}
		return -1;
	}

	public int getCellSize() {
		return 0;
	}

	/**
	 * Hero's skill trigger.
	 */
	public final void onSkill(int power, int dir, int cooldown) {
		// Sets facing and sequence 5, then knocks the hero back with force 20 at angle 0 when dir
		// is 0 and 180 for any other dir.
		if (!canAct()) { return; }
		setSpeed(dir);
		setSequence(5);
		applyKnockback(20, dir == 0 ? 0 : 180, 3);
	}

	/**
	 * Hero's move trigger.
	 */
	public void onHit(int type, int damage) {
		if (canAct()) {
			// update() reads this flag: sequence 0 moves to 1 when it is set, and sequence 1
			// clears it each tick, so holding sequence 1 needs an onHit every tick.
			attacking = true;

			if (type != 0) {
				// A type of 0 keeps the current facing. A positive type faces 0 and a negative
				// type faces 2.
				setSpeed(type > 0 ? 0 : 2);
			}

			int oldX = getX();
			int oldY = getY();

			this.translate(type, damage);
			if (getScene() != null) {
				// The scene receives both the old and the new coordinates so it can react to the
				// move.
				getScene().onLayout(oldX, oldY, getX(), getY());
			}
		}
	}

	public final int getMaxMp() {
		return stats.getCritRate();
	}

	public final int getHp() {
		return super.getHp();
	}

	public final int getMp() {
		return super.getMp();
	}

	public final int getBaseAttack() {
		return MathUtils.scaleProportion(stats.getMagicAttack(), 100, stats.getWeaponDamage());
	}

	public final int getBaseHit() {
		return MathUtils.scaleProportion(stats.getMagicDef(), 100, stats.getWeaponDamage());
	}

	public final int getBaseEvade() {
		return MathUtils.scaleProportion(stats.getMagicRes(), 100, stats.getWeaponDamage());
	}

	public int getEvasion() {
		return stats.getEvade();
	}

	public final int getResistance() {
		return stats.getHit();
	}

	public final int getRange() {
		return stats.getRange();
	}

	public final boolean isAlive() {
		// While invulnerability ticks remain, the hero counts as not alive.
		return super.isAlive() && invulnerableTicks <= 0;
	}

	public final void onAttackFinished() {
		// Fully restores the hero, then grants 50 ticks of invulnerability that update() counts
		// down.
		setSequence(0);
		refillHp();
		refillMp();
		resetStatus();

		// invulnerable time period.
		invulnerableTicks = 50;
	}

	public void update() {

		if (invulnerableTicks > 0) {
			--invulnerableTicks;
			// Visibility toggles on each tick, which makes the hero blink during invulnerability.
			setVisible((invulnerableTicks % 2) == 0);
		}

		super.update();

		switch (getSequence()) {
		case 0:
			if (attacking) {
				setSequence(1);
			}
			break;

		case 1:
			if (!attacking) {
				setSequence(0);
			}
			attacking = false;
			break;
		}

		long currentTime = GameScene.getElapsedTicks();

		// initializes the reference time on first update
		if (!timeInitialized) {
			timeInitialized = true;
			lastTime = currentTime;
		}

		// The first update sets lastTime to currentTime, so its delta is 0. Charges are reduced by
		// the elapsed ticks and cast to int.
		long deltaTime = currentTime - lastTime;
		Skill[] items = SaveSlot.getItems();
		if (items != null) {
			for (int i = 0; i < items.length; ++i) {
				if (items[i].getCharge() > 0) {
					items[i].setCharge((int) MathUtils.atLeastZero(0, items[i].getCharge() - deltaTime));
				}
			}
		}

		lastTime = currentTime;

		// moves trail
		int nextTrail = getX();
		// The trail target is 50 pixels behind the facing direction. The trail moves toward it at
		// most 10 pixels per tick, or jumps to it when already past it. For example, x=200 facing
		// 2 gives target 150, and trailX 180 becomes 170. Other speeds leave trailX unchanged.
		switch (getSpeed()) {
		case 2:
			nextTrail -= 50;
			if (trailX > nextTrail) {
				trailX = MathUtils.max(nextTrail, trailX - 10);
			} else {
				trailX = nextTrail;
			}
			break;

		case 0:
			nextTrail += 50;
			if (trailX < nextTrail) {
				trailX = MathUtils.min(nextTrail, trailX + 10);
			} else {
				trailX = nextTrail;
			}
			break;
		}
	}

	public final FixedCollider createAttackBox() {
		// The box is shifted 10 pixels along the facing direction, takes its width from
		// getOffsetY(), is 20 high and uses offsets of 5.
		int halfWidth = getOffsetY();
		int w = getSpeed() == 0 ? 10 : -10;
		int h = 20;
		int ox = 5;
		int oy = 5;
		return new FixedCollider(this, getX() + w, getY(), halfWidth, h, ox, oy);
	}

	public final Attack createHitBox(int position, int targetType, int frameIndex, int duration, int cancellable, int sound, int offsetX, int offsetY, int width, int height, int effect) {
		// The attack, hit and evade values are scaled from the weapon damage by the magic stats,
		// then passed with the raw attack and defense.
		return new Attack(this, position, targetType, frameIndex, duration, cancellable, sound, offsetX, getBaseAttack(), getBaseHit(), getBaseEvade(), stats.getAttack(), stats.getDefense(), offsetY, width, height, effect);
	}

	public final void setAttacking(boolean b) {
		attacking = b;
	}
}
