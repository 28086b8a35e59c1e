/*
 * Draws a pulsing set of nested rectangles around a target node. The constructor builds a colour
 * gradient that runs from light blue to black in 10 steps. Each update call moves a frame counter
 * forward, and paint draws only the gradient rings within two steps of that counter.
 */
package org.welrera.mia.ui2;

import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.ui.scene.AnimatedSprite;
import app.ui.scene.SceneNode;

/**
 * 闪光标记框
 *
 * 
 */
public final class HighlightBorder extends SceneNode {

	private SceneNode target;
	private int[] gradient;
	private int frame;
	private int boxWidth, boxHeight;
	
	public HighlightBorder(SceneNode target) {
		this(target, 0x37a8ff, 0x000000, 10);
	}
	
	private HighlightBorder(SceneNode target, int color1, int color2, int steps) {
		this.target = target;
		gradient = MathUtils.interpolateColors(
				(long) color1, 
				(long) color2, 
				steps);
	}
	
	/**
	 * This constructor uses a fixed 34x52 box instead of the target's own size.
	 */
	public HighlightBorder(AnimatedSprite sprite, int x, int y) {
		this(sprite);
		boxWidth = 34;
		boxHeight = 52;
	}
	
	public void paint(OffsetGraphics g) {
		if (target == null) {
			return;
		} else if (!isVisible()) {
			return;
		} else {
			if (target.isVisible()) {
				int[] colors = gradient;
				int h = frame;
				// The box sits above the target's position and is centred on it horizontally. With
				// a 34x52 box and the target at (100,200), the box starts at (83,148).
				int x = target.getX() - (boxWidth >> 1), 
					y = target.getY() - (boxHeight);
				int width = boxWidth == 0 ? target.getWidth2() : boxWidth,
					height = boxHeight == 0 ? target.getHeight2() : boxHeight;
				for (int r = 0; r < colors.length; r++) {
					// Only five rings are drawn at a time. At frame 5, rings 3 to 7 are drawn, and
					// ring r sticks out r+1 pixels past the box on every side.
					if (r < h - 2 || r > h + 2) {
						continue;
					}
					g.setColor(colors[r]);
					g.drawRect(
							x - 1 - r, 
							y - 1 - r, 
							width + 2 + (r << 1), 
							height + 2 + (r << 1));
				}
			}
		}
	}
	
	public void update() {
		if (gradient == null) {
			return;
		} else {
			// The counter runs from 0 up to the gradient length and then wraps to 0. On the last
			// frames, only the outermost rings still fall within range.
			if (++frame > gradient.length) {
				frame = 0;
			}
		}
	}
	
	public void setTarget(SceneNode f) {
		target = f;
	}
}
