/*
 * Static integer, colour and text helpers that keep no state of their own apart from one shared
 * Random and two lookup tables, so callers may use them in any order. Trigonometry works in whole
 * degrees on a sine table scaled so that 1024 means 1. buildArcPoints relies on that scale and
 * shifts its products right by 10. Colour helpers split packed ARGB ints into channels, and
 * wrapText measures characters with a lcdui Font to break strings into lines.
 */
package app.tilemap;

import java.util.Random;
import java.util.Vector;

import app.geom.Point2;
import app.tile.math.Fonts;
import javax.microedition.lcdui.Font;

public final class MathUtils {
	/**
	 * Shared by every random call, so successive calls continue one sequence instead of reseeding.
	 */
	private static final Random random = new Random();
	/**
	 * Holds 91 entries, sine for 0 through 90 degrees times 1024; sin folds the other three
	 * quadrants onto it.
	 */
	private static final int[] sineTable = {
		0,18,36,54,71,89,107,125,143,160,178,193,213,
		230,248,265,282,299,316,333,350,367,384,400,
		417,433,449,465,481,496,512,527,543,558,573,
		587,602,616,630,644,658,672,685,698,711,724,
		737,749,761,773,784,796,807,818,828,839,849,
		859,868,878,887,896,904,912,920,928,936,943,
		949,956,962,968,974,979,984,989,994,998,1002,
		1005,1008,1011,1014,1016,1018,1020,1022,1023,
		1023,1024,1024
	};
	private static short[] sineAngles16 = new short[] {
		17,35,53,71,89,107,125,143,162,180,199,217,236,
		255,274,293,313,332,352,372,393,413,434,455,477,
		499,521,544,567,591,615,639,664,690,717,743,771,
		800,829,859,890,922,954,988,1024
	};
	
	private MathUtils() {
		// empty method
	}
	
	/**
	 * Both ends are inclusive: (3,5) asks randomBelow(3) for 0..2, giving 3..5.
	 */
	public static int randomInRange(int min, int max) {
		return min+MathUtils.randomBelow(max-min+1);
	}
	
	/**
	 * The remainder's magnitude is below |max|, so abs always yields 0..|max|-1, even for a
	 * negative max; max 0 returns 0 instead of dividing by zero.
	 */
	public static int randomBelow(int max) {
		return (max != 0) ?
			MathUtils.abs(random.nextInt() % max) :
			0;
	}
	
	/**
	 * Limits may come in either order, so clamp(15,10,0) returns 10 and clamp(5,10,0) returns 5.
	 */
	public static int clamp(int val, int lim1, int lim2) {
		if (lim1 > lim2) {
			int tmp = lim1;
			lim1 = lim2;
			lim2 = tmp;
		}
		if (val > lim2) {
			return lim2;
		} else if (val < lim1) {
			return lim1;
		}
		return val;
	}
	
	public static long atLeastZero(long val, long v) {
		return 0 < v ? v : 0;
	}
	
	public static int max(int a, int b) {
		return a < b ? b : a;
	}
	
	public static int min(int a, int b) {
		return a < b ? a : b;
	}
	
	public static int abs(int x) {
		return x < 0 ? -x : x;
	}
	
	/**
	 * Computes num/denom of factor, multiplying before dividing to keep precision, e.g. (1,4,200)
	 * gives 50; an all-zero call returns 0 instead of hitting 0/0.
	 */
	private static long scaleProportion(long num, long denom, long factor) {
		if (num == denom) { return factor; }
		if ((num | denom | factor) == 0) { return 0; }
		return num * factor / denom;
	}
	
	public static int scaleProportion(int num, int denom, int factor) {
		// A zero denom throws ArithmeticException here, before either shortcut; positive
		// numerators go through the long version so num*factor cannot overflow int.
		if (num > 0/denom) {
			return (int)scaleProportion((long)num, (long)denom, (long)factor);
		}
		if (num == denom) { return factor; }
		if ((num | denom | factor) == 0) { return 0; }
		return num * factor / denom;
	}
	
