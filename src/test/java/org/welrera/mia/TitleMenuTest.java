package org.welrera.mia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 2: the title menu's help, about, settings (music off/low/high) and exit. */
public class TitleMenuTest {

    private static Object openTitleMenu(GameRunner game) throws Exception {
        assertNotNull(game.waitFor("InitScreen", 10000));
        // The right soft key answers the music prompt here, so the settings step below is what
        // sets the volume.
        game.press(GameRunner.RIGHT_SOFT);
        Object title = game.waitFor("TitleScene", 60000);
        assertNotNull(title);
        // the cover animation plays, then any key shows the menu
        long end = System.currentTimeMillis() + 30000;
        while ((GameRunner.field(title, "anykeyPrompt") == null
                || GameRunner.field(GameRunner.field(title, "anykeyPrompt"), "parent") == null)
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        game.press(GameRunner.FIRE);
        return title;
    }

    /** Moves right to the entry and chooses it. */
    private static void choose(GameRunner game, Object title, int index) throws Exception {
        // There is no bound: right is pressed until the index is selected.
        while ((Integer) GameRunner.field(title, "selectedIndex") != index) {
            game.press(GameRunner.RIGHT);
        }
        game.press(GameRunner.FIRE);
    }

    private static void closeWith(GameRunner game, String screen) throws Exception {
        game.press(GameRunner.RIGHT_SOFT);
        // One second for the close before asserting.
        Thread.sleep(1000);
        assertNull(screen + " closed", game.find(screen));
    }

    @Test
    public void helpAboutSettingsAndExit() throws Exception {
        GameRunner game = GameRunner.start(null);
        Object title = openTitleMenu(game);

        choose(game, title, 1);
        assertNotNull("help", game.waitFor("HelpScreen", 3000));
        game.press(GameRunner.RIGHT);
        closeWith(game, "HelpScreen");

        choose(game, title, 2);
        assertNotNull("about", game.waitFor("GameNameScreen", 3000));
        closeWith(game, "GameNameScreen");

        choose(game, title, 3);
        assertNotNull("settings", game.waitFor("OptionScreen", 3000));
        // Two downs reach the third option; 40 is the same volume that StartTest's music-on answer
        // gives.
        game.press(GameRunner.DOWN);
        game.press(GameRunner.DOWN);
        game.press(GameRunner.FIRE);
        Thread.sleep(1000);
        assertNull(game.find("OptionScreen"));
        assertEquals("music set to high", 40, game.staticField("app.tilemap.MidiPlayer", "volume"));

        choose(game, title, 4);
        // 1.5 s for the loop to stop and clear its thread.
        Thread.sleep(1500);
        assertTrue("the game loop stopped", (Boolean) GameRunner.field(
                game.callStatic("app.tile.math.GameLoop", "getInstance"), "stopRequested"));
        assertNull("the loop thread ended", GameRunner.field(
                game.callStatic("app.tile.math.GameLoop", "getInstance"), "thread"));
    }
}
