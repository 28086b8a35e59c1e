/*
 * Lays out a marked-up string into wrapped, coloured lines and reveals it one character per
 * update, a page at a time. layout fills per-line character and colour arrays and sets a page
 * window from lineIndex2 to lineIndex3. update moves a cursor (lineIndex, charIndex) through that
 * window. nextPage, jumpToPageEnd and jumpToEnd move the window or the cursor. paintAt draws the
 * window up to the cursor, so every reveal and paint method shares these index fields.
 */
package app.ui.scene;

import app.geom.Point;
import app.geom.Rect;
import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;
import java.util.Vector;
import javax.microedition.lcdui.Font;

public final class TextBlock extends SceneNode {

    /**
     * One char array per laid-out line; textArrayColor has the same shape and holds each
     * character's RGB colour.
     */
    private char[] textArray[];
    private int[] textArrayColor[];
    /**
     * charIndex counts the revealed characters on line lineIndex; lineIndex2 and lineIndex3 are
     * the first and last lines of the page being shown.
     */
    private int charIndex;
    private int lineIndex;
    private int lineIndex2;
    private int lineIndex3;
    /**
     * Total laid-out height in pixels: one font height for each line, the first included.
     */
    private int pageHeight;
    private int mColorDelta;
    /**
     * Colour for text outside a |c marker; it is static, so every instance shares it.
     */
    private static int mColor = 0xffffff;

    public TextBlock(String text, int width, int height) {
        this.layout(text, width, height);
    }

    public final void setText(String txt) {
        // Lays the text out again at the block's current size, which also resets the reveal to the
        // first page.
        this.layout(txt, this.getWidth2(), this.getHeight2());
    }

