/*
 * Runs one battle stage built from a grid of rooms, with the GameMap controller tracking the
 * current room cell and which rooms have been visited. The constructor preloads sprites, then
 * initHud, initCamera, initBackground and initActors build the map layers, place the hero, spawn
 * monsters and create the exit doors. Monster kills, dropped items and gold pickups are recorded
 * in a TriggerList keyed by room, so changeStage can re-create them whenever the hero comes back
 * to that room. Battle end is resolved through the tutorial tier, gated quests and endFight.
 */
package org.welrera.mia.stage;

import app.geom.Point2;
import app.ui.scene.GroupNode;
import app.tilemap.MathUtils;
import app.tilemap.ResourceLoader;
import org.welrera.mia.ui2.QuestPanel;
import org.welrera.mia.ui2.TaskDialog;
import org.welrera.mia.equip.ActorPainter;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.QuestState;
import org.welrera.mia.equip.Registry;
import org.welrera.mia.quest.ItemRecord;
import org.welrera.mia.entity.ExitDoor;
import org.welrera.mia.result.ResultMenu;
import org.welrera.mia.result.ScoreScene;

/**
 * Battle stage
 * Spawns the monsters of each room
 * Manages the exit doors, dropped items and quest prompts of the rooms
 */
public final class BattleScreen extends GameScene {

    /**
     * Both indices passed to the constructor, kept only for the getters below.
     */
    private int stageIndex;
    private int subIndex;
    /**
     * Room-grid controller for this stage; it is cleared in clearParent, so later calls that use
     * it must not come after that.
     */
    private GameMap controller;
    /**
     * Holds item drops and gold pickups across room changes until they are collected.
     */
    private TriggerList triggerList;
    /**
     * The exit doors of the current room, one per side listed in TileCell.ROTATION_TABLE for the
     * cursor tile.
     */
    private ExitDoor[] enemies;

    public BattleScreen(int stageIndex, int subIndex) {
        super(stageIndex);
        this.stageIndex = stageIndex;
        this.subIndex = subIndex;
        this.controller = new GameMap(this, org.welrera.mia.equip.Registry.walls[stage].typeId);

        this.triggerList = new TriggerList();

        // Each byte of the stage data indexes Registry.keys, and the record's kind indexes
        // Registry.doors, whose name picks the sprite to load up front.
        byte[] powerups = Registry.walls[stage].data;
        for (int i = 0; i < powerups.length; i++) {
            ItemRecord temp
                    = org.welrera.mia.equip.Registry.keys[powerups[i]];
            ResourceLoader.getSprite(
                    org.welrera.mia.equip.Registry.doors[temp.kind].name).load();
        }
    }

    
    /**
     * Adds the task dialog only while the saved score is below 12.
     */
    public final void onLevelUp(int timer) {
        if (org.welrera.mia.equip.SaveSlot.getScore() < 12)
            getRoot().addChild(new TaskDialog(null, 0x4a));
    }

    
    /**
     * 将角色置于闲置状态
     */
    public final void scrollToStart() {
        camera.startIdleIfReady();
    }

