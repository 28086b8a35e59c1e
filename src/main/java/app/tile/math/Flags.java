/*
 * Holds global switches; musicEnabled also decides whether OffsetGraphics draws outlines around
 * text.
 */
package app.tile.math;

public final class Flags {

	public static boolean debugEnabled;
	public static boolean musicEnabled = true;

}
