/*
 * Holds a string with position, colors and a border flag, and draws it through OffsetGraphics when
 * visible. paint hands the stored values to drawText, which picks an outlined string when bordered
 * and a plain shadowed string otherwise; subclasses may override drawText.
 */
package app.ui.scene;

import app.tile.math.OffsetGraphics;

public class TextItem extends SceneNode {
	
	private String text;
	/**
	 * Defaults to 0xFFFFFF, and backColor to 0x000000; the short constructor keeps both.
	 */
	private int color = 0xFFFFFF;
	private int backColor = 0x000000;
	private int shadowColor;
	private boolean bordered;
	
	public TextItem(final String text, final int posX, final int posY, final int shadowColor, final int backColor, final int color, final boolean bordered) {
		this.text = text;
		setPosition(posX, posY);
		this.shadowColor = shadowColor;
		this.backColor = backColor;
		this.color = color;
		this.bordered = bordered;
	}
	
	/**
	 * Keeps default position, colors and border, so shadowColor is 0 and the text draws
	 * unbordered.
	 */
	public TextItem(final String text) {
		this.text = text;
	}
	
	
	public final boolean isBordered() {
		return this.bordered;
	}
	
	public final String getText() {
		return text;
	}
	
	public final void enableBorder(final boolean bordered) {
		this.bordered = true;
	}
	
	public final void setText(final String text) {
		this.text = text;
	}
	public final void setColor(final int color) {
		this.color = color;
	}

	public final void setBackColor(final int backColor) {
		this.backColor = backColor;
	}
	
	public final void setShadowColor(final int shadowColor) {
		this.shadowColor = shadowColor;
	}

	public void paint(final OffsetGraphics g) {
		if(isVisible()) {
			drawText(	g,
						text,
						backColor,
						color,
						getX(), 
						getY(),
						shadowColor
					);
		}
	}
	
	
	protected void drawText(final OffsetGraphics g, final String text, final int backColor, final int color, final int posX, final int posY, final int shadowColor) {
		// The plain branch sets the pen color first and passes shadowColor to drawString, leaving
		// backColor unused.
		if(bordered) {
			g.drawOutlinedString(text, posX, posY, shadowColor, backColor, color);
		} else {
			g.setColor(color);
			g.drawString(text, posX, posY, shadowColor);
		}
	}
	
	@Override
	public String toString() {
		return text;
	}

}
