/*
 * Full-width confirmation screen with a framed message area above two half-width button frames. A
 * confirm key hands the stored listener and item index to a new UnlockConfirm added to the root,
 * and either choice hides and disables this dialog.
 */
package org.welrera.mia.ui2;

import app.tile.math.GameLoop;
import app.ui.scene.TextArea;
import app.ui.scene.TextItem;
import org.welrera.mia.unlock.CompleteListener;
import org.welrera.mia.unlock.UnlockConfirm;

public final class ConfirmDialog extends BaseScreen {
    private int itemIndex;
    private TextArea messageLabel;
    private CompleteListener source = null;

    public ConfirmDialog(String message, int itemIndex) {
        this(null, message, itemIndex);
    }

    /**
     * The height is the screen height minus 32, which leaves a 32-pixel strip at y = getHeight2()
     * for the two button frames. The labels sit at a quarter and three quarters of the width, the
     * midpoints of those frames; on a 240-wide screen the frames span 0–120 and 120–240 and the
     * labels sit at 60 and 180.
     */
    public ConfirmDialog(CompleteListener deposit, String message,
            int itemIndex) {
        this.source = deposit;
        this.itemIndex = itemIndex;
        setSize(GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight() - 32);
        setPosition(0, 0);
        this.messageLabel = new TextArea(message, getWidth2() - 16,
                getHeight2() - 16);
        this.messageLabel.setPosition(8, 10);
        FramePanel panel = new FramePanel(0, 0, getWidth2(), getHeight2());
        addChild(panel);
        addChild(this.messageLabel);
        addChild(new FramePanel(0, getHeight2(), getWidth2() >> 1, 32));
        addChild(new FramePanel(getWidth2() >> 1, getHeight2(), getWidth2() >> 1,
                32));
        addChild(new TextItem("激活", getWidth2() / 4, getHeight2() + 16, 3, 0,
                0xFFFFFF, true));
        addChild(new TextItem("取消", getWidth2() * 3 / 4, getHeight2() + 16, 3, 0,
                0xFFFFFF, false));
    }

    public final boolean hitTest(int event, int key) {
        // Key 32 confirms and opens the unlock step, key 64 cancels.
        if (isEnabled() && event == 1) {
            if (key == 64) {
                setUpdatable(false);
                setVisible(false);
                setEnabled(false);
            } else if (key == 32) {
                // The unlock screen is added before this dialog disables itself, so getRoot() must
                // be non-null, meaning the dialog must already be attached to a tree.
                getRoot().addChild(new UnlockConfirm(this.source, this.itemIndex));
                setUpdatable(false);
                setVisible(false);
                setEnabled(false);
            }
        }
        return false;
    }
}