	/**
	 * Each channel of step i moves i/count of the way from start to end, so the last entry stops
	 * one step short of end. With count 4 and blue going 0 to 255 the blues are 0, 63, 127, 191. A
	 * count of 0 returns an empty array.
	 */
	public static int[] interpolateColors(long start, long end, int count) {
		int[] colors = new int[count];
		
		long a1 = (start & 0xFF000000L) >> 24;
		long r1 = (start & 0x00FF0000) >> 16;
		long g1 = (start & 0x0000FF00) >> 8;
		long b1 = (start & 0x000000FF);
		
		long a2 = (end & 0xFF000000L) >> 24;
		long r2 = (end & 0x00FF0000) >> 16;
		long g2 = (end & 0x0000FF00) >> 8;
		long b2 = (end & 0x000000FF);
		
		long deltaA = a2-a1;
		long deltaR = r2-r1;
		long deltaG = g2-g1;
		long deltaB = b2-b1;
		
		for (int i = 0; i < count; ++i) {
			long a = a1 + scaleProportion(i, count, deltaA);
			long r = r1 + scaleProportion(i, count, deltaR);
			long g = g1 + scaleProportion(i, count, deltaG);
			long b = b1 + scaleProportion(i, count, deltaB);
			colors[i] = (int)(((a & 0xFF) << 24) |
							  ((r & 0xFF) << 16) |
							  ((g & 0xFF) << 8)  |
							  ( b & 0xFF       ));
		}
		
		return colors;
	}
	
	public static final int sin(int angle) {
		// Java's % keeps the sign, so -30 stays -30 here and becomes 330 below, which reads
		// -sineTable[30].
		angle %= 360;
		if (angle < 0) { angle += 360; }
		if (angle <= 90) {
			return sineTable[angle];
		} else if (angle <= 180) {
			return sineTable[180-angle];
		} else if (angle <= 270) {
			return -sineTable[angle-180];
		} else {
			return -sineTable[360-angle];
		}
	}
	
	public static final int cos(int angle) {
		return sin(angle+90);
	}
	
	/**
	 * insIdx must lie in 0..array.length; inserting {7} at 1 into {1,2} gives {1,7,2}.
	 */
	public static short[] insertShorts(short[] array, int insIdx, short[] shorts) {
		short[] tmp = new short[array.length+shorts.length];
		System.arraycopy(array, 0, tmp, 0, insIdx);
		System.arraycopy(shorts, 0, tmp, insIdx, shorts.length);
		System.arraycopy(
			array,
			insIdx,
			tmp,
			insIdx+shorts.length,
			array.length-insIdx
		);
		return tmp;
	}
	
	/**
	 * Returns 10 points from startPt to endPt inclusive, or just startPt when both are equal.
	 */
	public static Point2[] buildArcPoints(Point2 startPt, Point2 endPt, int dir) {
		if (startPt.x == endPt.x && startPt.y == endPt.y) {
			return new Point2[] { startPt };
		}
		Point2[] points = new Point2[10];
		points[0] = startPt;
		points[9] = endPt;
		// Points on a shared axis are spaced along a straight line in ninths, with integer
		// division rounding each step toward zero.
		if (startPt.x == endPt.x) {
			int dy = endPt.y-startPt.y;
			for (int i = 1; i <= 8; ++i) {
				points[i] = new Point2(
					startPt.x,
					startPt.y+((i*dy)/9)
				);
			}
		} else if (startPt.y == endPt.y) {
			int dx = endPt.x-startPt.x;
			for (int i = 1; i <= 8; ++i) {
				points[i] = new Point2(
					startPt.x+((i*dx)/9),
					startPt.y
				);
			}
		} else {
			// The centre is the bounding-box corner that puts both ends on a quarter ellipse with
			// radii rx and ry, and brad is the angle of startPt. Points 1..8 lie 10 degrees apart
			// from brad, moving up for dir 0 and down otherwise. From (0,0) to (100,50) with dir 0
			// the centre is (0,50) and brad is 270. Point 1 at 280 degrees is (100*178>>10,
			// 50+(50*-1008>>10)) = (17,0).
			int centerX = startPt.x;
			int centerY = startPt.y;
			int rx = MathUtils.abs(startPt.x-endPt.x);
			int ry = MathUtils.abs(startPt.y-endPt.y);
			int brad = 0;
			int sign = 1;
			if (dir == 0) {
				sign = 10;
				if (startPt.x < endPt.x && startPt.y < endPt.y) {
					centerX = startPt.x;
					centerY = endPt.y;
					brad = 270;
				} else if (startPt.x > endPt.x && startPt.y < endPt.y) {
					centerX = endPt.x;
					centerY = startPt.y;
					brad = 360;
				} else if (startPt.x > endPt.x && startPt.y > endPt.y) {
					centerX = startPt.x;
					centerY = endPt.y;
					brad = 90;
				} else if (startPt.x < endPt.x && startPt.y > endPt.y) {
					centerX = endPt.x;
					centerY = startPt.y;
					brad = 180;
				}
			} else {
				if (startPt.x > endPt.x && startPt.y > endPt.y) {
					centerX = endPt.x;
					centerY = startPt.y;
					brad = 360;
				} else if (startPt.x < endPt.x && startPt.y > endPt.y) {
					centerX = startPt.x;
					centerY = endPt.y;
					brad = 90;
				} else if (startPt.x < endPt.x && startPt.y < endPt.y) {
					centerX = endPt.x;
					centerY = startPt.y;
					brad = 180;
				} else if (startPt.x > endPt.x && startPt.y < endPt.y) {
					centerX = startPt.x;
					centerY = endPt.y;
					brad = 270;
				}
				sign = -10;
			}
			for (int i = 1; i <= 8; ++i) {
				// Multiplication binds before the shift, so the 1024 scale is removed after
				// scaling by the radius; the shift floors negative products.
				int pX = centerX+(rx*cos(brad+(sign*i))>>10);
				int pY = centerY+(ry*sin(brad+(sign*i))>>10);
				points[i] = new Point2(pX, pY);
			}
		}
		return points;
	}
	
