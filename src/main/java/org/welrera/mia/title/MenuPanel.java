/*
 * Draws a menu label centred on (x, y) over a back image and its mirror, flanked by four swaying
 * arrows. setText swaps the label and collapses panelWidth to 0. update regrows panelWidth by 40
 * per call, and the text is drawn only at the full 120, clipped to that width.
 */
package org.welrera.mia.title;

import app.geom.Rect;
import app.tile.math.OffsetGraphics;
import app.tilemap.ResourceLoader;
import app.ui.scene.SceneNode;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Animated menu panel — title screen menu with expanding text area.
 *
 * Displays the currently selected menu item text on a background panel.
 * After each change the text area widens back to full size, and the
 * arrows on either side sway back and forth.
 */
public final class MenuPanel extends SceneNode {
	private String text;
	private Image backImage;
	private Image arrowImage;
	private int panelWidth;
	private int backWidth;
	private int backHeight;
	private int slideTick;
	private int slideDir;

	public MenuPanel(String text) {
		slideDir = 1;
		this.text = text;
		backImage = ResourceLoader.getCachedImage("menuBack.png");
		arrowImage = ResourceLoader.getCachedImage("menuArrow.png");
		panelWidth = 120;
		backWidth = backImage.getWidth();
		backHeight = backImage.getHeight();
	}

	public final void update() {
		if (panelWidth < 120) {
			// From 0 this goes 40, 80, 120, so the label reappears on the third update after
			// setText.
			panelWidth += 40;
			if (panelWidth > 120) {
				panelWidth = 120;
			}
		}
		// Post-increment: paint sees slideTick from 0 through 7; then it resets and slideDir
		// flips, which mirrors the sway.
		if (slideTick++ > 6) {
			slideTick = 0;
			slideDir = -slideDir;
		}
	}

	public final void paint(OffsetGraphics g) {
		int x = getX();
		int y = getY();
		int halfPanel = panelWidth >> 1;
		// A left anchor and a mirrored right anchor at the same x join the two halves into a panel
		// that is symmetric about x.
		g.drawImageRegion(backImage, 0, 0, backWidth, backHeight, 0, x, y,
				Graphics.VCENTER | Graphics.LEFT);
		g.drawImageRegion(backImage, 0, 0, backWidth, backHeight,
				Sprite.TRANS_MIRROR, x, y, Graphics.VCENTER | Graphics.RIGHT);
		g.drawImage(arrowImage, x - 70 - slideDir * slideTick, y, Graphics.VCENTER | Graphics.HCENTER);
		g.drawImage(arrowImage, x + 70 + slideDir * slideTick, y, Graphics.VCENTER | Graphics.HCENTER);
		// The inner arrows sit at the edges of the current text width and move opposite to the
		// outer arrows at plus or minus 70.
		g.drawImage(arrowImage, x - halfPanel + slideDir * slideTick, y, Graphics.VCENTER | Graphics.HCENTER);
		g.drawImage(arrowImage, x + halfPanel - slideDir * slideTick, y, Graphics.VCENTER | Graphics.HCENTER);
		if (panelWidth == 120) {
			Rect clipBefore = g.getClip(null);
			g.clipRect(x - halfPanel, y - 30, panelWidth, 60);
			g.drawOutlinedString(text, x, y, Graphics.VCENTER | Graphics.HCENTER, 0xFF0000, 0xFFFF00);
			g.restoreClip(clipBefore);
		}
	}

	public final void setText(String newText) {
		text = newText;
		panelWidth = 0;
	}
}
