/*
 * Drives a melee hero through numbered animation sequences. castSpell maps a ready, affordable
 * skill id to a skill sequence, startIdleIfReady advances the basic attack chain 2→6→7→8, and
 * restart decides where a finished sequence goes next. onFrameChanged runs on each frame of the
 * current sequence and spawns effects, hit boxes and projectiles, with strengths read from saved
 * skill items through getScaledValue. While a skill sequence from 9 to 16 plays, retaliation,
 * movement and swinging are refused, and getEvasion adds bonuses for sequences 12, 15 and 16.
 * Being hit, or targeted during attack sequences, adds mana.
 */
package org.welrera.mia.skill;

import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.tilemap.ResourceLoader;
import app.ui.scene.GroupNode;

import org.welrera.mia.a.a.skill.GenericSkill;
import org.welrera.mia.a.a.skill.PushBlade;
import org.welrera.mia.a.a.skill.RotBlade;
import org.welrera.mia.a.a.skill.RushWave;
import org.welrera.mia.a.a.skill.SFight2Effect;
import org.welrera.mia.a.a.skill.SFightEffect;
import org.welrera.mia.a.a.skill.Serena;
import org.welrera.mia.a.a.skill.Thunder;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.Skill;
import org.welrera.mia.stage.ActorSprite;
import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Hero;
import org.welrera.mia.stage.Monster;
import org.welrera.mia.ui.transition.Attack;
import org.welrera.mia.ui.transition.Collider;

public final class SwordWoman extends Hero {
    /**
     * Save-slot index used to read this hero's board and deck card.
     */
    private int stageIndex;
    /**
     * Number of times sequence 9 has replayed. It is reset when skill id 13 starts and combined
     * with the frame index in onFrameChanged to pick events for each pass.
     */
    private int comboCount;

    public SwordWoman(GameScene scene, int stageIndex) {
        // The hero registers itself as current right after the parent constructor, before its
        // sheet is set up.
        super(scene, "swordwoman.xma");
        Hero.setCurrent(this);

        this.stageIndex = stageIndex;
        // The slot must hold a board, since the result is dereferenced on the following lines
        // without a check.
        org.welrera.mia.equip.Hero hero = SaveSlot.getSlotBoard(stageIndex);

        // A copy of the loaded sprite is set first, because hair and the weapon from deck card 0
        // are then applied to this hero's sheet.
        this.setSize(ResourceLoader.getSprite("swordwoman.xma").copy());
        Hero.applyHair(getSheet(), hero.getJob(), hero.getSubType());
        Hero.applyWeapon(getSheet(), hero.getJob(), SaveSlot.getSlotDeckCard(stageIndex, 0).getIconSlot());
    }

    @Override
    public final void update() {
        super.update();
    }

    @Override
    public final void setParent(GroupNode parent) {
        super.setParent(parent);
    }

    @Override
    public final void clearParent(GroupNode parent) {
        super.clearParent(parent);
    }

    @Override
    public final int getCellSize() {
        return 1;
    }

    @Override
    public final void paint(OffsetGraphics g) {
        super.paint(g);
    }

    @Override
    public final int resolveHit(Monster attacker, Attack attack) {
        // Each monster hit grants 90 mana before the parent resolves the hit, so the mana is added
        // whatever the parent decides.
        addMp(10 * 9);

        return super.resolveHit(attacker, attack);
    }

    @Override
    public final boolean canBeTargetedBy(Monster attacker, int evadeFactor) {
        // The parent is called for its side effects only; this override returns false on every
        // path.
        super.canBeTargetedBy(attacker, evadeFactor);

        // Only the basic attack and combo sequences 2, 6, 7 and 8 grant 30 mana when targeted; all
        // other sequences grant none.
        switch (this.getSequence()) {
            case 2:
                addMp(10 * 3);
                break;
            case 6:
                addMp(10 * 3);
                break;
            case 7:
                addMp(10 * 3);
                break;
            case 8:
                addMp(10 * 3);
                break;
        }

        // Every call freezes the attacker for one pause tick and shakes its root, whatever the
        // sequence.
        attacker.setPauseTimer(1);
        attacker.getRoot().startShake(1, 0);

        return false;
    }

