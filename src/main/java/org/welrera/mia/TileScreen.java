package org.welrera.mia;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;

public class TileScreen extends SceneNode {

	protected static int tileSize = 16;
	private int mode;
	private int columns;
	private int rows;
	private byte[] tileStates;

	/**
	 * Creates a tile transition screen with the specified mode.
	 * 
	 * @param mode
	 *            the transition mode (0 to 3)
	 */
	public TileScreen(final int mode) {
		this.mode = mode;
		this.columns = GameLoop.getInstance().getWidth() / (tileSize << 1) + 1;
		this.rows = GameLoop.getInstance().getHeight() / (tileSize << 1) + 1;
		switch (this.mode) {
		case 0:
		case 1: {
			this.tileStates = new byte[this.rows];
			break;
		}
		case 2:
		case 3: {
			this.tileStates = new byte[this.columns];
			break;
		}
		}
	}

	public void update() {
		int n = 0;
		for (int i = 0; i < tileStates.length; ++i) {
			if (tileStates[i] < tileSize) {
				++tileStates[i];
			} else {
				++n;
			}
		}
		if (n >= tileStates.length) {
			finish();
		}
	}

	/**
	 * Marks the transition as finished.
	 */
	public void finish() {
		setUpdatable(false);
	}

	/**
	 * Draws a tile with the specified position.
	 * 
	 * @param g
	 *            the graphics context
	 * @param x
	 *            the tile's x coordinate
	 * @param y
	 *            the tile's y coordinate
	 * @param n
	 *            the tile's progress (0 to tileSize)
	 */
	public void drawTile(final OffsetGraphics g, int x, int y, final int n) {
		final int width = tileSize - n << 1;
		switch (this.mode) {
		case 1: {
			x += (tileSize << 1) - width;
		}
		case 2: {
			y += (tileSize << 1) - width;
			break;
		}
		case 3: {
			x += (tileSize << 1) - width;
			break;
		}
		}
		g.fillRect(x, y, width, width);
	}

	public void paint(final OffsetGraphics g) {
		g.setColor(0);
		for (int i = 0; i < this.rows; ++i) {
			for (int j = 0; j < this.columns; ++j) {
				this.drawTile(g, j * (tileSize << 1), i * (tileSize << 1), this.tileStates[(this.mode / 2 == 0) ? i : j]);
			}
		}
	}

	@Override
	public boolean hitTest(final int relX, final int relY) {
		return false;
	}
}