    /** 清空地图控制器后交由父类处理 */
    protected final void clearParent(GroupNode parent) {
        // Drops the controller reference before the base class detaches the scene.
        this.controller = null;
        super.clearParent(parent);
    }

    
    /** 显示关卡和难度 */
    public final void initWidgets() {
        super.initWidgets();
        // The HUD line is the difficulty name, a fixed separator and the stage name, drawn in the
        // color for the current difficulty.
        hudBar.setTextStyle(org.welrera.mia.stage2.StageSelect.difficultyNames[GameScene.getLevel()]
                + "\u7ea7 " + org.welrera.mia.stage2.StageSelect.getStageName(stage),
                0, org.welrera.mia.stage2.StageSelect.difficultyColors[GameScene.getLevel()]);
    }

    
    /** 创建地图和各图层 */
    public final void initHud() {
        // The wall subtype chooses both the map kind and the hit-table row that bounds the
        // playable area.
        int mapKind = Registry.walls[stage].subtype;
        // The layers start 8 pixels below the hit-table top and are 16 pixels shorter than its
        // height, giving an 8-pixel inset at top and bottom.
        int off = getHitTable()[mapKind][0] + 8;
        int h = getHitTable()[mapKind][1] - 16;
        map = new TileCell(this, mapKind, controller.getCursorTile(), getWidth2(), getHeight2());
        mainLayer.addChild(map);
        int i = map.getTileCount() - 1;
        // All four layers go on the map's last tile in this order; only effects spans the full
        // map, while the other three use the inset band so that actor coordinates start at its top
        // edge.
        map.getTile(i).addChild(effects = new GroupNode(0, 0, 
                map.getMap().getWidth(), map.getMap().getHeight()));
        map.getTile(i).addChild(topLayer = new GroupNode(0, off, 
                map.getMap().getWidth(), h));
        map.getTile(i).addChild(npcRoster = new SlotPanel(0, off, 
                map.getMap().getWidth(), h));
        map.getTile(i).addChild(bottomLayer = new GroupNode(0, off, 
                map.getMap().getWidth(), h));
    }

    
    /** 初始化角色 */
    public final void initCamera() {
        Hero hero;
        if (camera == null) {
            // The hero is created and added to the roster only once; later calls reuse the same
            // instance.
            camera = Hero.forScene(this);
            npcRoster.addChild(camera);
        }
        for (int i = 0; i < 4; i++) {
            hero = camera;
            org.welrera.mia.equip.SaveSlot.getItemInQueue(i);
            hero.onBegin();
        }
        // The hero enters from the side of the cursor tile: 1 or 16 places it at the left edge, 2
        // or 17 at the top, 3 or 18 at the right, and 4 or 19 at the bottom, each centered along
        // that edge. Any other tile leaves the position unchanged.
        switch (controller.getCursorTile()) {
            case 1:
            case 16:
                camera.setPosition(16, npcRoster.getHeight2() >> 1);
                break;
            case 2:
            case 17:
                camera.setPosition(npcRoster.getWidth2() >> 1, 12);
                break;
            case 3:
            case 18:
                camera.setPosition(npcRoster.getWidth2() - 16, npcRoster.getHeight2() >> 1);
                break;
            case 4:
            case 19:
                camera.setPosition(npcRoster.getWidth2() >> 1, npcRoster.getHeight2() - 12);
                break;
        }

        setPuzzle(new org.welrera.mia.pet.MermaidPet(camera));
        npcRoster.addChild(getPuzzle());

        // The trail is reset before the scroll clamp so that the camera follows the new position,
        // not the old trail.
        camera.resetTrail();
        clampScroll(camera.getTrailX(), camera.getY());
    }

