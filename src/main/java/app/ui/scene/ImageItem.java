/*
 * Draws a rectangular region of an image as a scene node. The region's origin in the image comes
 * from setPosition2, the drawn size from setSize, and the screen point from setPosition. The
 * anchor bits change which point that screen position names: bit 1 centres horizontally and bit 8
 * makes X the right edge, while bit 2 centres vertically and bit 32 makes Y the bottom. The edge
 * getters and paint all read the same anchor.
 */
package app.ui.scene;

import app.tile.math.OffsetGraphics;
import javax.microedition.lcdui.Image;

public class ImageItem extends SceneNode {
	
	private Image image;
	/**
	 * Defaults to 0. paint passes it as the flip argument, and getWidth returns it rather than the
	 * drawn width.
	 */
	private int width2 = 0;
	private int x;
	private int y;
	private int anchor = 0;
	public ImageItem(final Image image) {
		// Uses the whole image as the region, with its origin at 0,0.
		this(image, image.getWidth(), image.getHeight());
	}
	
	public ImageItem(final Image image, final int width2, final int y, final int width22, final int height2) {
		this(image, width2, y, width22, height2, 0, 0);
	}
	
	private ImageItem(final Image image, final int width2, final int height2) {
		this(image, 0, 0, width2, height2);
	}
	
	/**
	 * Sets the image region's origin first, then the drawn size, then the screen position.
	 */
	public ImageItem(final Image image, final int posX, final int posY, final int width2, final int height2, final int posX2, final int posY2) {
		this.image = image;
		this.setPosition2(posX, posY);
		this.setSize(width2, height2);
		this.setPosition(posX2, posY2);
	}
	

	/**
	 * Example: with X 100 and drawn width 40, anchor bit 1 gives 80 and bit 8 gives 60. If both
	 * bits are set, bit 1 wins because it is tested first.
	 */
	public final int getBaseX() {
		if ((anchor & 1) != 0) {
			return getX() - (getWidth2() >> 1);
		} else if ((anchor & 8) != 0) {
			return getX() - getWidth2();
		} else {
			return getX();
		}
	}

	/**
	 * Mirrors getBaseX. With X 100 and width 40, bit 1 gives 120 and bit 8 gives 100.
	 */
	public final int getRight() {
		if ((anchor & 1) != 0) {
			return getX() + (getWidth2() >> 1);
		} else if ((anchor & 8) != 0) {
			return getX();
		} else {
			return getX() + getWidth2();
		}
	}

	/**
	 * Same rule as getBaseX on the vertical axis, using bits 2 and 32 with the drawn height.
	 */
	public final int getBaseY() {
		if ((anchor & 2) != 0) {
			return getY() - (getHeight2() >> 1);
		} else if ((anchor & 32) != 0) {
			return getY() - getHeight2();
		} else {
			return getY();
		}
	}

	public final int getBottom() {
		if ((anchor & 2) != 0) {
			return getY() + (getHeight2() >> 1);
		} else if ((anchor & 32) != 0) {
			return getY();
		} else {
			return getY() + getHeight2();
		}
	}
	
	/**
	 * Sets the region's origin inside the image, not the position on screen.
	 */
	public final void setPosition2(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	public final Image getImage() {
		return image;
	}
	
	public final void setAnchor(final int anchor) {
		this.anchor = anchor;
	}
	
	public final void setWidth(final int width2) {
		this.width2 = width2;
	}
	
	public final int getWidth() {
		return width2;
	}
	
	public final void setImage(final Image image) {
		this.image = image;
	}
	public final int getX2() {
		return x;
	}
	
	public final int getY2() {
		return y;
	}
	
	public final int getAnchor() {
		return anchor;
	}


	@Override
	public void paint(final OffsetGraphics g) {
		if (isVisible()) {
			// The width2 field goes in as the flip argument.
			drawImage(g, x, y, getWidth2(), getHeight2(), width2, getX(), getY(), anchor);
		}
	}
	
	/**
	 * Ignores u and height. It always passes flip 2 and the anchor sum 40, whatever the anchor
	 * field holds.
	 */
	public final void paintFrame(final OffsetGraphics g, final int u, final int absX, final int absY, final int height) {
		final int flip = 2;
		drawImage(g, x, y, getWidth2(), getHeight2(), flip, absX, absY, 24 + 16);
	}
	
	protected final void drawImage(final OffsetGraphics g, final int u2, final int v2, final int width, final int height, final int flip, final int absX, final int absY, final int anchor) {
		// Draws nothing if the size is zero or negative or the image is null.
		if (width > 0 && height > 0) {
			if (image != null) {
				g.drawImageRegion(image, u2, v2, width, height, flip, absX, absY, anchor);
			} 
		}
	}
	
	/**
	 * Needs a non-null image. It keeps the region origin and changes only the drawn size.
	 */
	public final void resetSize() {
		setSize(image.getWidth(), image.getHeight());
	}
}
