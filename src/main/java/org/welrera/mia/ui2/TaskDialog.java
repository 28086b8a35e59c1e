/*
 * Runs a chain of scripted speech entries from Registry.pushers, starting at the constructor's
 * index and moving to the next index on each confirm press once an entry's text is fully shown.
 * showTask loads an entry into the inherited speech dialog. When the entry's flag is not -1, it
 * also attaches a FacingEffect to the speaking actor and hides both panels. update polls that
 * effect each frame and restores the panels when it ends. hitTest drives the chain: at listed
 * indices it writes progress or rewards to SaveSlot, refreshes the town selector and stops the
 * dialog.
 */
package org.welrera.mia.ui2;

import app.tile.math.GameLoop;
import app.tilemap.MarkupText;
import app.ui.scene.GroupNode;
import org.welrera.mia.attack.FacingEffect;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.Registry;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.stage.Hero;
import org.welrera.mia.stage.Monster;
import org.welrera.mia.town.TownScene;

/**
 * Full-screen dialog whose state is the current entry index and, while an effect plays, the effect
 * being waited on.
 */
public final class TaskDialog extends SpeechDialog {
    private TownScene game;
    /**
     * Index into Registry.pushers of the entry now shown; showTask may set it out of range, which
     * then stops the dialog.
     */
    private int taskIndex;
    /**
     * Created on the first showTask and reused afterwards; holds the FacingEffect nodes and is
     * re-added if it has lost its parent.
     */
    private GroupNode taskPanel;
    /**
     * Effect started by the last flagged entry, or null when that entry's speaker was not found.
     */
    private FacingEffect npcSprite;
    /**
     * True from a flagged entry until update sees its effect end; meanwhile the panels stay hidden
     * and disabled, so hitTest ignores confirm keys.
     */
    private boolean awaitingNpc;

