package org.welrera.mia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Job 4: the prologue, skipped with the right soft key, leads to the tutorial stage; the ending and the credits play to their end and return to the title. */
public class StoryTest {

    @Test
    public void prologueThenEndingAndCredits() throws Exception {
        GameRunner game = GameRunner.start(null);
        // the credits roll (9 parts, about a minute) cannot be skipped: the whole run goes at 100 frames a second
        game.setFrameDelay(10);
        game.enterTutorial(0);
        Object stage = game.waitFor("StageScene", 10000);
        assertNotNull("tutorial stage", stage);
        // The tutorial's stage id is -1.
        assertEquals(-1, GameRunner.field(stage, "stageId"));

        // the ending opens as QuestPanel opens it when task 407 closes; right soft skips its text
        Object root = game.screen();
        // The TransitionScreen takes the scene it leads to, here MenuScene(2), which the test
        // expects to open EndingScene.
        game.gameClass("app.ui.scene.GroupNode").getMethod("addChild", game.gameClass("app.ui.scene.SceneNode")).invoke(root,
                game.gameClass("org.welrera.mia.TransitionScreen").getConstructor(game.gameClass("app.ui.scene.ShakeGroup"))
                        .newInstance(game.gameClass("org.welrera.mia.MenuScene").getConstructor(int.class).newInstance(2)));
        assertNotNull("ending", game.waitFor("EndingScene", 10000));
        // At most 40 presses, ending once the credits appear.
        for (int i = 0; i < 40 && game.find("CreditsScene") == null; i++) {
            game.press(GameRunner.RIGHT_SOFT);
        }
        assertNotNull("credits", game.waitFor("CreditsScene", 10000));
        // The credits run unskipped, hence the 60 s wait.
        assertNotNull("back to the title", game.waitFor("TitleScene", 60000));
    }
}
