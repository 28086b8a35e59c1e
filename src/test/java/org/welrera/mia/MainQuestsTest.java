package org.welrera.mia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Jobs 13, 9, 14 and 4: the main quests after 清理码头 and 收集零件 (whose close opens world-map entry 1,
 * QuestTest): 阿伦's 肃清航线, played in entry 1, opens entry 2, which the trial's gate keeps shut; the
 * world map lists floor mode last, locked; 莫法雷拉's 讨伐阿加雷斯, the boss of entry 0, closes with
 * dialogue 407: the ending, then the credits.
 */
public class MainQuestsTest {

    private GameRunner game;
    private Object map;

    private int selected() throws Exception {
        return (Integer) GameRunner.field(map, "selectedIndex");
    }

    /** On the world map: moves to the entry, and waits for its panel to slide in. */
    private Object moveTo(int entry) throws Exception {
        // At most 40 presses. The direction is chosen afresh on each press, so an overshoot turns
        // back, and the assert below catches an entry that is never reached.
        for (int i = 0; i < 40 && selected() != entry; i++) {
            game.press(selected() < entry ? GameRunner.RIGHT : GameRunner.LEFT);
        }
        assertEquals(entry, selected());
        Object panel = GameRunner.field(map, "stageList");
        // Waits with no time limit for state 1, the slid-in panel.
        while ((Byte) QuestTest.call(panel, "getState") != 1) {
            Thread.sleep(50);
        }
        return panel;
    }

    /** Presses fire until the node shows (a key pressed while a frame handles keys can be lost). */
    private Object fireFor(String name) throws Exception {
        Object node = null;
        // Up to five presses, each waiting 1.5 s, so about 7.5 s at most. Returns null if the node
        // never shows, and callers assert on that.
        for (int i = 0; i < 5 && node == null; i++) {
            game.press(GameRunner.FIRE);
            node = game.waitFor(name, 1500);
        }
        return node;
    }

    @Test
    public void mainQuestsOpenTheWorldMapThenTheEnding() throws Exception {
        QuestTest play = new QuestTest();
        Object title = play.seedGunner();
        // This test and the seeded QuestTest drive the same running game, so the GameRunner calls
        // here act on it.
        game = play.game;
        // 清理码头 and 收集零件 done, and entry 1 open, as QuestPanel leaves them
        Object[] quests = (Object[]) play.saveCall("getQuests");
        QuestTest.call(quests[0], "setState", (byte) 4);
        QuestTest.call(quests[1], "setState", (byte) 4);
        // Called after the states are set, so whatever follows from them is worked out again
        // before the slot starts.
        play.saveCall("refreshState");
        QuestTest.call(play.saveCall("getBank"), "setState", 2);
        // The slot starts only after the save is seeded, so the game loads these states.
        play.startSlot(title);

        // the harbour: 阿伦 gives 肃清航线; 罗杰's 出航: the world map opens on entry 1, where its kills are made
        play.goTo(3);
        play.questTalk(2);
        assertEquals("肃清航线 accepted", 2, play.state(2));
        play.playFirstRoom();
        assertEquals("entry 1 played", 1, GameRunner.field(BattleTest.scene(game), "stage"));
        assertEquals("two kills done", 3, play.state(2));
        play.returnToTown();
        play.goTo(3);
        play.questTalk(2);
        assertEquals("肃清航线 done", 4, play.state(2));
        assertEquals("its close opens entry 2", (byte) 3, QuestTest.call(play.saveCall("getBank"), "getState"));

        // 莫法雷拉 gives 讨伐阿加雷斯; 罗杰's 出航 opens the world map on its entry 0
        play.goTo(9);
        play.questTalk(0);
        assertEquals("讨伐阿加雷斯 accepted", 2, play.state(3));
        play.goTo(3);
        map = play.setSail();
        // The hint may not show. There are at most five presses, and none if no TaskDialog is up.
        for (int i = 0; i < 5 && game.find("TaskDialog") != null; i++) {
            game.press(GameRunner.FIRE); // the world map's hint
        }
        assertEquals("the quest's entry", 0, selected());

        // entry 2 is open, and its difficulty asks for the full version (PaymentTest answers it unpaid)
        assertFalse("entry 2 open", (Boolean) GameRunner.field(moveTo(2), "locked"));
        assertNotNull("试玩关卡已结束", fireFor("ConfirmDialog"));
        // RIGHT_SOFT declines the full-version offer, so no dialog remains and no stage starts.
        game.press(GameRunner.RIGHT_SOFT);
        assertNull(game.find("ConfirmDialog"));
        assertNull(game.find("StageScene"));
        // floor mode, the last entry, stays locked
        assertTrue("floor mode locked", (Boolean) GameRunner.field(moveTo(25), "locked"));
        // The hidden right arrow shows that 25 is the last entry.
        assertFalse("the last entry", (Boolean) QuestTest.call(GameRunner.field(map, "rightArrow"), "isVisible"));

        // entry 0: its boss dies (what Unit.update hands the battle for a boss: onUnitTurn), the score
        moveTo(0);
        Object battle = play.enterStage();
        Class<?> scene = game.gameClass("org.welrera.mia.stage.GameScene");
        Object boss = game.gameClass("org.welrera.mia.stage.Unit").getMethod("create", scene, int.class, int.class)
                .invoke(null, battle, 92, 1);
        // The boss is handed straight to onUnitTurn, as Unit.update does for a boss. State 3
        // counts the kill as done.
        QuestTest.call(battle, "onUnitTurn", boss);
        assertEquals("the boss killed", 3, play.state(3));
        Object score = game.waitFor("ScoreScene", 10000);
        assertNotNull(score);
        BattleTest.takeRewards(game, score);
        // Long waits, because the score screen and the rewards run before the world map comes
        // back.
        map = game.waitFor("StageSelect", 25000);
        play.settle();
        game.press(GameRunner.RIGHT_SOFT); // 返回: the town
        play.enterTown();

        // 莫法雷拉 takes it: the reward, then dialogue 407, whose close opens the ending and the credits
        play.goTo(9);
        play.questTalk(0);
        assertEquals("讨伐阿加雷斯 done", 4, play.state(3));
        assertNotNull("ending", game.waitFor("EndingScene", 10000));
        // At most 40 presses to page through the ending. The credits must follow it.
        for (int i = 0; i < 40 && game.find("CreditsScene") == null; i++) {
            game.press(GameRunner.RIGHT_SOFT);
        }
        assertNotNull("credits", game.waitFor("CreditsScene", 10000));
    }
}
