/*
 * Shows a full-screen purchase dialog that describes one of ten paid unlocks and, when confirmed,
 * runs an SMS payment canvas and applies the bought effect to the save data. Constructing it sets
 * the static isOpen flag, and attaching it to a parent builds the frames, buttons and description
 * text. hitTest handles the confirm and cancel keys: confirm swaps the display to a PaymentCanvas,
 * polls its result and restores the game canvas, then either calls onComplete or shows a failure
 * popup. onComplete bumps a per-type counter in SaveSlot, applies and saves the effect, hides the
 * dialog and notifies the listener. Every hide path goes through setUpdatable(false), which clears
 * isOpen.
 */
package org.welrera.mia.unlock;

import app.payment.CanvasHolder;
import app.payment.PaymentCanvas;
import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.ui.scene.GroupNode;
import app.ui.scene.SceneNode;
import app.ui.scene.SequenceItem;
import app.ui.scene.TextArea;
import app.ui.scene.TextItem;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.welrera.mia.GameListener;
import org.welrera.mia.GameMIDlet;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.ui2.FramePanel;
import org.welrera.mia.ui2.TextPopup;

/**
 * Unlock confirmation dialog with SMS payment.
 */
public final class UnlockConfirm extends SequenceItem implements GameListener {

    /** Description messages for each unlock type. */
    public static final String[] descriptions = {
        "开启此功能后，您的全部角色将获得双倍经验成长。",
        "购买该神器注意！请检查您的背包有足够的空间，否则将无法得到购买的装备。",
        "究极强化装备，被强化的装备不管当前强化等级为多少，强化等级将被直接覆盖为15级。",
        "使当前角色连升三级。",
        "开启此功能后，您的全部角色获得稀有物品的几率提升至两倍。",
        "重置当前角色的属性与技能点。",
        "开启此功能后，您的所有角色等级上限将由35级提高到99级。",
        "试玩关卡已结束，如继续游戏，请购买全部关卡。购买后，将为您的所有角色开启全部关卡。",
        "立即原地复活。",
        "立即获得500000游戏金币，购买完成游戏将自动保存。"
    };

    private static final String[] fees = {
        "13", "04", "12", "15", "03",
        "03", "11", "01", "02", "02"
    };

    private static final String[] shortCodes = {
        "02", "03", "02", "02", "04",
        "03", "04", "01", "03", "03"
    };

    /**
     * Index into descriptions and the selector for the payment type in hitTest and the effect in
     * onComplete; values 0 to 9 match the array, and anything else makes sendSms fail.
     */
    private int itemType;

    /**
     * Created lazily on the first sendSms call and reused when sendSms runs again, so the dialog
     * never holds two text areas.
     */
    private TextArea textBox;

    /**
     * Set only by the gear constructor; the other two leave it null, and case 2 of onComplete
     * calls a method on it directly.
     */
    private Equipment gear;

    /**
     * Threshold the per-type SaveSlot counter must reach before the effect is applied; sendSms
     * sets it to 1.
     */
    private int requiredCount;

    /** True if the unlock confirmation is open. */
    public static boolean isOpen = false;

    /** Completion callback. */
    private CompleteListener listener;

    public UnlockConfirm(int itemType) {
        this(null, itemType, null);
    }

    public UnlockConfirm(CompleteListener listener, int itemType) {
        this(listener, itemType, null);
    }

    /**
     * Create a confirm for buying a specific gear piece.
     */
    public UnlockConfirm(int itemType, Equipment gear) {
        this(null, itemType, gear);
    }

