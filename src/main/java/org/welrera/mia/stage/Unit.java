/*
 * Builds enemy units from registry entries and moves each through a life cycle held in the state
 * field: hidden before spawning, a smoke-and-appear spawn, a wait/walk/attack AI loop, a blinking
 * or exploding death countdown, and an optional respawn at a random spot. create picks a subclass
 * from the registry kind, and setup must follow construction so difficulty-scaled hit points,
 * armor and wait times apply. onPauseEnd is the update step that reads and advances the state;
 * setState, chooseNextState, applyFrame and onHit cooperate to pick and reach walk targets, while
 * onIdleTick starts a live unit's death countdown. Static tables scale timing and odds by rank
 * plus difficulty, and the build*Table helpers are standalone generators of cumulative integer
 * tables.
 */
package org.welrera.mia.stage;

import app.tile.math.OffsetGraphics;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import app.tilemap.MathUtils;
import app.tilemap.TileMap;
import java.util.Vector;
import org.welrera.mia.Settings;
import org.welrera.mia.equip.QuestState;
import org.welrera.mia.equip.Registry;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.attack.HitEffect;
import org.welrera.mia.a.a.projectile.SmokeEffect;
import org.welrera.mia.ui.transition.Attack;
import org.welrera.mia.enemy.Boss;
import org.welrera.mia.enemy.Boss2;
import org.welrera.mia.enemy.Bomber;
import org.welrera.mia.enemy.Cannon;
import org.welrera.mia.enemy.Charger;
import org.welrera.mia.enemy.Gunner;
import org.welrera.mia.enemy.PopcornBlaster;
import org.welrera.mia.enemy.PopcornGunner;
import org.welrera.mia.enemy.PopcornSpitter;
import org.welrera.mia.enemy.Popper;
import org.welrera.mia.enemy.Shooter;
import org.welrera.mia.enemy.Turret;
import org.welrera.mia.enemy.Volleyer;
import org.welrera.mia.ui2.QuestPanel;

// Base class for enemy units: AI state machine (wait/walk/attack), combat
// stats, spawning, death handling and respawning.
// Specific enemy types are created through create().

public class Unit extends Monster {
    // Per movement profile: x spread range, y spread range, attack reach x and y.
    private static final short[][] statTable = {
            {64, 0, 10, 0, 64, 10},
            {128, 64, 10, 0, 128, 10},
            {1000, 0, 32, 0, 128, 32},
            {128, 0, 16, 0, 128, 12}
    };
    // Min/max ticks between AI decisions, indexed by rank + difficulty.
    private static final byte[][] waitRange = {
            {30, 40},
            {25, 30},
            {20, 25},
            {15, 20}
    };
    /**
     * Percent threshold in chooseNextState below which a unit attacks when the player is in reach,
     * indexed by rank + difficulty capped at 3; rank 1 at difficulty 1 uses 85.
     */
    private static int[] thresholds = {75, 80, 85, 90};
    /**
     * Percent chance, read through rollChance, that a unit which does not attack walks instead of
     * waiting; rank 0 at difficulty 0 walks 85 times in 100.
     */
    private static int[] chanceTable = {85, 90, 95, 100};
    /**
     * Life-cycle state: -2 not yet spawned, -1 spawn pending, 0 waiting, 1 walking, 2 attacking, 3
     * death countdown, 4 respawn pending. It starts at -2, so isAlive is false until the first
     * onPauseEnd.
     */
    private int state = -2;
    /**
     * Ticks left in the current state; counted down in states 0 to 2 and re-rolled by rollWait on
     * every setState.
     */
    private int timer;
    /**
     * Walk destination, written only by applyFrame so it always stays inside the parent's clamped
     * area.
     */
    private int targetX;
    private int targetY;
    private int typeIndex;
    /**
     * Variant; paintFrame uses it to pick this unit's block of animation sequences.
     */
    private int level3;
    /**
     * Base hit points, set in setup as baseHp shifted left by difficulty + 1 (at least 1);
     * getMaxHp triples it for rank 1.
     */
    private int speed2;
    /**
     * Armor, set in setup as the armor argument shifted left by difficulty and read through
     * getArmor.
     */
    private int range;
    /**
     * Rank 0 is a normal unit, 1 a promoted one with triple hit points, and 2 or more an elite
     * whose death kills every other unit.
     */
    private int rank;
    /**
     * Death countdown ticks, 64 for elites and 16 otherwise, consumed in state 3 and exposed by
     * getCooldown.
     */
    private int countdown;
    /**
     * Remaining respawns; a rank-0 unit whose count is positive at the end of its death countdown
     * goes to state 4, and onAttackFinished spends one. It stays 0 unless code outside this class
     * raises it.
     */
    private int pauseTicks2;
    private ImageItem spriteAnim;
    /**
     * When false the AI loop skips this unit and isAlive reports it dead.
     */
    private boolean active = true;
    /**
     * Level read from GameScene in setup; it stays 0 until setup runs, so the constructor's first
     * wait roll uses difficulty 0.
     */
    private int difficulty;
    /**
     * Divisors for buildAccelTable: indexes below 60 use 20, indexes 61 to 119 use 40, and 60 plus
     * indexes of 120 and up use 60.
     */
    private static final int[] speedDivisors = {20, 40, 60};