    /**
     * Seeds the speech dialog with the name, kind and parsed text of entry taskId, sized to the
     * GameLoop screen. taskId must be a valid index here, because the array is read before
     * showTask's range check.
     */
    public TaskDialog(TownScene game, int taskId) {
        super(Registry.pushers[taskId].name, Registry.pushers[taskId].kind,
                MarkupText.parseMarkup(Registry.pushers[taskId].text),
                0, 0, GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
        this.taskIndex = taskId;
        this.game = game;
        setBounds(0, 0, GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
    }

    /**
     * The stored entry is shown only once the dialog has a parent, so its effect and panel hiding
     * are applied after attachment; each call re-runs showTask for the current index.
     */
    public final void setParent(GroupNode parent) {
        super.setParent(parent);
        showTask(this.taskIndex);
    }

    /**
     * After the inherited update, ends a wait on a facing effect when there is no effect or it no
     * longer updates. Both panels are then shown and enabled again, so the next confirm is
     * accepted.
     */
    public final void update() {
        super.update();
        if (this.awaitingNpc) {
            if (this.npcSprite == null) {
                this.awaitingNpc = false;
                getUpperPanel().setVisible(true);
                getUpperPanel().setEnabled(true);
                getLowerPanel().setVisible(true);
                getLowerPanel().setEnabled(true);
            } else if (!this.npcSprite.isUpdatable()) {
                this.awaitingNpc = false;
                getUpperPanel().setVisible(true);
                getUpperPanel().setEnabled(true);
                getLowerPanel().setVisible(true);
                getLowerPanel().setEnabled(true);
            }
        }
    }

    /**
     * Reacts only to event type 1 with one of three key codes, and returns false in every case.
     * Nothing happens while the upper panel or text box is missing, or while the upper panel is
     * disabled during a facing effect.
     */
    public final boolean hitTest(int event, int key) {
        switch (event) {
            case 1:
                switch (key) {
                    case 0x4000:
                    case 0x20:
                    case 0x10:
                        if (getUpperPanel() == null) {
                            break;
                        }
                        if (!getUpperPanel().isEnabled()) {
                            break;
                        }
                        if (getTextBox() == null) {
                            break;
                        }
                        // With all text of the entry shown, a confirm advances the script;
                        // otherwise it works through the pages below.
                        if (getTextBox().isFinished()) {
                            // A stopped dialog ignores further confirms, so a finished chain
                            // cannot advance twice.
                            if (!isUpdatable()) {
                                break;
                            }
                            // Most indices just show the next entry. Listed indices end a chain:
                            // they store a progress score, refresh the town's selection and
                            // selector, and stop the dialog. Indices 15 and 28 grant a reward and
                            // continue. For example, confirming at 15 adds equipment generated for
                            // the board's job, pops up its name and moves to 16, whose confirm
                            // sets score 3 and stops.
                            switch (this.taskIndex) {
                                default:
                                    this.showTask(this.taskIndex + 1);
                                    break;
                                case 5:
                                    SaveSlot.setScore(1);
                                    this.game.refreshSelection();
                                    this.game.updateSelector();
                                    this.setUpdatable(false);
                                    break;
                                case 10:
                                    SaveSlot.setScore(2);
                                    this.getRoot().addChild(new TextPopup("接受任务：拜访邻居"));
                                    this.game.refreshSelection();
                                    this.game.updateSelector();
                                    this.setUpdatable(false);
                                    break;
                                case 15:
                                    Equipment rewardItem;
                                    SaveSlot.addToBoard(rewardItem = Equipment.generateSimple(
                                            SaveSlot.getBoard().getJob()));
                                    this.getRoot().addChild(new TextPopup(
                                            new StringBuffer().append("获得").append(rewardItem.getName()).toString()));
                                    this.showTask(this.taskIndex + 1);
                                    break;
                                case 16:
                                    SaveSlot.setScore(3);
                                    this.game.refreshSelection();
                                    this.game.updateSelector();
                                    this.setUpdatable(false);
                                    break;
                                case 23:
                                    SaveSlot.setScore(4);
                                    this.game.refreshSelection();
                                    this.game.updateSelector();
                                    this.setUpdatable(false);
                                    break;
                                case 28:
                                    SaveSlot.addCoins(500);
                                    this.getRoot().addChild(new TextPopup("获得500金币"));
                                    this.showTask(this.taskIndex + 1);
                                    break;
                                case 30:
                                    SaveSlot.setScore(5);
                                    this.game.refreshSelection();
                                    this.game.updateSelector();
                                    this.setUpdatable(false);
                                    break;
                                case 38:
                                    SaveSlot.setScore(6);
                                    this.game.refreshSelection();
                                    this.game.updateSelector();
                                    this.setUpdatable(false);
                                    break;
                                case 45:
                                    SaveSlot.setScore(7);
                                    this.game.refreshSelection();
                                    this.game.updateSelector();
                                    this.setUpdatable(false);
                                    break;
                                case 50:
                                    SaveSlot.setScore(8);
                                    this.game.refreshSelection();
                                    this.game.updateSelector();
                                    this.setUpdatable(false);
                                    break;
                                case 56:
                                    SaveSlot.setScore(9);
                                    this.game.refreshSelection();
                                    this.game.updateSelector();
                                    this.setUpdatable(false);
                                    break;
                                // Grants 100 level experience only when a current hero exists;
                                // otherwise only a completion popup is shown.
                                case 69:
                                    SaveSlot.setScore(10);
                                    this.game.refreshSelection();
                                    this.game.updateSelector();
                                    if (Hero.getCurrent() != null) {
                                        Hero.getCurrent().gainLevelExp(100);
                                        this.getRoot()
                                                .addChild(new TextPopup(new String[] { "任务奖励:", "获得100经验" }));
                                    } else {
                                        this.getRoot().addChild(new TextPopup("任务完成"));
                                    }
                                    this.setUpdatable(false);
                                    break;
                                // Index 70 stops the dialog without writing a score; 73 and 79 set
                                // a score but skip the town refresh.
                                case 70:
                                    this.setUpdatable(false);
                                    break;
                                case 73:
                                    SaveSlot.setScore(11);
                                    this.setUpdatable(false);
                                    break;
                                case 79:
                                    SaveSlot.setScore(12);
                                    this.setUpdatable(false);
                                    break;
                            }
                            // Clears GameLoop's pending keys only when this press stopped the
                            // dialog, including when showTask ran past the end of
                            // Registry.pushers.
                            if (!this.isUpdatable()) {
                                GameLoop.getInstance().clearKeys();
                                break;
                            }
                            break;
                        }
                        // Text not yet finished: a fully shown page turns to the next, while a
                        // page still appearing jumps to its end first.
                        if (getTextBox().isPageDone()) {
                            getTextBox().nextPage();
                            break;
                        } else {
                            getTextBox().jumpToPageEnd();
                            break;
                        }
                }
        }
        return false;
    }

    /**
     * Makes taskId current and loads its entry. An index outside Registry.pushers stops the dialog
     * instead, which is how the default step past the last entry ends the chain.
     */
    private void showTask(int taskId) {
        this.taskIndex = taskId;
        if (this.taskIndex < 0 || this.taskIndex >= Registry.pushers.length) {
            setUpdatable(false);
            return;
        }
        super.setData(Registry.pushers[this.taskIndex]);
        if (this.taskPanel == null) {
            this.taskPanel = new GroupNode(0, 0, getWidth2(), getHeight2());
            addChild(this.taskPanel);
        } else if (this.taskPanel.getParent() == null) {
            addChild(this.taskPanel);
        }
        String name = Registry.pushers[this.taskIndex].name;
        byte kind = Registry.pushers[this.taskIndex].kind;
        byte facing = Registry.pushers[this.taskIndex].flag;
        // A facing entry first plays an effect on the speaker and hides the dialog panels meanwhile.
        if (facing != -1) {
            byte b = Registry.pushers[this.taskIndex].flag;
            String name2 = Registry.pushers[this.taskIndex].name;
            byte b2 = Registry.pushers[this.taskIndex].kind;
            // The speaker comes from the entry's name and kind: "hero" maps to the scene camera,
            // "npc" with kind 8 to the scene puzzle, and "npc" with a smaller kind to the actor
            // with that id. Any other combination leaves it null.
            Monster npc = null;
            if ("hero".equals(name2)) {
                npc = this.game.getCamera();
            } else if ("npc".equals(name2)) {
                if (b2 == 8) {
                    npc = this.game.getPuzzle();
                } else if (b2 < 8) {
                    npc = this.game.findActorById(b2);
                }
            }
            // The earlier effect reference is dropped first, so update never waits on a stale
            // effect; with no speaker the wait ends on the next update.
            this.npcSprite = null;
            if (npc != null) {
                this.taskPanel.addChild(this.npcSprite = new FacingEffect(npc, b));
            }
            // The panels stay hidden and disabled until update sees the effect finish; the
            // disabled upper panel makes hitTest skip confirms meanwhile.
            this.awaitingNpc = true;
            getUpperPanel().setEnabled(false);
            getUpperPanel().setVisible(false);
            getLowerPanel().setVisible(false);
            getLowerPanel().setEnabled(false);
        }
    }
}
