/*
 * Supplies the shared small plain system font, and a line height two pixels taller than that font.
 */
package app.tile.math;

import javax.microedition.lcdui.Font;

/**
 * 字体。
 */
public final class Fonts {
	public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static int getLineHeight() {
		return defaultFont.getHeight() + 2;
	}
}
