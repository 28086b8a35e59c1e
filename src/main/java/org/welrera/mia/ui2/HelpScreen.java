/*
 * A help screen with two modes: a list of four topics, and a page view that shows one page of the
 * chosen topic, word-wrapped and scrollable. hitTest moves the topic selection, opens a topic,
 * flips pages or scrolls, and beforePaint draws the active mode from the same fields. showPage is
 * the only place that fills wrappedLines and textHeight and resets scrolling. It runs every time
 * page view is entered, so page view always has lines to paint.
 */
package org.welrera.mia.ui2;

import app.geom.Rect;
import app.tile.math.Fonts;
import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.tilemap.ResourceLoader;
import javax.microedition.lcdui.Image;
import org.welrera.mia.Settings;

public final class HelpScreen extends BaseScreen {
    private static final String[] helpTabs = {"1.操作说明", "2.人物属性", "3.物品装备", "4.城镇功能"};
    /**
     * There is one row per topic, in helpTabs order, and each row holds that topic's pages. The
     * first topic's text is chosen once, when the class is initialised, from
     * Settings.isExtendedHelp, so a later change to that setting is not reflected.
     */
    private static final String[][] pageTexts = {
            {Settings.isExtendedHelp() ? ("左移: 左键|右移: 右键|上移: 上键|下移: 下键|攻击: 确认键|战斗小地图: 地图键|确定: 确认键|" +
                    "游戏存档：本游戏存档为自动保存，为了避免存档异常，请尽量正常退出游戏。"
            ) : ("左移: 4键/左键|右移: 6键/右键|上移: 2键/上键|下移: 8键/下键|快速移动:同时按住方向和数字键（如：左键+4键）|" +
                    "攻击: 5键/确认键|技能快捷键: 1/3/7/9/*/#键|战斗小地图: 0键|确定: 5键/确认键/左软键|" +
                    "取消和主菜单: 右软键|游戏存档：本游戏存档为自动保存，为了避免存档异常，请尽量正常退出游戏。"
            )},
            {"不同的职业每升一级有不同的4点属性点分配到力量、敏捷、智力、耐力四项属性中。初级剑士与枪手职业每升一级平均分配1点到各个属性上。灵魂猎手偏重于智力的成长;末日狂徒偏重于力量的成长;修罗剑圣偏重于力量的培养;天启战神偏重于精神与体力的培养。"}
            , {"装备品质：装备会有普通、精品、极品、传说和史诗5种品质。白色装备是没有附加属性的一般装备，绿色则带有1种特殊属性、蓝色装备带有2中特殊属性、紫色3种，橙色装备为套装和神器。",
    		"装备强化：在强化机中可以对自己的装备进行强化，最高可以强化至99级，装备的能力值会大幅增强"}
            , {"旅店：在旅店门口的NPC处，玩家可以得到红色晶石与蓝色晶石的补充。这两种晶石分别会自动为玩家补血补魔法。",
    		"强化合成机：在工业区中的强化合成机处，玩家可以强化武器装备。普通强化有一定成功率，失败之后装备会降级。高级强化有一定成功率，失败之后装备不会降级，但是耗费的金币是普通强化的10倍！",
    "神秘商店：在中心区的神秘商店中有很多精良品质的物品出售，当然价格也比较贵。也可以和店主无名进行博彩，有机会获得属性精良的武器装备。",
    "仓库：玩家可以将背包中的物品存放到仓库中。仓库对与玩家建立的数个角色是共通的，玩家可以通过仓库在不同角色中转移装备道具。"}

    };
    private String[] wrappedLines;
    // 0 = tab list, 1 = page view
    private int mode;
    private int tabIndex;
    private int pageIndex;
    /**
     * textHeight is the full height of the wrapped text. viewHeight is the visible text area: the
     * screen height minus 32 pixels above and 32 below.
     */
    private int textHeight;
    private int viewHeight;
    /**
     * Pixels scrolled from the top, kept between 0 and textHeight minus viewHeight.
     */
    private int scrollOffset;
    private Image arrowImage;

