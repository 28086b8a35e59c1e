/*
 * Wraps a MIDP Graphics so callers draw in coordinates shifted by an offset that translate
 * accumulates. Every drawing call and clip setter adds the offset before delegating, and the clip
 * getters subtract it. A clip read with getClip and later passed to restoreClip therefore comes
 * back unchanged, as long as the offset has not changed in between. Text calls turn the VCENTER
 * anchor into TOP themselves, and image regions without a transform are clipped and drawn by hand.
 * A static factory also builds scene sprites for NPCs, heroes, monsters and bosses from registry
 * and save data.
 */
package app.tile.math;

import app.geom.Rect;
import app.tilemap.ResourceLoader;
import app.ui.scene.AnimatedSprite;
import app.ui.scene.ImageItem;
import app.ui.scene.SceneNode;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.welrera.mia.equip.Hero;
import org.welrera.mia.equip.Registry;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.quest.MonsterRecord;

public class OffsetGraphics {
	protected Graphics graphics;
	/**
	 * These pixel amounts are added to every coordinate. translate adds to them, so calls
	 * accumulate, and a caller returns to the previous origin by translating by the negated
	 * amounts.
	 */
	protected int offsetX, offsetY;

	public OffsetGraphics(Graphics g) {
		graphics = g;
		graphics.setFont(Fonts.defaultFont);
	}

	public final int getClipX() {
		return graphics.getClipX() - offsetX;
	}

	public final int getClipY() {
		return graphics.getClipY() - offsetY;
	}

	/**
	 * Width and height do not depend on the offset, so they come straight from the wrapped
	 * Graphics.
	 */
	public final int getClipWidth() {
		return graphics.getClipWidth();
	}

	public final int getClipHeight() {
		return graphics.getClipHeight();
	}

	/**
	 * Builds a new Rect in the caller's shifted coordinates, which is the form restoreClip
	 * expects.
	 */
	public final Rect getClip(Rect rect) {
		return new Rect(graphics.getClipX() - offsetX, graphics.getClipY() - offsetY,
				graphics.getClipWidth(), graphics.getClipHeight());
	}

	public final void restoreClip(Rect rect) {
		setClip(rect.x, rect.y, rect.width, rect.height);
	}

	public final void setClip(int x, int y, int width, int height) {
		graphics.setClip(x + offsetX, y + offsetY, width, height);
	}

	public final void clipRect(int x, int y, int width, int height) {
		graphics.clipRect(x + offsetX, y + offsetY, width, height);
	}

	public final void translate(int x, int y) {
		offsetX += x;
		offsetY += y;
	}

	public final void setColor(int color) {
		graphics.setColor(color);
	}

	public final Font getFont() {
		return graphics.getFont();
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		x1 += offsetX;
		y1 += offsetY;
		x2 += offsetX;
		y2 += offsetY;
		graphics.drawLine(x1, y1, x2, y2);
	}

	public final void fillRect(int x, int y, int width, int height) {
		x += offsetX;
		y += offsetY;
		graphics.fillRect(x, y, width, height);
	}

	public final void drawRect(int x, int y, int width, int height) {
		x += offsetX;
		y += offsetY;
		graphics.drawRect(x, y, width, height);
	}

