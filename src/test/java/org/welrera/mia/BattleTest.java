package org.welrera.mia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * Jobs 9 and 10: set sail from the town, the world map (a locked stage shows locked), stage 0: its
 * rooms, the doors to the next room, the boss, ScoreScene's two reward cards, back to the world map
 * with the stage recorded as cleared.
 */
public class BattleTest {

    /**
     * getMethod only finds public no-argument methods, including inherited ones.
     */
    static Object call(Object target, String name) throws Exception {
        return target.getClass().getMethod(name).invoke(target);
    }

    static int num(Object target, String name) throws Exception {
        return ((Number) call(target, name)).intValue();
    }

    /**
     * A character of the class past the tutorial (its end: score 0, main done; the town guide done:
     * score 12) whose story quests opened stages 0 and 1 (the dialog target "os-2"), made through
     * SaveSlot in slot 0 and started from CreateRoleScreen; from the town's harbour by 罗杰's 出航 to
     * the world map.
     */
    static GameRunner toWorldMap(int classId) throws Exception {
        GameRunner game = GameRunner.start(null);
        Object title = game.openTitleMenu();
        TownTest.save(game, "setCurrentIndex", 0);
        TownTest.save(game, "resetSlotAndSave", classId, 0);
        TownTest.save(game, "markMainDone", true);
        TownTest.save(game, "setScore", 12);
        Object bank = TownTest.save(game, "getBank");
        bank.getClass().getMethod("setState", int.class).invoke(bank, 2);
        // Fire must land on entry 0 (开始游戏).
        while ((Integer) GameRunner.field(title, "selectedIndex") != 0) {
            game.press(GameRunner.LEFT);
        }
        game.press(GameRunner.FIRE); // 开始游戏
        assertNotNull(game.waitFor("CreateRoleScreen", 15000));
        game.chooseSlotMenu(0);
        assertNotNull("town", game.waitFor("TownScene", 15000));
        Thread.sleep(1000);
        assertEquals(TownTest.CENTRE, TownTest.leave(game, GameRunner.DOWN));
        assertEquals(TownTest.HARBOUR, TownTest.leave(game, GameRunner.RIGHT));
        TownTest.talkTo(game, 240);
        // Fire advances the guide's talk; up to 5 presses until the option menu appears.
        for (int i = 0; i < 5 && game.find("NpcOptionMenu") == null; i++) {
            game.press(GameRunner.FIRE);
        }
        Object menu = game.find("NpcOptionMenu");
        // Keys sent while the menu is disabled would be lost.
        while (!(Boolean) GameRunner.field(menu, "enabled")) {
            Thread.sleep(50);
        }
        game.press(GameRunner.FIRE); // 出航
        assertNotNull("world map", game.waitFor("StageSelect", 5000));
        // Keys sent during loading or a transition would not reach the map.
        while (game.find("PleaseWaitScreen") != null || game.find("TransitionScreen") != null) {
            Thread.sleep(100);
        }
        Thread.sleep(500);
        return game;
    }

    /** On the world map: moves to the stage and enters its first difficulty. */
    static Object enterStage(GameRunner game, int stage) throws Exception {
        for (int i = 0; i < stage; i++) {
            game.press(GameRunner.RIGHT);
        }
        // Lets the map finish moving before fire enters the stage.
        Thread.sleep(1500);
        game.press(GameRunner.FIRE);
        Object battle = game.waitFor("BattleScreen", 5000);
        assertNotNull("stage " + stage, battle);
        return battle;
    }

    static Object scene(GameRunner game) throws Exception {
        return game.staticField("org.welrera.mia.stage.GameScene", "instance");
    }

