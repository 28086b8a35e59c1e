/*
 * An attack hitbox tied to its owning monster, storing the attack's damage, bonuses and hit
 * reactions (pause, flinch, knockback, poison), with the overlap test left to Collider.
 */
package org.welrera.mia.ui.transition;

import org.welrera.mia.stage.Monster;

/**
 * Hitbox of an attack: a collider that carries the damage and the hit reactions it causes.
 */
public class Attack extends Collider {
    public int damage;
    public int attackBonus;
    public int hitBonus;
    public int evadeBonus;
    public int familyZeroBonus;
    public int familyOneBonus;
    public int pauseTicks;
    public int flinchTicks;
    public int knockbackForce;
    public int poisonAmount;

    public Attack(Monster owner, int cx, int cy, int cz, int cellWidth, int cellHeight, int cellDepth, int damage,
            int attackBonus, int hitBonus, int evadeBonus, int familyZeroBonus, int familyOneBonus,
            int pauseTicks, int flinchTicks, int knockbackForce, int poisonAmount) {
        // The owner, cell position and extents go to Collider; every other argument is stored
        // unchanged.
        super(owner, cx, cy, cz, cellWidth, cellHeight, cellDepth);
        this.damage = damage;
        this.attackBonus = attackBonus;
        this.hitBonus = hitBonus;
        this.evadeBonus = evadeBonus;
        this.familyZeroBonus = familyZeroBonus;
        this.familyOneBonus = familyOneBonus;
        this.pauseTicks = pauseTicks;
        this.flinchTicks = flinchTicks;
        this.knockbackForce = knockbackForce;
        this.poisonAmount = poisonAmount;
    }

    /**
     * Being final, subclasses cannot override it; the result is exactly collidesWith, so no damage
     * or bonus field affects whether a hit lands.
     */
    public final boolean canHit(Monster target) {
        return collidesWith(target);
    }
}
