/*
 * Replaces the image-region drawing of OffsetGraphics for the rotated display mode. The anchor is
 * turned into a top-left corner before either path runs. Untransformed regions are clipped and the
 * image is drawn whole. For transformed regions the code works out where the full image must sit
 * so that the wanted region, after flipping or rotating, lands inside the clip, and then draws it
 * through Nokia DirectGraphics.
 */
package app.tile.math;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import app.geom.Rect;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RotatedGraphics extends OffsetGraphics {
	public RotatedGraphics(Graphics g) {
		super(g);
	}

	public final void drawImageRegion(Image src, int xSrc, int ySrc, int width, int height,
			int trans, int x, int y, int anchor) {
		x += offsetX;
		y += offsetY;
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
		Rect old = getClip(null);
		// Draw
		if (trans == 0) {
			graphics.clipRect(x, y, width, height);
			graphics.drawImage(src, x - xSrc, y - ySrc, 0);
			restoreClip(old);
		} else {
			// For the mirroring transforms the source offset is measured from the far edge. For
			// example, trans 2 with a 100-pixel-wide image, xSrc 10 and width 20 gives xOff 70.
			// Transforms 4 to 7 turn the region by a quarter turn, so the clip width and height
			// swap.
			int newW, newH;
			int xOff = xSrc, yOff = ySrc;
			newW = width;
			newH = height;
			int srcW = src.getWidth(), srcH = src.getHeight();
			// 按 MIDP 变换计算源图中的偏移
			switch (trans) {
			case 1: {
				yOff = srcH - ySrc - height;
				break;
			}
			case 2: {
				xOff = srcW - xSrc - width;
				break;
			}
			case 3: {
				xOff = srcW - xSrc - width;
				yOff = srcH - ySrc - height;
				break;
			}
			case 4: {
				newW = height;
				newH = width;
				xOff = ySrc;
				yOff = xSrc;
				break;
			}
			case 5: {
				newW = height;
				newH = width;
				xOff = srcH - ySrc - height;
				yOff = xSrc;
				break;
			}
			case 6: {
				newW = height;
				newH = width;
				xOff = ySrc;
				yOff = srcW - xSrc - width;
				break;
			}
			case 7: {
				newW = height;
				newH = width;
				xOff = srcH - ySrc - height;
				yOff = srcW - xSrc - width;
				break;
			}
			}
			graphics.clipRect(x, y, newW, newH);
			DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
			// MIDP 变换对应的 Nokia DirectGraphics 翻转/旋转参数
			int manipulation;
			// Each value is the DirectGraphics horizontal flip 8192, the vertical flip 16384, a
			// rotation in degrees, or a flip plus a rotation; for example, 8462 is 8192 plus 270.
			switch (trans) {
			case 1:
				manipulation = 16384;
				break;
			case 2:
				manipulation = 8192;
				break;
			case 3:
				manipulation = 180;
				break;
			case 4:
				manipulation = 8462;
				break;
			case 5:
				manipulation = 270;
				break;
			case 6:
				manipulation = 90;
				break;
			case 7:
				manipulation = 8282;
				break;
			default:
				manipulation = 0;
				break;
			}
			directGraphics.drawImage(src, x - xOff, y - yOff, 0, manipulation);
			restoreClip(old);
		}
	}
}
