/*
 * Fills the screen with a frame panel and a centred text area showing the game name label, with a
 * back soft key. A key event of type 1 with code 64 stops the screen from updating.
 */
package org.welrera.mia.ui2;

import app.tile.math.GameLoop;
import app.ui.scene.GroupNode;
import app.ui.scene.TextArea;
import javax.microedition.lcdui.Graphics;

/**
 * Screen showing the game name text with a back soft key.
 * <p>
 * 显示游戏名称的界面
 */
public final class GameNameScreen extends BaseScreen {
    /** 游戏名称字符 */
    private static final String[] labels = {"游戏名称："};

    private TextArea nameLabel;

    public GameNameScreen() {
        setBounds(0, 0, GameLoop.getInstance().getWidth(),
                GameLoop.getInstance().getHeight());
        setSoftKeys(null, "返回");
    }

    /**
     * 界面布局：
     *  - 背景面板
     *  - 名称文字
     */
    public final void setParent(GroupNode parent) {
        super.setParent(parent);
        addChild(new FramePanel(0, 0, getWidth2(),
                getHeight2()));
        // The text area is 16 px narrower and shorter than the screen and is anchored by its top
        // centre, 28 px down.
        addChild(nameLabel = new TextArea(labels,
                getWidth2() - 16, getHeight2() - 16));
        nameLabel.setPosition(getWidth2() >> 1, 28);
        nameLabel.setAnchor(Graphics.TOP | Graphics.HCENTER);
        nameLabel.moveToEnd();
    }

    /**
     * Code 64 only turns updating off, and every event returns false.
     */
    public final boolean hitTest(int type, int code) {
        if (type == 1 && code == 64) {
            setUpdatable(false);
        }
        return false;
    }
}
