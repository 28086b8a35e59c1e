/*
 * Game actor with hit points, mana and timed status effects, built on ActorSprite. handleCollision
 * first decides whether an attack is dodged. resolveHit then turns the Attack into damage, a
 * floating number or critical banner, and status values (pause, flinch, knockback, vertical lift).
 * Per-tick work is split three ways: update counts ice and root down, onCooldownEnd moves the
 * sprite by knockback and integrates the vertical offset, and restart picks the next sequence from
 * the counters once the monster is grounded and no longer sliding. Stat getters return 0 here and
 * are public and non-final, so subclasses can supply real values.
 */
package org.welrera.mia.stage;

import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.tilemap.ResourceLoader;
import app.ui.scene.AnimatedSprite;
import app.ui.scene.GroupNode;
import org.welrera.mia.attack.SmokeTrail;
import org.welrera.mia.h.glyph.AnimatedGlyph;
import org.welrera.mia.h.glyph.FadeEffect;
import org.welrera.mia.ui.transition.Attack;
import org.welrera.mia.ui.transition.Collider;
import org.welrera.mia.ui.transition.FixedCollider;

public class Monster extends ActorSprite {
    private int level;
    private int pauseTicks;
    private int flinchTicks;
    /**
     * Kept at 100 times the number shown in damage labels. reduceHp stops at 0, healHp stops at
     * getMaxHp, and setHp stores the value as given.
     */
    private int hp;
    private int mp;
    private int iceTicks;
    private AnimatedSprite vertigoEffect = new AnimatedSprite(ResourceLoader.getSprite("floor_vertigo.xma"));
    private AnimatedSprite iceEffect;
    private int rootTicks;
    private AnimatedSprite rootSprite;
    /**
     * Horizontal push: force is the step size, angle comes from resolveHit as 0 or 180, and decay
     * is subtracted from force per grounded tick.
     */
    private int knockbackForce;
    private int knockbackAngle;
    private int knockbackDecay;
    /**
     * Acts as the vertical velocity applied to offsetY each tick; poisonDecay is how much it
     * shrinks per tick (see applyPoison).
     */
    private int poisonAmount;
    private int poisonDecay;

    public final void clearPoisonAmount(int ignored) {
        this.poisonAmount = 0;
    }

    public final void clearPoisonDecay(int ignored) {
        this.poisonDecay = 0;
    }

    /**
     * All three effect sprites load their sheets up front so paint can draw them at any time.
     */
    public Monster(GameScene scene, String spriteName) {
        super(scene, spriteName);
        this.vertigoEffect.getSheet().load();
        this.iceEffect = new AnimatedSprite(ResourceLoader.getSprite("floor_ice.xma"));
        this.iceEffect.getSheet().load();
        this.rootSprite = new AnimatedSprite(ResourceLoader.getSprite("BOSS-treeman.xma"));
        this.rootSprite.setSequence(7);
        this.rootSprite.getSheet().load();
    }

    public void setParent(GroupNode parent) {
        super.setParent(parent);
    }

    public void update() {
        super.update();
        if (this.iceTicks > 0) {
            this.iceTicks = this.iceTicks - 1;
        }
        if (this.rootTicks > 0) {
            this.rootTicks = this.rootTicks - 1;
        }
    }

    public void onCooldownEnd() {
        if (this.knockbackForce != 0) {
            int xOffset = MathUtils.randomInRange(-12, 12);
            int yOffset = MathUtils.randomInRange(-6, 6);
            // Smoke only for strong pushes (absolute force of 4 or more) while grounded, at a
            // random offset of up to 12 sideways and 6 vertically.
            if (MathUtils.abs(this.knockbackForce) >= 4 && getOffsetY() <= 0) {
                getParent().addChild(new SmokeTrail(this, getX() + xOffset, getY() + yOffset));
            }
            int dx = (this.knockbackForce * MathUtils.cos(this.knockbackAngle)) >> 10;
            // The vertical share is shifted one bit further than the horizontal, so it moves at
            // half the horizontal scale.
            int dy = (this.knockbackForce * MathUtils.sin(this.knockbackAngle)) >> 11;
            // Ice or root freezes the position, but the force below still decays, so a frozen
            // monster loses its push without moving.
            if (this.iceTicks <= 0 && this.rootTicks <= 0) {
                translate(dx, dy);
            }
            if (getOffsetY() <= 0 && this.knockbackForce > 0) {
                this.knockbackForce = Math.max(this.knockbackForce - this.knockbackDecay, 0);
            }
        }
        // Vertical arc: offsetY grows by poisonAmount, which shrinks by poisonDecay each tick, and
        // is clamped at 0. From applyPoison(5, 1) the heights run 5, 10, 14, 17, 19, 20, 20, 19
        // and on down to 0. Ice pauses the arc mid-air.
        if (getOffsetY() > 0) {
            if (this.iceTicks <= 0) {
                setOffsetY(Math.max(0, getOffsetY() + this.poisonAmount));
                this.poisonAmount -= this.poisonDecay;
                // Landing while in sequence 3 switches to sequence 4, which restart handles like
                // 3.
                if (getSequence() == 3 && getOffsetY() <= 0) {
                    setSequence(4);
                }
            }
        }
    }

