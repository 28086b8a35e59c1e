/*
 * Expands inline |n codes in text into names fetched from other game classes. Each instance holds
 * a named list of TileBlock entries that fillTiles stamps into a short[][] tile grid once.
 * parseMarkup is static and keeps no state, while the instance keeps name, text, entries and the
 * filled flag that blocks repeat fills.
 */
package app.tilemap;

import java.util.Vector;

import org.welrera.mia.equip.Hero;
import org.welrera.mia.equip.LabelText;
import org.welrera.mia.stage2.StageSelect;
import org.welrera.mia.town.TownScene;

public class MarkupText {

	/**
	 * Builds |c, then the colour string, then the text, then a closing |; colorize("Knight",
	 * "ffff00") gives "|cffff00Knight|".
	 */
	public static String colorize(String text, String from) {
		StringBuffer buf = new StringBuffer();
		buf.append("|c" + from + text + "|");
		return buf.toString();
	}

	/**
	 * Copies the text one character at a time. A recognised code is replaced, and i is moved past
	 * its characters; any other character is copied as is. Null or empty input returns an empty
	 * string.
	 */
	public static String parseMarkup(String text) {
		
		if (text == null || text.length() == 0) {
			return "";
		}
		char[] chars;
	
		StringBuffer buf = new StringBuffer();

		int i = 0;
		int len = text.length();

		chars = text.toCharArray();
		for (i = 0; i < len; i++) {
			boolean append = true;
			switch (chars[i]) {
			case '|':
				// A code too short for its kind leaves append true, so the | and the characters
				// after it are copied literally. A code with an unknown kind letter is copied the
				// same way.
				if (i + 1 >= len) {
					break;
				}

				// in game text replacements, all of the form |n<kind>...
				if (chars[i + 1] != 'n' || i + 2 >= len) {
					break;
				}

				switch (chars[i + 2]) {

				case 'h':
					buf.append(LabelText.getColoredName("hero", 0));
					i += 2;
					append = false;
					break;

				case 't':
					if (i + 3 >= len) {
						break;
					}
					buf.append(TownScene.formatPlaceName((chars[i + 3] - '0')));
					i += 3;
					append = false;
					break;

				case 's':
					if (i + 4 >= len) {
						break;
					}

					// The two digits form the index: "|ns12" gives 1 * 10 + 2 = 12. Then i moves
					// ahead by 4, so the loop's own increment steps past the last digit.
					buf.append(StageSelect.getStageTitle((chars[i + 3] - '0')
							* 10 + (chars[i + 4] - '0')));

					i += 4;
					append = false;
					break;

				case 'b':
					if (i + 4 >= len) {
						break;
					}

					buf.append(StageSelect.getStageTag((chars[i + 3] - '0')
							* 10 + (chars[i + 4] - '0')));

					i += 4;
					append = false;
					break;

				case 'n': // |nn00 - npc name
					if (i + 4 >= len) {
						break;
					}
					buf.append(LabelText.getColoredName("npc", ((chars[i + 3] - '0')
							* 10 + (chars[i + 4] - '0'))));

					i += 4;

					append = false;
					break;

				case 'm': // |nm00 - same as |nn00 except for monsters
					if (i + 4 >= len) {
						break;
					}
					buf.append(LabelText.getColoredName("m", ((chars[i + 3] - '0')
							* 10 + (chars[i + 4] - '0'))));

					i += 4;
					append = false;
					break;

				case 'j': // job name
					if (i + 4 >= len) {
						break;
					}
					// Unlike the other codes, the two digits are passed separately rather than
					// combined, and colorize wraps the title in ffff00.
					buf.append(colorize(Hero.getClassTitle(chars[i + 3] - '0',
														   chars[i + 4] - '0'), 
														   "ffff00"));

					i += 4;
					append = false;
					break;
				}
				break;
			}

      if (append) {
         buf.append(chars[i]);
      }
		}

		return buf.toString();
	}

	public MarkupText(String label, Vector text) {
		super();
		name = label;
		entries = text;
	}

	public MarkupText(String label) {
		super();
		name = label;
		entries = new Vector();
	}

	public MarkupText() {
		super();
	}

	public String name, text;

	public Vector entries;

	public boolean filled = false;

	public final boolean hasText() {
		return text != null && text.length() != 0;
	}

	/*
	 * writes the overlay blocks into the given short[][] map data, only once
	 */
	public final void fillTiles(Object _bmp) {
		// _bmp is cast to short[][] before entries is checked, so a wrong type throws even when
		// there are no entries. filled stays false when entries is null.
		int i, j, k;

		if (filled) {
			return;
		}

		short[][] bmp = (short[][]) _bmp;
		if (entries == null) {
			return;
		}

		TileBlock entry;

		short type;
		int layer;
		int start;

		for (i = 0, j = entries.size(); i < j; i++) {
			entry = (TileBlock) entries.elementAt(i);

			if (entry.cells == null) {
				continue;
			}

			type = entry.type;
			layer = entry.layer;

		blocks:
			for (k = 0; k < entry.cells.length; k++) {
				TileEffect brush = entry.cells[k];

				// skip if tile has already been filled
				if ((bmp[brush.tileId][brush.layer] != 0)
						&& (bmp[brush.tileId][brush.layer] != -1)) {
					continue blocks;
				}

				// ignore if the overlay is on a wrong tile location
				if (bmp[brush.tileId][brush.layer + 1] != type) {
					continue;
				}

				// A slot marked -1 still passes the occupied check above, so later cells for the
				// same tile and slot are applied as well.
				bmp[brush.tileId][brush.layer] = -1;

				// Each offset receives five shorts, the block's layer and then four point values;
				// offsets {10} with points {{1,2,3,4}} on layer 3 set slots 10 to 14 to 3, 1, 2,
				// 3, 4.
				for (int g = 0; g < brush.offsets.length; g++) {
					start = brush.offsets[g];
					bmp[brush.tileId][start] = (short) layer;

					bmp[brush.tileId][start + 1] = (short) brush.points[g][0];
					bmp[brush.tileId][start + 2] = (short) brush.points[g][1];
					bmp[brush.tileId][start + 3] = (short) brush.points[g][2];
					bmp[brush.tileId][start + 4] = (short) brush.points[g][3];
				}
			}
		}

		filled = true;
	}

}
