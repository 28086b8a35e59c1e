package org.welrera.mia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * Job 12: floor mode. The world map lists it last (entry 25), behind the trial's gate (MainQuestsTest),
 * so the test opens it as LevelList opens a stage: a TransitionScreen to the StageScene.
 * A cleared floor leads by StairScreen to the next floor.
 */
public class FloorTest {

    @Test
    public void clearedFloorLeadsToTheNext() throws Exception {
        GameRunner game = GameRunner.start(null);
        game.openTitleMenu();
        TownTest.save(game, "setCurrentIndex", 0);
        // Class 0 in slot 0.
        TownTest.save(game, "resetSlotAndSave", 0, 0);
        TownTest.save(game, "markMainDone", true);
        Object board = TownTest.save(game, "getBoard");
        board.getClass().getMethod("refreshStats").invoke(board);
        // Builds the floor entry directly: entry 25, with 0 as the second argument.
        Object floor = game.gameClass("org.welrera.mia.StageScene").getConstructor(int.class, int.class)
                .newInstance(25, 0);
        Object transition = game.gameClass("org.welrera.mia.TransitionScreen")
                .getConstructor(game.gameClass("app.ui.scene.ShakeGroup")).newInstance(floor);
        Object root = game.screen();
        // Adding the transition to the root starts it as LevelList would.
        root.getClass().getMethod("addChild", game.gameClass("app.ui.scene.SceneNode")).invoke(root, transition);
        Object screen = game.waitFor("FloorScreen", 10000);
        assertNotNull("floor mode", screen);
        // stage counts floors from 0.
        assertEquals("the first floor", 0, GameRunner.field(screen, "stage"));

        long end = System.currentTimeMillis() + 90000;
        while (game.find("StairScreen") == null && System.currentTimeMillis() < end) {
            Object unit = BattleTest.target(game);
            if (unit != null) {
                BattleTest.fight(game, unit);
            } else {
                Thread.sleep(200);
            }
        }
        assertNotNull("the cleared floor shows the stairs", game.find("StairScreen"));
        // Uses the same 90 s deadline as the fighting loop.
        while (game.find("StairScreen") != null && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertEquals("the next floor", 1, GameRunner.field(screen, "stage"));
        // The second floor must start with 4 monsters in its roster.
        assertEquals("its monsters", 4, ((java.util.Vector) BattleTest.call(
                BattleTest.call(screen, "getNpcRoster"), "copyItems")).size());
    }
}
