/*
 * Full-screen canvas that passes visibility, key and pointer events to a GameLoop and shows the
 * frames the loop paints. Key codes go through mapKey and become single-bit codes. Pointer
 * coordinates pass through unchanged. On each repaint the canvas draws the loop's loading image if
 * there is one, lets the loop paint into the off-screen buffer through the painter, and then
 * copies that buffer to the screen at the loop's offset.
 */
package app.tile.math;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {
	private GameLoop loop;
	private OffsetGraphics painter;
	private Image buffer;

	public GameCanvas(GameLoop loop, int mode, int virtualWidth, int virtualHeight) {
		setFullScreenMode(true);
		this.loop = loop;
		// The buffer has the virtual size, not the screen size, so the loop's offset decides where
		// it appears on screen.
		buffer = Image.createImage(virtualWidth, virtualHeight);
		// Mode 1 picks RotatedGraphics, which draws transformed image regions with Nokia
		// DirectGraphics; any other mode uses OffsetGraphics.
		if (mode == 1) {
			painter = new RotatedGraphics(buffer.getGraphics());
		} else {
			painter = new OffsetGraphics(buffer.getGraphics());
		}
	}

	public final void showNotify() {
		loop.onShow();
	}

	public final void hideNotify() {
		loop.onHide();
	}

	public final void keyPressed(int keyCode) {
		loop.pressKey(mapKey(keyCode));
	}

	public final void keyReleased(int keyCode) {
		loop.releaseKey(mapKey(keyCode));
	}

	public final void pointerPressed(int x, int y) {
		loop.pointerPressed(x, y);
	}

	public final void pointerReleased(int x, int y) {
		loop.pointerReleased(x, y);
	}

	public final void pointerDragged(int x, int y) {
		loop.pointerDragged(x, y);
	}

	protected final void paint(Graphics g) {
		if (GameLoop.getLoadingImage(loop) != null) {
			g.drawImage(GameLoop.getLoadingImage(loop), 0, 0, 0);
		}
		loop.paint(painter);
		g.drawImage(buffer, GameLoop.getOffsetX(loop), GameLoop.getOffsetY(loop), Graphics.TOP
				| Graphics.LEFT);
	}

	/**
	 * Soft keys are tested first, then digits with their letter aliases, then game actions. Each
	 * match gives one bit, e.g. KEY_NUM5 or 'g' gives 16384 and FIRE gives 16. An unknown key
	 * gives 0.
	 */
	private int mapKey(int keyCode) {
		if (GameLoop.getHostOf(loop).isLeftSoftKey(keyCode)) {
			return 32;
		}
		if (GameLoop.getHostOf(loop).isRightSoftKey(keyCode)) {
			return 64;
		}
		switch (keyCode) {
		case KEY_NUM0:
		case 'm':
			return 524288;
		case KEY_NUM1:
		case 'r':
			return 1024;
		case KEY_NUM2:
		case 't':
			return 2048;
		case KEY_NUM3:
		case 'y':
			return 4096;
		case KEY_NUM4:
		case 'f':
			return 8192;
		case KEY_NUM5:
		case 'g':
			return 16384;
		case KEY_NUM6:
		case 'h':
			return 32768;
		case KEY_NUM7:
		case 'v':
			return 65536;
		case KEY_NUM8:
		case 'b':
			return 131072;
		case KEY_NUM9:
		case 'n':
			return 262144;
		case KEY_STAR:
		case 'u':
			return 2097152;
		case KEY_POUND:
		case 'j':
			return 1048576;
		}
		switch (getGameAction(keyCode)) {
		case UP:
			return 1;
		case DOWN:
			return 2;
		case LEFT:
			return 4;
		case RIGHT:
			return 8;
		case FIRE:
			return 16;
		}
		return 0;
	}
}
