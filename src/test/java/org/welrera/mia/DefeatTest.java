package org.welrera.mia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

/**
 * Job 11: a sword hero who stands still in stage 1 falls to its strong monsters: GameOverScreen.
 * Revive goes to the payment, which answers unpaid (no revive); return to town leads to the town.
 */
public class DefeatTest {

    @Test
    public void gameOverReviveUnpaidThenTown() throws Exception {
        // Class 1 is the sword class.
        GameRunner game = BattleTest.toWorldMap(1);
        Object battle = BattleTest.enterStage(game, 1);
        Object hero = BattleTest.call(battle, "getCamera");
        // No keys are sent, so the hero stands still until it falls; allows up to 60 s.
        Object over = game.waitFor("GameOverScreen", 60000);
        assertNotNull("the hero fell", over);
        assertTrue(BattleTest.num(hero, "getHp") <= 0);
        Object menu = GameRunner.field(over, "menu");
        while (!(Boolean) GameRunner.field(menu, "enabled")) {
            Thread.sleep(50);
        }

        game.press(GameRunner.FIRE); // 原地复活
        assertNotNull("revive is paid", game.waitFor("UnlockConfirm", 3000));
        game.press(GameRunner.LEFT_SOFT); // 购买
        // The payment screen is a Displayable of its own, not a scene node, so it is read from the
        // display.
        org.microemu.DisplayAccess display = (org.microemu.DisplayAccess) GameRunner.field(game, "display");
        Displayable canvas = display.getCurrent();
        assertEquals("PaymentCanvas", canvas.getClass().getSimpleName());
        game.press(GameRunner.LEFT_SOFT); // 是
        game.press(GameRunner.LEFT_SOFT); // send the SMS
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s for subState 3 before pressing 退出.
        while ((Integer) GameRunner.field(canvas, "subState") != 3 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        game.press(GameRunner.RIGHT_SOFT); // 退出
        // A result of 2 means unpaid.
        assertEquals("unpaid", 2, GameRunner.field(canvas, "result"));
        Thread.sleep(300);
        assertEquals("GameCanvas", display.getCurrent().getClass().getSimpleName());
        // A key pressed while the popup shows would go to the popup instead of UnlockConfirm.
        while (game.find("TextPopup") != null) {
            Thread.sleep(100);
        }
        game.press(GameRunner.RIGHT_SOFT); // 取消
        assertNull(game.find("UnlockConfirm"));
        assertTrue("not revived", BattleTest.num(hero, "getHp") <= 0);
        assertNotNull(game.find("GameOverScreen"));

        // Down moves to the second entry, 返回城镇.
        game.press(GameRunner.DOWN);
        game.press(GameRunner.FIRE); // 返回城镇
        assertNotNull(game.waitFor("ConfirmReturnTownScreen", 3000));
        game.press(GameRunner.LEFT_SOFT); // 确定
        assertNotNull("back in town", game.waitFor("TownScene", 10000));
    }
}