    public HelpScreen() {
        this.setBounds(0, 0, GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
        this.setSoftKeys((String) null, "返回");
        this.arrowImage = ResourceLoader.getCachedImage("coverArrow.png");
        this.viewHeight = this.getHeight2() - 64;
        this.scrollOffset = 0;
    }

    public final void beforePaint(OffsetGraphics g) {
        FramePanel.drawBox(g, 0, 0, this.getWidth2(), this.getHeight2());
        int rowHeight;
        switch (this.mode) {
            case 0:
                // Splitting the height into five rows centres the four topics on rows 1 to 4. At
                // height 320 each row is 64 pixels, and the 24-pixel highlight for topic 2 spans y
                // 180 to 204.
                rowHeight = this.getHeight2() / (helpTabs.length + 1);
                g.setColor(6553600);
                g.fillRect(8, (this.tabIndex + 1) * rowHeight - 12, this.getWidth2() - 16, 24);

                for (int i = 0; i < helpTabs.length; ++i) {
                    g.drawOutlinedString(helpTabs[i], this.getWidth2() >> 1, (i + 1) * rowHeight, 3, 0, 16777215);
                }

                return;
            case 1:
                int y;
                // Scroll arrows appear only when the text overflows: the upper one once the page
                // is scrolled down, and the lower one until the bottom is reached.
                if (this.viewHeight < this.textHeight) {
                    g.setColor(16777215);
                    if (this.scrollOffset > 0) {
                        g.drawImageRegion(this.arrowImage, 0, 0, 12, 9, 5, this.getWidth2() - 8, 32, 24);
                    }

                    if (this.scrollOffset < this.textHeight - this.viewHeight) {
                        g.drawImageRegion(this.arrowImage, 0, 0, 12, 9, 6, this.getWidth2() - 8, 32 + this.viewHeight, 40);
                    }
                }

                Rect savedClip = g.getClip((Rect) null);
                g.drawOutlinedString(helpTabs[this.tabIndex], this.getWidth2() >> 1, 8, 17, 0, 16777215);
                // The clip width matches the wrap width used by showPage, so lines are cut only
                // vertically. The saved clip is restored before the footer is drawn.
                g.clipRect(8, 32, this.getWidth2() - 24, this.viewHeight);
                g.setColor(16777215);
                y = 32 - this.scrollOffset;

                for (int line = 0; line < this.wrappedLines.length; ++line) {
                    g.drawString(this.wrappedLines[line], 8, y, 20);
                    y += Fonts.defaultFont.getHeight();
                }

                g.restoreClip(savedClip);
                // Page arrows are drawn only for topics with more than one page; the counter shows
                // the current page over the total.
                if (pageTexts[this.tabIndex].length > 1) {
                     g.drawImageRegion(this.arrowImage, 0, 0, 12, 9, 0, this.getWidth2() - 96 >> 1, this.getHeight2() - 20, 3);
                     g.drawImageRegion(this.arrowImage, 0, 0, 12, 9, 2, this.getWidth2() + 96 >> 1, this.getHeight2() - 20, 3);
                }

                g.drawString(new StringBuffer().append("第").append(this.pageIndex + 1).append("/").append(pageTexts[this.tabIndex].length).append("页").toString(), this.getWidth2() >> 1, this.getHeight2() - 20, 3);
            default:
        }
    }

    private void showPage(int tab, int page) {
        // With 10 lines of a 16-pixel font, textHeight is 160, which fits a 256-pixel view, so no
        // scrolling is possible.
        this.wrappedLines = MathUtils.wrapText(pageTexts[tab][page], Fonts.defaultFont, this.getWidth2() - 24);
        this.textHeight = this.wrappedLines.length * Fonts.defaultFont.getHeight();
        this.tabIndex = tab;
        this.pageIndex = page;
        // Resetting the offset keeps a value left from a longer page from scrolling a shorter one
        // past its end.
        this.scrollOffset = 0;
    }

    public final boolean hitTest(int type, int code) {
        // Type-1 codes move the topic selection, switch pages, open a topic or go back. Type-2
        // codes only scroll the page view, by 10 pixels per event.
        if (type == 1) {
            switch (code) {
                case 1:
                case 2048:
                    switch (this.mode) {
                        case 0:
                            if (this.tabIndex > 0) {
                                --this.tabIndex;
                            } else {
                                this.tabIndex = helpTabs.length - 1;
                            }
                        default:
                    }
                    break;
                case 2:
                case 131072:
                    switch (this.mode) {
                        case 0:
                            if (this.tabIndex < helpTabs.length - 1) {
                                ++this.tabIndex;
                            } else {
                                this.tabIndex = 0;
                            }
                        default:
                    }
                    break;
                case 4:
                case 8192:
                    switch (this.mode) {
                        case 1:
                            // Page changes go through showPage so the wrapped lines and scrolling
                            // follow the new page; paging wraps at both ends.
                            if (this.pageIndex > 0) {
                                this.showPage(this.tabIndex, this.pageIndex - 1);
                            } else {
                                this.showPage(this.tabIndex, pageTexts[this.tabIndex].length - 1);
                            }
                        default:
                    }
                    break;
                case 8:
                case 32768:
                    switch (this.mode) {
                        case 1:
                            if (this.pageIndex < pageTexts[this.tabIndex].length - 1) {
                                this.showPage(this.tabIndex, this.pageIndex + 1);
                            } else {
                                this.showPage(this.tabIndex, 0);
                            }
                        default:
                    }
                    break;
                case 16:
                case 32:
                case 16384:
                    switch (this.mode) {
                        case 0:
                            // Opening a topic always starts at its first page.
                            this.mode = 1;
                            this.showPage(this.tabIndex, 0);
                        default:
                    }
                    break;
                case 64:
                    switch (this.mode) {
                        case 0:
                            // In the topic list, code 64 calls setUpdatable(false); in a page, it
                            // returns to the list with the same topic still selected.
                            this.setUpdatable(false);
                            break;
                        case 1:
                            this.mode = 0;
                    }
            }
        } else if (type == 2) {
            switch (code) {
                case 1:
                case 2048:
                    switch (this.mode) {
                        case 1:
                            if (this.textHeight > this.viewHeight && this.scrollOffset > 0) {
                                this.scrollOffset = Math.max(0, this.scrollOffset - 10);
                            }
                        default:
                    }
                    break;
                case 2:
                case 131072:
                    switch (this.mode) {
                        case 1:
                            if (this.textHeight > this.viewHeight && this.scrollOffset < this.textHeight - this.viewHeight) {
                                // Scrolling is clamped at the bottom: with textHeight 300 and
                                // viewHeight 256 the limit is 44, so an offset of 40 moves to 44,
                                // not 50.
                                this.scrollOffset = Math.min(this.textHeight - this.viewHeight, this.scrollOffset + 10);
                            }
                        default:
                    }
            }
        }

        // Every event returns false, whether or not it changed anything.
        return false;
    }
}
