/*
 * Drops an equipment icon at a trigger's end point, bounces it until it lands, and then lets the
 * player take it when the camera comes within range. beforeUpdate drives the landing frame by
 * frame and, after landing, sheds sparkles in the item's frame colour. beforePaint draws the icon
 * raised by the current bounce height.
 */
package org.welrera.mia.entity;

import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.ui.scene.GroupNode;

import org.welrera.mia.GameListener;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.UiImages;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Trigger;

public final class ItemDrop extends GroupNode implements GameListener {
	public ItemDrop(GameScene panel, Trigger trigger) {
		this(panel, trigger.getTarget(), trigger.getEndRect().x, trigger.getEndRect().y);
	}

	private ItemDrop(GameScene panel, Equipment equipment, int x, int y) {
		this.equip = equipment;
		this.setPosition(x, y);
		this.game = panel;
		this.setSize(20, 20);
		this.sx = x;
		this.sy = y;
		this.offset = 0;
		// Starting upward speed; with 7 the height runs 7, 13, 18, 22, 25, 27, 28, 28, 27 and so
		// on back down to 0.
		this.offsetIncrement = MathUtils.randomInRange(6, 8);
	}

	protected final void setParent(GroupNode parent) {
		super.setParent(parent);
		// Sets the spawn coordinates again once attached, because setBounds clamps only when a
		// parent exists.
		this.setPosition(this.sx, this.sy);
	}

	public final void beforeUpdate() {
		if (this.stop) {
			int _mx = this.game.getCamera().getX();
			int _my = this.game.getCamera().getY();
			// detec makes pickup edge-triggered: there is one attempt per entry into range, reset
			// when the camera moves away, so a full-board message is not repeated every frame.
			if (this.detec) {
				if (Math.abs(_mx - this.getX()) <= 16 && Math.abs(_my - this.getY()) <= 12) {
				} else {
					this.detec = false;
				}
			} else if (Math.abs(_mx - this.getX()) <= 16 && Math.abs(_my - this.getY()) <= 12) {
				this.detec = true;
				// On success the drop stops updating; on failure it stays and can be tried again
				// after the camera leaves and comes back.
				if (SaveSlot.addToBoard(this.equip)) {
					this.game.showItemMessage(this.equip);
					this.setUpdatable(false);
				} else {
					this.game.showMessage("背包满了", this.game.getCamera().getX() + MathUtils.randomInRange(-16, 16),
							this.game.getCamera().getY() + MathUtils.randomInRange(-16, 16) - 64, MathUtils.randomInRange(6, 10));
				}
			}
			// Adds a sparkle on every landed frame, at a random offset of up to 8 pixels, whether
			// or not the camera is in range.
			this.addChild(new Sparkle(this.equip.getFrameColor(), MathUtils.randomInRange(-8, 8), MathUtils.randomInRange(-8, 8)));
		} else {
			// bounce up and fall back until it lands
			this.offset = Math.max(0, this.offset + this.offsetIncrement);
			this.offsetIncrement--;
			if (this.offset <= 0) {
				this.stop = true;
			}
		}
	}

	public final void beforePaint(OffsetGraphics graphics) {
		// Icons sit side by side, 16 pixels wide each, so index 3 starts at x 48; the icon is
		// centred on the drop and lifted by the bounce height.
		graphics.drawImageRegion(UiImages.getInstance().itemIcon, this.equip.getIconIndex() << 4, 0, 16, 16, 0,
				this.getX() - 8, this.getY() - 8 - this.offset, 20);
	}

	public final void setBounds(int x, int y, int width, int height) {
		if (this.getParent() != null) {
			// Keeps the drop at least 12 pixels inside the parent's width2 and height2 edges.
			if (x < 12) {
				x = 12;
			}
			if (x > this.getParent().getWidth2() - 12) {
				x = this.getParent().getWidth2() - 12;
			}
			if (y < 12) {
				y = 12;
			}
			if (y > this.getParent().getHeight2() - 12) {
				y = this.getParent().getHeight2() - 12;
			}
		}
		super.setBounds(x, y, width, height);
	}

	private GameScene game;
	private boolean detec;
	private int sx;
	private int sy;
	private int offset;
	private int offsetIncrement;
	private boolean stop;
	private Equipment equip;
}
