/*
 * Builds a horizontal menu of five sprite slides, one per row of SLIDE_FRAMES, placed in
 * equal-width columns, with a highlight sprite drawn over the chosen column. setParent must run
 * first: it sizes the node to its parent, loads the images, builds the slides and selects index 0.
 * next and previous wrap the index, update lifts the highlight, and paint clips drawing to a
 * 21-pixel strip.
 */
package org.welrera.mia.ui2;

import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.tilemap.ResourceLoader;
import app.ui.scene.GroupNode;
import app.ui.scene.SceneNode;
import javax.microedition.lcdui.Image;

/**
 * <p><b>滑动选单</b></p>
 *
 */
public final class SlideSelector extends GroupNode {

	/**
	 * 常规背景图片
	 */
	private Image bgImage0;
	/**
	 * 选中的突出显示图片
	 */
	private Image bgImage1;

	private Image slideImage;

	private int selectedIndex;

	private static final byte[][] SLIDE_FRAMES = new byte[][] {
		{ 0x00, 0x01 },
		{ 0x02, 0x03 },
		{ 0x04, 0x05 },
		{ 0x06, 0x07 },
		{ 0x08, 0x09 }
	};

	private SpriteSlide[] slides;
	private SpriteSlide selector;
	
	private int slideWidth, slideOffset, slideCount;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public SceneNode getCurrentSlide() {
		return slides[selectedIndex];
	}
	
	public void setParent(GroupNode parent) {
		setPosition(0, 0);
		setSize(parent.getSize(null));
		if (bgImage0 == null) {
			bgImage0 = ResourceLoader.getCachedImage("main_back0.png");
		}
		if (bgImage1 == null) {
			bgImage1 = ResourceLoader.getCachedImage("main_back1.png");
		}
		if (slideImage == null) {
			slideImage = ResourceLoader.getCachedImage("main_slide.png");
		}
		slides = new SpriteSlide[slideCount = SLIDE_FRAMES.length];
		// Column width is the smaller of the image width and an equal share of the node width,
		// minus one; with width 240 and a 40-pixel image, min(40, 48) - 1 = 39.
		slideWidth = MathUtils.min(bgImage0.getWidth(), 
				getWidth2() / slideCount) - 1;
		// center items on screen
		slideOffset = MathUtils.max(0, slideOffset = 
			(slideWidth - bgImage0.getWidth()) >> 1);
		for (int i = 0; i < slideCount; i++) {
			slides[i] = new SpriteSlide(bgImage0, SLIDE_FRAMES[i], false);
			// Centre x of column i; with width 39, slide 2 sits at 19 + 78 = 97.
			slides[i].setPosition(
					slideOffset + (slideWidth >> 1) + slideWidth * i, 
					15);
			addChild(slides[i]);
		}
		selectedIndex = 0;
		select(selectedIndex);
	}

	private void select(int index) {
		selectedIndex = index;
		if (selector == null) {
			// The highlight is created once and reused, so later calls only move it and swap its
			// glyphs.
			selector = new SpriteSlide(bgImage1, SLIDE_FRAMES[selectedIndex], true);
			addChild(selector);
		}
		selector.setPosition(
				slideOffset + (slideWidth >> 1) + slideWidth * selectedIndex, 15);
		selector.setGlyphs(SLIDE_FRAMES[selectedIndex]);
	}

	public void paint(OffsetGraphics g) {
		int curX = g.getClipX(),
			curY = g.getClipY(),
			curW = g.getClipWidth(),
			curH = g.getClipHeight();
		// Narrows the clip to the strip; the saved clip is restored after so later painting is
		// unaffected.
		g.clipRect(getX(), getY(), getWidth2(), 21);
		super.paint(g);
		g.setClip(curX, curY, curW, curH);
	}
	
	public void update() {
		super.update();
		if (selector != null) {
			// Each select sets y to 15, then each update raises it 2 pixels until it stops at 10.
			selector.setPosition(selector.getX(),
					MathUtils.max(10, selector.getY() - 2));
		}
	}
	
	public int next() {
		// Wraps from the last slide to 0; the return value gives the direction moved.
		selectedIndex = (++selectedIndex >= slideCount ? 
				0 : selectedIndex);
		select(selectedIndex);
		return 1;
	}
	
	public int previous() {
		selectedIndex = (--selectedIndex < 0 ? 
				slideCount - 1 : selectedIndex);
		select(selectedIndex);
		return -1;
	}
}
