/*
 * Plays an intro story as a series of pages, each pairing an image and a text string chosen by the
 * same page index, both shown by one full-size text view. setParent must run first, since it
 * creates that view and shows page 0. Each update, once the view reports the page finished,
 * advance moves to the next page; a key press can also call advance, which skips the current page
 * if it is not finished. After the last page both done flags are set, and the next update calls
 * finish, which resets the index, marks the save slot and adds a transition to a stage scene.
 */
package org.welrera.mia.scene;

import app.geom.Rect;
import app.tile.math.OffsetGraphics;
import app.tilemap.ResourceLoader;
import app.ui.scene.GroupNode;
import org.welrera.mia.StageScene;
import org.welrera.mia.TransitionScreen;
import org.welrera.mia.equip.SaveSlot;

public class StoryScreen extends BasePanel {
    /**
     * Indexed by pageIndex, in step with the image file numbers and pageDurations.
     */
    private static String[] pageTexts = new String[] { 
        "混沌大纪元3765年|神秘的瘟疫感染了整个混沌大陆|神魔两族停止了战争|纷纷派遣族中高手前赴迷雾深海|探索神秘的“暗黑力量”", 
        "在这个混沌的大时代|一颗颗巨星冉冉升起|之后却又纷纷陨落|不过|他们遗留在人类心目中的精神|却永远长存|但|也有不尽的迷茫与神秘......", 
        "阿加雷斯|曾经的剑圣|那是个高傲的代名词|他曾宣称|你尽可以把我消灭掉|可你永远打不败我||但在音乐女神遗留的圣战日记中|却记载了剑圣的这样一句语录|当你决定去做一件事的时侯|任何理由也不能成为苦衷......|", 
        "我愿舍弃肉体|灵魂永在地狱煎熬|只为此刻|众神能暂恕世人|让世间获得片刻宁静|----皇家骑士团宣誓词||我从没有爱过这世界|它对我也一样|----皇家骑士团长塔伦的遗言", 
        "善良的人在追求中纵然迷惘|却终将意识到有一条正途|所谓的命运|并不是无法抗拒|而是可以抗拒但又必须接受|----音乐之神米洛斯", 
        "生存还是毁灭|已经没有时间去考虑了|只为那片刻欢愉相聚|便可付出千年艰辛、万年孤独|----妖精女王巴尔蒂亚的记忆碎片", 
        "一副史诗的画卷|谱写出一曲璀璨的篇章|数百年过去|混沌大陆面临又一次危机的降临|寂静时代末期的钟声终于敲响|大时代已经来临了|谁来谱写新的篇章|谁能解开百年之谜......|巨大的命运齿轮|按早已契合的轨道|开始缓缓旋转......" };
    /**
     * Passed with the image at the same index, so page 0 gets 0.
     */
    private static int[] pageDurations = new int[] { 0, 3, 2, 2, 2, 2, 3, 3 };
    private int pageIndex;
    private StoryTextView textView;
    private boolean textDone;
    private boolean imageDone;

    @Override
    public final void setParent(GroupNode parent) {
        super.setParent(parent);
        // Bounds come from the parent before the view is built, so getWidth2 and getHeight2 give
        // it the parent's size.
        this.setBounds(parent.getBounds((Rect)null));
        this.addChild(this.textView = new StoryTextView(0, 0, this.getWidth2(), this.getHeight2()));
        this.setBounds(parent.getBounds((Rect)null));
        this.showImage();
        this.showText();
    }

    public void showText() {
        this.textView.setText(pageTexts[this.pageIndex]);
    }

    public void showImage() {
        // For page 2 this loads "/res/cg/cg-2.png".
        this.textView.setImage(ResourceLoader.loadImage("/res/cg/cg-"+this.pageIndex+".png"), pageDurations[this.pageIndex]);
    }

    private void advance() {
        if (this.textView.isFinished()) {
            // nextPage increments first, so from the last page (index 6) it reaches 7, returns
            // false, and nothing is loaded for that index.
            if (this.nextPage()) {
                this.showImage();
                this.showText();
            } else {
                this.imageDone = true;
                this.textDone = true;
            }
        } else {
            this.textView.skip();
        }
    }

    public boolean nextPage() {
        return ++pageIndex < pageTexts.length;
    }

    public final void paint(OffsetGraphics g2d) {
        g2d.setColor(0);
        g2d.fillRect(this.getX(), this.getY(), this.getWidth2(), this.getHeight2());
        super.paint(g2d);
        // Anchored 5 pixels in from the bottom-right corner.
        g2d.drawOutlinedString("跳过", this.getWidth2()-5, this.getHeight2()-5, 40, 0, 16777215);
    }

    public final void update() {
        super.update();
        if (this.textView.isFinished()) {
            this.advance();
        }
        // advance sets both flags only together, after the last page.
        if (this.textDone && this.imageDone) {
            this.finish();
        }
    }

    public void finish() {
        // Reset so a later showing starts again at the first page.
        this.pageIndex = 0;
        SaveSlot.markSideDone(true);
        this.getRoot().addChild(new TransitionScreen(new StageScene(-1, 0)));
    }

    public final boolean hitTest(int action, int key) {
        // Ignored once the pages have run out; the event is never reported as consumed.
        if (action == 1 && key == 64 && !this.imageDone) {
            this.advance();
            return false;
        }
        return false;
    }

    public final void resetPage(int i) {
        this.pageIndex = 0;
    }

    public final StoryTextView skipOrAdvance() {
        return this.textView;
    }
}