    /**
     * All public constructors funnel here, so every dialog covers the whole game screen, raises
     * isOpen and sets the inherited confirmRequired flag.
     */
    private UnlockConfirm(CompleteListener listener, int itemType, Equipment gear) {
        super(null, null);
        this.listener = listener;
        setBounds(0, 0, GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
        this.itemType = itemType;
        this.gear = gear;
        // Static, so it reflects only the most recent dialog; it drops back to false only through
        // setUpdatable(false).
        isOpen = true;
        confirmRequired = true;
    }

    @Override
    public void onPaintActive(OffsetGraphics g) {
        g.setColor(0);
        // Shift binds looser than subtraction, so the top is (h - 32) >> 1; for a height of 320
        // the strip spans 144 to 176 and is centred on the text drawn at y 160.
        g.fillRect(0, getHeight2() - 32 >> 1, getWidth2(), 32);
        g.setColor(0xFFFFFF);
        g.drawString("\u53d1\u9001\u77ed\u4fe1\u4e2d\uff0c\u8bf7\u7a0d\u540e", // 发送短信中，请稍后
                     getWidth2() >> 1, getHeight2() >> 1, 3);
    }

    /**
     * Paints the same sending-in-progress strip as onPaintActive, so the message stays on screen
     * after a child is removed.
     */
    public void onChildRemoved(OffsetGraphics g) {
        g.setColor(0);
        g.fillRect(0, getHeight2() - 32 >> 1, getWidth2(), 32);
        g.setColor(0xFFFFFF);
        g.drawString("\u53d1\u9001\u77ed\u4fe1\u4e2d\uff0c\u8bf7\u7a0d\u540e",
                     getWidth2() >> 1, getHeight2() >> 1, 3);
    }

    @Override
    public void setParent(GroupNode parent) {
        // Children are built only after the parent is set, so the dialog is attached when sendSms
        // may call getRoot() in its failure path.
        super.setParent(parent);

        // Frame 1: main content area
        FramePanel content = new FramePanel(0, 0, getWidth2(), getHeight2() - 32);
        addChild((SceneNode) content);

        // Frame 2: left button area
        FramePanel leftBtn = new FramePanel(0, getHeight2() - 32, getWidth2() >> 1, 32);
        addChild((SceneNode) leftBtn);

        // Frame 3: right button area
        FramePanel rightBtn = new FramePanel(getWidth2() >> 1, getHeight2() - 32,
                                              getWidth2() >> 1, 32);
        addChild((SceneNode) rightBtn);

        // Runs before the buttons are added, so the text area sits between the frames and the
        // button labels in child order.
        sendSms();

        // Buy and cancel buttons
        TextItem buyBtn = new TextItem("\u8d2d\u4e70", getWidth2() / 4,
                                       getHeight2() - 16, 3, 0, 0xFFFFFF, true); // 购买
        // Labels sit at a quarter and three quarters of the width and 16 pixels above the bottom,
        // the middle of the 32-pixel button strip; at a width of 240 that is x 60 and x 180.
        addChild(buyBtn);
        TextItem cancelBtn = new TextItem("\u53d6\u6d88", getWidth2() * 3 / 4,
                                          getHeight2() - 16, 3, 0, 0xFFFFFF, true); // 取消
        addChild(cancelBtn);
    }

    /**
     * Shows the description of the current unlock type.
     */
    private void sendSms() {
        // Resetting to 1 means a single successful payment is enough for onComplete to apply the
        // effect.
        requiredCount = 1;
        try {
            // Guards against adding a second text area when onComplete calls sendSms again.
            if (textBox == null) {
                textBox = new TextArea("", getWidth2() - 16, getHeight2());
                textBox.setPosition(8, 8);
                addChild(textBox);
            }

            StringBuffer sb = new StringBuffer();

            clearPendingTitle((String) null);

            clearPendingHint((String) null);

            SaveSlot.getCounter(itemType);

            // An itemType outside 0 to 9 throws here, which lands in the catch block and hides the
            // dialog with an error popup.
            sb.append(descriptions[itemType]);
            textBox.setText(sb.toString());
            textBox.moveToEnd();
        } catch (Exception e) {
            // 计费信息错误！
            getRoot().addChild(new TextPopup("\u8ba1\u8d39\u4fe1\u606f\u9519\u8bef\uff01"));
            // Same three-step hide used by cancel and onComplete; setUpdatable(false) also clears
            // isOpen.
            setUpdatable(false);
            setEnabled(false);
            setVisible(false);
            e.printStackTrace();
        }
    }

    @Override
    public boolean hitTest(int key, int keyCode) {
        // Only state 0 with key 1 is handled; keyCode 32 confirms and 64 cancels, and every other
        // input is ignored.
        if (getState() == 0) {
            if (key == 1) {
                if (keyCode == 32) { // confirm
                    // Launch payment
                    MIDlet midlet = GameMIDlet.midlet;
                    Canvas display = GameLoop.getInstance().getCanvas();

                    // Payment type passed to PaymentCanvas: types 0, 4 and 7 map to 0, types 2, 3,
                    // 5, 8 and 9 to 1, and types 1 and 6 fall to the default 0.
                    int type;
                    switch (itemType) {
                        case 0:
                        case 4:
                        case 7:
                            type = 0;
                            break;

                        case 2:
                        case 3:
                        case 5:
                        case 8:
                        case 9:
                            type = 1;
                            break;

                        default:
                            type = 0;
                            break;
                    }

                    // Stored in the shared CanvasHolder, so the new payment canvas replaces any
                    // earlier one.
                    CanvasHolder.canvas = new PaymentCanvas(midlet, itemType, type);

                    // Wait for payment result (busy-waits on the payment canvas)
                    boolean success;
                    // A result of 1 right after construction counts as success without ever
                    // showing the payment canvas.
                    if (CanvasHolder.canvas.getResult() != 1) {
                        Display.getDisplay(midlet).setCurrent(CanvasHolder.canvas);
                        int r;
                        success = false;
                        // Polls on the calling thread until the result becomes 1 (success) or 2
                        // (failure); any other value keeps it looping.
                        do {
                            if (CanvasHolder.canvas.getResult() == 1) {
                                success = true;
                                break;
                            }
                            r = CanvasHolder.canvas.getResult();
                        } while (r != 2);
                        // Puts the game canvas captured before the payment back on screen, whether
                        // the payment succeeded or failed.
                        Display.getDisplay(midlet).setCurrent(display);
                    } else {
                        success = true;
                    }

                    // On success the effect is applied first, and the callback is invoked only
                    // after onComplete has saved and hidden the dialog.
                    if (success) {
                        onComplete();
                        if (getCallback() != null) {
                            getCallback().invoke();
                        }
                    } else {
                        // 激活秘籍失败！
                        getRoot().addChild(new TextPopup("\u6fc0\u6d3b\u79d8\u7c4d\u5931\u8d25\uff01"));
                        // The listener hears about a failed payment too, so it cannot tell success
                        // from failure by this call alone.
                        if (listener != null) {
                            listener.onComplete();
                        }
                        if (getCallback() != null) {
                            getCallback();
                        }
                    }
                } else if (keyCode == 64) { // cancel
                    setUpdatable(false);
                    setEnabled(false);
                    setVisible(false);
                }
            }
        }
        // Always false, whichever key was handled.
        return false;
    }

    /**
     * Called on successful payment.
     */
    protected void onComplete() {
        // Update unlock counter
        int counter = SaveSlot.getCounter(itemType);
        counter++;
        SaveSlot.setCounter(itemType, counter);

        // With requiredCount at 1, a stored counter of 0 becomes 1 and passes, so the counter is
        // written twice per purchase and ends back at 0.
        if (SaveSlot.getCounter(itemType) >= requiredCount) {
            // Reset counter
            SaveSlot.setCounter(itemType, 0);

            // Apply unlock effect
            switch (itemType) {
                case 0: // 开启双倍经验
                    SaveSlot.unlockBonus();
                    SaveSlot.saveConfig();
                    // 开启功能成功！|游戏已保存
                    getRoot().addChild(new TextPopup(new String[]{
                        "开启功能成功！", "游戏已保存"
                    }));
                    break;

                case 1: // 购买神器
                    // Tries the board first and falls back to addToHand; if both refuse, only a
                    // popup is shown.
                    if (SaveSlot.addToBoard(gear)) {
                        getRoot().addChild(new TextPopup(new String[]{
                            "购买神器成功", "游戏已保存"
                        }));
                        SaveSlot.saveHeroes();
                    } else if (SaveSlot.addToHand(gear)) {
                        getRoot().addChild(new TextPopup(new String[]{
                            "购买神器成功", "背包已满", "装备已放入仓库", "游戏已保存"
                        }));
                        SaveSlot.saveConfig();
                    } else {
                        getRoot().addChild(new TextPopup(new String[]{
                            "购买神器失败！！", "背包和仓库都满了", "游戏已保存"
                        }));
                    }
                    break;

                case 2: // 究极强化装备
                    gear.enhanceToMax();
                    SaveSlot.getBoard().refreshStats();
                    SaveSlot.saveHeroes();
                    // 究极强化成功！|游戏已保存
                    getRoot().addChild(new TextPopup(new String[]{
                        "究极强化成功！", "游戏已保存"
                    }));
                    break;

                case 3: // 连升三级
                    // Caps the gain so the level does not pass 60; at level 58 it adds 2, and at
                    // 60 or above the loop does not run.
                    int toAdd = Math.min(3, 60 - SaveSlot.getBoard().getLevel());
                    for (int i = 0; i < toAdd; i++) {
                        SaveSlot.getBoard().levelUp();
                    }
                    // Experience is cleared after levelling, so progress toward the next level
                    // starts from zero.
                    SaveSlot.getBoard().setExperience(0);
                    SaveSlot.getBoard().refreshStats();
                    if (GameScene.instance != null) {
                        GameScene.instance.refreshStatus(GameScene.instance.getCamera());
                    }
                    // 升级完成！|游戏已保存
                    getRoot().addChild(new TextPopup(new String[]{
                        "升级完成！", "游戏已保存"
                    }));
                    SaveSlot.saveHeroes();
                    break;

                case 4: // 开启双倍掉宝
                    SaveSlot.unlockExtra();
                    SaveSlot.saveConfig();
                    // 开启功能成功！|游戏已保存
                    getRoot().addChild(new TextPopup(new String[]{
                        "开启功能成功！", "游戏已保存"
                    }));
                    break;

                case 5: // 重置技能点数
                    SaveSlot.getBoard().refreshStatus();
                    // 技能点已重置！|游戏已保存
                    getRoot().addChild(new TextPopup(new String[]{
                        "技能点已重置！", "游戏已保存"
                    }));
                    SaveSlot.saveHeroes();
                    break;

                case 6: // 等级上限提升至99级
                    SaveSlot.markFirstRun();
                    SaveSlot.saveConfig();
                    // 开启功能成功！|游戏已保存
                    getRoot().addChild(new TextPopup(new String[]{
                        "开启功能成功！", "游戏已保存"
                    }));
                    break;

                case 7: // 开启全部关卡
                    SaveSlot.markEventDone();
                    SaveSlot.saveConfig();
                    // 开启功能成功！|游戏已保存
                    getRoot().addChild(new TextPopup(new String[]{
                        "开启功能成功！", "游戏已保存"
                    }));
                    break;

                case 9: // 立即获得500000游戏金币
                    SaveSlot.addCoins(500000);
                    SaveSlot.saveHeroes();
                    SaveSlot.getBoard().refreshStats();
                    // 购买金币成功！|游戏已保存
                    getRoot().addChild(new TextPopup(new String[]{
                        "购买金币成功！", "游戏已保存"
                    }));
                    break;
            }

            // Type 8 has no case, so a revive purchase only reaches this hide and the listener
            // call.
            setUpdatable(false);
            setEnabled(false);
            setVisible(false);

            // The listener is told only after the effect is saved and the dialog is hidden.
            if (listener != null) {
                listener.onComplete();
            }
        } else {
            // Not enough confirmations yet: show the description again
            sendSms();
            getRoot().addChild(new TextPopup("发送短信成功！"));
            SaveSlot.saveConfig();
        }
    }

    @Override
    public void setUpdatable(boolean updatable) {
        super.setUpdatable(updatable);
        // Only hiding clears isOpen; setUpdatable(true) leaves the flag unchanged.
        if (!updatable) {
            isOpen = false;
        }
    }
}
