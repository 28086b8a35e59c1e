/*
 * A text label that rises a shrinking amount each update until its step budget runs out, then
 * stops updating and is drawn with an outline.
 */
package org.welrera.mia.stage;

import app.tile.math.OffsetGraphics;
import app.ui.scene.TextItem;

/**
 * 上浮标签
 * 显示游戏内的提示文字
 * 每帧向上移动，步数用完后停止更新
 */
public final class FadingLabel
        extends TextItem {
    /**
     * Step budget; it is also the pixel rise for the current update, so steps = 5 rises 5, 4, 3, 2
     * and 1, a total of 15 pixels.
     */
    private int m_steps;
    private int m_strColor = 0x000000;
    private int m_strBgColor = 0xffffff;
    
    public FadingLabel(String text, int x, int y, int steps, int currSteps,
                       int steps2) {
        // The public constructor uses fixed fill and outline colors and takes its step count from
        // steps.
        this(text, x, y, steps);
        m_strColor = 0x05604a;
        m_strBgColor = 0x3becc0;
    }
    
    private FadingLabel(String text, int x, int y, int steps) {
        super(text);
        setPosition(x, y);
        m_steps = steps;
    }
    
    public final void update() {
        if (m_steps > 0) {
            translate(0, -(m_steps--));
        } else {
            // Once the steps reach zero, the label stays in place and stops being updated.
            setUpdatable(false);
        }
    }

    /**
     * 绘制带描边的标签文字
     */
    public final void paint(OffsetGraphics g) {
        g.drawOutlinedString(getText(), getX(), getY(), 0x11, m_strColor,
                             m_strBgColor);
    }
}
