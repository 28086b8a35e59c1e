package app.tile.math;

public final class TileSymmetry {
	// Result of applying one of the eight sprite transforms after another.
	private static final int[][] table = new int[][] { { 0, 1, 2, 3, 4, 5, 6, 7 }, { 1, 0, 3, 2, 5, 4, 7, 6 }, { 2, 3, 0, 1, 6, 7, 4, 5 }, { 3, 2, 1, 0, 7, 6, 5, 4 }, { 4, 6, 5, 7, 3, 2, 1, 0 }, { 5, 7, 4, 6, 2, 3, 0, 1 }, { 6, 4, 7, 5, 1, 0, 3, 2 }, { 7, 5, 6, 4, 0, 1, 2, 3 } };

	public static final int multiply(int a, int b) {
		return table[a][b];
	}
}