    /** 生成本房间的敌人 */
    public final void initBackground() {
        int powerupCount = Registry.walls[stage].data.length;
        int timeStart = GameScene.getDelayWithLevel(stage);
        int timeEnd = GameScene.getPriceWithLevel(stage);
        byte[] powerups = Registry.walls[stage].data;
        // Number of level values between the delay and price bounds; each table row below is
        // replaced by a built table.
        int spread = timeEnd - timeStart;
        int[][] accelTables = new int[powerupCount][spread];
        int[][] linearTables = new int[powerupCount][spread];
        int[][] slowTables = new int[powerupCount][spread];

        // Builds one acceleration, linear and slow curve per monster type, using the record fields
        // scaled by 100 across the level range.
        for (int powerupIndex = 0; powerupIndex < powerupCount; powerupIndex++) {
            byte powerupId = powerups[powerupIndex];
            ItemRecord prop = org.welrera.mia.equip.Registry.keys[powerupId];
            accelTables[powerupIndex] = Unit.buildAccelTable(prop.price * 100, prop.weight * 100, timeStart, timeEnd);
            linearTables[powerupIndex] = Unit.buildLinearTable(prop.slot * 100, prop.rarity * 100, timeStart, timeEnd);
            slowTables[powerupIndex] = Unit.buildSlowTable(prop.flags * 100, prop.level * 100, timeStart, timeEnd);
        }

        // Monsters spawn only on the first entry into a room; rooms already visited come back
        // empty.
        if (!controller.isVisited()) {
            // A normal room gets 3 to 5 monsters. The soundOn flag forces exactly 3 once and then
            // clears itself.
            int mob_count = MathUtils.randomInRange(3, 5);
            if (GameScene.soundOn) {
                mob_count = 3;
                GameScene.soundOn = false;
            }
            int special_mob_index = -1;
            int divergence_mob_index = -1;
            // A wall room always has 5 monsters, and one random slot among them is promoted. An
            // exit room also has 5, and one slot becomes the last monster type in the stage data.
            // When both apply and the slots match, the exit branch wins and no promotion happens.
            if (controller.isOnWall()) {
                mob_count = 5;
                special_mob_index = MathUtils.randomBelow(5);
            }
            if (controller.isAtExit()) {
                mob_count = 5;
                divergence_mob_index = MathUtils.randomBelow(5);
            }

            for (int i = 0; i < mob_count; i++) {
                if (i == divergence_mob_index) {
                    // The last entry in the stage data serves as this monster's type, and it is
                    // created at the top level bound, timeEnd.
                    int monster_type = Registry.walls[stage].data.length - 1;
                    byte mobId = Registry.walls[stage].data[monster_type];
                    int time = GameScene.getPriceWithLevel(stage);
                    int timeTableIndex = time - timeStart;

                    Unit mobUnit = Unit.create(
                            this, mobId, time);

                    mobUnit.setup(time, accelTables[monster_type][timeTableIndex], 
                            linearTables[monster_type][timeTableIndex], 
                            slowTables[monster_type][timeTableIndex]);
                    // This monster gets the shortest delays, 4, so it acts before the others,
                    // whose delays are 8 and up.
                    mobUnit.setCooldown(4);
                    mobUnit.setPauseTimer(4);

                    // Cursor tile 1 or 15 puts it at the left edge and 3 or 17 at the right, 32
                    // pixels in and vertically centered. Tiles 2, 16, 4 and 18 pick a side at
                    // random, and other tiles leave the position unset.
                    switch (controller.getCursorTile()) {
                        case 1:
                        case 15:
                            mobUnit.setPosition(32, 
                                    npcRoster.getHeight2() >> 1);
                            break;
                        case 2:
                        case 16:
                            if (MathUtils.randomBelow(2) == 0) {
                                mobUnit.setPosition(32, npcRoster.getHeight2() >> 1);
                                break;
                            }

                            mobUnit.setPosition(npcRoster.getWidth2() - 32, 
                                    npcRoster.getHeight2() >> 1);
                            break;
                        case 3:
                        case 17:
                            mobUnit.setPosition(npcRoster.getWidth2() - 32, 
                                    npcRoster.getHeight2() >> 1);
                            break;
                        case 4:
                        case 18:
                            if (MathUtils.randomBelow(2) == 0) {
                                mobUnit.setPosition(32, npcRoster.getHeight2() >> 1);
                                break;
                            }

                            mobUnit.setPosition(npcRoster.getWidth2() - 32, 
                                    npcRoster.getHeight2() >> 1);
                            break;
                    }

                    npcRoster.addChild(mobUnit);
                } else {
                    // Monster types come in pairs: i = 0 and 1 use type 0, i = 2 and 3 use type 1,
                    // and i = 4 uses type 2.
                    int random_mob_type = (i % 6) / 2;
                    byte mobId = Registry.walls[stage].data[random_mob_type];
                    // Each monster gets a random level within the stage bounds, and the matching
                    // row index is its offset from timeStart.
                    int time = MathUtils.randomInRange(GameScene.getDelayWithLevel(stage),
                            GameScene.getPriceWithLevel(stage));
                    int timeTableIndex = time - timeStart;

                    Unit mobUnit = Unit.create(
                            this, mobId, time);

                    mobUnit.setup(time, accelTables[random_mob_type][timeTableIndex],
                            linearTables[random_mob_type][timeTableIndex],
                            slowTables[random_mob_type][timeTableIndex]);
                    // Monsters spawn at least 100 pixels in from each side and 20 from the top and
                    // bottom of the roster.
                    mobUnit.setPosition(MathUtils.randomInRange(100, npcRoster.getWidth2() - 100), 
                            MathUtils.randomInRange(20, npcRoster.getHeight2() - 20));
                    // Delays step by 8 per slot, so i = 0 waits 8 and i = 4 waits 40, which
                    // spreads out when the monsters start.
                    mobUnit.setPauseTimer(8 + (i << 3));
                    mobUnit.setCooldown(8 + (i << 3));

                    npcRoster.addChild(mobUnit);
                    controller.isAtExit();
                    mobUnit.resetPause(0);
                    if (i == special_mob_index) {
                        mobUnit.promote();
                    }
                }
            }
        }
    }
    
