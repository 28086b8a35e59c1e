/*
 * Shows the defeat dialog: a framed message above a button menu whose options depend on whether
 * reviving is enabled. Choosing the revive option opens an UnlockConfirm with this screen as its
 * callback, and choosing the town option opens ConfirmReturnTownScreen. invoke, the Callback
 * method handed to the confirm, refills energy and stamina to their maximums and resets the
 * scene's cursor and camera. It then hides this screen and stops it taking input and updates.
 */
package org.welrera.mia.result;

import app.ui.scene.Callback;
import app.ui.scene.GroupNode;
import app.ui.scene.IndexSelector;
import app.ui.scene.SceneNode;
import app.ui.scene.TextArea;
import app.tile.math.GameLoop;
import org.welrera.mia.Settings;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.unlock.UnlockConfirm;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.ui2.ButtonMenu;
import org.welrera.mia.ui2.ConfirmReturnTownScreen;
import org.welrera.mia.ui2.FramePanel;
import org.welrera.mia.ui2.SlidePanel;

public final class GameOverScreen extends SlidePanel implements Callback {
    /**
     * Shared by all instances and reassigned by each constructor from the revive setting;
     * setParent sizes the menu from its length.
     */
    private static String[] options = new String[]{"原地复活", "返回城镇"};
    private TextArea message;
    private ButtonMenu menu;
    private GameScene game;

    public GameOverScreen(GameScene game) {
        super(GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
        this.game = game;
        if (Settings.isReviveEnabled()) {
            options = new String[]{"原地复活", "返回城镇"};
        } else {
            options = new String[]{"返回城镇"};
        }

    }

    public final void setParent(GroupNode parent) {
        super.setParent(parent);
        // Each option gets a 36-pixel row, so two options reserve 72 pixels at the bottom and the
        // frame fills the height above them.
        int menuHeight = 36 * options.length;
        System.out.println("x=" + this.getX() + " y=" + this.getY() + " w=" + this.getWidth2() + " h=" + this.getHeight2());
        this.addChild((SceneNode) new FramePanel(0, 0, this.getWidth2(), this.getHeight2() - menuHeight));
        // The message is chosen by the same revive setting and wrapped to the width minus 16,
        // which fits inside the 8-pixel margins set below.
        this.addChild(this.message = new TextArea(Settings.isReviveEnabled() ? "挑战关卡失败，您可选择原地复活或返回城镇。" : "出师未捷身先死，英雄请返回城镇再来一次！", this.getWidth2() - 16, 1000));
        this.addChild((SceneNode) (this.menu = new ButtonMenu(this, options, 0, this.getHeight2() - menuHeight, this.getWidth2(), menuHeight)));
        this.menu.disableSelect(false);
        this.message.setPosition(8, 8);
    }

    public final void onItemChosen(IndexSelector selector, String option) {
        // Options are matched by their label text, so these strings must stay identical to the
        // ones in options.
        if (option.equals("原地复活")) {
            UnlockConfirm confirm;
            (confirm = new UnlockConfirm(8)).setCallback((Callback) this);
            // Dialogs are added to the root, so they draw above this screen rather than inside it.
            this.getRoot().addChild((SceneNode) confirm);
        } else if (option.equals("返回城镇")) {
            this.getRoot().addChild((SceneNode) new ConfirmReturnTownScreen());
        }

    }

    public final void invoke() {
        SaveSlot.setEnergy(SaveSlot.getMaxEnergy());
        SaveSlot.setStamina(SaveSlot.getMaxStamina());
        this.game.resetCursor();
        this.game.getCamera().onAttackFinished();
        this.menu.setEnabled(false);
        this.setVisible(false);
        this.setEnabled(false);
        this.setUpdatable(false);
    }

    public final void getIndex() {
    }
}
