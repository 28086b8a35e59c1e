/*
 * Draws text as fixed-size cells cut from one image, and maps characters to cell numbers. init
 * builds the two shared fonts and fills the static character-to-position table from the glyph
 * string. indexesOf turns a string into those positions, and draw paints one cell given its
 * number. init must run first: until then both fonts are null and indexesOf gives -1 for every
 * character, because the table is empty.
 */
package org.welrera.mia.equip;

import app.tile.math.OffsetGraphics;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.welrera.mia.GameListener;

/**
 * 位图字体绘制类。
 * <p>
 * 字体图片所有字符放在一张图片上，按固定的字符宽度和高度切分。 */
public final class SpriteFont implements GameListener {
    /**
     * 静态变量。
     * <p>
     * 该对象表示字符大小为 12 x 12 的图片字体 */
    static public SpriteFont smallFont;

    /**
     * 静态变量。
     * <p>
     * 该对象表示字符大小为 15 x 15 的图片字体 */
    static public SpriteFont largeFont;

    /**
     * 保存每一个字符绘制时源图像截取区域的左上角坐标值。 */
    private short[][] frames;
    /** 保存字体绘制的源图像对象。 */
    private Image sheet;

    /** 字符的宽度。 */
    private int frameWidth;
    /** 字符的高度。 */
    private int frameHeight;
    

    /** 字库内的所有字符。 */
    static private final String[] glyphs = {"生命值经验力量智体精神攻击防御暴击武器戒指项链防具鞋子道具格金币初级职业高级技能树快捷键设定价任务数完成姓名等枪手剑士圣修罗天启魔法?点魂灵猎末日狂徒战"};
    /** 存储所有字库的索引。 */
    static private Hashtable glyphIndex = new Hashtable();

    /** 
     * 初始化位图字体。 */
    static public void init() {
        // 创建位图字体。
        smallFont = new SpriteFont(UiImages.getInstance().uiWord, 12, 12);
        largeFont = new SpriteFont(UiImages.getInstance().systemIcon, 15, 15);

        // 为游戏中字体的字库建立索引。
        int length = glyphs[0].length();
        // Each character maps to its position in the glyph string. Because of the containsKey
        // check, a repeated character keeps its first position, and a second init call leaves the
        // table unchanged.
        for (int i = 0; i < length; i++) {
            if (!glyphIndex.containsKey("" + glyphs[0].charAt(i))) {
                glyphIndex.put("" + glyphs[0].charAt(i), new Integer(i));
            }
        }
    }

    /**
     * 得到单行文本在字库数组中的索引值。 */
    static public int[] indexesOf(String lex) {
        if (lex == null) {
            throw new NullPointerException("can not return null string's indexs");
        }

        // An empty string gives an empty array. A character that is not in the table gets -1, and
        // draw skips any negative number.
        int[] indexs = new int[lex.length()];
        for (int i = 0, length = lex.length(); i < length; i++) {
            char elem = lex.charAt(i);
            indexs[i] = glyphIndex.containsKey("" + elem) ? ((Integer) glyphIndex.get("" + elem)).intValue() : -1;
        }
        return indexs;
    }

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************

    /**
     * 构造函数。 
     * @param image 创建字体的图片。
     * @param frameW 单个字符宽度。
     * @param frameH 单个字符高度。 */
    private SpriteFont(Image image, int frameW, int frameH) {
        this.sheet = image;
        setFrameSize(frameW, frameH);
    }

    /**
     * 设置单个字符的宽度和高度。 */
    private void setFrameSize(int w, int h) {
        // With no image or a zero cell size, the font keeps no frames and a width and height of 0,
        // so draw later paints nothing.
        if (sheet == null || w == 0 || h == 0) {
            return;
        }

        frameWidth = w;
        frameHeight = h;

        // Integer division drops a partial column or row at the image edge. For example, a 120 x
        // 36 image with 12 x 12 cells gives 10 columns and 3 rows, so 30 frames.
        int cols = sheet.getWidth() / w;
        int rows = sheet.getHeight() / h;

        frames = new short[cols * rows][2];
        for (int i = 0; i < frames.length; i++) {
            // Frames are numbered row by row. In that example, frame 13 starts at x = (13 % 10) *
            // 12 = 36 and y = (13 / 10) * 12 = 12.
            frames[i][0] = (short) ((i % cols) * w);
            frames[i][1] = (short) ((i / cols) * h);
        }
    }
    
    // *******************************************************************************
    // *                类成员函数定义（外部使用）                                   *
    // *******************************************************************************

    /**
     * 在指定的设备上绘制单个字符。 */
    final public void draw(OffsetGraphics g, byte index, int x, int y) {
        if (frames == null) {
            return;
        }

        // A number outside the frame table is skipped without an exception, so unknown characters
        // leave a blank where their cell would be.
        if (index < 0 ||index >= frames.length) {
            return;
        }

        g.drawImageRegion(sheet, frames[index][0], frames[index][1],
                         frameWidth, frameHeight, Sprite.TRANS_NONE, x, y, 0);
    }
    
    /**
     * 得到字符的宽度。 */
    final public int getFrameWidth() {
        return frameWidth;
    }
    
    /**
     * 得到字符的高度。 */
    final public int getFrameHeight() {
        return frameHeight;
    }
}
