/*
 * Shows wrapped text like a typewriter, one page at a time. setLines splits the lines into pages
 * and resets the cursor. Each enabled update reveals one more character, moving on to the next
 * line and page. paint draws the current page up to the cursor.
 */
package app.ui.scene;

import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;

public final class TextArea extends SceneNode {
	private String []lines;
	/**
	 * While negative, update only counts it up toward zero and reveals nothing.
	 */
	private int pauseTicks;
	private int cursorChar;
	private int cursorLine;
	private int pageCount;
	private int linesPerPage;
	private int color = 0xFFFFFF;
	private int anchor;
	private int scrollPos;
	private int pageIndex;
	public TextArea(final String [] lines, final int width, final int height) {
		setSize(width, height);
		setLines(lines);
		scrollPos = 0;
	}

	public TextArea(final String text, final int width, final int height) {
		this(MathUtils.wrapText(text, Fonts.defaultFont, width), width, height);
	}
	

	public final void setAnchor(final int anchor) {
		this.anchor = anchor;
	}
	
	public final void setText(final String text) {
		setLines(MathUtils.wrapText(text, Fonts.defaultFont, getWidth2()));
	}

	private void setLines(final String[] lines) {
		this.lines = lines;
		
		// Example: font height 12, area height 50 and 10 lines give 120 > 50, so 4 lines per page
		// and 10/4 = 2 pages plus 1 for the remainder, making 3. The height must be at least one
		// line and lines must not be empty, or later division or indexing fails.
		final int totalHeight = this.lines.length * Fonts.defaultFont.getHeight();
		if(getHeight2() >= totalHeight) {
			pageCount = 1;
			this.linesPerPage = lines.length;
		} else {
			linesPerPage = getHeight2() / Fonts.defaultFont.getHeight();
			pageCount = lines.length / linesPerPage;
			if (lines.length % linesPerPage != 0) {
				++pageCount;
			}
		}

		// Each new text starts unrevealed from the first page.
		cursorChar =
			this.pageIndex =
			cursorLine = 0;
	}

	
	public final void paint(final OffsetGraphics g) {
		if (isVisible()) {
			final int x = getX();
			final int y = getY();
			final int first = pageIndex * linesPerPage;
			final int end = Math.min(lines.length, first + linesPerPage);
			final int lineHeight = Fonts.defaultFont.getHeight();
			g.setColor(color);
			// lines before the cursor are drawn whole, the cursor line up to the cursor
			for (int line = first; line < end; line++) {
				if (line < cursorLine) {
					g.drawString(lines[line], x, y + (line - first) * lineHeight, anchor);
				} else if (line == cursorLine) {
					g.drawString(lines[line].substring(0, cursorChar), x, y + (line - first) * lineHeight, anchor);
				}
			}
		}
	}
	
	private boolean atLineEnd() {
		return cursorChar >= lines[cursorLine].length();
	}
	
	private boolean isLastOnPage() {
		return cursorLine >= lines.length - 1 || cursorLine % linesPerPage >= linesPerPage - 1;
	}

	/**
	 * Reveals everything at once by putting the cursor at the end of the last line.
	 */
	public final void moveToEnd() {
		this.pageIndex = pageCount - 1;
		cursorLine = lines.length - 1;
		cursorChar = lines[cursorLine].length();
	}

	
	@Override
	public final void update() {
		if (isEnabled()) {
			if (pauseTicks < 0) {
				pauseTicks += 1;
			} else {
				pauseTicks = 0;
				// Stops advancing once the cursor is at the end of the last line on the last page.
				if (!(atLineEnd() && isLastOnPage() && pageIndex >= pageCount - 1)) {
					if (atLineEnd()) {
						if (isLastOnPage()) {
							// Pages start at multiples of linesPerPage, so the next line is the
							// first line of the new page.
							pageIndex++;
						}
						cursorChar = 0;
						cursorLine = Math.min(lines.length - 1, cursorLine + 1);
					} else {
						cursorChar = MathUtils.min(lines[cursorLine].length(), cursorChar + 1);
					}
				}
			}
		}
	}
}
