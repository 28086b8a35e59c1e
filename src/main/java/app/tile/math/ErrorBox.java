/*
 * Shows an error message in a text box titled 错误 that allows at least 100 characters.
 */
package app.tile.math;

import javax.microedition.lcdui.TextBox;

final class ErrorBox extends TextBox {
	public ErrorBox(String message) {
		super("错误", message, Math.max(100, message.length()), 0);
	}
}
