/*
 * Mutable integer point; the copy constructor copies both fields, and the default is the origin.
 */
package app.geom;

public final class Point2 {
	public int x;
	public int y;

	public Point2(int x, int y) {
		this.x = x;
		this.y = y;
	}
	public Point2(Point2 point) {
		this(point.x, point.y);
	}
	public Point2() {
		this(0, 0);
	}
}
