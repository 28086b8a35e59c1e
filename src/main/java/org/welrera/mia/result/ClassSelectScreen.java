/*
 * Shows a framed screen with a clipped viewport that holds a board view, and below it a list of
 * three icon-and-label rows. Layout happens only in setParent: it builds the frame, the viewport
 * and the list, then positions the board so its cursor cell is centered in the viewport. panel is
 * assigned only there, so the scroll checks need the screen attached first. Each scroll call moves
 * the board 4 pixels, guarded by a check against the viewport's center.
 */
package org.welrera.mia.result;

import app.tile.math.Fonts;
import app.tilemap.ResourceLoader;
import app.ui.scene.AnimatedSprite;
import app.ui.scene.GroupNode;
import app.ui.scene.TextItem;
import org.welrera.mia.equip.BoardView;
import org.welrera.mia.ui2.ClipGroup;
import org.welrera.mia.ui2.FramePanel;

public final class ClassSelectScreen extends GroupNode {
    private static final String[] classLabels = new String[] { "角色", "领主", "精英" };
    private ClipGroup panel;
    private BoardView hero;
    private GroupNode listPanel;
    private AnimatedSprite[] classIcons;

    public ClassSelectScreen(ResultMenu menu, BoardView board, int x, int y, int width, int height) {
        super(0, 0, width, height);
        hero = board;
    }

    public final void scrollUp() {
        if (this.canScrollUp()) {
            this.hero.translate(0, -4);
        }
    }

    /**
     * Scrolling up moves the board up. It is allowed while the last row's center is still below
     * the viewport's middle. Example: board height 200, cell 20, viewport height 100 gives y+190 >
     * 50, so the board stops at y = -140.
     */
    public final boolean canScrollUp() {
        return this.hero.getY()+this.hero.getHeight2() - (this.hero.getCellHeight() >> 1) > this.panel.getHeight2() >> 1;
    }

    public final void scrollDown() {
        if (this.canScrollDown()) {
            this.hero.translate(0, 4);
        }
    }

    /**
     * Scrolling down is allowed while the first row's center is above the viewport's middle. The
     * horizontal pair below mirrors this vertical pair.
     */
    public final boolean canScrollDown() {
        return this.hero.getY() + (this.hero.getCellHeight() >> 1) < this.panel.getHeight2() >> 1;
    }

    public final void scrollLeft() {
        if (this.canScrollLeft()) {
            this.hero.translate(-4, 0);
        }
    }

    public final boolean canScrollLeft() {
        return this.hero.getX()+this.hero.getWidth2() - (this.hero.getCellWidth() >> 1) > this.panel.getWidth2() >> 1;
    }

    public final void scrollRight() {
        if (this.canScrollRight()) {
            this.hero.translate(4, 0);
        }
    }

    public final boolean canScrollRight() {
        return this.hero.getX() + (this.hero.getCellWidth() >> 1) < this.panel.getWidth2() >> 1;
    }

    @Override
    public final void setParent(GroupNode parent) {
        super.setParent(parent);
        this.addChild(new FramePanel(0, 0, this.getWidth2(), this.getHeight2()));
        // The list area is three text rows, each the font height plus 3 pixels.
        int infoHeight = 3 * (Fonts.defaultFont.getHeight()+3);
        // 32 covers the 16-pixel top margin and the 16-pixel gap above the list, so the list ends
        // exactly at the screen's bottom edge.
        int panelHeight = this.getHeight2() - 32 - infoHeight;
       
        this.addChild(this.panel = new ClipGroup(16, 16, this.getWidth2()-32, panelHeight));
        this.addChild(this.listPanel = new GroupNode(16, this.panel.getBottom() + 16, this.panel.getWidth2(), infoHeight));
        this.panel.addChild(this.hero);
        this.classIcons = new AnimatedSprite[classLabels.length];
        for (int i = 0; i < this.classIcons.length; ++i) {
            // Every icon comes from the same sprite sheet and shows frame sequence i. Rows are 24
            // pixels apart, and the labels sit at x=40, to the right of the icons.
            this.classIcons[i] = new AnimatedSprite(ResourceLoader.getSprite("ui-mini-icon.xma"));
            this.classIcons[i].setPosition(16, 0 + i * 24);
            this.classIcons[i].setSequence(i);
            
            this.listPanel.addChild(classIcons[i]);
        }
        for (int i = 0; i < classLabels.length; ++i) {
            this.listPanel.addChild(new TextItem(classLabels[i], 40, 0 + i * 24, 6, 0, 0xFFFFFF, true));
        }
        // Pixel center of the cursor cell within the board. Example: cursor (2,1) with 20-pixel
        // cells gives (50,30).
        int x = this.hero.getCursor().x * this.hero.getCellWidth() + (this.hero.getCellWidth() >> 1);
        int y = this.hero.getCursor().y * this.hero.getCellHeight() + (this.hero.getCellHeight() >> 1);
        // Offsets the board so that cell center lands on the viewport center. With a 200x100
        // viewport, the (50,30) example places the board at (50,20).
        this.hero.setPosition((this.panel.getWidth2() >> 1) - x, (this.panel.getHeight2() >> 1) - y);
    }

    public final ClipGroup getPanel() {
        return this.panel;
    }
}
