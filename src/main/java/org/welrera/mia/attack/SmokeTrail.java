/*
 * Smoke Effect that rises one unit of height each update and, when drift is non-zero, moves away
 * from its start point along angle by a growing travel.
 */
package org.welrera.mia.attack;

import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;

import org.welrera.mia.stage.Effect;
import org.welrera.mia.stage.Monster;

public final class SmokeTrail extends Effect {
	private int drift;
	private int angle;
	private int startX;
	private int startY;
	private int travel;

	private SmokeTrail(Monster owner, int x, int y, int timer, int drift, int angle) {
		super(owner, "miaSmoke.xma");
		setSequence(8);
		setPosition(x, y);
		setOffsetY(0);
		this.drift = drift;
		this.angle = angle;
		this.startX = x;
		this.startY = y;
	}

	private SmokeTrail(Monster owner, int x, int y, int timer, int drift) {
		this(owner, x, y, 0, 1, 0);
	}

	/**
	 * Through the chained constructors drift always ends as 1 and angle as 0, so travel grows by
	 * one each update.
	 */
	public SmokeTrail(Monster owner, int x, int y) {
		this(owner, x, y, 1, 0);
	}

	public final void update() {
		super.update();
		setOffsetY(getOffsetY() + 1);

		if (drift != 0) {
			travel += drift;
			// The y term shifts by 11 instead of 10, so vertical movement is half the horizontal
			// scale for the same travel.
			setPosition(startX + ((travel * MathUtils.cos(angle)) >> 10),
					startY + ((travel * MathUtils.sin(angle)) >> 11));
		}
	}

	public final void paint(OffsetGraphics g) {
		super.paint(g);
	}
}