	public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		x += offsetX;
		y += offsetY;
		graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		x += offsetX;
		y += offsetY;
		graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		x += offsetX;
		y += offsetY;
		graphics.fillArc(x, y, width, height, 0, 360);
	}

	public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		x += offsetX;
		y += offsetY;
		graphics.drawArc(x, y, width, height, 0, 360);
	}

	/**
	 * MIDP does not accept VCENTER as a text anchor, so it is replaced by TOP and y is raised by
	 * half the font height. For example, a 13-pixel font at y 50 puts the text top at 44.
	 */
	public final void drawString(String text, int x, int y, int anchor) {
		x += offsetX;
		y += offsetY;
		boolean vc = (anchor & Graphics.VCENTER) != 0;
		anchor &= ~Graphics.VCENTER;
		if (vc) {
			anchor |= Graphics.TOP;
			y -= graphics.getFont().getHeight() >> 1;
		}
		graphics.drawString(text, x, y, anchor);
	}

	public final void drawOutlinedString(String text, int x, int y, int anchor, int borderColor,
			int textColor) {
		x += offsetX;
		y += offsetY;
		boolean vc = (anchor & Graphics.VCENTER) != 0;
		anchor &= ~Graphics.VCENTER;
		if (vc) {
			anchor |= Graphics.TOP;
			y -= graphics.getFont().getHeight() >> 1;
		}
		// Four copies shifted one pixel left, right, up and down form the outline. They are drawn
		// only while Flags.musicEnabled is true, and the text colour is painted last so it sits on
		// top.
		if (Flags.musicEnabled) {
			graphics.setColor(borderColor);
			graphics.drawString(text, x - 1, y, anchor);
			graphics.drawString(text, x + 1, y, anchor);
			graphics.drawString(text, x, y - 1, anchor);
			graphics.drawString(text, x, y + 1, anchor);
		}
		graphics.setColor(textColor);
		graphics.drawString(text, x, y, anchor);
	}

	public final void drawChar(char character, int x, int y, int anchor) {
		x += offsetX;
		y += offsetY;
		graphics.drawChar(character, x, y, 0);
	}

	public final void drawImage(Image src, int x, int y, int anchor) {
		x += offsetX;
		y += offsetY;
		graphics.drawImage(src, x, y, anchor);
	}

	/**
	 * A null image is ignored; otherwise the whole image is drawn as one region with the given
	 * transform.
	 */
	public final void drawImageAnchored(Image src, int x, int y, int anchor, int trans) {
		if (src == null) {
			return;
		}
		drawImageRegion(src, 0, 0, src.getWidth(), src.getHeight(), trans, x, y, anchor);
	}

	public void drawImageRegion(Image src, int xSrc, int ySrc, int width, int height, int trans,
			int x, int y, int anchor) {
		if (src == null) {
			return;
		}
		x += offsetX;
		y += offsetY;
		// With no transform the anchor is resolved by hand. For example, width 20 with HCENTER at
		// x 100 gives a left edge of 90, and the clip is narrowed to 90..110. With xSrc 40 the
		// full image is then drawn at x 50, so only the wanted region shows.
		if (trans == 0) {
			if ((anchor & Graphics.HCENTER) != 0) {
				x -= width >> 1;
			} else if ((anchor & Graphics.RIGHT) != 0) {
				x -= width;
			}
			if ((anchor & Graphics.VCENTER) != 0) {
				y -= height >> 1;
			} else if ((anchor & Graphics.BOTTOM) != 0) {
				y -= height;
			}
			// The clip is saved before it is narrowed and restored afterwards, so later drawing is
			// not limited to this region.
			Rect old = getClip(null);
			graphics.clipRect(x, y, width, height);
			graphics.drawImage(src, x - xSrc, y - ySrc, Graphics.LEFT | Graphics.TOP);
			restoreClip(old);
		} else {
			// With a transform, MIDP drawRegion applies the anchor and the mirroring or rotation
			// itself.
			graphics.drawRegion(src, xSrc, ySrc, width, height, trans, x, y, anchor);
		}
	}

	public OffsetGraphics() {
	}

	/**
	 * Builds a sprite from a type name: "npc", "hero", "m" or "boss". Any other name, or an npc
	 * with a negative index, gives null.
	 */
	public static SceneNode createSprite(String type, int index, int speed, int x, int y,
			int anchor) {
		SceneNode sprite = null;
		if ("npc".equals(type)) {
			if (index >= 0) {
				sprite = new ImageItem(ResourceLoader.getCachedImage("npc" + index + ".png"));
				sprite.setPosition(x, y);
				((ImageItem) sprite).setAnchor(anchor);
				((ImageItem) sprite).setWidth(speed == 0 ? 0 : 2);
			}
		} else if ("hero".equals(type)) {
			// Index -1 reads the board from SaveSlot.getBoard(); any other index reads that slot's
			// board. Weapon type 0 picks the gunner face sprite, and any other type picks the
			// sword one.
			Hero board = index == -1 ? SaveSlot.getBoard() : SaveSlot.getSlotBoard(index);
			sprite = new AnimatedSprite(ResourceLoader.getSprite(board.getWeaponType() == 0 ? "face-gunner.xma"
					: "face-sword.xma"));
			// The hero's position is moved according to the anchor instead of the anchor being
			// passed on. LEFT adds 32 to x and RIGHT subtracts 32; VCENTER subtracts 40 from y and
			// TOP adds 80. For example, LEFT|TOP at (10, 10) places the sprite at (42, 90).
			if ((anchor & Graphics.LEFT) != 0) {
				x += 32;
			} else if ((anchor & Graphics.RIGHT) != 0) {
				x -= 32;
			}
			if ((anchor & Graphics.VCENTER) != 0) {
				y -= 40;
			} else if ((anchor & Graphics.TOP) != 0) {
				y += 80;
			}
			sprite.setPosition(x, y);
			((AnimatedSprite) sprite).setSequence(board.getSubType());
			((AnimatedSprite) sprite).setSpeed(speed);
		} else if ("m".equals(type)) {
			// The grade picks the frame column in the face strip, so grade 2 with a 24-pixel frame
			// width starts the source region at x 48.
			byte subtype = Registry.keys[index].grade;
			byte typeId = Registry.keys[index].kind;
			byte faceId = Registry.doors[typeId].faceId;
			byte width = Registry.doors[typeId].frameWidth;
			byte height = Registry.doors[typeId].frameHeight;
			sprite = new ImageItem(ResourceLoader.getCachedImage("monster_face_" + faceId + ".png"),
					subtype * width, 0, width, height);
			if (speed == 2) {
				((ImageItem) sprite).setWidth(2);
			}
			sprite.setPosition(x, y);
			((ImageItem) sprite).setAnchor(anchor);
		} else if ("boss".equals(type)) {
			// A boss is drawn as the monster whose index is the last byte of its record data, by
			// calling this method again with type "m".
			MonsterRecord record = Registry.walls[index];
			index = record.data[record.data.length - 1];
			return createSprite("m", index, speed, x, y, anchor);
		}
		return sprite;
	}
}
