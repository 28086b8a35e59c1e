/*
 * Shows a full-screen panel with a button list of six labelled actions and reacts to a choice by
 * adding a new node to the scene root. Before it offers an unlock, it checks the save state in
 * SaveSlot. Depending on that state it opens a SuperEnhanceMenu, an UnlockConfirm built with a
 * numeric code, a ConfirmDialog, or a TextPopup saying the action is already on or not possible.
 */
package org.welrera.mia.unlock;

import app.tile.math.GameLoop;
import app.ui.scene.GroupNode;
import app.ui.scene.IndexSelector;
import app.ui.scene.SceneNode;

import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.npc2.SuperEnhanceMenu;
import org.welrera.mia.ui2.ButtonMenu;
import org.welrera.mia.ui2.ConfirmDialog;
import org.welrera.mia.ui2.SlidePanel;
import org.welrera.mia.ui2.TextPopup;

/**
 * Unlock/upgrade menu panel.
 */
public final class UnlockMenu extends SlidePanel {

    /** Menu option labels. */
    private static final String[] options = {
        "究极强化装备",   // 究极强化装备
        "开启双倍经验",   // 开启双倍经验
        "购买金币",        // 购买金币
        "开启双倍掉宝",   // 开启双倍掉宝
        "连升三级",        // 连升三级
        "重置技能点数"     // 重置技能点数
    };

    public UnlockMenu() {
        setSize(GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
    }

    @Override
    public void setParent(GroupNode parent) {
        super.setParent(parent);
        // The button list is built only once the panel has a parent, and it fills the panel's area
        // from its top-left corner.
        ButtonMenu menu = new ButtonMenu(this, options, 0, 0, getWidth2(), getHeight2());
        addChild((SceneNode) menu);
        setSoftKeys("确定", "返回");
    }

    @Override
    public void onItemChosen(IndexSelector source, String item) {
        // Each case index matches the position of the chosen label in options.
        switch (source.getIndex()) {
            case 0: // 究极强化装备
                getRoot().addChild(new SuperEnhanceMenu());
                break;

            case 1: // 开启双倍经验
                // If the feature is already enabled, a popup is shown instead of a confirmation,
                // so it cannot be bought twice.
                if (SaveSlot.isBonusUnlocked()) {
                    getRoot().addChild(new TextPopup("该功能已开启")); // 该功能已开启
                } else {
                    getRoot().addChild(new UnlockConfirm(0));
                }
                break;

            case 2: // 购买金币
                // There is no save-state check here, so this confirmation can be opened any number
                // of times.
                getRoot().addChild(new UnlockConfirm(9));
                break;

            case 3: // 开启双倍掉宝
                if (SaveSlot.isExtraUnlocked()) {
                    getRoot().addChild(new TextPopup("该功能已开启")); // 该功能已开启
                } else {
                    getRoot().addChild(new UnlockConfirm(4));
                }
                break;

            case 4: // 连升三级
                // The level rule differs by run: on a first run only level 60 or above blocks it,
                // and otherwise the result after three levels is checked against 35.
                if (SaveSlot.isFirstRun()) {
                    if (SaveSlot.getBoard().getLevel() >= 60) {
                        getRoot().addChild(new TextPopup("无法再提升等级")); // 无法再提升等级
                    } else {
                        getRoot().addChild(new UnlockConfirm(3));
                    }
                } else {
                    int currentLevel = SaveSlot.getBoard().getLevel();
                    // For example, level 32 gives 32 + 3 = 35, so the dialog appears, while level
                    // 31 gives 34 and goes straight to confirmation.
                    if (currentLevel + 3 >= 35) {
                        String prompt = "连升三级后将超过35级，"
                            + "需先开启99级等级上限后才可升级至35以上。"
                            + "|是否现在购买开启99级等级限制功能？";
                        getRoot().addChild(new ConfirmDialog(prompt, 6));
                    } else {
                        getRoot().addChild(new UnlockConfirm(3));
                    }
                }
                break;

            case 5: // 重置技能点数
                // Like the gold purchase, skill reset has no save-state check and always opens a
                // confirmation.
                getRoot().addChild(new UnlockConfirm(5));
                break;

            case 6:
                if (SaveSlot.isEventDone()) {
                    getRoot().addChild(new TextPopup("该功能已开启")); // 该功能已开启
                } else {
                    getRoot().addChild(new UnlockConfirm(7));
                }
                break;
        }
    }
}
