package org.welrera.mia.npc2;

import app.tile.math.GameLoop;
import app.ui.scene.GroupNode;
import app.ui.scene.TextItem;
import app.tilemap.MathUtils;
import org.welrera.mia.Settings;
import org.welrera.mia.ui2.FramedPanel;

/**
 * Overlay panel with a title bar that slides in and out.
 *
 * <p>Scrolls on the Y axis with a depth of {@link #scrollRange}.
 *
 * <p>可以滑动开/关的界面
 *
 * <p>可以向上或向下滑动，滑动深度为 {@link #scrollRange}
 */
public class ScrollScreen extends ScreenSizedPanel {

    /**
     * Maximum vertical scroll distance in pixels.
     *
     * 垂直滑动的最大深度
     */
    public static int scrollRange = 32;
    /** Container of the title bar. */
    private GroupNode panel;

    /** Title/label text node. */
    private TextItem label;

    /**
     * Creates a scroll screen that displays the given title text.
     *
     * <p>构造一个滑动界面
     *
     * @param text the title displayed at the centre of the panel
     *
     * 滑动界面所含的标题文字
     */
    public ScrollScreen(String text) {
        if (Settings.isCompactDevice()
                && GameLoop.getInstance().getHeight() < 320) {
            scrollRange = 1;
        }
        setBounds(0, 0, GameLoop.getInstance().getWidth(),
                GameLoop.getInstance().getHeight());
        setSize(MathUtils.min(240, GameLoop.getInstance().getWidth()),
                GameLoop.getInstance().getHeight());
        setPosition((GameLoop.getInstance().getWidth() - getWidth2()) >> 1,
                getY());
        panel = new GroupNode(5, -scrollRange,
                getWidth2() - 10, scrollRange);
        label = new TextItem(text, 0, 0, 3, 0, 0xFFFFFF, true);
    }

    /**
     * Attaches the panel and its children to the scene graph.
     *
     * <p>将界面与其子节点加入场景图
     *
     * @param parent the parent scene node
     *
     * 与其父节点
     */
    protected void setParent(GroupNode parent) {
        super.setParent(parent);
        // Compact devices with a short screen show no title bar.
        if (Settings.isCompactDevice()
                && GameLoop
                .getInstance().getHeight() < 320) {
            return;
        }
        addChild(panel);
        panel.addChild(new FramedPanel(0, 0,
                panel.getWidth2(), panel.getHeight2()));
        panel.addChild(label);
        label.setPosition(panel.getWidth2() >> 1, panel.getHeight2() >> 1);
    }

    /**
     * Returns the title panel.
     *
     * <p>返回标题面板
     *
     * @return the title panel node
     *
     * 标题面板节点
     */
    public final GroupNode getPanel() {
        return panel;
    }

    /**
     * Advances the slide-in animation (scrolls the panel into view).
     *
     * <p>执行滑入动画，将面板滑动至可视区域
     *
     * @return {@code true} when scrolling is complete
     *
     * 完成开启
     */
    public final boolean scrollUp() {
        if (Settings.isCompactDevice()
                && GameLoop
                .getInstance().getHeight() < 320) {
            return true;
        }
        boolean done = true;
        if (panel.getY() < 0) {
            int step = panel.getHeight2() >> 2;
            panel.setPosition(panel.getX(), Math.min(panel.getY() + step, 0));
            done = false;
        }
        return done;
    }

    /**
     * Advances the slide-out animation (scrolls the panel off screen).
     *
     * <p>执行滑出动画，将面板滑出可视区域
     *
     * @return {@code true} when the panel has finished scrolling out
     *
     * 滑出完成
     */
    public final boolean scrollDown() {
        if (Settings.isCompactDevice()
                && GameLoop
                .getInstance().getHeight() < 320) {
            return true;
        }
        boolean done = true;
        if (panel.getY() > -scrollRange) {
            int step = panel.getHeight2() >> 2;
            panel.setPosition(panel.getX(), panel.getY() - step);
            done = false;
        }
        return done;
    }

    /**
     * Drives the open/close animation.
     *
     * <p>驱动开/关动画
     */
    public void beforeUpdate() {
        boolean done;
        switch (getState()) {
            case 0: // opening
                if (done = scrollUp()) {
                    setState((byte) 1);
                }
                break;
            case 2: // closing
                if (done = scrollDown()) {
                    setUpdatable(false);
                }
                break;
        }
    }
}
