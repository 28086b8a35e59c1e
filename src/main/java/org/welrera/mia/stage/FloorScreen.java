/*
 * Runs an endless-floor mode: each changeStage call advances one floor up to a cap, records the
 * best floor reached, and rebuilds through the base class. Every floor spawns four monsters drawn
 * from three random types at a level equal to the floor number. The HUD shows the 1-based floor,
 * and onFirstUpdate opens the stair transition.
 */
package org.welrera.mia.stage;

import app.ui.scene.GroupNode;
import app.tilemap.MathUtils;
import org.welrera.mia.quest.ItemRecord;

/**
 * 楼层场景
 * 逐层推进，每层随机生成怪物
 */
public final class FloorScreen extends GameScene {

    public FloorScreen(int idx) {
        super(idx);
    }

    /** 初始化控件，显示楼层信息 */
    public final void initWidgets() {
        super.initWidgets();
        // The HUD shows the floor as stage + 1, between a fixed prefix and suffix.
        hudBar.setText(new StringBuffer().append("\u7b2c").append(stage + 1)
                         .append("\u5c42").toString());
    }

    /** 切换到下一层 */
    public final void changeStage(int nextKind) {
        // Advancing stops at index 180, so the last floor shown is 181; calls made there do
        // nothing.
        if (stage < 180) {
            stage++;
            // The new stage is passed to the save slot before rebuilding.
            org.welrera.mia.equip.SaveSlot.updateMaxScore(stage);
            super.changeStage(nextKind);
            hudBar.setText(new StringBuffer().append("\u7b2c")
                             .append(stage + 1).append("\u5c42").toString());
            // The pet is snapped to the hero after the rebuild so that it follows onto the new
            // floor.
            getPuzzle().snapTo(camera);
        }
    }


    public final void onFirstUpdate() {
        addChild(new org.welrera.mia.ui.transition.StairScreen(this));
    }

    /** 创建地图和各图层 */
    public final void initHud() {
        // The first floor uses map kind 4 and later floors use kind 5; both use cursor tile 1.
        int w1 = stage == 0 ? 4 : 5;
        // As in the battle stage, the layers sit 8 pixels inside the hit-table band at top and
        // bottom.
        int off = getHitTable()[w1][0] + 8;
        int h = getHitTable()[w1][1] - 16;
        map = new TileCell(this, w1, 1, getWidth2(), getHeight2());
        mainLayer.addChild(map);
        int i = map.getTileCount() - 1;

        map.getTile(i).addChild(effects = new GroupNode(0, 0,
                map.getMap().getWidth(), map.getMap().getHeight()));
        map.getTile(i).addChild(topLayer = new GroupNode(0, off,
                map.getMap().getWidth(), h));
        map.getTile(i).addChild(npcRoster = new SlotPanel(0, off,
                map.getMap().getWidth(), h));
        map.getTile(i).addChild(bottomLayer = new GroupNode(0, off,
                map.getMap().getWidth(), h));
    }

    /** 初始化主角和其位置 */
    public final void initCamera() {
        if (camera == null) {
            camera = Hero.forScene(this);
            npcRoster.addChild(camera);
        }
        for (int i = 0; i < 4; i++) {
            Hero hero2 = camera;
            org.welrera.mia.equip.SaveSlot.getItemInQueue(i);
            Hero.onResetStage();
        }
        // The hero starts at the center of the roster on every floor.
        camera.setPosition(npcRoster.getWidth2() >> 1,
                           npcRoster.getHeight2() >> 1);
        setPuzzle(new org.welrera.mia.pet.MermaidPet(camera));
        npcRoster.addChild(getPuzzle());
        camera.resetTrail();
        clampScroll(camera.getTrailX(), camera.getY());
    }

    /** 生成本层的怪物 */
    public final void initBackground() {
        // 为每层随机生成 3 种怪物的属性表
        int delay = stage + 1;
        // Delay and price are both stage + 1, so spread is zero, and each empty row is replaced by
        // the built table.
        int price = stage + 1;
        byte[] properties = new byte[3];

        for (byte i = 0; i < 3; i++) {
            // Picks three random monster types from 0 to 17; duplicates are possible.
            properties[i] = (byte) MathUtils.randomBelow(18);
        }
        int spread = price - delay;
        int[][] accel = new int[3][spread];
        int[][] linear = new int[3][spread];
        int[][] slow = new int[3][spread];

        for (int k = 0; k < 3; k++) {
            byte type = properties[k];
            ItemRecord prop = org.welrera.mia.equip.Registry.keys[type];
            accel[k] = Unit.buildAccelTable(prop.price * 100, prop.weight * 100, delay, price);
            linear[k] = Unit.buildLinearTable(prop.slot * 100, prop.rarity * 100, delay, price);
            slow[k] = Unit.buildSlowTable(prop.flags * 100, prop.level * 100, delay, price);
        }

        // The soundOn flag is simply cleared here and does not change the count.
        if (GameScene.soundOn) {
            GameScene.soundOn = false;
        }

        // Always spawns four monsters, each of a random one of the three types, using entry 0 of
        // its built tables.
        for (int i = 0; i < 4; i++) {
            int k = MathUtils.randomBelow(3);
            int bottom = stage + 1;
            Unit enemy = Unit.create(
                    this, properties[k], stage + 1);

            enemy.setup(bottom, accel[k][0], linear[k][0], slow[k][0]);
            enemy.setPosition(MathUtils.randomInRange(100, npcRoster.getWidth2() - 100),
                    MathUtils.randomInRange(20, npcRoster.getHeight2() - 20));
            // Spawn delays are 8, 16, 24 and 32, so the monsters start one after another.
            enemy.setPauseTimer(8 + (i << 3));
            enemy.setCooldown(8 + (i << 3));
            npcRoster.addChild(enemy);
        }
    }

}
