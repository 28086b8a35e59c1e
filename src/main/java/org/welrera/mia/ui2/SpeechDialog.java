/*
 * Dialogue box that slides a framed text panel up from the bottom edge and a name-and-portrait
 * panel in from one side, then slides both out again. Gaining a parent or calling setData rebuilds
 * every child through layout, which resets the state to 0. beforeUpdate slides in during state 0
 * and then moves to state 1, does nothing in state 1, and slides out in state 2, which this class
 * never sets itself. Once slide-out completes it stops updating and marks itself finished.
 * advanceText steps the text one page at a time.
 */
package org.welrera.mia.ui2;

import app.tile.math.OffsetGraphics;
import app.tilemap.MarkupText;
import app.tilemap.ResourceLoader;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import app.ui.scene.SceneNode;
import app.ui.scene.TextBlock;
import app.ui.scene.TextItem;
import org.welrera.mia.equip.LabelText;
import org.welrera.mia.quest.BaseRecord;

public class SpeechDialog extends BaseScreen {
    private GroupNode upperPanel;
    private TextBlock textBox;
    private ImageItem arrowIcon;
    /**
     * The y at which the text panel stops sliding up, set by layout.
     */
    private int upperLimit;
    private GroupNode lowerPanel;
    private SceneNode portrait;
    /**
     * The x at which the portrait panel stops sliding in: 0 for the left side, or the dialog width
     * minus 120 for the right.
     */
    private int slideTarget;
    private String nameText;
    /**
     * 0 puts the portrait panel on the left and slides it in from x = -120; 1 puts it on the right
     * and slides it in from the dialog width.
     */
    private int side;
    private boolean finished;
    /**
     * The speaker kind last shown; setData compares against it to decide whether the portrait
     * switches sides.
     */
    private int faceId;

    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * The portrait is created with code 2 for side 0 and 0 otherwise. The text box is 10 pixels
     * narrower than the dialog and 70 high, which fits the 80-high text panel with a 5-pixel
     * inset. No children are built here; layout runs once the dialog receives a parent.
     */
    public SpeechDialog(String heroName, int kind, String text, int x, int y, int w, int h, int side) {
        setBounds(x, y, w, h);
        this.portrait = OffsetGraphics.createSprite(heroName, kind,
                side == 0 ? 2 : 0, 0, 0, 0);
        this.textBox = new TextBlock(text, getWidth2() - 10, 70);
        this.nameText = LabelText.getName(heroName, kind);
        this.side = side;
        this.faceId = kind;
    }

    // The given position is ignored; the dialog is placed at the origin.
    public SpeechDialog(String heroName, int kind, String text, int x, int y, int w, int h) {
        // The side is fixed at 1 (right) by this constructor.
        this(heroName, kind, text, 0, 0, w, h, 1);
    }

    public final void setData(BaseRecord record) {
        int oldFace = this.faceId;
        this.faceId = record.kind;
        // A new speaker kind flips the side between 0 and 1, while the same kind keeps it. So side
        // 1 with kind 3 followed by kind 5 gives side 0, and alternating speakers appear on
        // opposite sides.
        this.side = oldFace == this.faceId ? this.side : 1 - this.side;
        this.portrait = OffsetGraphics.createSprite(record.name, this.faceId,
                this.side == 0 ? 2 : 0, 0, 0, 0);
        // Record text goes through markup parsing here, whereas the constructor uses its text as
        // given.
        this.textBox = new TextBlock(MarkupText.parseMarkup(record.text),
                getWidth2() - 10, 70);
        this.nameText = LabelText.getName(record.name, record.kind);
        // Rebuilding restarts the slide-in from off-screen for every new record.
        layout();
    }

    private void layout() {
        // All earlier nodes are dropped. The text panel starts at y = dialog height, just below
        // the visible area.
        clearChildren();
        this.upperPanel = new GroupNode(0, getHeight2(), getWidth2(), 80);
        addChild(this.upperPanel);
        int portraitX = getWidth2();
        // This works out to height - 196; for a 320-high dialog the portrait panel sits at y 124.
        // Its bottom (224) then overlaps the final text panel top (220) by 4 pixels.
        int portraitY = (getHeight2() - this.upperPanel.getHeight2() - 100 + 4 - 20);
        if (this.side == 0) {
            portraitX = -120;
        }
        this.lowerPanel = new GroupNode(portraitX, portraitY, 120, 100);
        addChild(this.lowerPanel);
        this.upperPanel.addChild(
                new FramePanel(0, 0, this.upperPanel.getWidth2(), this.upperPanel.getHeight2()));
        this.upperPanel.addChild(this.textBox);
        this.textBox.setPosition(5, 5);
        this.arrowIcon = new ImageItem(
                ResourceLoader.getCachedImage("dialog_up.png"));
        // Only side 0 moves the arrow to the right edge of the dialog. For side 1 it keeps its
        // default x, and beforeUpdate re-pins its y on every tick either way.
        if (this.side == 0) {
            this.arrowIcon.setWidth(2);
            this.arrowIcon.setPosition(getWidth2() - this.arrowIcon.getWidth2(),
                    -this.arrowIcon.getHeight2() + 4);
        }
        this.upperPanel.addChild(this.arrowIcon);
        // For a 320-high dialog this is 220, so the 80-high text panel rests 20 pixels above the
        // bottom.
        this.upperLimit = getHeight2() - this.upperPanel.getHeight2() - 20;
        this.lowerPanel.addChild(new RingIcon(0, this.lowerPanel.getHeight2() - 32,
                this.lowerPanel.getWidth2(), 32));
        this.lowerPanel.addChild(new TextItem(this.nameText,
                this.lowerPanel.getWidth2() >> 1, this.lowerPanel.getHeight2() - 16,
                3, 0, 0xFFFFFF, true));
        this.portrait.setPosition(this.lowerPanel.getWidth2() >> 1,
                this.lowerPanel.getHeight2() - 32);
        // An ImageItem portrait is pinned to the panel's left edge (x 0) for side 0 or its right
        // edge (x 120) for side 1, keeping the y set above.
        if (this.portrait instanceof ImageItem) {
            if (this.side == 0) {
                ((ImageItem) this.portrait).setWidth(0);
                ((ImageItem) this.portrait).setAnchor(36);
                this.portrait.setPosition(0, this.portrait.getY());
            } else {
                ((ImageItem) this.portrait).setWidth(2);
                ((ImageItem) this.portrait).setAnchor(40);
                this.portrait.setPosition(this.lowerPanel.getWidth2(),
                        this.portrait.getY());
            }
        }
        this.lowerPanel.addChild(this.portrait);
        if (this.side == 1) {
            this.slideTarget = getWidth2() - this.lowerPanel.getWidth2();
        } else {
            this.slideTarget = 0;
        }
        // State 0 is the slide-in phase handled by beforeUpdate.
        setState((byte) 0);
    }

