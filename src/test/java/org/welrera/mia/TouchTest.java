package org.welrera.mia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;

import org.junit.Test;

/** Job 15: the touch build (touch.jad) puts TouchControls over a 640x360 view; taps drive the game. */
public class TouchTest {
    // centres of TouchControls' buttons
    private static final int[] SOFT_RIGHT = {480, 320}, FIRE = {571, 288};

    @Test
    public void tapsOnTheButtonsPlayIntoCharacterCreation() throws Exception {
        GameRunner game = GameRunner.start(new File("touch.jad").getAbsolutePath());
        Object controls = game.callStatic("app.tile.math.GameLoop", "getInstance");
        assertEquals("ui.TouchControls", "TouchControls",
                GameRunner.field(controls, "scene").getClass().getSimpleName());
        assertEquals("640 wide", 640, game.callStatic("org.welrera.mia.Settings", "screenWidth"));

        assertNotNull(game.waitFor("InitScreen", 10000));
        game.tap(SOFT_RIGHT[0], SOFT_RIGHT[1]); // music off
        Object title = game.waitFor("TitleScene", 60000);
        assertNotNull("title reached by a tap", title);
        long end = System.currentTimeMillis() + 30000;
        while ((GameRunner.field(title, "anykeyPrompt") == null
                || GameRunner.field(GameRunner.field(title, "anykeyPrompt"), "parent") == null)
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        game.tap(FIRE[0], FIRE[1]); // the menu
        game.tap(FIRE[0], FIRE[1]); // 开始游戏
        assertNotNull("save slots", game.waitFor("CreateRoleScreen", 10000));
        end = System.currentTimeMillis() + 30000;
        while (game.find("CharacterCreateScreen") == null && System.currentTimeMillis() < end) {
            game.tap(FIRE[0], FIRE[1]); // the empty slot, then the guide's words
        }
        assertNotNull("character creation", game.find("CharacterCreateScreen"));
    }
}
