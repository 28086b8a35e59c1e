/*
 * Holds a source rectangle's x, y, width and height, with each value narrowed from int to short.
 */
package app.tilemap;

/**
 * represents a smallest drawable tile data
 */
public final class SourceRect {
	
	public short srcX, srcY, srcWidth, srcHeight;
	
	public SourceRect(int srcX, int srcY, int srcWidth, int srcHeight) {
		super();
		this.srcX = (short) srcX;
		this.srcY = (short) srcY;
		this.srcWidth = (short) srcWidth;
		this.srcHeight = (short) srcHeight;
	}

}
