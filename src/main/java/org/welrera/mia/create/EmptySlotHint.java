/*
 * Fills the slot panel with a summary of one save slot: for a slot with data, the hero title and
 * level plus a row of small-font glyphs drawn in beforePaint; otherwise a prompt text. showSlot
 * clears and rebuilds the children on each call and sets the occupied flag that beforePaint reads.
 * Attaching the node calls showSlot, so its size must be set first.
 */
package org.welrera.mia.create;

import app.tile.math.OffsetGraphics;
import app.ui.scene.GroupNode;
import app.ui.scene.TextArea;
import org.welrera.mia.equip.Hero;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.SpriteFont;
import org.welrera.mia.equip.SpriteLayer;
import org.welrera.mia.h.glyph.NumberGlyph;

public final class EmptySlotHint extends GroupNode {

	private static byte[][] hintText = new byte[][] {
			{34, 35},
			{54, 37},
	};
	private static byte[][] lineCodes = new byte[][] {
			{55, 56, },
			{57, 58, },
			new byte[0],
			new byte[0],
			new byte[0],
			new byte[0],
	};
	private boolean occupied;
	private int slotIndex;

	public EmptySlotHint(int slotIndex) {
		this.slotIndex = slotIndex;
	}

	public final void setParent(GroupNode groupNode) {
		super.setParent(groupNode);
		this.showSlot(this.slotIndex);
	}

	public final void showSlot(int entry) {
		this.removeAll();
		if (SaveSlot.isSlotDirty(entry)) {
			this.occupied = true;
			Hero hero = SaveSlot.getSlotBoard(entry);
			hero.getWeaponType();
			this.addChild(new SpriteLayer(SpriteFont.smallFont,
					Hero.getTitle(hero), this.getWidth2() >> 1, 0,
					17));
			// The level is drawn four font frame widths from the left and 23 pixels down.
			this.addChild(NumberGlyph.create(String.valueOf(hero.getLevel()), (byte) 0,
					SpriteFont.smallFont.getFrameWidth() << 2, 23, (byte) 0));
			return;
		}
		this.occupied = false;
		this.addChild(new TextArea("点击创建新人物", this.getWidth2(), this
						.getHeight2()));
	}

	public final void beforePaint(OffsetGraphics offsetGraphics) {
		if (this.occupied) {
			int x = this.getX();
			int y = this.getY();

			int i;
			for (i = 0; i < hintText[1].length; ++i) {
				// Glyph i is placed i times the frame width plus 2 pixels to the right, 20 pixels
				// below the top.
				SpriteFont.smallFont.draw(offsetGraphics, hintText[1][i], x + i
						* (SpriteFont.smallFont.getFrameWidth() + 2), y + 20);
			}
		}

	}
}
