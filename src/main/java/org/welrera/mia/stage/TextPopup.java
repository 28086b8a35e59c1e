/*
 * A multi-line text box whose text color fades in along a color ramp, holds for a set time, fades
 * back out, and then stops updating. Text is wrapped to the given width, and the box is centered
 * on the node position. A static line height is measured from the default font the first time any
 * popup is initialised.
 */
package org.welrera.mia.stage;

import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;
import app.tilemap.MathUtils;

/**
 * 文本弹出框
 * 带背景的多行文字
 * 文字颜色渐变淡入，停留后再淡出
 */
public final class TextPopup extends SceneNode {

    // 行高
    public static int lineHeight = -1;

    /**
     * Shared across all popups and incremented on each init, so every initialisation gets a new
     * serial.
     */
    private static int idCounter;

    private int id;
    private String[] lines;
    private int[] colors;
    private int bgColor = 0x000000;
    private int count;
    private int offset;
    private int state;

    public TextPopup(String text, int maxWidth,
                 int next, int iconX, int iconY) {
        // next becomes the background color and the fade's start color, iconX becomes the final
        // text color, and the hold time is fixed at 20.
        init(text, maxWidth, next, iconX, 20);
    }

    public final void init(String text, int maxWidth,
                       int bgColor1, int fgColor, int time) {
        // Calling init again reuses the node with a new serial and restarts the fade.
        this.id = idCounter++;
        this.lines = MathUtils.wrapText(text, maxWidth);
        // 生成颜色渐变
        this.colors = MathUtils.interpolateColors((long) bgColor1, (long) fgColor, 10);

        // The line height is measured only once and then reused by every popup.
        if (lineHeight <= 0) {
            lineHeight = Fonts.defaultFont.getHeight() + 5;
        }
        // The height is lines times the line height; for example, 3 lines at a 15-pixel line
        // height give 45.
        setSize(maxWidth, lines.length * lineHeight);
        this.count = time;
        this.offset = 0;
        this.bgColor = bgColor1;
        this.state = 0;
    }

    /** 绘制弹出框背景和文字 */
    public final void paint(OffsetGraphics g) {
        int centerX = getX();
        int top = getY();
        int w = getWidth2();
        int h = getHeight2();
        g.setColor(bgColor);
        // The box is centered on the node position and inset by 1 pixel at top and bottom.
        g.fillRect(centerX - (w >> 1), (top - (h >> 1)) + 1, w, h - 2);
        // The text color is the current step of the ramp.
        g.setColor(colors[offset]);

        int y = top;
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], centerX, y, 3);
            y += lineHeight;
        }
    }

    /** 更新状态，处理淡入淡出动画 */
    public final void update() {
        switch (state) {
            case 0: // 淡入阶段
                // Fade-in moves one ramp step per update until the last color is reached.
                if (offset < colors.length - 1) {
                    offset++;
                    break;
                }
                state = 1;
                break;
            case 1: // 保持阶段
                // The count is tested before it is decremented, so a hold of 20 lasts 21 updates.
                if (count-- <= 0) {
                    state = 2;
                    break;
                }
                break;
            case 2: // 淡出阶段
                // Fade-out walks the ramp back to the background color before updating stops.
                if (offset > 0) {
                    offset--;
                    break;
                }
                setUpdatable(false);
                break;
        }
    }

    public final int getSerial() {
        return id;
    }

}
