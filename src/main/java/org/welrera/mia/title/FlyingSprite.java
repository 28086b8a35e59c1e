package org.welrera.mia.title;

import app.tilemap.MathUtils;

import javax.microedition.lcdui.Image;

/**
 * A sprite in the title screen animation that drifts sideways and rises
 * each frame.
 *
 * Stops updating once it has left the left or top edge.
 */
public final class FlyingSprite extends AnimatedSprite {
	private int driftSpeed;
	private int fallSpeed;

	public FlyingSprite(Image image, int x, int y) {
		super(image);
		setPosition(x, y);
		driftSpeed = 0;
		fallSpeed = MathUtils.randomInRange(3, 6);
	}

	public final void update() {
		super.update();
		translate(driftSpeed, -fallSpeed);
		if (getRight() < 0 || getBottom() < 0) {
			setUpdatable(false);
		}
	}

	public final void setDriftSpeed(int speed) {
		driftSpeed = speed;
	}

	public final void setFallSpeed(int speed) {
		fallSpeed = 6;
	}
}