    public final int getRootTicks() {
        return this.rootTicks;
    }

    /**
     * Replays the root overlay from sequence 7. A positive count also forces sequence 3, while 0
     * only clears the counter.
     */
    public final void setRootTicks(int rootTicks) {
        this.rootTicks = rootTicks;
        this.rootSprite.setSequence(7);
        if (this.rootTicks > 0) {
            setSequence(3);
        }
    }

    /**
     * Zeroes every timed status and both motion states; hp, mp and level are kept.
     */
    public final void resetStatus() {
        this.knockbackForce = 0;
        this.knockbackAngle = 0;
        this.knockbackDecay = 0;
        this.poisonDecay = 0;
        this.poisonAmount = 0;
        this.iceTicks = 0;
        this.pauseTicks = 0;
        this.flinchTicks = 0;
        this.rootTicks = 0;
    }

    public void paint(OffsetGraphics offsetGraphics) {
        if (isVisible()) {
            int centerX = getX();
            int centerY = getY();
            offsetGraphics.setColor(0);
            // Filled ellipse in colour 0, sized from the half width and height, both of which
            // return 0 in this class.
            offsetGraphics.fillArc(centerX - getHalfWidth(), centerY - getHalfHeight(), getHalfWidth() << 1, getHalfHeight() << 1, 0, 360);
            super.paint(offsetGraphics);
        }
        if (this.flinchTicks > 0) {
            this.vertigoEffect.setPosition(getX() + getOffsetX(), (getY() + getOffsetY2()) - getOffsetY());
            // The vertigo sprite is advanced inside paint, so it animates once per painted frame
            // and only while flinching.
            this.vertigoEffect.update();
            this.vertigoEffect.paint(offsetGraphics);
        }
        if (this.iceTicks > 0) {
            this.iceEffect.setPosition(getX(), getY());
            this.iceEffect.paint(offsetGraphics);
        }
        if (this.rootTicks > 0) {
            // The root animation stops advancing once its sequence has ended.
            if (!this.rootSprite.isSequenceEnd()) {
                this.rootSprite.update();
            }
            this.rootSprite.setPosition(getX(), getY());
            this.rootSprite.paint(offsetGraphics);
        }
    }

    public String getDisplayName() {
        return "";
    }

    /**
     * A zero force is ignored, so it never cancels a running push; clearKnockback or resetStatus
     * does that. Decay is scaled by getRepeat().
     */
    public final void applyKnockback(int force, int angle, int decay) {
        if (force != 0) {
            this.knockbackForce = force;
            this.knockbackAngle = angle;
            this.knockbackDecay = decay * getRepeat();
        }
    }

    public final int getKnockbackForce() {
        return this.knockbackForce;
    }

    /**
     * Lifts the monster at once by amount, never below 0, and keeps amount as the upward step that
     * onCooldownEnd reduces by decay each tick.
     */
    public final void applyPoison(int amount, int decay) {
        if (amount != 0) {
            setOffsetY(MathUtils.max(0, getOffsetY() + amount));
            this.poisonAmount = amount;
            this.poisonDecay = decay;
        }
    }

