package app.tile.math;

import javax.microedition.lcdui.Image;

/**
 * 提供一个 1x1 的空白图像。
 */
public interface Bootstrap {

	public static Image blankImage = Image.createImage(1, 1);
	public static boolean initialized = prepareBlank();

	static boolean prepareBlank() {
		(new Image[1])[0] = blankImage;
		return true;
	}
}
