/*
 * Plays the opening CG in three stages, each a fresh GroupNode stage holding FadeSprites that
 * fade, blink and shake. update watches each stage's main sprite in turn (swirlImage, then
 * goddessImage, then altarImage). Once that sprite reports it is not updatable, update clears the
 * image cache, removes the old stage, nulls its sprite fields and builds the next one. After the
 * altar stage, or on a skip from hitTest, done and leaving are set, and update pushes a
 * TransitionScreen to InfoScene once.
 */
package org.welrera.mia.scene;

import app.tile.math.OffsetGraphics;
import app.tilemap.ResourceLoader;
import app.ui.scene.FadeSprite;
import app.ui.scene.GroupNode;

import org.welrera.mia.InfoScene;
import org.welrera.mia.TransitionScreen;

/**
 * Opening CG animation — plays a sequence of CG illustrations.
 *
 * Shows three stages of full-screen CG images: swirl with word1/word2,
 * then goddess with hand, then altar with ajialeisi/talun. Each stage
 * is replaced once its main image stops updating. A key press (code 64)
 * skips straight to the InfoScene.
 */
public final class OpeningCgScene extends BasePanel {
	private GroupNode stage;
	private FadeSprite swirlImage;
	private FadeSprite word1Image;
	private FadeSprite word2Image;
	private FadeSprite goddessImage;
	private FadeSprite handImage;
	private FadeSprite altarImage;
	private FadeSprite ajialeisiImage;
	private FadeSprite talunImage;
	/**
	 * done stops all stage checks; leaving records that the transition is still owed, so it is
	 * added in only one update.
	 */
	private boolean done;
	private boolean leaving;

	public final void setParent(GroupNode parent) {
		super.setParent(parent);
		setBounds(parent.getBounds(null));
		done = false;
		leaving = false;
		// Holding a stage's sprites in one node lets removeChild drop them all together when the
		// stage is swapped.
		stage = new GroupNode(parent.getX(), parent.getY(), parent
				.getWidth2(), parent.getHeight2());
		addChild(stage);

		swirlImage = new FadeSprite(ResourceLoader
				.getCachedImage("cg/swirl.png"), 0xFFFFFF);
		swirlImage.hide(0);
		swirlImage.fadeIn(3);
		// Subtraction binds before the shift, so this centres the image: a width of 240 and an
		// image width of 200 give x = getX() + 20.
		int x = getX() + (getWidth2() - swirlImage.getWidth2() >> 1);
		int y = getY() + (getHeight2() - swirlImage.getHeight2() >> 1);
		swirlImage.setPosition(x, y);
		swirlImage.startBlink(true, 300);
		stage.addChild(swirlImage);

		word1Image = new FadeSprite(ResourceLoader
				.getCachedImage("cg/word1.png"), 0xFFFFFF);
		word1Image.hide(0);
		word1Image.setDelay(50);
		word1Image.setHold(50);
		word1Image.fadeIn(3);
		word1Image.setPosition(getX() + 10, getY() + 20);
		word1Image.startBlink(true, 80);
		word1Image.startShake(true, 1, 0);
		stage.addChild(word1Image);

		word2Image = new FadeSprite(ResourceLoader
				.getCachedImage("cg/word2.png"), 0xFFFFFF);
		word2Image.hide(0);
		word2Image.setDelay(100);
		word2Image.setHold(100);
		word2Image.fadeIn(3);
		// Anchored at the right edge, 20 pixels above the bottom, opposite word1 near the top-left
		// corner.
		word2Image.setPosition(getX() + getWidth2() - word2Image.getWidth2(),
				getY() + getHeight2() - 20 - word2Image.getHeight2());
		word2Image.startBlink(true, 80);
		word2Image.startShake(true, -1, 0);
		stage.addChild(word2Image);
	}

	public final void paint(OffsetGraphics g) {
		g.setColor(0);
		g.fillRect(getX(), getY(), getWidth2(), getHeight2());
		super.paint(g);
	}

