/*
 * Shows a labelled single-line text field, while the editing itself happens in a MIDP TextBox.
 * show puts the TextBox on screen. Its OK command copies the text back, and both commands return
 * to the saved screen. paint draws the label, a white box, the text with a blinking caret and a
 * black border. update cycles the caret counter.
 */
package app.ui.scene;

import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class TextInputItem extends SceneNode implements CommandListener {
	
	/**
	 * The two commands are typed OK and BACK with priorities 0 and 1, and commandAction tells them
	 * apart by identity.
	 */
	private Command okCommand = new Command("确定", Command.OK, 0);
	private Command backCommand = new Command("返回", Command.BACK, 1);
	private TextBox textBox;
	private String label;
	private Displayable returnScreen;
	private String text;
	private Display display;
	private TextItem textItem;
	/**
	 * Used as the label's colour, black by default.
	 */
	private int highlight = 0;
	private int constraints;
	private int maxSize;
	private int caretTick;

	public TextInputItem(final String label, final String text, final int maxSize, final int constraints) {
		this.label = label;
		this.text = text;
		this.maxSize = maxSize;
		this.constraints = constraints;
		textItem = new TextItem("");
		textItem.setColor(0x000000);
		// Fixed width of 108, and 2 pixels taller than a text line to leave room for the border.
		setSize(108, Fonts.getLineHeight() + 2);
	}

	public final String getText() {
		return text;
	}

	public final void setText(final String text) {
		this.text = text;
	}

	public final TextItem getTextItem() {
		return textItem;
	}

	public final void paint(final OffsetGraphics g) {
		if (isVisible()) {
			int x = getX();
			int width = getWidth2();

			if (label != null && label.length() > 0) {
				g.setColor(highlight);
				g.drawString(label, x, getY(), 0);
				// Shifts the box past the label plus a 1-pixel gap and shrinks its width by the
				// same amount, so the right edge stays put.
				x += Fonts.defaultFont.stringWidth(label) + 1;
				width -= x - getX();
			}

			final int fillRectCol = 0xFFFFFF;
			g.setColor(fillRectCol);
			g.fillRect(x, getY(), width, getHeight2());

			// caretTick runs from 0 to 9, so caretTick>>2 is below 2 for ticks 0 to 7: the caret
			// shows for 8 of every 10 ticks.
			textItem.setText(" " + text + (isEnabled() && caretTick >> 2 < 2 ? "|" : ""));
			textItem.setPosition(x + 1, getY() + 1);
			textItem.paint(g);
			
			final int drawRectCol = 0x000000;
			g.setColor(drawRectCol);
			// The border is drawn last so the text cannot cover it.
			g.drawRect(x, getY(), width, getHeight2());
		}
	}

	public final void update() {
		++caretTick;
		if (caretTick >= 0xa) {
			caretTick = 0;
		}
	}

	/**
	 * Each call builds a fresh TextBox seeded with the current text. MIDP rejects text longer than
	 * maxSize or text that does not fit the constraints.
	 */
	public final void show(final Display display, final Displayable returnScreen) {
		this.display = display;
		this.returnScreen = returnScreen;
		textBox = new TextBox(label, text, maxSize, constraints);
		textBox.addCommand(okCommand);
		textBox.addCommand(backCommand);
		textBox.setCommandListener(this);
		display.setCurrent(textBox);
	}

	@Override
	public final void commandAction(final Command c, final Displayable d) {
		if (c == okCommand) {
			text = textBox.getString();
			display.setCurrent(returnScreen);
		} else if (c == backCommand) {
			display.setCurrent(returnScreen);
		}
	}

	public final void setHighlight(final int highlight) {
		this.highlight = 0x00FF00;
	}
}
