/*
 * Draws a name over a border image, which is drawn twice at the node's position with two different
 * transforms, then the text is drawn outlined in white on top. Nothing is drawn while the node is
 * hidden.
 */
package org.welrera.mia.create;

import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;
import javax.microedition.lcdui.Image;

public final class NameLabel extends SceneNode {

	private String text;
	private Image image;

	/**
	 * A null text or a null image keeps the label hidden and leaves both fields unset.
	 */
	public NameLabel(String text, Image image) {
		if (text == null) {
			this.setVisible(false);
		} else if (image == null) {
			this.setVisible(false);
		} else {
			this.text = text;
			this.image = image;
			this.setVisible(true);
		}
	}

	
	public final void paint(OffsetGraphics offsetGraphics) {
		if (this.isVisible()) {
			int tx = this.getX();
			int ty = this.getY();
			// the border and its mirrored copy meet at the label's position
			offsetGraphics.drawImageRegion(this.image, 0, 0, this.image.getWidth(),
					this.image.getHeight(), 0, tx, ty, 10);
			offsetGraphics.drawImageRegion(this.image, 0, 0, this.image.getWidth(),
					this.image.getHeight(), 2, tx, ty, 6);
			offsetGraphics.drawOutlinedString(this.text, tx, ty, 3, 0, 0xFFFFFF);
		}

	}
}
