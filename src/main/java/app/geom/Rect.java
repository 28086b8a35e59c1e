/*
 * Mutable integer rectangle with public fields; canPlace tests whether a point is inside it, with
 * far edges excluded.
 */
package app.geom;

public final class Rect {
	public int x;
	public int y;
	public int width;
	public int height;
	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	public Rect() {
		this(0, 0, 0, 0);
	}

	public final int getRight() {
		return x + width;
	}

	// Whether (x, y) lies inside this rectangle.
	public final boolean canPlace(int x, int y) {
		// The OR of width and height is negative when either one is, so such rectangles contain no
		// point.
		if((width | height) < 0 || x < this.x || y < this.y) {
			return false;
		} else {
			int right = width + this.x;
			int bottom = height + this.y;
			// The far edges are excluded: with x 0 and width 10, x 9 passes and x 10 fails; right
			// < this.x accepts an edge whose sum overflowed.
			return (right < this.x || right > x) && (bottom < this.y || bottom > y);
		}
	}
}