    /** The monsters still fighting in the room, the boss (rank 2) first. */
    static Object target(GameRunner game) throws Exception {
        // The hero is whatever getCamera returns.
        Object hero = call(scene(game), "getCamera");
        Vector units = (Vector) call(call(scene(game), "getNpcRoster"), "copyItems");
        Object best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < units.size(); i++) {
            Object unit = units.elementAt(i);
            if ((Boolean) call(unit, "isAlive")) {
                // Manhattan distance minus 1000 per rank, so a rank 2 unit 300 px away scores
                // -1700 and beats a rank 0 unit 50 px away (50).
                int d = Math.abs(num(unit, "getX") - num(hero, "getX")) + Math.abs(num(unit, "getY") - num(hero, "getY"))
                        - num(unit, "getRank") * 1000;
                if (d < bestDistance) {
                    bestDistance = d;
                    best = unit;
                }
            }
        }
        return best;
    }

    /** One step of a player: walk up to the monster's line, turn to it and attack. */
    static void fight(GameRunner game, Object unit) throws Exception {
        Object hero = call(scene(game), "getCamera");
        int dx = num(unit, "getX") - num(hero, "getX");
        int dy = num(unit, "getY") - num(hero, "getY");
        // Rows are lined up first, to within 6 px. The hold time assumes about 120 px per second
        // and is capped at 600 ms so the target is picked again often; dy 60 gives 500 ms.
        if (Math.abs(dy) > 6) {
            game.hold(dy > 0 ? GameRunner.DOWN : GameRunner.UP, Math.min(600, Math.abs(dy) * 1000 / 120));
        } else if (Math.abs(dx) > 40) {
            // Walks to about 20 px short of the monster: dx 100 gives 80 * 1000 / 130 = 615,
            // capped to 600 ms.
            game.hold(dx > 0 ? GameRunner.RIGHT : GameRunner.LEFT, Math.min(600, (Math.abs(dx) - 20) * 1000 / 130));
        } else {
            // Presses toward the monster when dx > 0 and getSpeed is nonzero, or dx <= 0 and
            // getSpeed is 0; otherwise it attacks straight away.
            if ((dx > 0) != (num(hero, "getSpeed") == 0)) {
                game.press(dx > 0 ? GameRunner.RIGHT : GameRunner.LEFT);
            }
            game.press(GameRunner.FIRE);
        }
    }

    /** Walks into the room's open door and stands still there until the next room shows. */
    static void takeDoor(GameRunner game) throws Exception {
        Object controller = call(scene(game), "getController");
        // The cursor column before the walk; a changed column later shows that the room changed.
        Object column = GameRunner.field(call(controller, "getCursor"), "x");
        Object top = call(scene(game), "getTopLayer");
        Object door = null;
        // If there are several ExitDoor children, the last one is used.
        for (int i = 0; i < num(top, "getChildCount"); i++) {
            Object node = top.getClass().getMethod("getChild", int.class).invoke(top, i);
            if (node.getClass().getSimpleName().equals("ExitDoor")) {
                door = node;
            }
        }
        assertNotNull("a door", door);
        assertTrue("the cleared room opened its door", (Boolean) GameRunner.field(door, "open"));
        Object hero = call(scene(game), "getCamera");
        for (int i = 0; i < 40; i++) {
            // Aims at a point 24 px right of and 6 px below the door's position. Holds last at
            // least 60 ms so short gaps still move, and at most 40 steps are tried.
            int dx = num(door, "getX") + 24 - num(hero, "getX");
            int dy = num(door, "getY") + 6 - num(hero, "getY");
            if (Math.abs(dy) > 3) {
                game.hold(dy > 0 ? GameRunner.DOWN : GameRunner.UP, Math.max(60, Math.abs(dy) * 1000 / 150));
            } else if (Math.abs(dx) > 8) {
                game.hold(dx > 0 ? GameRunner.RIGHT : GameRunner.LEFT, Math.max(60, Math.abs(dx) * 1000 / 160));
            } else {
                break;
            }
        }
        assertNotNull("standing in the door leads on", game.waitFor("CountdownScreen", 8000));
        while (game.find("CountdownScreen") != null) {
            Thread.sleep(100);
        }
        assertTrue("the next room", !column.equals(GameRunner.field(call(controller, "getCursor"), "x")));
    }

    /** On ScoreScene: takes a card of each row, then leaves it. */
    static void takeRewards(GameRunner game, Object score) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (game.find("ScoreScene") != null && System.currentTimeMillis() < end) {
            // The loop ends once ScoreScene is gone or after 30 s.
            int state = (Integer) GameRunner.field(score, "state2");
            if (state == 7) {
                game.press(GameRunner.FIRE); // take a card of each row
            } else if (state == 9) {
                game.press(GameRunner.RIGHT_SOFT);
            } else {
                Thread.sleep(200);
            }
        }
    }

    @Test
    public void stageToScoreAndBack() throws Exception {
        GameRunner game = toWorldMap(0);
        // Two steps right select stage 2, which must show as locked.
        game.press(GameRunner.RIGHT);
        game.press(GameRunner.RIGHT);
        Thread.sleep(1500);
        assertTrue("stage 2 is locked", (Boolean) GameRunner.field(game.find("DifficultySelector"), "locked"));
        assertNull(game.find("LevelList"));
        game.press(GameRunner.LEFT);
        game.press(GameRunner.LEFT);
        Object battle = enterStage(game, 0);
        Object hero = call(battle, "getCamera");
        int level = num(hero, "getLevel");

        // stage 0 has two rooms: the entrance, and the exit with the boss
        boolean exitRoom = false;
        long end = System.currentTimeMillis() + 120000;
        while (game.find("ScoreScene") == null && System.currentTimeMillis() < end) {
            Object unit = target(game);
            if (unit != null) {
                fight(game, unit);
            } else if ((Boolean) GameRunner.field(battle, "loaded") && !exitRoom) {
                takeDoor(game); // the entrance is a dead end: one door
                exitRoom = true;
            } else {
                Thread.sleep(200);
            }
        }
        assertTrue("the exit room", exitRoom);
        Object score = game.waitFor("ScoreScene", 1000);
        assertNotNull("the boss's death ends the stage", score);
        assertTrue("experience: level up", num(hero, "getLevel") > level);
        takeRewards(game, score);
        // counted after onUnitTurn opened ScoreScene
        int[] kills = (int[]) GameRunner.field(TownTest.save(game, "getCollection"), "counters");
        assertTrue("each death counted by its kind: the chargers and the boss", kills[1] > 0 && kills[92] == 1);
        Object[] rows = (Object[]) GameRunner.field(score, "cardRows");
        assertEquals("two reward cards", 2, rows.length);
        assertTrue("both taken", (Boolean) call(rows[0], "isDone") && (Boolean) call(rows[1], "isDone"));
        assertNotNull("a rank", GameRunner.field(score, "rankIcons"));
        Object bank = TownTest.save(game, "getBank");
        // getSlot(0) returns a byte, so the expected value is boxed as a byte for assertEquals.
        assertEquals("stage 0 recorded as cleared", (byte) 1, bank.getClass().getMethod("getSlot", int.class).invoke(bank, 0));
        assertNotNull("back to the world map", game.waitFor("ChapterScreen", 25000));
    }
}