    public final void setMessage(String text) {
        this.textBox.setText(text);
    }

    public final boolean isTextDone() {
        if (this.textBox == null) {
            return true;
        }
        return this.textBox.isFinished();
    }

    public void setParent(GroupNode parent) {
        super.setParent(parent);
        layout();
    }

    /**
     * Returns true only if all text was already shown before this call. Otherwise a press either
     * turns to the next page, once the current page is complete, or reveals the rest of the
     * current page, and returns false.
     */
    public final boolean advanceText() {
        boolean ready = false;
        if (this.textBox.isFinished()) {
            ready = true;
        } else if (this.textBox.isPageDone()) {
            this.textBox.nextPage();
        } else {
            this.textBox.jumpToPageEnd();
        }
        return ready;
    }

    public void beforeUpdate() {
        boolean done = true;
        // State 1 has no branch, so the panels stay put until the state is set to 2.
        switch (getState()) {
            case 0:
                done = true;
                // The step is a quarter of the panel height (20 for 80) and is not clamped, so the
                // panel stops at the first y at or above upperLimit. From 320 to a limit of 220,
                // that means 300, 280, 260, 240, 220 over five ticks.
                if (this.upperPanel.getY() > this.upperLimit) {
                    int stepY = this.upperPanel.getHeight2() >> 2;
                    this.upperPanel.setPosition(this.upperPanel.getX(),
                            this.upperPanel.getY() - stepY);
                    done = false;
                }
                switch (this.side) {
                    case 0:
                        if (this.lowerPanel.getX() < this.slideTarget) {
                            // 120 >> 2 gives 30-pixel steps clamped to the target. From -120 the
                            // panel moves to -90, -60, -30 and 0 over four ticks.
                            int stepX = this.lowerPanel.getWidth2() >> 2;
                            this.lowerPanel.setPosition(
                                    Math.min(this.slideTarget, this.lowerPanel.getX() + stepX),
                                    this.lowerPanel.getY());
                            done = false;
                        }
                        break;
                    case 1:
                        if (this.lowerPanel.getX() > this.slideTarget) {
                            int stepX = this.lowerPanel.getWidth2() >> 2;
                            this.lowerPanel.setPosition(
                                    Math.max(this.slideTarget, this.lowerPanel.getX() - stepX),
                                    this.lowerPanel.getY());
                            done = false;
                        }
                        break;
                }
                // The state advances only on a tick where neither panel had to move.
                if (done) {
                    setState((byte) 1);
                }
                break;
            case 2:
                done = true;
                // Slide-out reverses the slide-in. The text panel returns to y = height and the
                // portrait panel to x = -120 or x = width, both clamped.
                if (this.upperPanel.getY() < getHeight2()) {
                    int stepY = this.upperPanel.getHeight2() >> 2;
                    this.upperPanel.setPosition(this.upperPanel.getX(),
                            Math.min(getHeight2(), this.upperPanel.getY() + stepY));
                    done = false;
                }
                switch (this.side) {
                    case 0:
                        if (this.lowerPanel.getX() > -120) {
                            int stepX = this.lowerPanel.getWidth2() >> 2;
                            this.lowerPanel.setPosition(
                                    Math.max(-120, this.lowerPanel.getX() - stepX),
                                    this.lowerPanel.getY());
                            done = false;
                        }
                        break;
                    case 1:
                        if (this.lowerPanel.getX() < getWidth2()) {
                            int stepX = this.lowerPanel.getWidth2() >> 2;
                            this.lowerPanel.setPosition(
                                    Math.min(getWidth2(), this.lowerPanel.getX() + stepX),
                                    this.lowerPanel.getY());
                            done = false;
                        }
                        break;
                }
                // Here done is true, so finished becomes true on the same tick that updating
                // stops.
                if (done) {
                    setUpdatable(false);
                    this.finished = done;
                }
                break;
        }
        // Runs in every state, so the arrow always stays 4 pixels inside the top of the text
        // panel.
        if (this.arrowIcon != null) {
            this.arrowIcon.setPosition(this.arrowIcon.getX(),
                    -this.arrowIcon.getHeight2() + 4);
        }
    }

    public final TextBlock getTextBox() {
        return this.textBox;
    }

    public final GroupNode getUpperPanel() {
        return this.upperPanel;
    }

    public final GroupNode getLowerPanel() {
        return this.lowerPanel;
    }
}