    /**
     * Maps the registry kind of the entry at typeIndex to a subclass, passing its grade as the
     * variant and its tier as the extra parameter. Kinds outside 0 to 17 fall back to a plain
     * Unit.
     */
    public static Unit create(GameScene scene, int typeIndex, int rank) {
        byte kind = Registry.keys[typeIndex].kind;
        byte variant = Registry.keys[typeIndex].grade;
        byte param = Registry.keys[typeIndex].tier;
        switch (kind) {
            case 0:
            case 1:
                return new PopcornSpitter(scene, typeIndex, variant, rank, param);
            case 2:
            case 3:
                return new Popper(scene, typeIndex, variant, rank, param);
            case 4:
            case 5:
                return new Volleyer(scene, typeIndex, variant, rank, param);
            case 6:
            case 7:
                return new Charger(scene, typeIndex, variant, rank, param);
            case 8:
                return new Turret(scene, typeIndex, variant, rank, param);
            case 9:
            case 10:
                return new Bomber(scene, typeIndex, variant, rank, param);
            case 11:
                return new PopcornGunner(scene, typeIndex, variant, rank, param);
            case 12:
                return new Cannon(scene, typeIndex, variant, rank, param);
            case 13:
                return new Shooter(scene, typeIndex, variant, rank, param);
            case 14:
                return new Gunner(scene, typeIndex, variant, rank, param);
            case 15:
                return new Boss(scene, typeIndex, variant, rank, param);
            case 16:
                return new Boss2(scene, typeIndex, variant, rank, param);
            case 17:
                return new PopcornBlaster(scene, typeIndex, variant, rank, param);
        }
        return new Unit(scene, typeIndex, rank, 0, (byte) 0);
    }

    /**
     * Delegates with variant and rank both zero, so a fallback unit is always a normal rank-0 unit
     * whatever rank create was given; the last two arguments only make this signature distinct.
     */
    private Unit(GameScene scene, int typeIndex, int rank, int ignored, byte marker) {
        this(scene, typeIndex, 0, 0);
    }

    /**
     * The name passed up comes from the per-kind record in Registry.doors. The unit starts hidden;
     * it becomes visible only when onPauseEnd moves it out of state -1.
     */
    public Unit(GameScene scene, int typeIndex, int variant, int rank) {
        super(scene, Registry.doors[Registry.keys[typeIndex].kind].name);
        this.setTick(2 + SaveSlot.getPendingCount());
        this.rank = rank;
        this.typeIndex = typeIndex;
        this.level3 = variant;
        this.timer = rollWait(this.rank, this.difficulty);
        this.spriteAnim = (ImageItem) OffsetGraphics.createSprite("m", this.typeIndex, 2, 0, 0, 0);
        this.setVisible(false);
    }

    /**
     * Must run after construction: it reads the difficulty, scales hit points and armor by it,
     * refills hit points to the new maximum and re-rolls the wait. With baseHp 10 at difficulty 1,
     * the base becomes 10 << 2 = 40. The tick value gains difficulty - 1 on top of getHeading, so
     * difficulty 3 adds 2.
     */
    public final void setup(int level, int baseHp, int armor, int ignored) {
        this.difficulty = GameScene.getLevel();
        this.setLevel(level);
        this.speed2 = MathUtils.max(1, baseHp << this.difficulty + 1);
        this.range = armor << this.difficulty;
        this.refillHp();
        this.setTick(this.getHeading() + MathUtils.max(0, this.difficulty - 1));
        this.timer = rollWait(this.rank, this.difficulty);
    }

