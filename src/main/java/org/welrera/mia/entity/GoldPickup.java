/*
 * Places a gold sprite at the end of a path step and picks a pile size from the step index. Once
 * restart() switches the sprite to its triggered sequence, update() waits for the camera to come
 * close and then reports the gold to the scene.
 */
package org.welrera.mia.entity;

import app.tilemap.ResourceLoader;
import app.ui.scene.AnimatedSprite;

import org.welrera.mia.GameListener;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.PathStep;

public final class GoldPickup extends AnimatedSprite implements GameListener {
	public GoldPickup(GameScene game, PathStep wallet) {
		super(ResourceLoader.getSprite("gold.xma"));
		this.game = game;
		this.wallet = wallet;
		this.setPosition(this.wallet.getEndRect().x, this.wallet.getEndRect().y);
		// larger amounts use a bigger pile sprite
		if (this.wallet.getIndex() >= 500) {
			// For example, index 250 gives sequence 1 and index 600 gives sequence 2; below 100 no
			// sequence is set here.
			this.setSequence(2);
		} else if (this.wallet.getIndex() >= 100) {
			this.setSequence(1);
		}
	}

	public final void update() {
		super.update();
		if (this.triggered) {
			int _scrollX = this.game.getCamera().getX();
			int _scrollY = this.game.getCamera().getY();
			// Pickup range is 16 pixels horizontally and 12 vertically from the camera, and
			// turning updates off first stops the message from firing on later frames.
			if (Math.abs(_scrollX - this.getX()) <= 16 && Math.abs(_scrollY - this.getY()) <= 12) {
				this.setUpdatable(false);
				this.game.showGoldMessage(this.wallet);
			}
		}
	}

	public final void restart() {
		// Sequences 0 to 2 are the idle piles, and adding 3 moves each to its triggered form, so 1
		// becomes 4; a later restart only rewinds the frame.
		if (this.getSequence() <= 2) {
			this.triggered = true;
			this.setSequence(this.getSequence() + 3);
		} else {
			this.setFrame(0);
		}
	}

	private GameScene game;
	private PathStep wallet;
	private boolean triggered;
}