    //<editor-fold defaultstate="collapsed" desc="castSpell">
    @Override
    public final void castSpell(Skill skill) {
        int mana;

        // Guard chain: a negative id, a running root timer, a skill still charging or an airborne
        // hero (offset Y above 0) cancel silently. Only a mana shortfall shows a message, placed
        // up to 16 pixels off the hero at random and 64 higher, with a random size from 6 to 10.
        if (skill.getId() < 0) {
        } else if (getRootTicks() > 0) {
        } else if (!skill.isReady()) {
        } else if ((mana = skill.getManaCost()) > this.getMp()) {
            this.getScene().showMessage("魔法不足", getX() + MathUtils.randomInRange(-16, 16), getY() + MathUtils.randomInRange(-16, 16) - 64, MathUtils.randomInRange(6, 10));
        } else if (getOffsetY() > 0) {
        } else {
            // Skills start only from idle (0, 1), the basic attack (2) or a combo step (6, 7, 8).
            // From a skill sequence the call does nothing, so one skill cannot cut into another.
            switch (this.getSequence()) {
                case 0:
                case 1:
                case 2:
                case 6:
                case 7:
                case 8: {
                    // The listed ids choose the skill sequence; an id outside the list leaves the
                    // sequence as it is, but the mana is still paid and the charge refreshed
                    // below.
                    switch (skill.getId()) {
                        case 0:
                            this.setSequence(11); // half moon
                            break;
                        case 1:
                            this.setSequence(14); // rush wave
                            break;
                        case 2:
                            this.setSequence(13); // rotating blade
                            break;
                        case 4:
                            this.setSequence(10); // power attack
                            break;
                        case 5:
                            this.setSequence(16); // push blade
                            break;
                        case 6:
                            this.setSequence(15); // storm
                            break;
                        case 10:
                            this.setSequence(12); // thunder
                            break;
                        case 13:
                            // comboCount is cleared before sequence 9 starts, so the loop counting
                            // in restart and onFrameChanged begins at zero.
                            this.comboCount = 0;
                            this.setSequence(9);
                            break;
                    }
                    this.reduceMp(mana);
                    skill.refreshCharge();
                    break;
                }
            }
        }
    }
    //</editor-fold>

    @Override
    public final boolean canRetaliate() {
        // Skill sequences 9 to 16 block retaliation; every other sequence defers to the parent.
        // canMove2 and canSwing use the same set.
        switch (this.getSequence()) {
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                return false;
        }

        return super.canRetaliate();
    }

    @Override
    public final boolean canMove2() {
        // Same skill range as canRetaliate: the hero cannot move while a skill animates.
        switch (this.getSequence()) {
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                return false;
        }

        return super.canMove2();
    }

    @Override
    public final boolean canSwing() {
        // Same skill range again: no basic swing can start during a skill.
        switch (this.getSequence()) {
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                return false;
        }

        return super.canSwing();
    }

    @Override
    public final void startIdleIfReady() {
        // Nothing advances while the hero is hidden.
        if (!isVisible2()) {
            return;
        }

        // Idle 0 or 1 starts attack 2 at once. Later steps move on only after their sequence ends,
        // giving 2→6→7→8. The 2→6 and 6→7 hops also push the hero by 4, at angle 0 when getSpeed()
        // is 0 and 180 otherwise.
        switch (this.getSequence()) {
            case 0:
            case 1:
                this.setSequence(2);
                break;
            case 2:
                if (isSequenceEnd()) {
                    this.setSequence(6);
                    this.applyKnockback(4, getSpeed() == 0 ? 0 : 180, 1);
                }
                break;
            case 6:
                if (isSequenceEnd()) {
                    this.setSequence(7);
                    this.applyKnockback(4, getSpeed() == 0 ? 0 : 180, 1);
                }
                break;
            case 7:
                if (isSequenceEnd()) {
                    this.setSequence(8);
                }
                break;
        }
    }

    @Override
    protected final void restart() {
        // Runs when a sequence finishes. Combo steps 6 and 7 drop to idle, step 8 waits until its
        // knockback force is used up, sequence 9 replays with comboCount raised, and skills 10 to
        // 16 return to 0.
        switch (this.getSequence()) {
            // attack
            case 6:
            case 7:
                this.setSequence(0);
                break;
            case 8:
                if (getKnockbackForce() <= 0) {
                    this.setSequence(0);
                }
                break;
            case 9:
                // Incrementing before the replay makes the next pass of sequence 9 map to the next
                // pair of combo values in onFrameChanged.
                this.comboCount++;
                this.setSequence(9);
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                setSequence(0);
                break;
            default:
                super.restart();
                break;
        }
    }

