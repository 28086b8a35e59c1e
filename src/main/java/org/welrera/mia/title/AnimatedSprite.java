package org.welrera.mia.title;

import app.tile.math.OffsetGraphics;
import app.ui.scene.ImageItem;

import javax.microedition.lcdui.Image;

/**
 * A sprite for the title screen that paints its image several times over.
 *
 * Once started, the repeat count pulses back and forth between 1 and 4.
 * The base update only runs while the delay value is zero.
 */
public class AnimatedSprite extends ImageItem {
	private int frame = 1;
	private boolean animating;
	private int frameMax;
	private int direction;
	private int delay;

	public AnimatedSprite(Image image) {
		super(image);
	}

	public void update() {
		if (animating) {
			switch (direction) {
				case 0:
					if (frame < frameMax) {
						frame++;
					} else {
						direction = 1;
					}
					break;
				case 1:
					if (frame > 1) {
						frame--;
					} else {
						direction = 0;
					}
					break;
			}
		}
		if (delay == 0) {
			super.update();
		}
	}

	public final void paint(OffsetGraphics g) {
		for (int i = 0; i < frame; i++) {
			super.paint(g);
		}
	}

	public final void start(boolean enabled, int loopSpeed) {
		animating = true;
		frameMax = 4;
		direction = 0;
	}

	public final void setDelay(int d) {
		delay = d;
	}
}
