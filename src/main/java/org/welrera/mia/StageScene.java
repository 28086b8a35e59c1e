/*
 * Gameplay scene that, when shown, picks a music track, builds an inner stage view through the
 * stage package factories and keeps it in inner. onSelect attaches the selector to that view, runs
 * the base select, which stops music, and then saves heroes. onHide decides what follows the
 * stage: a level-up on inner, a tier-keyed QuestPanel in keyboard mode, or a QuestPanel for a
 * gated quest bound to this stage. onShow must run before onSelect and most onHide paths, because
 * they dereference inner.
 */
package org.welrera.mia;

import app.tilemap.MidiPlayer;
import app.ui.scene.SceneNode;
import org.welrera.mia.equip.QuestState;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.stage.BattleScreen;
import org.welrera.mia.stage.BattleStage;
import org.welrera.mia.stage.FloorScreen;
import org.welrera.mia.ui2.QuestPanel;

/**
 * Gameplay stage scene – creates the stage view that matches the stage id.
 *
 * - stageId -1: special stage view
 * - stageId 25: floor screen built from cfg
 * - any other id: stage built from stageId and cfg
 */
public final class StageScene extends GameScene {

    /**
     * Fully qualified because this class's own superclass is also named GameScene.
     */
    private org.welrera.mia.stage.GameScene inner;
    private int stageId;
    /**
     * Passed unchanged to the floor or character factory; the special stage ignores it.
     */
    private int cfg;

    public StageScene(int stageId, int cfg) {
        this.stageId = stageId;
        this.cfg = cfg;
    }

    @Override
    public final void onShow() {
        if (stageId == -1) {
            MidiPlayer.play("/res/b4.m");
            // Only the special stage resets the level to 0 before its view is created.
            org.welrera.mia.stage.GameScene.setLevel(0);
            inner = org.welrera.mia.stage.GameScene.createSpecial();
            // Each branch casts inner to the node type its factory is expected to return, so a
            // mismatch fails here with a ClassCastException.
            super.addChildAndGet((BattleStage) inner);
        } else if (stageId == 25) {
            MidiPlayer.play("/res/b4.m");
            inner = org.welrera.mia.stage.GameScene.createFloor(cfg);
            super.addChildAndGet((FloorScreen) inner);
        } else if (stageId == 24) {
            MidiPlayer.play("/res/b4.m");
            inner = org.welrera.mia.stage.GameScene.createCharacter(stageId, cfg);
            super.addChildAndGet((BattleScreen) inner);
        } else {
            MidiPlayer.play("/res/bb.m");
            inner = org.welrera.mia.stage.GameScene.createCharacter(stageId, cfg);
            super.addChildAndGet((BattleScreen) inner);
        }
    }

    @Override
    public final SceneNode addChildAndGet(SceneNode node) {
        return super.addChildAndGet(node);
    }

    @Override
    public final void onSelect() {
        inner.attachSelector();
        super.onSelect();
        SaveSlot.saveHeroes();
    }

    @Override
    public final void onHide() {
        if (stageId == -1) {
            // A negative score skips the level-up. Neither outcome goes on to the quest checks.
            if (SaveSlot.getScore() >= 0) {
                inner.onLevelUp(0);
            }
            return;
        }

        // In keyboard mode the gated-quest search below is never reached, and only stages 0, 2, 10
        // and 11 can act.
        if (Settings.isKeyboardMode()) {
            // Only stages below 14 are handled in this mode
            if (stageId < 14) {
                switch (stageId) {
                    case 0:
                        inner.onLevelUp(0);
                        return;
                    case 2:
                        // A panel is added only when the tier is one listed; for example, stage 2
                        // with tier 9 shows a tier-9 panel, while tier 11 adds nothing.
                        switch (SaveSlot.getInventory().getTier()) {
                            case 8:
                            case 9:
                            case 10:
                                super.addChildAndGet(new QuestPanel(null, SaveSlot.getInventory().getTier()));
                        }
                        return;
                    case 10:
                        switch (SaveSlot.getInventory().getTier()) {
                            case 38:
                            case 39:
                                super.addChildAndGet(new QuestPanel(null, SaveSlot.getInventory().getTier()));
                        }
                        return;
                    case 11:
                        switch (SaveSlot.getInventory().getTier()) {
                            case 43:
                            case 44:
                            case 45:
                                super.addChildAndGet(new QuestPanel(null, SaveSlot.getInventory().getTier()));
                        }
                        return;
                    case 22:
                        switch (SaveSlot.getInventory().getTier()) {
                            case 45:
                            case 73:
                            case 74:
                            case 76:
                                super.addChildAndGet(new QuestPanel(null, SaveSlot.getInventory().getTier()));
                        }
                        return;
                }
                return;
            }
            return;
        }

        // Stage 0 levels up directly; other stages look for a quest action bound to them
        if (stageId == 0) {
            inner.onLevelUp(0);
            return;
        }

        // Null arrays and null entries are skipped. The first quest whose findActionId(1, stageId)
        // is non-negative gets a panel with inner, that index and its phase, and the search stops
        // there. If nothing matches, nothing is added.
        QuestState[] gatedQuests = SaveSlot.getGatedQuests();
        if (gatedQuests != null) {
            for (int i = 0; i < gatedQuests.length; i++) {
                if (gatedQuests[i] != null) {
                    int actionIdx = gatedQuests[i].findActionId(1, stageId);
                    if (actionIdx >= 0) {
                        super.addChildAndGet(new QuestPanel(inner, gatedQuests[i], actionIdx, gatedQuests[i].getPhase(), 1));
                        return;
                    }
                }
            }
        }
    }
}