    @Override
    public final int getEvasion() {
        Skill item;

        // Bonuses of 100 per point are added on top of the parent's evasion: thunder (12) uses
        // item 12 value 1, storm (15) uses item 6 value 0, and push blade (16) uses item 7 value
        // 0. A missing item adds nothing, and an item value of 3 adds 300.
        int evadeFactor = super.getEvasion();
        switch (getSequence()) {
            case 12:
                evadeFactor += ((item = SaveSlot.getItemById(12)) == null ? 0 : item.getCurrentValue(1)) * 100;
                break;
            case 15:
                evadeFactor += ((item = SaveSlot.getItemById(6)) == null ? 0 : item.getCurrentValue(0)) * 100;
                break;
            case 16:
                evadeFactor += ((item = SaveSlot.getItemById(7)) == null ? 0 : item.getCurrentValue(0)) * 100;
                break;
        }

        return evadeFactor;
    }

    //<editor-fold defaultstate="collapsed" desc="onFrameChanged">
    @Override
    protected final void onFrameChanged(int frameIndex, int sequenceIndex) {
        int power;
        int x;
        int direction;
        int combo;
        Skill item;

        // Dispatch is on the current sequence, then on the frame index. Frames with no event
        // return early. Frame 0 of most skills spawns the popcorn effect and plays effect 5 when
        // the hero is attached to a scene.
        switch (this.getSequence()) {
            default:
                break;
            case 2://basic attack
                switch (sequenceIndex) {
                    default:
                        return;
                    case 4:
                        this.getParent().addChild(new SFightEffect(this, 1, getSpeed()));
                        // The hit box sits 36 pixels ahead of the hero: to the left when
                        // getSpeed() is 2, to the right otherwise.
                        x = (this.getSpeed() == 2) ? -36 : 36;
                        this.handleColliders((Collider) createHitBox(this.getX() + x, this.getY(), getOffsetY() + 26, 45, 8, 20, getArmor(), 4, 0, 4, 0));
                        this.getRoot().startShake(2, 0);
                        break;
                }
                break;
            case 6://combo -> combo1a
                switch (sequenceIndex) {
                    default:
                        return;
                    case 4:
                        this.getParent().addChild(new SFightEffect(this, 2, getSpeed()));
                        // Combo step 6 reaches 32 ahead with a taller box (40 instead of 20) than
                        // the basic attack.
                        x = (this.getSpeed() == 2) ? -32 : 32;
                        this.handleColliders((Collider) createHitBox(this.getX() + x, this.getY(), getOffsetY() + 40, 45, 15, 40, getArmor(), 2, 0, 4, 0));
                        this.getRoot().startShake(2, 0);
                        break;
                }
                break;
            case 7://combo -> combo1b
                switch (sequenceIndex) {
                    default:
                        return;
                    case 4:
                        this.getParent().addChild(new SFightEffect(this, 0, getSpeed()));
                        // Combo step 7 reaches furthest, 40 ahead and 50 wide, and passes 0 and 6
                        // where the other steps pass 2 or 4 and 0.
                        x = (this.getSpeed() == 2) ? -40 : 40;
                        this.handleColliders((Collider) createHitBox(this.getX() + x, this.getY(), getOffsetY() + 40, 50, 15, 40, getArmor(), 0, 6, 4, 0));
                        this.getRoot().startShake(2, 0);
                        break;
                }
                break;
            case 8://combo -> combo1c
                switch (sequenceIndex) {
                    default:
                        return;
                    case 0:
                        this.getParent().addChild(new Effect(this, "popcorn.xma", this.getX(), this.getY(), 50, 0, this.getSpeed()));
                        if (this.getScene() != null) {
                            this.getScene().playEffect(this, 5);
                        }
                        return;
                    case 4:
                        this.getParent().addChild(new SFight2Effect(this, 0, getSpeed()));
                        this.getRoot().startShake(2, 0);
                        // The finisher lunges the hero by 20, compared with 4 between combo steps.
                        this.applyKnockback(20, getSpeed() == 0 ? 0 : 180, 2);
                        break;
                }
                break;
            case 9://popcorn, smoke, Serena
                // combo = comboCount × 2 + frame, so several pass and frame pairs give the same
                // value. For example, 2 comes from pass 0 at frame 2 or from pass 1 at frame 0.
                // Value 0 gives popcorn, value 2 gives smoke plus Serena, and value 8 ends the
                // skill by returning to 0.
                switch ((combo = (comboCount << 1) + sequenceIndex)) {
                    case 0:
                        this.getParent().addChild(new Effect(this, "popcorn.xma", this.getX(), this.getY(), 55, 0, this.getSpeed()));

                        if (this.getScene() != null) {
                            this.getScene().playEffect(this, 5);
                        }
                        return;
                    case 1:
                        if (this.getScene() != null) {
                        }
                        return;
                    case 2:
                        this.getParent().addChild(new Effect(this, "miaSmoke.xma", this.getX(), this.getY() + 1, 0, 6, this.getSpeed()));
                        this.getParent().addChild(new Serena(this));
                        this.getRoot().startShake(2, 1);
                        break;
                    case 8:
                        this.setSequence(0);
                        break;
                    default:
                        return;
                }
                break;
            case 10://powerattack -> popcorn, lunge, effects
                switch (sequenceIndex) {
                    default:
                        return;
                    case 0:
                        this.getParent().addChild(new Effect(this, "popcorn.xma", this.getX(), this.getY(), 55, 0, this.getSpeed()));
                        if (this.getScene() != null) {
                            this.getScene().playEffect(this, 5);
                        }
                        return;
                    case 3:
                        // Frame 3 calls applyPoison(40, 20), and the next frame clears it with
                        // clearPoisonAmount(0).
                        applyPoison(40, 20);
                        break;
                    case 4:
                        this.clearPoisonAmount(0);
                        break;
                    case 5:
                        this.getParent().addChild(new Effect(this, "FireCircle.xma", this.getX(), this.getY() - 1, this.getOffsetY() - 1, 0, this.getSpeed()));

                        this.getParent().addChild(new Effect(this, "FireCircle.xma", this.getX(), this.getY() - 1, this.getOffsetY() - 1, 1, this.getSpeed()));

                        this.getParent().addChild(new Effect(this, "miaSmoke.xma", this.getX(), this.getY() + 1, 0, 6, this.getSpeed()));
                        this.getRoot().startShake(4, 1);

                        // Without item 4, power is the scaled 50 and the value derived from 100
                        // goes into the hit box. With the item, its values 0 and 1 replace 50 and
                        // 100. Unlike the basic attack, this box is centred on the hero.
                        item = SaveSlot.getItemById(4);
                        power = getScaledValue(item == null ? 50 : item.getCurrentValue(0));
                        int dmgMin = MathUtils.scaleProportion(item == null ? 100 : item.getCurrentValue(1), 100, 10);
                        this.handleColliders((Collider) createHitBox(this.getX(), this.getY(), getOffsetY(), 80, 16, 80, power, 0, dmgMin, 10, 0));
                        break;
                }
                break;
            case 11://halfmoon -> popcorn, multishot
                switch (sequenceIndex) {
                    default:
                        return;
                    case 0:
                        this.getParent().addChild(new Effect(this, "popcorn.xma", this.getX(), this.getY(), 55, 0, this.getSpeed()));
                        if (this.getScene() != null) {
                            this.getScene().playEffect(this, 5);
                        }
                        return;
                    case 3:
                        // The shot count starts at 1, adds item 3 value 0, and adds 1 more when
                        // the board's gender is 1.
                        int multiShot = 1;

                        item = SaveSlot.getItemById(3);
                        if (item != null) {
                            multiShot += item.getCurrentValue(0);
                        }

                        int layout = SaveSlot.getBoard().getGender();
                        if (layout == 1) {
                            multiShot++;
                        }

                        item = SaveSlot.getItemById(0);
                        power = getScaledValue(item == null ? 80 : item.getCurrentValue(0));
                        // i runs from -(n>>1) to n>>1, and i = 0 is skipped for even counts, so
                        // the spread stays symmetric. With n=3 the shots get offsets -2, 0 and 2;
                        // with n=4 they get -4, -2, 2 and 4 (i<<1). Each shot also shakes the
                        // root.
                        for (int i = -(multiShot >> 1); i <= (multiShot >> 1); i++) {
                            if ((i != 0) || (multiShot % 2 != 0)) {
                                GenericSkill sprite = new GenericSkill(this, "halfmoon.xma", this.getX(), this.getY(), getOffsetY(), 1, this.getSpeed(), power, i << 1);
                                sprite.setHitParams(2, 0, 4, 0);
                                this.getParent().addChild(sprite);
                                this.getRoot().startShake(4, 1);
                            }
                        }
                        break;
                }
                break;
            case 12://thunder -> popcorn, smoke, thunder bolts
                switch (sequenceIndex) {
                    default:
                        return;
                    case 0:
                        this.getParent().addChild(new Effect(this, "popcorn.xma", this.getX(), this.getY(), 55, 0, this.getSpeed()));
                        if (this.getScene() != null) {
                            this.getScene().playEffect(this, 5);
                        }
                        return;
                    case 1:
                        this.getParent().addChild(new Effect(this, "miaSmoke.xma", this.getX(), this.getY() + 1, 0, 6, this.getSpeed()));
                        item = SaveSlot.getItemById(10);
                        power = getScaledValue(item == null ? 80 : item.getCurrentValue(0));

                        int multiShot = 1;
                        item = SaveSlot.getItemById(12);
                        if (item != null) {
                            multiShot += item.getCurrentValue(0);
                        }

                        // Facing left (getSpeed() 2) flips direction to -1 and sets the base angle
                        // to 180.
                        direction = 1;
                        if (getSpeed() == 2) {
                            direction = -1;
                        }
                        int baseAngle = ((direction == 1) ? 0 : 180);

                        // Each extra point of item 12 adds a row rotated a further 60 degrees
                        // along the facing direction. Each row has 5 bolts with fifth argument 20
                        // to 100, and pause and cooldown of 0 to 4 ticks so they appear one after
                        // another. For example, multiShot 2 facing right gives angles 0 and 60 and
                        // 10 bolts.
                        for (int j = 0; j < multiShot; j++) {
                            for (int i = 0; i < 5; i++) {
                                ActorSprite sprite = new Thunder(this, this.getX(), this.getY(), baseAngle + (j * 60 * direction), 20 + (i * 20), 5, power);
                                sprite.setPauseTimer(i);
                                sprite.setCooldown(i);
                                this.getParent().addChild(sprite);
                            }
                        }

                        break;
                }
                break;
            case 13://popcorn, smoke, rotating blade
                switch (sequenceIndex) {
                    default:
                        return;
                    case 0:
                        this.getParent().addChild(new Effect(this, "popcorn.xma", this.getX(), this.getY(), 55, 0, this.getSpeed()));
                        if (this.getScene() != null) {
                            this.getScene().playEffect(this, 5);
                        }
                        return;
                    case 1:
                        this.getParent().addChild(new Effect(this, "miaSmoke.xma", this.getX(), this.getY() + 1, 0, 6, this.getSpeed()));

                        RotBlade sprite = new RotBlade(this, this.getX(), this.getY());
                        this.getParent().addChild(sprite);

                        break;
                }
                break;
            case 14://popcorn, rush wave, dash
                switch (sequenceIndex) {
                    default:
                        return;
                    case 0:
                        this.getParent().addChild(new Effect(this, "popcorn.xma", this.getX(), this.getY(), 55, 0, this.getSpeed()));
                        if (this.getScene() != null) {
                            this.getScene().playEffect(this, 5);
                        }
                        return;
                    case 1:
                        this.getParent().addChild(new RushWave(this, getSpeed()));
                        // The rush wave is paired with a dash of 25 in the facing direction.
                        this.applyKnockback(25, getSpeed() == 0 ? 0 : 180, 2);
                        break;
                }
                break;
            case 15://popcorn, storm
                switch (sequenceIndex) {
                    default:
                        return;
                    case 0:
                        this.getParent().addChild(new Effect(this, "popcorn.xma", this.getX(), this.getY(), 55, 0, this.getSpeed()));
                        if (this.getScene() != null) {
                            this.getScene().playEffect(this, 5);
                        }
                        return;
                    // Up to three storms. Frame 6 spawns level 0 and ends the skill unless item 8
                    // base value 0 exceeds 1. Frame 12 spawns level 1 and ends unless that value
                    // exceeds 2. Frame 15 spawns level 2. So a value of 1 gives one storm, 2 gives
                    // two, and 3 or more gives three.
                    case 6:
                        spawnStorm(0);
                        if ((item = SaveSlot.getItemById(8)) == null || item.getBaseValue(0) <= 1) {
                            this.setSequence(0);
                        }
                        break;
                    case 12:
                        spawnStorm(1);
                        if ((item = SaveSlot.getItemById(8)) == null || item.getBaseValue(0) <= 2) {
                            this.setSequence(0);
                        }
                        break;
                    case 15:
                        spawnStorm(2);
                        break;
                }
                break;
            case 16://push blade -> popcorn, smoke, push blades
                switch (sequenceIndex) {
                    case 0:
                        this.getParent().addChild(new Effect(this, "popcorn.xma", this.getX(), this.getY(), 55, 0, this.getSpeed()));
                        if (this.getScene() != null) {
                            this.getScene().playEffect(this, 5);
                        }
                        return;
                    case 2:
                        this.getParent().addChild(new Effect(this, "miaSmoke.xma", this.getX(), this.getY() + 1, 0, 6, this.getSpeed()));
                        this.getRoot().startShake(4, 1);
                        item = SaveSlot.getItemById(5);
                        // With item 5 missing, blades use the scaled 250.
                        power = getScaledValue(item == null ? 250 : item.getCurrentValue(0));

                        // A mirrored row behind the hero is added only when item 7 exists with an
                        // effective level above 0.
                        boolean dualBlade = ((item = SaveSlot.getItemById(7)) != null && item.getEffectiveLevel() > 0);

                        direction = this.getSpeed() == 2 ? -1 : 1;
                        // Six blades start 30 ahead and step 20 further each. Their pause and
                        // cooldown are 0, 6, up to 30, so they appear outward in turn. Facing
                        // right from x=100 places them at 130 to 230; the mirrored row goes at 70
                        // down to -30.
                        for (int i = 0; i < 6; i++) {
                            ActorSprite blade = new PushBlade(this, this.getX() + (30 * direction) + (i * 20 * direction), this.getY(), power);
                            blade.setPauseTimer(i * 6);
                            blade.setCooldown(i * 6);
                            this.getParent().addChild(blade);
                            if (dualBlade) {
                                blade = new PushBlade(this, this.getX() - (30 * direction) - (i * 20 * direction), this.getY(), power);
                                blade.setPauseTimer(i * 6);
                                blade.setCooldown(i * 6);
                                this.getParent().addChild(blade);
                            }
                        }

                        break;
                }
                break;
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="spawnStorm">
    private void spawnStorm(int level) {
        // Spread is 64 at level 0 and 100 above it; length is 3, or 5 at level 2.
        int spread = 64;
        if (level > 0) {
            spread = 100;
        }

        int length = 3;
        if (level == 2) {
            length = 5;
        }

        // When randomBelow(100) returns under 15, the storm gets 5 as its last hit parameter;
        // otherwise 0.
        int babyStorm = MathUtils.randomBelow(100) < 15 ? 5 : 0;

        Skill item = SaveSlot.getItemById(8);
        // Base power 80 gains item 8 value 1 only when the item's effective level is positive, and
        // is then scaled. For example, a value of 20 gives scaled 100.
        int power = 80;
        if (item != null) {
            power += item.getEffectiveLevel() > 0 ? item.getCurrentValue(1) : 0;
        }
        power = getScaledValue(power);

        // Every storm, at each level, pushes the hero 4 in the facing direction.
        applyKnockback(4, getSpeed() == 0 ? 0 : 180, 1);

        GenericSkill sprite = new GenericSkill(this, "storm.xma", this.getX(), this.getY(), getOffsetY(), level, this.getSpeed(), power, 0);
        sprite.setHitParams(0, length, 4, babyStorm);
        sprite.setSize(64, 32, spread);
        this.getParent().addChild(sprite);
        this.getRoot().startShake(4, 1);
    }
    //</editor-fold>
}
