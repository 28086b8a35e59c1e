/*
 * A spell effect that spawns eight floating Symbols in its constructor and rolls one of three
 * modes from saved item 13. restart works as a tick counter. The first call freezes the scene's
 * units, chosen by rank according to the mode. Calls continue until ticks reaches spawnLifetime,
 * then one call clears every unit's ice and a later call removes the effect. After each counted
 * call, mode 1 scatters random ThunderBolts over the map, and mode 2 drops three bolts around each
 * updatable unit. Damage is 1 for mode 0 and otherwise comes from the item, scaled by the owner.
 */
package org.welrera.mia.a.a.skill;

import app.tilemap.MathUtils;
import app.ui.scene.SceneNode;

import java.util.Vector;

import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.Skill;
import org.welrera.mia.stage.ActorSprite;
import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.Monster;
import org.welrera.mia.stage.Unit;

public final class Serena extends Effect {
	private static final String SPRITE_NAME = "serena.xma";
	/**
	 * This value is static, so every Serena instance shares the same 20-tick lifetime.
	 */
	private static int spawnLifetime = 20;
	private int timer, ticks, mode, damage;

	public Serena(final Monster mon) {
		super(mon, SPRITE_NAME);
		setSpeed(mon.getSpeed());
		// The effect appears 10 units behind an owner with speed 0 and 10 units ahead otherwise,
		// and one unit above in y.
		setPosition(mon.getX() + (getSpeed() == 0 ? -10 : 10), mon.getY() - 1);
		setOffsetY(timer = 10);
		setSequence(0);
		ticks = 0;
		for (int i = 0; i < 8; i++) {
			final ActorSprite symbol = new Symbol(getOwner(), getX() + MathUtils.randomInRange(-30, 30), getY() - MathUtils.randomBelow(24), MathUtils.randomBelow(6));
			// Each symbol i gets pause and cooldown i, so the eight symbols start one tick apart.
			symbol.setPauseTimer(i);
			symbol.setCooldown(i);
			getOwner().getParent().addChild(symbol);
		}
        final int sCost = 400, bCost = 450;
        final Skill item = SaveSlot.getItemById(13);
        // The item values are multiplied by 10 to become thresholds out of 1000. With the defaults
        // 400 and 450, a roll under 400 gives mode 0, a roll from 400 to 849 gives mode 1, and
        // anything higher gives mode 2.
        final int stunCost = item == null ? sCost : item.getCurrentValue(0) * 10;
        final int break1Cost = item == null ? bCost : item.getCurrentValue(1) * 10;
        /* Roll the mode: stun only, stun with scattered bolts, or stun with bolts on every unit. */
        final int rand = MathUtils.randomBelow(1000);
        // Damage stays 1 in mode 0, or when there is no owner.
        damage = 1;
		if (rand < stunCost) mode = 0;
		else if (rand < (stunCost + break1Cost)) {
			mode = 1;
			if (getOwner() != null) damage = getOwner().getScaledValue(item != null ? item.getCurrentValue(3) : 50);
		} else {
			mode = 2;
			if (getOwner() != null) damage = getOwner().getScaledValue(item != null ? item.getCurrentValue(4) : 80);
		}
	}

	protected final void restart() {
		if (ticks == 0) {
			setSequence(1);
			final Vector units = getScene() != null ? getScene().getChildren() : null;
			if(units != null) {
				final int num = units.size();
				for(int i = 0; i < num; i++) {
					boolean use = false;
					final Unit unit = (Unit)units.elementAt(i);
					// Mode 2 freezes every unit, mode 1 freezes units of rank 0 or 1, and mode 0
					// freezes only rank 0. Every scene child is treated as a Unit.
					if(mode >= 2) use = true;
					else if(mode > 0) {
						if (unit.getRank() <= 1) use = true;
					} else {
						if (unit.getRank() == 0) use = true;
					}
					if (use) unit.setIceTicks(5000);
				}
			}
		} else if (ticks < spawnLifetime) {
			setSequence(1);
		} else if (ticks == spawnLifetime) {
			// Ice is cleared on every child unit, not only on the ones frozen at the start.
			final Vector units = getScene() != null ? getScene().getChildren() : null;
			if(units != null) {
				final int num = units.size();
				for(int i = 0; i < num; i++) {
					final Unit unit = (Unit)units.elementAt(i);
					unit.setIceTicks(0);
				}
			}
		} else {
			setUpdatable(false);
		}
		// ticks is incremented before the mode checks. The first restart therefore sees 1, mode 1
		// bolts start on the second restart, and mode 2 bolts start on the fourth.
		ticks++;
		if (getScene() == null) return;
		switch (mode) {
			case 0:
				break;
			case 1:
				if (ticks % 2 == 0) {
					final int num = MathUtils.randomInRange(5, 10); 
					for (int i = 0; i < num; i++) {
						// Bolt positions are drawn from the map's full width and height.
						final int sw = getScene().getMap().getMap().getWidth(), sh = getScene().getMap().getMap().getHeight();
						final int px = MathUtils.randomBelow(sw), py = MathUtils.randomBelow(sh);
						final ActorSprite bolt = new ThunderBolt(getOwner(), px, py, damage);
						bolt.setPauseTimer(MathUtils.randomBelow(10));
						// A bolt's cooldown is set to its random pause of up to 10 ticks, so the
						// bolts strike at staggered times.
						bolt.setCooldown(bolt.getPauseTimer());
						getOwner().getParent().addChild(bolt);
					}
				}
				break;
			case 2:
				if (ticks % 4 == 0) {
					final Vector vt = getScene().getChildren();
					if (vt == null || vt.isEmpty()) break;
					for (int i = 0; i < vt.size(); i++) {
						SceneNode t = (Unit)vt.elementAt(i);
						// Children that are null or no longer updatable get no bolts.
						if (t == null || !t.isUpdatable()) continue;
						int cool = MathUtils.randomInRange(5, 15);
						// Three bolts land within 40 units of the unit in x and 20 in y, each with
						// its own delay of 5 to 15 ticks.
						ActorSprite bolt = new ThunderBolt(getOwner(), t.getX() + MathUtils.randomInRange(-40, 40), t.getY() + MathUtils.randomInRange(-20, 20), damage);
						bolt.setPauseTimer(cool);
						bolt.setCooldown(cool);
						getOwner().getParent().addChild(bolt);
						bolt = new ThunderBolt(getOwner(), t.getX() + MathUtils.randomInRange(-40, 40), t.getY() + MathUtils.randomInRange(-20, 20), damage);
						cool = MathUtils.randomInRange(5, 15);
						bolt.setPauseTimer(cool);
						bolt.setCooldown(cool);
						getOwner().getParent().addChild(bolt);
						bolt = new ThunderBolt(getOwner(), t.getX() + MathUtils.randomInRange(-40, 40), t.getY() + MathUtils.randomInRange(-20, 20), damage);
						cool = MathUtils.randomInRange(5, 15);
						bolt.setPauseTimer(cool);
						bolt.setCooldown(cool);
						getOwner().getParent().addChild(bolt);
					}
				}
				break;
		}
	}
}