	/**
	 * Converts RGB to HSV, turns the hue by delta hundredths of a full circle, and converts back.
	 * Delta 50 turns red 0xFF0000 into hue 0.5, sector i=3 with f=0, giving cyan 0xFF00FFFF. Grey
	 * input (s 0) comes back unchanged apart from alpha.
	 */
	public static int shiftHue(int color, int delta) {
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = color & 0xFF;
		int mx = (r > g) ? r : g;
		if (b > mx) { mx = b; }
		int mn = (r < g) ? r : g;
		if (b < mn) { mn = b; }
		
		float h, s, v = (float)mx/255.0f;
		s = (mx != 0) ?
			((float)(mx-mn)/(float)mx) :
			0;
		h = (s == 0) ?
			0 :
			(r == mx) ?
				(((float)(mx-b)/(float)(mx-mn))-((float)(mx-g)/(float)(mx-mn))) :
				(g == mx) ?
					(2+((float)(mx-r)/(float)(mx-mn))-((float)(mx-b)/(float)(mx-mn))) :
					(4+((float)(mx-g)/(float)(mx-mn))-((float)(mx-r)/(float)(mx-mn)));
		h /= 6;
		if (h < 0) { ++h; }
		h += delta / 100.0f;
		
		if (s == 0) {
			r = g = b = (int)((v*255)+0.5f);
		} else {
			float f,p,q,t;
			int i;
			// Wraps hue into [0,1) before scaling to six sectors, so any delta, including a
			// negative one, lands in a case 0..5.
			h = (h-(float)Math.floor(h))*6;
			i = (int)h;
			f = h-i;
			p = v*(1-s);
			q = v*(1-(s*f));
			t = v*(1-(s*(1-f)));
			switch (i) {
				case 0:
					r = (int)((v*255)+0.5f);
					g = (int)((t*255)+0.5f);
					b = (int)((p*255)+0.5f);
					break;
				case 1:
					r = (int)((q*255)+0.5f);
					g = (int)((v*255)+0.5f);
					b = (int)((p*255)+0.5f);
					break;
				case 2:
					r = (int)((p*255)+0.5f);
					g = (int)((v*255)+0.5f);
					b = (int)((t*255)+0.5f);
					break;
				case 3:
					r = (int)((p*255)+0.5f);
					g = (int)((q*255)+0.5f);
					b = (int)((v*255)+0.5f);
					break;
				case 4:
					r = (int)((t*255)+0.5f);
					g = (int)((p*255)+0.5f);
					b = (int)((v*255)+0.5f);
					break;
				case 5:
					r = (int)((v*255)+0.5f);
					g = (int)((p*255)+0.5f);
					b = (int)((q*255)+0.5f);
					break;
			}
		}
		
		// Alpha is always set to opaque, discarding the input's alpha.
		color = 
			(255 << 24)   |
			((r&255) << 16) |
			((g&255) << 8)  |
			(b&255);
		
		return color;
	}
	