	public final void update() {
		super.update();

		// The null check matters: swirlImage is cleared inside this block, so the swap to the
		// goddess stage happens only once.
		if (!done && swirlImage != null && !swirlImage.isUpdatable()) {
			ResourceLoader.clearCache();
			removeChild(stage);
			swirlImage = null;
			word1Image = null;
			word2Image = null;
			stage = new GroupNode(getX(), getY(), getWidth2(), getHeight2());
			addChild(stage);

			goddessImage = new FadeSprite(ResourceLoader
					.getCachedImage("cg/goddness.png"), 0xFFFFFF);
			int x = getX() + (getWidth2() - goddessImage.getWidth2() >> 1);
			int y = getY() + (getHeight2() - goddessImage.getHeight2() >> 1);
			goddessImage.setPosition(x, y);
			goddessImage.hide(0);
			goddessImage.fadeIn(4);
			goddessImage.startBlink(true, 200);
			stage.addChild(goddessImage);

			handImage = new FadeSprite(
					ResourceLoader.getCachedImage("cg/hand.png"), 0xFFFFFF);
			handImage.setPosition(getX() - 20, getY() + getHeight2()
					- handImage.getHeight2());
			handImage.fadeIn(4);
			handImage.setDelay(30);
			handImage.setHold(30);
			handImage.startBlink(true, 85);
			handImage.startShake(true, 1, 0);
			stage.addChild(handImage);
		}

		if (!done && goddessImage != null && !goddessImage.isUpdatable()) {
			ResourceLoader.clearCache();
			removeChild(stage);
			goddessImage = null;
			handImage = null;
			stage = new GroupNode(getX(), getY(), getWidth2(), getHeight2());
			addChild(stage);

			altarImage = new FadeSprite(ResourceLoader
					.getCachedImage("cg/altar.png"), 0xFFFFFF);
			int x = getX() + (getWidth2() - altarImage.getWidth2() >> 1);
			int y = getY() + (getHeight2() - altarImage.getHeight2() >> 1);
			altarImage.setPosition(x, y);
			altarImage.hide(0);
			altarImage.fadeIn(4);
			altarImage.startBlink(true, 250);
			stage.addChild(altarImage);

			ajialeisiImage = new FadeSprite(ResourceLoader
					.getCachedImage("cg/ajialeisi.png"), 0xFFFFFF);
			// This is the shared vertical centre for the two side figures: ajialeisi sits 80 below
			// it at the right edge, and talun sits 80 above it at x 0.
			int centerY = getY()
					+ (getHeight2() - ajialeisiImage.getHeight2() >> 1);
			ajialeisiImage.setPosition(getX() + getWidth2()
					- ajialeisiImage.getWidth2(), centerY + 80);
			ajialeisiImage.fadeIn(4);
			ajialeisiImage.setDelay(50);
			ajialeisiImage.setHold(50);
			ajialeisiImage.startBlink(true, 80);
			ajialeisiImage.startShake(true, 0, -1);
			stage.addChild(ajialeisiImage);

			talunImage = new FadeSprite(ResourceLoader
					.getCachedImage("cg/talun.png"), 0xFFFFFF);
			talunImage.setPosition(0, centerY - 80);
			talunImage.fadeIn(4);
			talunImage.setDelay(70);
			talunImage.setHold(70);
			talunImage.startBlink(true, 80);
			talunImage.startShake(true, 0, 1);
			stage.addChild(talunImage);
		}

		if (!done && altarImage != null && !altarImage.isUpdatable()) {
			// When the final stage ends, both flags are set, which hands control to the transition
			// block below within this same update.
			ResourceLoader.clearCache();
			done = true;
			leaving = true;
		}

		// leaving is cleared first, so later updates skip this block and only one TransitionScreen
		// is added.
		if (done && leaving) {
			leaving = false;
			getRoot().addChildAndGet(new TransitionScreen(new InfoScene()));
		}
	}

	public final boolean hitTest(int hitType, int param) {
		boolean handled = false;
		switch (hitType) {
			case 1:
				switch (param) {
					case 64:
						// Ignored once done is set, so a second press, or a press after the last
						// stage has ended, cannot queue another transition.
						if (!done && !leaving) {
							done = true;
							leaving = true;
						}
						break;
				}
				break;
		}
		// handled is never assigned, so this method always returns false.
		return handled;
	}
}
