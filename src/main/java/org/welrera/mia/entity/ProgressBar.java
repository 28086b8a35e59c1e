/*
 * Fills a small bar over ten updates while shown. Once full, it asks the door's game to change to
 * the door's side on every further update until hidden. show() and hide() reset the counter, so
 * each showing starts empty.
 */
package org.welrera.mia.entity;

import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;

public final class ProgressBar extends SceneNode {
	public ProgressBar(ExitDoor leave) {
		this.leave = leave;
		this.wait = 10;
	}

	public final void show() {
		if (this.show) {
			return;
		}
		this.setVisible(true);
		this.setEnabled(true);
		this.setUpdatable(true);
		this.y = 0;
		this.show = true;
	}

	public final void hide() {
		if (!this.show) {
			return;
		}
		this.setVisible(false);
		this.setEnabled(false);
		this.show = false;
		this.y = 0;
	}

	public final void update() {
		if (!this.show) {
			return;
		}
		if (this.y < this.wait) {
			this.y++;
		} else {
			// bar is full: leave through the door
			if (this.leave != null && ExitDoor.getGame(this.leave) != null) {
				ExitDoor.getGame(this.leave).changeStage(this.leave.getSide());
			}
		}
		// Scales the count to a fill width of up to 67 pixels; for example, 5 of 10 gives 33.
		this.x = this.y * 67 / this.wait;
	}

	public final void paint(OffsetGraphics graphics) {
		if (!this.isVisible()) {
			return;
		}
		graphics.setColor(0xffff00);
		// Draws a 70 by 4 yellow frame centred on the node, with the red fill inset by one pixel.
		graphics.fillRect(this.getX() - 35, this.getY() - 2, 70, 4);
		graphics.setColor(0xff0000);
		graphics.fillRect(this.getX() - 35 + 1, this.getY() - 2 + 1, this.x, 2);
	}

	private ExitDoor leave;
	/**
	 * Starts true, so the bar runs at once unless it is hidden first.
	 */
	private boolean show = true;
	private int y;
	private int wait;
	private int x;
}
