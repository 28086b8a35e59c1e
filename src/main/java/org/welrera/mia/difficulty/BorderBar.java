/*
 * Draws a fixed-width horizontal bar from one image, centred on the position set in the
 * constructor.
 */
package org.welrera.mia.difficulty;

import app.geom.Rect;
import app.tile.math.OffsetGraphics;
import app.ui.scene.ImageItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BorderBar extends ImageItem {

	/**
	 * Drawn width in pixels, independent of the image's own width.
	 */
	private int barWidth;

	public BorderBar(final Image image, int x, int y, int width, int anchor) {
		super(image);
		this.setPosition(x, y);
		this.setAnchor(Graphics.HCENTER | Graphics.VCENTER);
		this.barWidth = 170;
	}

	/**
	 * Paints the bar: the left half of the image as the left cap, the right
	 * half tiled across the middle, and the left half mirrored as the right
	 * cap.
	 */
	public final void paint(final OffsetGraphics g) {
		final Image image = this.getImage();
		int x = this.getX();
		int y = this.getY();
		final int width = this.barWidth;
		final int height = this.getHeight2();
		final int anchor = this.getAnchor();
		if (image != null) {
			// w is half the image width, so each cap and each tile is w pixels wide.
			final int w = image.getWidth() >> 1, h = image.getHeight();
			if ((anchor & Graphics.HCENTER) != 0) {
				// Converts the anchor point to the left edge: with width 170, a centre at 100
				// gives x = 15.
				x -= width >> 1;
			} else if ((anchor & Graphics.RIGHT) != 0) {
				x -= width;
			}
			if ((anchor & Graphics.VCENTER) != 0) {
				y -= height >> 1;
			} else if ((anchor & Graphics.BOTTOM) != 0) {
				y -= height;
			}
			final Rect clip = g.getClip(null);
			// Keeps tiles inside the bar's right edge; the last tile may overrun into the right
			// cap's area, which the cap then overdraws.
			g.clipRect(x + w, y, width - w, height);
			for (int i = x + w; i < (x + width - w); i += w) {
				g.drawImageRegion(image, w, 0, w, h, 0, i, y, Graphics.TOP | Graphics.LEFT);
			}
			// Restored first so the caps are drawn without the tile clip.
			g.restoreClip(clip);
			g.drawImageRegion(image, 0, 0, w, h, 0, x, y, Graphics.TOP | Graphics.LEFT);
			// Transform 2 mirrors the region horizontally.
			g.drawImageRegion(image, 0, 0, w, h, 2, x + width - w, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