    private void layout(String text, int width, int height) {
        Vector lines = new Vector();
        Vector small = new Vector();
        Font mFont = Fonts.defaultFont;
        char[] zbuf = text.toCharArray();
        // point.y starts at one line height and grows by one line height per break, so it ends as
        // the full text height; point.x records the widest line.
        Point point = new Point(0, mFont.getHeight());
        int length = zbuf.length;
        int pos = 0;
        int color = mColor;
        int lineWidth = 0;
        boolean stat = false;
        // ';' and "|r" start a new line, "|c" with six hex digits sets the colour until the next '|'
        while (pos < length) {
            switch (zbuf[pos]) {
                case ';':
                {
                    lineWidth = 0;
                    point.y += mFont.getHeight();
                    lines.addElement(small);
                    small = new Vector();
                    ++pos;
                    continue;
                }
                default:
                {
                    // Wraps before the character that would overflow: with width 50 and 46 pixels
                    // used, a 6-pixel character starts a new line.
                    if (lineWidth + mFont.charWidth(zbuf[pos]) > width) {
                        lineWidth = 0;
                        point.y += mFont.getHeight();
                        lines.addElement(small);
                        small = new Vector();
                    }
                    small.addElement(new int[]{zbuf[pos], color});
                    lineWidth += mFont.charWidth(zbuf[pos]);
                    point.x = Math.max(point.x, lineWidth);
                    ++pos;
                    continue;
                    
                }
                case '|':
                {
                    // A '|' met while a marker is active resets the flag and colour but leaves pos
                    // in place, so the next pass reads the same '|' again as a new marker.
                    if (stat) {
                        stat = false;
                        color = mColor;
                        continue;
                    }
                    stat = true;
                    if (++pos >= length) continue;
                    if (zbuf[pos] == 'c') {
                        ++pos;
                        // Takes up to six hex digits, or fewer at the end of the text; if parsing
                        // fails, the previous colour stays.
                        int end = Math.min(length, pos + 6);
                        StringBuffer sb = new StringBuffer();
                        while (pos < end) {
                            sb.append(zbuf[pos++]);
                        }
                        try {
                            color = Integer.parseInt(sb.toString(), 16);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    // |r resets the colour and breaks the line like ';'. After any other character
                    // only the '|' is consumed, and that character is read next as plain text.
                    if (zbuf[pos] == 'r') {
                        ++pos;
                        stat = false;
                        color = mColor;
                        lineWidth = 0;
                        point.y += mFont.getHeight();
                        lines.addElement(small);
                        small = new Vector();
                    }
                    continue;
                }
            }
        }
        // The last line is always added, so textArray holds at least one line, possibly empty,
        // even for empty text.
        lines.addElement(small);
        int len = lines.size();
        this.textArray = new char[len][];
        this.textArrayColor = new int[len][];
        for (int line = 0; line < len; ++line) {
            Vector vector = (Vector)lines.elementAt(line);
            int count = vector.size();
            this.textArray[line] = new char[count];
            this.textArrayColor[line] = new int[count];
            for (int d = 0; d < count; ++d) {
                int[] e = (int[])vector.elementAt(d);
                this.textArray[line][d] = (char)e[0];
                this.textArrayColor[line][d] = e[1];
            }
        }
        this.setSize(width, height);
        this.charIndex = 0;
        this.lineIndex2 = 0;
        this.lineIndex = this.lineIndex2;
         
        int h = height / mFont.getHeight();
        this.lineIndex3 = Math.min(this.textArray.length - 1, this.lineIndex2 + h - 1);
        this.pageHeight = point.y;
    }

    public final int getTextHeight() {
        return this.pageHeight;
    }

    public final boolean isFinished() {
        // True once the cursor is on the last line and all of its characters are revealed.
        return this.lineIndex >= this.textArray.length - 1 && this.charIndex >= this.textArray[this.lineIndex].length;
    }

    public final boolean isPageDone() {
        return this.lineIndex >= this.lineIndex3 && this.charIndex >= this.textArray[this.lineIndex].length;
    }

    public final void jumpToEnd() {
        this.lineIndex = this.textArray.length - 1;
         
        this.charIndex = this.textArray[this.lineIndex].length;
         
        int mFontHeight = this.getHeight2() / Fonts.defaultFont.getHeight();
        this.lineIndex2 = (this.textArray.length - 1) / mFontHeight * mFontHeight;
         
        this.lineIndex3 = this.lineIndex;
    }

    public final void jumpToPageEnd() {
        this.lineIndex = this.lineIndex3;
         
        // Reveals every line of the current page at once, because paintAt draws all lines before
        // the cursor in full.
        this.charIndex = this.textArray[this.lineIndex].length;
    }

    public final void nextPage() {
        int height = this.getHeight2() / Fonts.defaultFont.getHeight();
        // Moves the window down one page and puts the cursor at its start; the end line is clamped
        // to the last line.
        this.lineIndex2 += height;
        this.lineIndex = this.lineIndex2;
         
        this.charIndex = 0;
        this.lineIndex3 = Math.min(this.textArray.length - 1, this.lineIndex2 + height - 1);
    }

    public final void update() {
        // mColorDelta is only ever zero at this check, so each call advances the reveal by one
        // step.
        if (this.mColorDelta++ < 0) {
            return;
        }
        this.mColorDelta = 0;
        // Reveals one character per step. At the end of a line the step moves to the next line
        // without showing anything new, and it stops at the page's last line.
        if (this.charIndex < this.textArray[this.lineIndex].length) {
            ++this.charIndex;
        } else if (this.lineIndex < this.lineIndex3) {
            ++this.lineIndex;
            this.charIndex = 0;
        }
    }

    public final void paint(OffsetGraphics gc) {
        this.paintAt(gc, this.getX(), this.getY());
    }

    public final void paintAt(OffsetGraphics gc, int x, int y) {
        // The caller's clip is saved and restored after drawing, since clipRect narrows it to the
        // block.
        Rect clip = gc.getClip(null);
        if (this.textArray != null) {
            gc.clipRect(x, y, this.getWidth2(), this.getHeight2());
            Font font = Fonts.defaultFont;
            int drawX = x;
            int drawY = y;
            int i = this.lineIndex2;
             
            int j = 0;
            // Draws from the page's first line through the cursor line: earlier lines in full, the
            // cursor line only up to charIndex, each character in its own colour.
            while ( i <= this.lineIndex) {
                j = i < this.lineIndex ? this.textArray[i].length : this.charIndex;
                for (int k = 0; k < j; ++k) {
                    gc.setColor(this.textArrayColor[i][k]);
                    gc.drawChar(this.textArray[i][k], drawX, drawY, 0);
                    drawX += font.charWidth(this.textArray[i][k]);
                }
                drawX = x;
                drawY += font.getHeight();
                ++i;
            }
        }
        gc.restoreClip(clip);
    }
}