	public static String[] wrapText(String text, Font font, int width) {
		return wrapText(text, font, '|', width);
	}
	
	public static String[] wrapText(String text, int width) {
		return wrapText(text, Fonts.defaultFont, width);
	}
	
	public static String[] wrapText(String text, char separator, int width) {
		return wrapText(text, Fonts.defaultFont, separator, width);
	}
	
	/**
	 * A line breaks when the next character would reach width, or at sep, which is dropped. The
	 * overflowing character opens the new line, so each line stays narrower than width. "ab|c"
	 * gives {"ab","c"}, empty text gives one empty string, and adjacent separators give empty
	 * lines.
	 */
	private static String[] wrapText(String text, Font f, char sep, int width) {
		StringBuffer curLine = new StringBuffer();
		int curWidth = 0;
		Vector lines = new Vector();
		
		int tlen = text.length();
		for (int i = 0; i < tlen; ++i) {
			char curChar = text.charAt(i);
			int cW = f.charWidth(curChar);
			if ((curWidth+cW >= width) || curChar == sep) {
				lines.addElement(curLine.toString());
				curLine = new StringBuffer();
				curWidth = 0;
			}
			if (curChar != sep) {
				curLine.append(curChar);
				curWidth += cW;
			}
		}
		lines.addElement(curLine.toString());
		String[] rv = new String[lines.size()];
		for (int i = 0; i < rv.length; ++i) {
			rv[i] = (String)lines.elementAt(i);
		}
		return rv;
	}
	
	// returns one of 12 directions clockwise from east (0), or -1 when closer than 10 pixels
	public final static int directionBetween(int x1, int y1, int d1, int d2, int x2, int y2) {
		int dx = x2-x1;
		int dy = y2-y1;
		int adx = MathUtils.abs(x2-x1);
		int ady = MathUtils.abs(y2-y1);
		// Offsets are pulled 10 pixels toward zero, keeping their sign; an axis difference of 10
		// or less becomes 0.
		x1 = (adx < 10) ? 0 : ((dx < 0) ? x2-(x1-10) : x2-(x1+10));
		y1 = (ady < 10) ? 0 : ((dy < 0) ? y2-(y1-10) : y2-(y1+10));
		if ((x1 == 0 && y1 == 0)) { return -1; }
		int bestDirection = -1;
		if (x1 > 0) {
			if (y1 > 0) {
				// A slope beyond 4:1 snaps to the pure axis direction. From (0,0) to (40,20)
				// neither test holds and adx >= ady, giving 1.
				if (adx > (ady << 2)) { bestDirection = 0; }
				else if (ady > (adx << 2)) { bestDirection = 3; }
				else if (adx >= ady) { bestDirection = 1; }
				else { bestDirection = 2; }
			} else if (y1 < 0) {
				if (adx > (ady << 2)) { bestDirection = 0; }
				else if (ady > (adx << 2)) { bestDirection = 9; }
				else if (adx >= ady) { bestDirection = 11; }
				else { bestDirection = 10; }
			} else if (x1 < 0) {
				        bestDirection = 6;
			} else {
				        // Within the margin on y, a positive x offset counts as straight east.
				        bestDirection = 0;
			}
		} else if (x1 < 0) {
			if (y1 > 0) {
				if (adx > (ady << 2)) { bestDirection = 6; }
				else if (ady > (adx << 2)) { bestDirection = 3; }
				else if (adx >= ady) { bestDirection = 5; }
				else { bestDirection = 4; }
			} else if (y1 < 0) {
				if (adx > (ady << 2)) { bestDirection = 6; }
				else if (ady > (adx << 2)) { bestDirection = 9; }
				else if (adx >= ady) { bestDirection = 7; }
				else { bestDirection = 8; }
			} else if (x1 < 0) {
				        bestDirection = 6;
			} else {
				        bestDirection = 0;
			}
		} else if (y1 > 0) {
			bestDirection = 3;
		} else {
			bestDirection = 9;
		}
		return bestDirection;
	}
}