    /** 初始化房间出口 */
    public final void initActors() {
        // Doors are created open only if the room was already visited; otherwise onFirstUpdate
        // opens them later.
        boolean open = controller.isVisited();
        byte[] sides = TileCell.ROTATION_TABLE[controller.getCursorTile()];

        enemies = new ExitDoor[sides.length];
        for (int i = 0; i < enemies.length; i++) {
            getTopLayer().addChild(enemies[i] = new ExitDoor(
                    this, map, controller, sides[i], open));
        }

    }

    public final void onUnitKilled(Unit g) {
        super.onUnitKilled(g);
    }

    
    /** 交给 ActorPainter 处理该单位，再按教程或任务状态决定是否结束战斗 */
    public final void onUnitTurn(Unit g) {
        // In tutorial mode, the fight stays open only when the inventory tier and the stage form
        // one of the listed pairs, for example tier 5 on stage 1 or tier 16 or 17 on stage 4; any
        // other combination finishes the room at once.
        ActorPainter.drawActors(g);
        if (org.welrera.mia.Settings.isTutorialActive()) {
            boolean show = false;
            switch (org.welrera.mia.equip.SaveSlot.getInventory().getTier()) {
                case 1:
                    if (stage == 0)
                        show = true;
                    break;
                case 5:
                    if (stage == 1) {
                        show = true;
                        break;
                    }
                    break;
                case 16:
                case 17:
                    if (stage == 4) {
                        show = true;
                        break;
                    }
                    break;
                case 25:
                    if (stage == 5) {
                        show = true;
                        break;
                    }
                    break;
                case 28:
                    if (stage == 6) {
                        show = true;
                        break;
                    }
                    break;
                case 34:
                    if (stage == 9) {
                        show = true;
                        break;
                    }
                    break;
                case 40:
                    if (stage == 10) {
                        show = true;
                        break;
                    }
                    break;
                case 49:
                    if (stage == 13) {
                        show = true;
                        break;
                    }
                    break;
                case 54:
                    if (stage == 14) {
                        show = true;
                        break;
                    }
                    break;
                case 60:
                    if (stage == 17) {
                        show = true;
                        break;
                    }
                    break;
                case 63:
                    if (stage == 18) {
                        show = true;
                        break;
                    }
                    break;
                case 70:
                    if (stage == 21) {
                        show = true;
                        break;
                    }
                    break;
            }
            if (!show) {
                onFirstUpdate();
                endFight();
                return;
            }
            // Mode 2 holds the fight open for the tutorial step instead of ending it.
            mode = 2;
            return;
        }
        // Otherwise, the first gated quest that has action 5 on this stage opens a QuestPanel and
        // sets mode 2, and the fight ends only when no quest matches.
        int questDataIndex = -1;
        QuestState[] gateQuest;
        if ((gateQuest = org.welrera.mia.equip.SaveSlot.getGatedQuests()) != null) {
            for (int k = 0; k < gateQuest.length; k++) {
                if (gateQuest[k] != null && (questDataIndex = gateQuest[k].findActionId(5, getStage())) >= 0) {
                    QuestPanel questPanel = new QuestPanel(
                            this, gateQuest[k], questDataIndex, gateQuest[k].getPhase(), 5);

                    addChild(questPanel);
                    mode = 2;
                    break;
                }
            }
        }
        if (questDataIndex < 0) {
            onFirstUpdate();
            endFight();
        }
    }

    
    public final void enterScene() {
        // The active flag makes the score increment and the GameOverScreen run once, even if
        // enterScene is called again.
        if (!active) {
            org.welrera.mia.equip.SaveSlot.getCollection().setScore(
                    org.welrera.mia.equip.SaveSlot.getCollection().getScore() + 1);
            getRoot().addChild(new org.welrera.mia.result.GameOverScreen(this));
            active = true;
        }
    }

    
    /** 交给父类处理后移除对应的触发器 */
    public final void showItemMessage(Equipment enemy) {
        super.showItemMessage(enemy);
        // The trigger is matched by identity with the equipment, so only the drop for that exact
        // item is forgotten.
        triggerList.removeTriggerFor(enemy);
    }

    
    /** 交给父类处理后移除对应的路径步骤 */
    public final void showGoldMessage(PathStep triggerItem) {
        super.showGoldMessage(triggerItem);
        // The path step is removed from the list so that changeStage does not spawn it again.
        triggerList.removePathStep(triggerItem);
    }

    
    public final void onFirstUpdate() {
        // Marking the room first means initActors and initBackground treat it as cleared on any
        // later entry.
        controller.markVisited();
        // Doors open only in rooms that are not the exit room; enemies must already be filled by
        // initActors.
        if (!controller.isAtExit()) {
            for (int i = 0; i < enemies.length; i++) {
                enemies[i].open();
            }
            if (org.welrera.mia.Settings.isTutorialActive()) {
                // The tutorial prompt appears only on stage 5 at inventory tier 20, 21 or 22.
                switch (stage) {
                case 5:
                    switch (org.welrera.mia.equip.SaveSlot.getInventory().getTier()) {
                    case 20:
                    case 21:
                    case 22:
                        getRoot().addChild(new QuestPanel(null, 
                            org.welrera.mia.equip.SaveSlot.getInventory().getTier()));
                    }
                    break;
                }
            } else {
                QuestState[] gateQuest;
                if ((gateQuest = org.welrera.mia.equip.SaveSlot.getGatedQuests()) != null) {
                    int questDataIndex;
                    for (int k = 0; k < gateQuest.length; k++) {
                        // Only the first gated quest with action 4 for this stage gets a panel.
                        if (gateQuest[k] != null && (questDataIndex = gateQuest[k].findActionId(4, stage)) >= 0) {
                            QuestPanel questPanel = new QuestPanel(
                                    this, gateQuest[k], questDataIndex, gateQuest[k].getPhase(), 4);

                            getRoot().addChild(questPanel);
                            break;
                        }
                    }
                }
            }
        }
        org.welrera.mia.equip.SaveSlot.getScore();
    }

    
    /** 按方向切换房间并放置主角 */
    public final void changeStage(int nextKind) {
        // The cursor moves before the base class rebuilds, so the new room is already current
        // while it builds. The old doors are dropped here.
        controller.moveCursor(nextKind);
        enemies = null;
        super.changeStage(nextKind);
        // The hero enters on the side opposite the move: direction 0 puts it 20 above the bottom,
        // 1 puts it 20 below the top, both at x from the map, while 2 places it 50 from the right
        // edge and 3 at 50 from the left, vertically centered.
        switch (nextKind) {
            case 0:
                camera.setPosition(map.getBonus(), npcRoster.getHeight2() - 20);
                break;
            case 1:
                camera.setPosition(map.getPrice(), 20);
                break;
            case 2:
                camera.setPosition(npcRoster.getWidth2() - 50, npcRoster.getHeight2() >> 1);
                break;
            case 3:
                camera.setPosition(50, npcRoster.getHeight2() >> 1);
                break;
        }

        camera.resetTrail();
        clampScroll(camera.getTrailX(), camera.getY());
        // The pet is snapped to the hero after the scroll clamp so that both appear together in
        // the new room.
        getPuzzle().snapTo(camera);

        // Drops and pickups left in the room just entered are re-created from the stored records,
        // which restores them on a return visit.
        for (int i = 0; i < triggerList.triggerCount(); i++) {
            Trigger trigger;
            if ((trigger = triggerList.getTrigger(i)).isStartAt(controller.getCursor())) {
                npcRoster.addChild(new org.welrera.mia.entity.ItemDrop(this, trigger));
            }
        }
        for (int i = 0; i < triggerList.pathStepCount(); i++) {
            PathStep pathMove;
            if ((pathMove = triggerList.getPathStep(i)).isStartAt(controller.getCursor())) {
                npcRoster.addChild(new org.welrera.mia.entity.GoldPickup(this, pathMove));
            }
        }
    }
    
