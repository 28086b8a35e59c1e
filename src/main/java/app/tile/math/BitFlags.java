package app.tile.math;

public final class BitFlags {
	public static final int[] powersOfTwo;

	static {
		// 512 does not appear: index 10 already holds 1024.
		int[] ai = { 0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 131072, 262144, 524288, 1048576, 2097152 };

		powersOfTwo = ai;
	}
}
