package org.welrera.mia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;

import org.junit.Test;

/** Job 15: the touch build (touch.jad) puts TouchControls over a 640x360 view; taps drive the game. */
public class TouchTest {
    private Object controls;
    private GameRunner game;

    /** Holds TouchControls' button of that name (its centre) for the given time. */
    private void touch(String name, long millis) throws Exception {
        Object button = TownTest.call(game, controls, "findButton", name);
        // The press lands at the button's reported x and y.
        game.holdAt((Integer) TownTest.call(game, button, "getX"), (Integer) TownTest.call(game, button, "getY"), millis);
    }

    /** TownTest.walkTo with the arrow buttons. */
    private void walkTo(int x, int y) throws Exception {
        // At most 12 rounds, with tolerance 12 px across and 4 px down; each hold lasts 10 ms per
        // pixel, at least 100 ms across or 80 ms down, so dx 50 holds for 500 ms.
        for (int i = 0; i < 12; i++) {
            int dx = x - TownTest.hero(game, "getX"), dy = y - TownTest.hero(game, "getY");
            if (Math.abs(dx) <= 12 && Math.abs(dy) <= 4) {
                return;
            }
            if (Math.abs(dx) > 12) {
                touch(dx > 0 ? "right" : "left", Math.max(100, Math.abs(dx) * 10));
            }
            if (Math.abs(dy) > 4) {
                touch(dy > 0 ? "down" : "up", Math.max(80, Math.abs(dy) * 10));
            }
            Thread.sleep(300);
        }
    }

    /** TownTest.leave with the arrow buttons. */
    private int leave(String way, int x, int y) throws Exception {
        int from = TownTest.tile(game);
        walkTo(x, y);
        // Rounds 0, 8, 16, 24 and 32 pause 0.5 s and tap the way, so there are at most 5 taps; the
        // loop ends once the tile changes.
        for (int i = 0; i < 40 && TownTest.tile(game) == from; i++) {
            if (i % 8 == 0) {
                Thread.sleep(500);
                touch(way, 150);
            }
            Thread.sleep(100);
        }
        // The tile is read after a second, so callers can assert where the hero arrived.
        Thread.sleep(1000);
        return TownTest.tile(game);
    }

    private void fireUntil(String screen) throws Exception {
        // Up to 40 taps 200 ms apart, then up to 5 s for the screen to appear.
        for (int i = 0; i < 40 && game.find(screen) == null; i++) {
            touch("fire", 120);
            Thread.sleep(200);
        }
        assertNotNull(screen, game.waitFor(screen, 5000));
    }

    @Test
    public void theButtonsPlayThroughTheTownIntoAStage() throws Exception {
        game = GameRunner.start(new File("touch.jad").getAbsolutePath());
        // The game loop's scene is the touch overlay; the next line checks its class.
        controls = GameRunner.field(game.callStatic("app.tile.math.GameLoop", "getInstance"), "scene");
        assertEquals("ui.TouchControls", "TouchControls", controls.getClass().getSimpleName());
        assertEquals("640 wide", 640, game.callStatic("org.welrera.mia.Settings", "screenWidth"));

        assertNotNull(game.waitFor("InitScreen", 10000));
        touch("softRight", 120); // music off
        Object title = game.waitFor("TitleScene", 60000);
        assertNotNull("title reached by a tap", title);
        long end = System.currentTimeMillis() + 30000;
        while ((GameRunner.field(title, "anykeyPrompt") == null
                || GameRunner.field(GameRunner.field(title, "anykeyPrompt"), "parent") == null)
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        // a gunner in slot 0 past the tutorial and the town guide, stages 0 and 1 open (as BattleTest)
        TownTest.save(game, "setCurrentIndex", 0);
        TownTest.save(game, "resetSlotAndSave", 0, 0);
        TownTest.save(game, "markMainDone", true);
        TownTest.save(game, "setScore", 12);
        Object bank = TownTest.save(game, "getBank");
        // The same bank state that QuestTest expects once the collect quest's follow-up closes.
        bank.getClass().getMethod("setState", int.class).invoke(bank, 2);
        touch("fire", 120); // the menu
        touch("fire", 120); // 开始游戏
        assertNotNull("save slots", game.waitFor("CreateRoleScreen", 10000));
        fireUntil("ButtonMenu"); // the slot, the fairy's line
        // There is no bound: the fire tap waits until the menu is enabled.
        while (!(Boolean) GameRunner.field(game.find("ButtonMenu"), "enabled")) {
            Thread.sleep(50);
        }
        touch("fire", 120); // 开始游戏
        assertNotNull("town", game.waitFor("TownScene", 15000));
        Thread.sleep(1000);

        assertEquals(TownTest.CENTRE, leave("down", 360, 58));
        assertEquals(TownTest.HARBOUR, leave("right", 690, 30));
        walkTo(240, 4); // 罗杰
        fireUntil("NpcOptionMenu");
        while (!(Boolean) GameRunner.field(game.find("NpcOptionMenu"), "enabled")) {
            Thread.sleep(50);
        }
        touch("fire", 120); // 出航
        assertNotNull("world map", game.waitFor("StageSelect", 5000));
        // There is no bound on this wait; the 1.5 s pause after it comes before the tap that
        // enters the stage.
        while (game.find("PleaseWaitScreen") != null || game.find("TransitionScreen") != null) {
            Thread.sleep(100);
        }
        Thread.sleep(1500);
        touch("fire", 120); // stage 0
        assertNotNull("stage 0", game.waitFor("BattleScreen", 5000));
    }
}