    /**
     * Quarters base hit points and armor, and sets current hit points to the new base, so 40
     * becomes 10. Integer division truncates, and a base below 4 drops to 0.
     */
    public final void scaleDown(int ignored) {
        this.speed2 /= 4;
        this.setHp(this.speed2);
        this.range /= 4;
    }

    public final void resetPause(int ignored) {
        this.pauseTicks2 = 0;
    }

    public final ImageItem getSprite() {
        return this.spriteAnim;
    }

    /**
     * Adds to the level's stat bonus that bonus shifted left by difficulty and then right by 4; a
     * bonus of 32 at difficulty 2 gives 32 + (128 >> 4) = 40.
     */
    public final int getBonus() {
        return SaveSlot.calcStatBonus(this.getLevel()) + (SaveSlot.calcStatBonus(this.getLevel()) << this.difficulty >> 4);
    }

    /**
     * Shakes the root scene on every query and never refuses a target.
     */
    public boolean canBeTargetedBy(Monster attacker, int value) {
        this.getRoot().startShake(2, 1);
        return true;
    }

    protected final void clearParent(GroupNode group) {
        super.clearParent(group);
    }

    public final int getRank() {
        return this.rank;
    }

    /**
     * Family of this unit's kind; calculateDamage checks it against family-specific attack
     * bonuses.
     */
    public final byte getFamily() {
        return Registry.doors[this.getInfoIndex()].family;
    }

    /**
     * Reads one column of the movement profile row chosen by the registry entry's count, which
     * must lie between 0 and 3.
     */
    private short getStat(int column) {
        return statTable[Registry.keys[this.typeIndex].count][column];
    }

    /**
     * Applies the attack's family bonus for family 0 or 1 as a proportion of 100 + bonus over 100
     * (a bonus of 20 passes 120 over 100), then a random factor of 95 to 105 over 100, so equal
     * hits vary slightly.
     */
    public final int calculateDamage(Attack attack) {
        int damage = super.calculateDamage(attack);
        if (attack.familyZeroBonus > 0 && this.getFamily() == 0) {
            damage = MathUtils.scaleProportion(100 + attack.familyZeroBonus, 100, damage);
        }
        if (attack.familyOneBonus > 0 && this.getFamily() == 1) {
            damage = MathUtils.scaleProportion(100 + attack.familyOneBonus, 100, damage);
        }
        return damage = MathUtils.scaleProportion(MathUtils.randomInRange(95, 105), 100, damage);
    }

    protected final void onMoved(int x, int y) {
        super.onMoved(x, y);
    }

    private int getInfoIndex() {
        return Registry.keys[this.typeIndex].kind;
    }

    public final int getVariant() {
        return this.level3;
    }

    /**
     * A speed of 0 means the unit faces right, as onHit and setState set it, so the registry
     * offset is mirrored for any other speed.
     */
    public final int getOffsetX() {
        byte offset = Registry.doors[this.getInfoIndex()].offsetX;
        if (this.getSpeed() == 0) {
            return offset;
        }
        return -offset;
    }

    public final int getOffsetY2() {
        return Registry.doors[this.getInfoIndex()].offsetY;
    }

    public final boolean isRankOne() {
        if (this.rank == 1) {
            return true;
        }
        return false;
    }

    public final boolean isElite() {
        if (this.rank >= 2) {
            return true;
        }
        return false;
    }

    /**
     * Same facing rule as getOffsetX: -10 for speed 0, 10 otherwise.
     */
    public int getDirOffset(int ignored) {
        if (this.getSpeed() == 0) {
            return -10;
        }
        return 10;
    }

    public int getOffsetLimit(int ignored) {
        return -60;
    }

    /**
     * The scene camera is the object the AI treats as the player, both for position and for hit
     * points.
     */
    public final void handleHit(Attack attack) {
        this.handleCollision(attack, this.getScene().getCamera());
    }

