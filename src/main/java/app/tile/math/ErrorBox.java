package app.tile.math;

import javax.microedition.lcdui.TextBox;

final class ErrorBox extends TextBox {
	public ErrorBox(String message) {
		super("错误", message, 100, 0);
	}
}