    public final int getStageIndex() {
        return this.stageIndex;
    }
    
    public final int getSubIndex() {
        return this.subIndex;
    }
    
    /**
     * Returns the controller's count of filled cells.
     */
    public final int getFacing() {
        return controller.countFilledCells();
    }
    
    /**
     * Returns the controller's count of visited rooms.
     */
    public final int getFacingAlt() {
        return controller.countVisited();
    }

    
    public final void onItemDrop(Point2 pos, Equipment equip) {
        Point2 start = controller.getCursor();
        // The jitter of up to 32 pixels across and 16 down changes the caller's point directly,
        // and unlike onUnitHit it is not clamped.
        pos.x += MathUtils.randomInRange(-32, 32);
        pos.y += MathUtils.randomInRange(-16, 16);
        // The trigger is tied to the current room cell so that changeStage can spawn it again
        // there.
        Trigger trigger = new Trigger(equip, start, pos);
        npcRoster.addChild(new org.welrera.mia.entity.ItemDrop(this, trigger));
        triggerList.addTrigger(trigger);
    }

    
    /**
     * 在单位附近加入一个路径步骤
     *
     * @param unit 提供位置的单位
     * @param style 路径步骤的数值
     */
    public final void onUnitHit(Unit unit, int style) {
        Point2 start = controller.getCursor();
        Point2 end = unit.getPosition((Point2) null);
        end.x += MathUtils.randomInRange(-32, 32);
        end.y += MathUtils.randomInRange(-16, 16);
        // Keeps the pickup 8 pixels inside the roster; for example, a unit at x = 5 jittered by
        // -20 gives -15, which is clamped to 8.
        if (end.x < 8)
            end.x = 8;
        if (end.x > getNpcRoster().getWidth2() - 8)
            end.x = getNpcRoster().getWidth2() - 8;
        if (end.y < 8)
            end.y = 8;
        if (end.y > getNpcRoster().getHeight2() - 8)
            end.y = getNpcRoster().getHeight2() - 8;

        PathStep pathMove = new PathStep(style, start, end);
        npcRoster.addChild(
                new org.welrera.mia.entity.GoldPickup(this, pathMove));
        triggerList.addPathStep(pathMove);
    }

    
    /** 处理菜单交互 */
    public final boolean hitTest(int id, int type) {
        // In mode 0, set by endFight, the control with id 1 and event type 524288 opens the
        // ResultMenu and consumes the event; everything else goes to the base class.
        if (mode == 0) {
            switch (id) {
            case 1:
                if (type == 524288) {
                    getRoot().addChild(new ResultMenu(controller));
                    return false;
                }
                break;
            }
        }
        return super.hitTest(id, type);
    }

    
    /** 结束战斗 */
    public final void endFight() {
        // Resetting the mode to 0 is what enables the ResultMenu path in hitTest.
        mode = 0;
        wasFull = true;
        getRoot().addChild(new ScoreScene(this));
    }
    
    public final GameMap getController() {
        return this.controller;
    }
}