    /**
     * Starts the death sequence for a unit in an AI state (0 to 2); calls in other states do
     * nothing, apart from state 4. The cast below assumes every child of the scene is a Unit.
     */
    public final void onIdleTick() {
        switch (this.state) {
            case 0:
            case 1:
            case 2:
                // Elites get a longer countdown so their death effects have time to play.
                this.countdown = this.rank >= 2 ? 64 : 16;
                this.setState(3);
                if (this.rank >= 2) {
                    // An elite's death takes every other unit down with it.
                    Vector units = this.getScene().getChildren();
                    for (int index = 0; index < units.size(); ++index) {
                        Unit unit = (Unit) units.elementAt(index);
                        if (unit == this) continue;
                        // Clearing respawns and hit points first means each other unit either
                        // enters its own death countdown here or, if still waiting to appear,
                        // stops updating at its next spawn check.
                        unit.pauseTicks2 = 0;
                        unit.setHp(0);
                        unit.onIdleTick();
                    }
                    // Input stays locked after an elite falls; nothing in this class unlocks it.
                    this.getScene().lockInput();
                }
                if (Settings.isAutoPlay()
                        && SaveSlot.getInventory().getTier() != 60
                        && SaveSlot.getInventory().getTier() != 70
                        && SaveSlot.getInventory().getTier() == 81) {
                    return;
                }
                break;
            case 4:
                // A rank-0 unit with no respawns left stops updating; otherwise onPauseEnd carries
                // it through the respawn.
                if (this.rank == 0 && this.pauseTicks2 <= 0) {
                    this.setUpdatable(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rank 1 triples the base, so a base of 40 gives 120; every other rank uses the base as it
     * stands.
     */
    public final int getMaxHp() {
        if (this.rank == 1) {
            return this.speed2 * 3;
        }
        return this.speed2;
    }

    public final int getArmor() {
        return this.range;
    }

    /**
     * Only rank 0 is promoted; hit points are refilled right away, so the promoted unit starts at
     * full health.
     */
    public final void promote() {
        if (this.rank == 0) {
            this.rank = 1;
            this.refillHp();
        }
    }

    public final String getDisplayName() {
        return Registry.keys[this.typeIndex].name;
    }

    public final int getLabelOffset() {
        return Registry.doors[this.getInfoIndex()].labelOffset;
    }

    public final int getHalfWidth() {
        return Registry.doors[this.getInfoIndex()].halfWidth;
    }

    public final int getHalfHeight() {
        return Registry.doors[this.getInfoIndex()].halfHeight;
    }

    public final int getTypeIndex() {
        return this.typeIndex;
    }

    /**
     * Rolls between ten and eleven times the level, so level 5 yields 50 to 55.
     */
    public final int getRandomValue() {
        return MathUtils.randomInRange(this.getLevel() * 10, this.getLevel() * 11);
    }

    public final void paintFrame(OffsetGraphics graphics, int x, int y, int flags) {
        // Hidden units and units without a sheet draw nothing.
        if (!this.isVisible()) {
            return;
        }
        if (this.getSheet() != null) {
            TileMap sheet = this.getSheet();
            // Each variant owns five consecutive animation sequences.
            sheet.drawCells(graphics, this.level3 * 5 + this.getSequence(), this.getFrame(), x, y, flags);
        }
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Respawn step for state 4: spends one respawn, moves to a random spot at least 100 px from
     * the side edges and 10 px from the top and bottom, and restores full health with cleared
     * knockback, offset and status. State -1 makes the next onPauseEnd show the spawn smoke.
     */
    public final void onAttackFinished() {
        --this.pauseTicks2;
        this.setPosition(MathUtils.randomInRange(100, this.getParent().getWidth2() - 100), MathUtils.randomInRange(10, this.getParent().getHeight2() - 10));
        this.setState(-1);
        this.refillHp();
        this.clearKnockback();
        this.setOffsetY(0);
        this.resetStatus();
    }

    /**
     * Update step driven by the state field; only states 0 to 2 use the timer, while the others
     * each run one transition or one countdown tick.
     */
    public void onPauseEnd() {
        update:
        switch (this.state) {
            // First call: marks the spawn as pending, then may open a quest panel. In auto-play
            // only elites do this, and only when the inventory tier matches the scene stage, so
            // tier 23 opens a panel on stage 5 but not on stage 4; other units skip the panel.
            // Outside auto-play the first gated quest with an action for this unit's type gets a
            // panel.
            case -2: {
                this.state = -1;
                if (Settings.isAutoPlay()) {
                    if (this.rank >= 2 && this.getScene() != null) {
                        switch (SaveSlot.getInventory().getTier()) {
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15: {
                                if (this.getScene().getStage() != 4) break;
                                this.getRoot().addChild(new QuestPanel(null, SaveSlot.getInventory().getTier()));
                                break update;
                            }
                            case 23:
                            case 24: {
                                if (this.getScene().getStage() != 5) break;
                                this.getRoot().addChild(new QuestPanel(null, SaveSlot.getInventory().getTier()));
                                break update;
                            }
                            case 27: {
                                if (this.getScene().getStage() != 6) break;
                                this.getRoot().addChild(new QuestPanel(null, SaveSlot.getInventory().getTier()));
                                break update;
                            }
                            case 31:
                            case 32:
                            case 33: {
                                if (this.getScene().getStage() != 9) break;
                                this.getRoot().addChild(new QuestPanel(null, SaveSlot.getInventory().getTier()));
                                break update;
                            }
                            case 46:
                            case 47:
                            case 48: {
                                if (this.getScene().getStage() != 13) break;
                                this.getRoot().addChild(new QuestPanel(null, SaveSlot.getInventory().getTier()));
                                break update;
                            }
                            case 52:
                            case 53: {
                                if (this.getScene().getStage() != 14) break;
                                this.getRoot().addChild(new QuestPanel(null, SaveSlot.getInventory().getTier()));
                                break update;
                            }
                            case 57:
                            case 58:
                            case 59: {
                                if (this.getScene().getStage() != 17) break;
                                this.getRoot().addChild(new QuestPanel(null, SaveSlot.getInventory().getTier()));
                                break update;
                            }
                            case 66:
                            case 67:
                            case 68:
                            case 69: {
                                if (this.getScene().getStage() != 21) break;
                                this.getRoot().addChild(new QuestPanel(null, SaveSlot.getInventory().getTier()));
                                break update;
                            }
                            case 77:
                            case 78:
                            case 79:
                            case 80: {
                                if (this.getScene().getStage() != 24) break;
                                this.getRoot().addChild(new QuestPanel(null, SaveSlot.getInventory().getTier()));
                            }
                        }
                        return;
                    }
                    break;
                }
                // Without a scene or root no panel can be attached, so the quest search is
                // skipped.
                if (this.getScene() == null || this.getRoot() == null) {
                    return;
                }
                QuestState[] quests = SaveSlot.getGatedQuests();
                if (quests != null) {
                    for (int index = 0; index < quests.length; ++index) {
                        if (quests[index] == null) continue;
                        QuestState quest = quests[index];
                        int actionId = quest.findActionId(2, this.typeIndex);
                        if (actionId < 0) continue;
                        this.getRoot().addChild(new QuestPanel(this.getScene(), quests[index], actionId, quests[index].getPhase(), 2));
                        break update;
                    }
                }
                return;
            }
            case -1: {
                // A unit already killed before it appeared, as in an elite's death sweep, stops
                // updating instead of spawning.
                if (this.getHp() <= 0) {
                    this.setUpdatable(false);
                    return;
                }
                this.getParent().addChild(new SmokeEffect(this));
                this.setVisible(true);
                this.setSequence(0);
                this.setState(0);
                this.timer = rollWait(this.rank, this.difficulty);
                if (this.typeIndex >= 24) {
                    return;
                }
                break;
            }
            case 0:
            case 1:
            case 2: {
                // The AI pauses while the unit is inactive, the player or the unit has no hit
                // points left, its vertical offset is above zero, or it is not visible by
                // isVisible2.
                if (!this.active || this.getScene().getCamera().getHp() <= 0 || this.getHp() <= 0 || this.getOffsetY() > 0 || !this.isVisible2()) {
                    return;
                }
                switch (this.state) {
                    case 0: {
                        if (this.timer <= 0) {
                            this.chooseNextState();
                            break update;
                        }
                        this.timer--;
                        break update;
                    }
                    // Walking: on timeout the target is pulled toward the current spot and a new
                    // decision is made; otherwise the unit steps toward the target and decides
                    // again on arrival. The timer still drops by one after an arrival decision, so
                    // the new wait is one tick shorter.
                    case 1: {
                        if (this.timer <= 0) {
                            this.setSequence(0);
                            this.applyFrame(this.getX(), this.getY());
                            this.chooseNextState();
                            break update;
                        }
                        if (this.getX() != this.targetX || this.getY() != this.targetY) {
                            this.onHit(this.targetX, this.targetY);
                        } else {
                            this.chooseNextState();
                        }
                        this.timer--;
                        break update;
                    }
                    // Attacking: the timer only runs once the attack animation has ended, and then
                    // the unit walks or waits with equal odds.
                    default: {
                        if (!this.isSequenceEnd()) break;
                        if (this.timer <= 0) {
                            if (MathUtils.randomBelow(100) < 50) {
                                this.setState(1);
                                break update;
                            }
                            this.setState(0);
                            break update;
                        }
                        this.timer--;
                        break;
                    }
                }
                return;
            }
            // Death countdown. Elites spawn a hit effect at a random point within their half width
            // and 4 px vertically on odd ticks and hide on even ticks, until the count reaches 6;
            // others blink, visible on odd counts. Starting at 64, the first elite tick sees 63
            // and spawns an effect.
            case 3: {
                if (this.countdown > 0) {
                    --this.countdown;
                    if (this.rank >= 2) {
                        if (this.countdown > 6) {
                            if (this.countdown % 2 == 1) {
                                int x = this.getX();
                                int y = this.getY();
                                int halfWidth = this.getHalfWidth();
                                int labelOffset = this.getLabelOffset();
                                HitEffect effect = new HitEffect(this, x + MathUtils.randomInRange(-halfWidth, halfWidth), y + MathUtils.randomInRange(-4, 4), MathUtils.randomInRange(0, labelOffset << 1));
                                this.getParent().addChild(effect);
                            } else {
                                this.setVisible(false);
                            }
                        }
                    } else {
                        this.setVisible(this.countdown % 2 == 1);
                    }
                    break update;
                }
                // After the countdown, the scene is told of the kill. Elites stop for good; a
                // rank-0 unit with respawns left moves to state 4, and any other unit stops. The
                // kill counter for this type rises on every death, including each death of a
                // respawned unit.
                this.setVisible(false);
                this.getScene().onUnitKilled(this);
                if (this.rank >= 2) {
                    this.setUpdatable(false);
                    this.getScene().onUnitTurn(this);
                } else {
                    if (this.pauseTicks2 > 0 && this.rank == 0) {
                        this.setState(4);
                    } else {
                        this.setUpdatable(false);
                    }
                    this.getScene().onUnitUpdate(this);
                }
                SaveSlot.getCollection().incrementCounter(this.typeIndex);
                break update;
            }
            case 4: {
                this.onAttackFinished();
                break;
            }
        }
    }

    /**
     * Clamps a requested target to within 64 px horizontally of the previous target and then to 10
     * px inside the side edges; y is clamped to the parent's height. With a previous target at x
     * 100, a request for 300 becomes 164.
     */
    private void applyFrame(int x, int y) {
        int previousX = this.targetX;
        int previousY = this.targetY;
        int clampedX = MathUtils.clamp(MathUtils.clamp(x, previousX - 64, previousX + 64), 10, this.getParent().getWidth2() - 10);
        int clampedY = MathUtils.clamp(y, 0, this.getParent().getHeight2());
        this.targetX = clampedX;
        this.targetY = clampedY;
    }

    /**
     * Moves one step of getHeading pixels toward the destination on each axis without
     * overshooting: from x 100 with step 3 toward 98 it lands on 98. Facing follows the horizontal
     * direction, and the walk sequence 1 returns to 0 on arrival. Frozen units do not move.
     */
    public final void onHit(int destX, int destY) {
        if (this.canAct()) {
            if (this.getSequence() == 0) {
                this.setSequence(1);
            }
            if (this.getX() != destX) {
                if (this.getX() > destX) {
                    this.setPosition(Math.max(this.getX() - this.getHeading(), destX), this.getY());
                    this.setSpeed(2);
                } else {
                    this.setPosition(Math.min(this.getX() + this.getHeading(), destX), this.getY());
                    this.setSpeed(0);
                }
            }
            if (this.getY() != destY) {
                if (this.getY() > destY) {
                    this.setPosition(this.getX(), Math.max(this.getY() - this.getHeading(), destY));
                } else {
                    this.setPosition(this.getX(), Math.min(this.getY() + this.getHeading(), destY));
                }
            }
            if (this.getX() == destX && this.getY() == destY && this.getSequence() == 1) {
                this.setSequence(0);
            }
        }
    }

    /**
     * Attacks only if the roll falls under the rank-and-difficulty threshold and the player lies
     * inside the reach box from profile columns 4 and 5; otherwise it walks with the rollChance
     * odds or waits. At rank 0 and difficulty 0 an in-reach unit attacks 75 times in 100.
     */
    private void chooseNextState() {
        int roll = MathUtils.randomBelow(100);
        int playerX = this.getScene().getCamera().getX();
        int playerY = this.getScene().getCamera().getY();
        boolean inReach = Math.abs(this.getX() - playerX) <= this.getStat(4) && Math.abs(this.getY() - playerY) <= this.getStat(5);
        int tier = 0;
        if ((tier = this.rank + this.difficulty) >= thresholds.length) {
            tier = thresholds.length - 1;
        }
        if (roll < thresholds[tier]) {
            if (inReach) {
                this.setState(2);
            } else {
                int walkRoll = MathUtils.randomBelow(100);
                if (walkRoll < rollChance(this.rank, this.difficulty)) {
                    this.setState(1);
                } else {
                    this.setState(0);
                }
            }
        } else {
            int walkRoll = MathUtils.randomBelow(100);
            if (walkRoll < rollChance(this.rank, this.difficulty)) {
                this.setState(1);
            } else {
                this.setState(0);
            }
        }
    }

    public final void setState(int newState) {
        this.state = newState;
        switch (newState) {
            case 0: {
                this.timer = rollWait(this.rank, this.difficulty);
                break;
            }
            // Three times in four the target is near the player, and otherwise a random point with
            // a 10 px margin; applyFrame then clamps it.
            case 1: {
                int roll = MathUtils.randomBelow(100);
                if (roll < 75) {
                    // Walk towards the player, with some random spread.
                    int spreadX = MathUtils.randomInRange(this.getStat(0), this.getStat(1));
                    int spreadY = MathUtils.randomInRange(this.getStat(2), this.getStat(3));
                    int destX = this.getScene().getCamera().getX();
                    int destY = this.getScene().getCamera().getY();
                    // Standing exactly on the player, the unit picks a random offset on each axis;
                    // otherwise the random spread is added beyond the player in the direction of
                    // travel, so the unit aims past the player.
                    if (this.getX() == destX && this.getY() == destY) {
                        destX += MathUtils.randomInRange(-spreadX, spreadX);
                        destY += MathUtils.randomInRange(-spreadY, spreadY);
                    } else {
                        if (this.getX() != destX) {
                            if (this.getX() > destX) {
                                destX -= MathUtils.randomBelow(spreadX);
                            } else {
                                destX += MathUtils.randomBelow(spreadX);
                            }
                        }
                        if (this.getY() != destY) {
                            if (this.getY() > destY) {
                                destY -= MathUtils.randomBelow(spreadY);
                            } else {
                                destY += MathUtils.randomBelow(spreadY);
                            }
                        }
                    }
                    this.applyFrame(destX, destY);
                } else {
                    this.applyFrame(MathUtils.randomInRange(10, this.getParent().getWidth2() - 10), MathUtils.randomInRange(10, this.getParent().getHeight2() - 10));
                }
                this.timer = rollWait(this.rank, this.difficulty);
                break;
            }
            // Turns to face the player before the attack starts.
            case 2: {
                int playerX = this.getScene().getCamera().getX();
                if (this.getX() > playerX) {
                    this.setSpeed(2);
                } else {
                    this.setSpeed(0);
                }
                this.startIdleIfReady();
                this.timer = rollWait(this.rank, this.difficulty);
            }
        }
    }

    /**
     * Clamps rank + difficulty to the table; rank 2 at difficulty 2 gives tier 4, clamped to 3,
     * and a wait of 15 to 20 ticks.
     */
    private static int rollWait(int rank, int difficulty) {
        int tier = rank + difficulty;
        if (tier < 0) {
            tier = 0;
        }
        if (tier >= waitRange.length) {
            tier = waitRange.length - 1;
        }
        return MathUtils.randomInRange(waitRange[tier][0], waitRange[tier][1]);
    }

    /**
     * Same clamping as rollWait, applied to chanceTable.
     */
    private static int rollChance(int rank, int difficulty) {
        int tier = rank + difficulty;
        if (tier < 0) {
            tier = 0;
        }
        if (tier >= chanceTable.length) {
            tier = chanceTable.length - 1;
        }
        return chanceTable[tier];
    }

    /**
     * Sequences 2 and 5 end in the idle sequence and the waiting state instead of the parent's
     * restart.
     */
    public void restart() {
        switch (this.getSequence()) {
            case 2: 
            case 5: {
                this.setSequence(0);
                this.setState(0);
                return;
            }
        }
        super.restart();
    }

    public final int getMinX() {
        return 12;
    }

    public final int getMinY() {
        return 2;
    }

    /**
     * Movement bounds keep 12 px from the side edges and 2 px from the top and bottom of the
     * parent.
     */
    public final int getMaxX() {
        return this.getParent().getWidth2() - 12;
    }

    public final int getMaxY() {
        return this.getParent().getHeight2() - 2;
    }

    /**
     * Both paths resolve the hit in the parent and report it to the scene; fast mode shows the
     * unit info before resolving and the normal path after it.
     */
    public final int resolveHit(Monster attacker, Attack attack) {
        if (Settings.isFastMode()) {
            this.getScene().showUnitInfo(this);
            this.getScene().onCursorHit();
            return super.resolveHit(attacker, attack);
        }
        int result = super.resolveHit(attacker, attack);
        this.getScene().onCursorHit();
        this.getScene().showUnitInfo(this);
        return result;
    }

    /**
     * Only rank-0 units report true.
     */
    public final boolean canSwing() {
        if (this.rank == 0) {
            return true;
        }
        return false;
    }

    /**
     * Rank-0 units always may; higher ranks only while idle (sequence 0) or walking (sequence 1).
     */
    public final boolean canMove2() {
        if (this.rank != 0 ? this.getSequence() == 0 || this.getSequence() == 1 : true) {
            return true;
        }
        return false;
    }

    public final boolean canRetaliate() {
        if (this.rank != 0 ? this.getSequence() == 0 || this.getSequence() == 1 : true) {
            return true;
        }
        return false;
    }

    /**
     * Adds a freeze check: a unit with ice ticks left cannot act, so onHit leaves it in place.
     */
    public final boolean canAct() {
        if (super.canAct() && this.getIceTicks() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * A unit also counts as dead while hidden, not yet spawned or inactive.
     */
    public final boolean isAlive() {
        if (super.isAlive() && this.isVisible() && this.state != -2 && this.active) {
            return true;
        }
        return false;
    }

    /**
     * Accumulates step * index / divisor into base for each index from 0 up to to, with integer
     * truncation per term, and keeps entries from from through to; it expects 0 <= from <= to.
     * With base 0, step 20, from 0 and to 2 the table is [0, 1, 3].
     */
    public static final int[] buildAccelTable(int base, int step, int from, int to) {
        int span = to - from;
        int[] table = new int[span + 1];
        int value = base;
        for (int index = 0; index <= to; ++index) {
            if (index < 60) {
                value += step * index / speedDivisors[0];
            } else if (index > 60 && index < 120) {
                value += step * index / speedDivisors[1];
            } else {
                value += step * index / speedDivisors[2];
            }
            if (index < from || index > to) continue;
            table[index - from] = value;
        }
        return table;
    }

    /**
     * Same accumulation with a fixed divisor of 90; base 10, step 90, from 1 and to 2 gives [11,
     * 13].
     */
    public static final int[] buildLinearTable(int base, int step, int from, int to) {
        int span = to - from;
        int[] table = new int[span + 1];
        int value = base;
        for (int index = 0; index <= to; ++index) {
            value += step * index / 90;
            if (index < from || index > to) continue;
            table[index - from] = value;
        }
        return table;
    }

    /**
     * Same accumulation with a divisor of 100, so small steps truncate to zero early: with step
     * 50, index 1 adds 0 and index 2 adds 1.
     */
    public static final int[] buildSlowTable(int base, int step, int from, int to) {
        int span = to - from;
        int[] table = new int[span + 1];
        int value = base;
        for (int index = 0; index <= to; ++index) {
            value += step * index / 100;
            if (index < from || index > to) continue;
            table[index - from] = value;
        }
        return table;
    }

    /**
     * Twice the level, so level 7 gives 14; a negative level gives 10.
     */
    public final int getRange() {
        int level = 0;
        if ((level = this.getLevel()) < 0) {
            return 10;
        }
        return level << 1;
    }

    /**
     * With this unit's level capped at 99, a lower given level raises the result by twice the gap:
     * level 10 against level 15 gives 5 + 10 = 15. An equal or higher level gives 5.
     */
    public final int getResistanceFor(int level) {
        int difference = 0;
        if ((difference = level - Math.min(this.getLevel(), 99)) < 0) {
            return 5 - (difference << 1);
        }
        return 5;
    }

    /**
     * Exposes the remaining death countdown ticks.
     */
    public final int getCooldown() {
        return this.countdown;
    }
}
