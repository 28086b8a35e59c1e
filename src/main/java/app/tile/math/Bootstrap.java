package app.tile.math;

import javax.microedition.lcdui.Image;

/**
 * 提供一个 1x1 的空白图像。
 */
public interface Bootstrap {

	public static Image blankImage = Image.createImage(1, 1);
	// no static interface method: MicroEmulator's class loader rewrites its call as a class method
	public static boolean initialized = (new Image[] { blankImage })[0] != null;
}
