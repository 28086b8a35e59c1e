/*
 * A GunnerTower variant that stays active only for a window of ticks. Attaching it with setParent
 * or calling restart records the start tick. update turns updating off once more than duration
 * ticks have passed, and restart re-arms it with a new window and power.
 */
package org.welrera.mia.skill;

import app.tilemap.MathUtils;
import app.ui.scene.GroupNode;

import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Hero;

public final class ChargedAttack extends GunnerTower {
    private long lastHitTime;
    private long duration;
    private int power;

    public ChargedAttack(GameScene scene, int index, long hitInterval, int power) {
        super(scene, index);
        this.duration = hitInterval;
        this.power = power;
        Hero.current = this.getScene().getCamera();
    }

    @Override
    public final void setParent(GroupNode parent) {
        this.autoSync = false;
        super.setParent(parent);
        lastHitTime = GameScene.getElapsedTicks();
    }

    @Override
    public final void update() {
        super.update();
        // Strict comparison: with a start tick of 100 and a duration of 30, updating stops on the
        // first update at tick 131.
        if (GameScene.getElapsedTicks() - lastHitTime > duration) {
            this.setUpdatable(false);
        }
    }

    @Override
    public final int getScaledValue(int value) {
        // The parent's scaled value is passed with power against 100 to scaleProportion, so power
        // acts as a per-hundred factor on every value this tower scales.
        return MathUtils.scaleProportion(power, 100, super.getScaledValue(value));
    }

    @Override
    public final void onCooldownEnd() {

    }

    public final void restart(long hitInterval, int power) {
        duration = hitInterval;
        this.power = power;

        lastHitTime = GameScene.getElapsedTicks();
        this.setUpdatable(true);
    }
}
