/*
 * Image item for one menu slide. It can draw a frame image over the icon and a row of glyphs from
 * the large sprite font. Both overlays are drawn after the base image, and only while the item is
 * visible.
 */
package org.welrera.mia.ui2;

import app.tile.math.OffsetGraphics;
import app.tilemap.ResourceLoader;
import app.ui.scene.ImageItem;
import javax.microedition.lcdui.Image;
import org.welrera.mia.equip.SpriteFont;

public final class SpriteSlide extends ImageItem {
	
	private byte[] glyphs;
	private Image frameImage;
	private boolean highlighted;
	private int glyphX, glyphY;
	
	public SpriteSlide(Image icon, byte[] glyphs, 
			boolean flag) {
		super(icon);
		// The frame image is loaded even when the slide is not highlighted.
		frameImage = ResourceLoader.getCachedImage("main_slide.png");
		this.glyphs = glyphs;
		highlighted = flag;
		setAnchor(3);
	}

	public void paint(OffsetGraphics graphics) {
		super.paint(graphics);
		if (isVisible()) {
			if (highlighted) {
				graphics.drawImageRegion(frameImage, 
					0, 
					0, 
					frameImage.getWidth(), 
					frameImage.getHeight(), 
					0, 
					this.getX(), 
					this.getY(), 
					3);
			}
			if (glyphs != null) {
				// The glyph row starts one glyph width left of the item's x and is centred on its
				// y. With 16x20 glyphs at (100,50), the first glyph goes at (84,40) and the second
				// at (100,40).
				glyphX = getX() - SpriteFont.largeFont.getFrameWidth();
				glyphY = getY() - (SpriteFont.largeFont.getFrameHeight() >> 1);
				for (int i = 0; i < glyphs.length; i++) {
					SpriteFont.largeFont.draw(graphics,
							glyphs[i], 
							glyphX + (i * SpriteFont.largeFont.getFrameWidth()), 
							glyphY);
				}
			}
		}
	}
	
	/**
	 * Passing null turns off glyph drawing.
	 */
	public void setGlyphs(byte[] glyphs) {
		this.glyphs = glyphs;
	}
}