    /**
     * Clears the vertical arc values as well as the knockback.
     */
    public final void clearKnockback() {
        this.knockbackForce = 0;
        this.knockbackAngle = 0;
        this.knockbackDecay = 0;
        this.poisonDecay = 0;
        this.poisonAmount = 0;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public int getHalfWidth() {
        return 0;
    }

    public int getHalfHeight() {
        return 0;
    }

    public int getLabelOffset() {
        return 0;
    }

    public int getLevel() {
        return this.level;
    }

    public int getBonus() {
        return 0;
    }

    /**
     * Damage is raised to at least 100 and shown as damage / 100. A critical hit, which happens
     * when randomBelow(100) is at most the attacking owner's getEvasion(), doubles the damage and
     * shows a BannerEffect. For example, attack damage 150 becomes 300 and the banner reads 3.
     */
    public int resolveHit(Monster target, Attack attack) {
        int damage = Math.max(100, calculateDamage(attack));
        boolean critical = MathUtils.randomBelow(100) <= attack.getOwner().getEvasion();
        if (critical) {
            damage <<= 1;
            getScene().getOverlayLayer().addChild(new BannerEffect(this, String.valueOf(damage / 100), getX() + MathUtils.randomInRange(-16, 16), getY(), getLabelOffset()));
        } else {
            getScene().getBottomLayer().addChild(new AnimatedGlyph(String.valueOf(damage / 100), 3, getX() + MathUtils.randomInRange(-16, 16), getY(), getLabelOffset() + MathUtils.randomBelow(16)));
        }
        // Hp drops before the status branches, so getHp() <= 0 below means this hit was lethal,
        // which forces both branches to run.
        reduceHp(damage);
        if (this.canRetaliate() || this.getHp() <= 0) {
            this.setSpeed(this.getX() > attack.getOwner().getX() ? 2 : 0);
            // A pause or a kill enters sequence 3. pauseTicks is overwritten even with 0, which
            // clears an earlier pause.
            if (attack.pauseTicks != 0 || this.getHp() <= 0) {
                this.setSequence(3);
            }
            this.pauseTicks = attack.pauseTicks;
            if (attack.flinchTicks != 0) {
                this.setFlinchTicks(attack.flinchTicks);
            }
        }
        if (this.canMove2() || this.getHp() <= 0) {
            this.setSpeed(this.getX() > attack.getOwner().getX() ? 2 : 0);
            if (attack.knockbackForce != 0) {
                // Angle 0 when this monster is right of the attacker's owner, otherwise 180, with
                // decay 1.
                this.applyKnockback(attack.knockbackForce, this.getX() > attack.getOwner().getX() ? 0 : 180, 1);
            }
            // Lift is skipped while rooted, because canSwing is false then.
            if (this.canSwing() && attack.poisonAmount != 0) {
                this.applyPoison(attack.poisonAmount, 1);
            }
        }
        return damage;
    }

    /**
     * An input of 100 returns the armour directly, without calling scaleProportion.
     */
    public int getScaledValue(int input) {
        if (input == 100) {
            return getArmor();
        }
        return MathUtils.scaleProportion(input, 100, getArmor());
    }

    /**
     * Non-positive attack damage yields 0; resolveHit still raises it to 100.
     */
    public int calculateDamage(Attack attack) {
        if (attack.damage > 0) {
            return attack.damage;
        }
        return 0;
    }

    public final void refillHp() {
        this.hp = getMaxHp();
    }

    public final void refillMp() {
        this.mp = getMaxMp();
    }

    public final void setHp(int hp) {
        this.hp = hp;
    }

    public final void setMp(int mp) {
        this.mp = mp;
    }

    public void reduceHp(int amount) {
        int i = Math.max(0, this.hp - amount);
        this.hp = i;
    }

    public void reduceMp(int amount) {
        int i = Math.max(0, this.mp - amount);
        this.mp = i;
    }

    public final void addMp(int amount) {
        this.mp = MathUtils.min(this.mp + amount, getMaxMp());
    }

    public final void healHp(int amount) {
        int i = Math.min(getMaxHp(), this.hp + amount);
        this.hp = i;
    }

    public final void healMp(int amount) {
        int i = Math.min(getMaxMp(), this.mp + amount);
        this.mp = i;
    }

    public int getHp() {
        return this.hp;
    }

    public int getMp() {
        return this.mp;
    }

    public int getMaxHp() {
        return 0;
    }

    public int getMaxMp() {
        return 0;
    }

    public int getArmor() {
        return 0;
    }

    public int getAttack() {
        return 0;
    }

    public int getAgility() {
        return 0;
    }

    public int getLuck() {
        return 0;
    }

    public int getEvasion() {
        return 0;
    }

    public int getResistance() {
        return 0;
    }

    public int getRange() {
        return 0;
    }

    public int getResistanceFor(int level) {
        return getResistance();
    }

    /**
     * The parent is told to re-sort its children after any move.
     */
    protected void onMoved(int oldX, int oldY) {
        if (getParent() != null) {
            getParent().markSortNeeded();
        }
    }

    /**
     * Clamping applies only once the monster has a parent, because getMaxX and getMaxY read the
     * parent's size. X stays within 10 of each parent edge and y stays between 0 and the parent
     * height. The max checks run last, so they win if the range is empty.
     */
    public void setBounds(int x, int y, int width, int height) {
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
        super.setBounds(x, y, width, height);
    }

    public int getMinX() {
        return 10;
    }

    public int getMinY() {
        return 0;
    }

    public int getMaxX() {
        return getParent().getWidth2() - 10;
    }

    public int getMaxY() {
        return getParent().getHeight2();
    }

    public void onCollision(Collider collider) {
    }

    /**
     * Returns false only when a FixedCollider touches a live target. Every other case, including
     * dodged and landed attacks, returns true.
     */
    public final boolean handleCollision(Collider collider, Monster target) {
        if (target.isAlive() && collider.collidesWith(target)) {
            if (collider instanceof Attack) {
                collider.getOwner().getRange();
                target.getResistanceFor(getLevel());
                // Dodge roll: the bound grows by 10 per point of attacker range, and the target
                // dodges when the draw is at most its resistance for this monster's level. With
                // range 2 the bound is 120, and resistance 30 dodges on draws up to 30.
                if (MathUtils.randomBelow(100 + (collider.getOwner().getRange() * 10)) <= target.getResistanceFor(getLevel())) {
                    target.spawnHitEffect();
                    return true;
                } else if (canBeTargetedBy(target, target.resolveHit(this, (Attack) collider))) {
                    return true;
                }
            } else if (collider instanceof FixedCollider) {
                return false;
            }
        }
        return true;
    }

    public final void spawnHitEffect() {
        GroupNode parent = getParent();
        int x = getX();
        int y = getY();
        // The hit effect sits at half the label height, with a random sideways offset of up to 16.
        int labelOffset = getLabelOffset() >> 1;
        parent.addChild(new FadeEffect(3, x + MathUtils.randomInRange(-16, 16), y + 1, labelOffset));
    }

    public boolean canBeTargetedBy(Monster target, int damage) {
        return true;
    }

    public void onAttackFinished() {
    }

    public void startIdleIfReady() {
        if (isIdle()) {
            // restart turns sequence 2 into 0 the next time it runs.
            setSequence(2);
        }
    }

    public void onHit(int attackState, int tick) {
    }

    public void onIdleTick() {
    }

    public void onSkill(int type, int tick, int frameIndex) {
    }

    /**
     * Sequence 2 goes to 0. Sequences 3 and 4 wait until the monster is grounded with no
     * knockback, then check the counters in the order pause, flinch, ice, root. Other sequences
     * use the base behaviour.
     */
    protected void restart() {
        switch (getSequence()) {
            case 2:
                setSequence(0);
                return;
            case 3:
            case 4:
                break;
            default:
                super.restart();
                return;
        }
        if (this.getOffsetY() <= 0 && this.knockbackForce == 0) {
            if (this.getHp() > 0) {
                // Pause and flinch ticks are used up here, one per restart, not in update; flinch
                // replays sequence 3 while it counts down.
                if (this.pauseTicks > 0) {
                    this.pauseTicks--;
                } else if (this.flinchTicks > 0) {
                    this.flinchTicks--;
                    this.setSequence(3);
                } else if (this.iceTicks > 0) {
                    this.setSequence(3);
                } else if (this.rootTicks > 0) {
                    this.setSequence(3);
                } else {
                    this.setSequence(0);
                }
            } else {
                // A dead, landed monster goes to onIdleTick, which is empty in this class.
                this.onIdleTick();
            }
        }
    }

    /**
     * False while paused, flinching, rooted or airborne; isIdle and canAct build on this check.
     */
    public final boolean isVisible2() {
        if (this.pauseTicks > 0 || this.flinchTicks > 0 || this.rootTicks > 0 || this.getOffsetY() > 0) {
            return false;
        }
        return true;
    }

    public boolean canAct() {
        if (this.isVisible2() && (this.getSequence() == 0 || this.getSequence() == 1) && this.iceTicks <= 0 && this.rootTicks <= 0) {
            return true;
        }
        return false;
    }

    public final boolean isIdle() {
        if (this.isVisible2() && (this.getSequence() == 0 || this.getSequence() == 1)) {
            return true;
        }
        return false;
    }

    public boolean canRetaliate() {
        return true;
    }

    public boolean canMove2() {
        return true;
    }

    public boolean canSwing() {
        if (this.rootTicks <= 0) {
            return true;
        }
        return false;
    }

    /**
     * A monster at 0 hp counts as alive until it lands, so handleCollision can still hit it in
     * mid-air.
     */
    public boolean isAlive() {
        if (this.getHp() <= 0 && this.getOffsetY() <= 0) {
            return false;
        }
        return true;
    }

    public final boolean canMove() {
        if (getSequence() == 0 || getSequence() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Positive values force sequence 3; restart then counts the ticks down.
     */
    public final void setFlinchTicks(int flinchTicks) {
        this.flinchTicks = flinchTicks;
        if (this.flinchTicks > 0) {
            setSequence(3);
        }
    }

    public final int getIceTicks() {
        return this.iceTicks;
    }

    public final void setIceTicks(int iceTicks) {
        this.iceTicks = iceTicks;
        if (this.iceTicks > 0) {
            setSequence(3);
        }
    }

    public int getOffsetX() {
        return 0;
    }

    public int getOffsetY2() {
        return 0;
    }
}
