package org.welrera.mia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Job 14: every paid feature goes through UnlockConfirm to PaymentCanvas; the SMS stand-in answers
 * unpaid, so the game comes back granting nothing and "mPay" records nothing paid.
 */
public class PaymentTest {
    private GameRunner game;
    private Class<?> save;

    private Object saveSlot(String method) throws Exception {
        return save.getMethod(method).invoke(null);
    }

    private Object hero(String method) throws Exception {
        Object hero = saveSlot("getBoard");
        return hero.getClass().getMethod(method).invoke(hero);
    }

    private Displayable current() throws Exception {
        // The emulator's current Displayable tells the payment canvas apart from the game's own
        // canvas.
        return ((org.microemu.DisplayAccess) GameRunner.field(game, "display")).getCurrent();
    }

    /** From an open UnlockConfirm: 购买, then on the payment canvas 是 (or 否), 是 for the SMS, 退出. */
    private void payUnpaid(boolean refuse) throws Exception {
        // 购买 on UnlockConfirm hands the screen to the payment canvas.
        game.press(GameRunner.LEFT_SOFT);
        Object canvas = current();
        assertEquals("the payment canvas shows", "PaymentCanvas", canvas.getClass().getSimpleName());
        game.press(refuse ? GameRunner.RIGHT_SOFT : GameRunner.LEFT_SOFT);
        if (!refuse) {
            game.press(GameRunner.LEFT_SOFT); // send the first SMS
        }
        long end = System.currentTimeMillis() + 5000;
        // Up to 5 s for subState 3, the failure message.
        while ((Integer) GameRunner.field(canvas, "subState") != 3 && System.currentTimeMillis() < end) {
            Thread.sleep(100); // "发送中" for a second, then the stand-in's unpaid answer
        }
        assertEquals("payment failed message", 3, GameRunner.field(canvas, "subState"));
        game.press(GameRunner.RIGHT_SOFT); // 退出
        assertEquals("unpaid", 2, GameRunner.field(canvas, "result"));
        Thread.sleep(300);
        // After 300 ms the display must be the GameCanvas again.
        assertEquals("the game took the screen back (its thread did not hang)",
                "GameCanvas", current().getClass().getSimpleName());
        assertNotNull("failure popup", game.find("TextPopup"));
        game.press(GameRunner.FIRE); // the popup fades out
        while (game.find("TextPopup") != null) {
            Thread.sleep(100);
        }
        Object confirm = game.find("UnlockConfirm");
        // UnlockConfirm may still be open after the failure, and the checks below need it closed.
        if (confirm != null) {
            game.press(GameRunner.RIGHT_SOFT); // 取消
        }
        assertNull(game.find("UnlockConfirm"));
        assertFalse((Boolean) game.staticField("org.welrera.mia.unlock.UnlockConfirm", "isOpen"));
    }

    /** Waits for a ButtonMenu of the class to open out, then presses fire on its entry. */
    private void choose(String menuClass, int index) throws Exception {
        Object menu = game.waitFor(menuClass, 3000);
        assertNotNull(menuClass, menu);
        // Waits with no time limit until the menu is enabled, meaning opened out, before moving.
        while (!(Boolean) menu.getClass().getMethod("isEnabled").invoke(menu)) {
            Thread.sleep(50);
        }
        int at;
        // No bound on the presses, so the menu must be able to reach the index.
        while ((at = (Integer) menu.getClass().getMethod("getIndex").invoke(menu)) != index) {
            game.press(at < index ? GameRunner.DOWN : GameRunner.UP);
        }
        game.press(GameRunner.FIRE);
    }

    /** Chooses an entry of the open UnlockMenu. */
    private void choose(int index) throws Exception {
        assertNotNull("UnlockMenu open", game.find("UnlockMenu"));
        choose("ButtonMenu", index);
    }

    private Object expectConfirm(int itemType) throws Exception {
        Object confirm = game.waitFor("UnlockConfirm", 3000);
        assertNotNull("UnlockConfirm for " + itemType, confirm);
        assertEquals(itemType, GameRunner.field(confirm, "itemType"));
        return confirm;
    }

    /** Talks to the NPC standing at x in this place and chooses the entry of its menu. */
    private void npcMenu(int x, int entry) throws Exception {
        for (int i = 0; i < 3 && game.find("NpcOptionMenu") == null; i++) {
            TownTest.talkTo(game, x);
            for (int k = 0; k < 4 && game.find("NpcOptionMenu") == null; k++) {
                game.press(GameRunner.FIRE);
            }
        }
        choose("NpcOptionMenu", entry);
    }

    /** On a trade menu of the NPC: the first equipped piece, then the entry of its ItemMenu. */
    private Object equippedPiece(String menuClass, int entry) throws Exception {
        Object menu = game.waitFor(menuClass, 3000);
        assertNotNull(menuClass, menu);
        while ((Byte) menu.getClass().getMethod("getState").invoke(menu) != 1) {
            Thread.sleep(50);
        }
        // Two DOWNs bring the cursor to the bag panel, whose cell 0 holds the first equipped
        // piece.
        game.press(GameRunner.DOWN);
        game.press(GameRunner.DOWN);
        Object bag = GameRunner.field(menu, "bagPanel");
        // The cell is taken before FIRE. Its host, the piece, is what the caller checks
        // afterwards.
        Object cell = bag.getClass().getMethod("getCell", int.class).invoke(bag, 0);
        game.press(GameRunner.FIRE);
        choose("ItemMenu", entry);
        return cell.getClass().getMethod("getHost").invoke(cell);
    }

    @Test
    public void everyPaidFeatureComesBackUnpaid() throws Exception {
        game = GameRunner.start(null);
        game.openTitleMenu();
        // a gunner in slot 0 as CharacterCreateScreen saves one, past the tutorial and the town guide
        // (step 10), whose story quests opened stages 0-2 (as QuestPanel sets them)
        save = game.gameClass("org.welrera.mia.equip.SaveSlot");
        save.getMethod("setCurrentIndex", int.class).invoke(null, 0);
        save.getMethod("resetSlotAndSave", int.class, int.class).invoke(null, 0, 0);
        save.getMethod("markMainDone", boolean.class).invoke(null, true);
        save.getMethod("setScore", int.class).invoke(null, 10);
        Object bank = saveSlot("getBank");
        bank.getClass().getMethod("setState", int.class).invoke(bank, 3);
        // Saved before 开始游戏, so the game loads this slot as set.
        saveSlot("saveHeroes");
        game.press(GameRunner.FIRE); // 开始游戏
        assertNotNull(game.waitFor("CreateRoleScreen", 15000));
        game.chooseSlotMenu(0); // 开始游戏
        assertNotNull("town", game.waitFor("TownScene", 30000));
        // Waits out the loading screens before reading the hero.
        while (game.find("PleaseWaitScreen") != null || game.find("TileScreen") != null) {
            Thread.sleep(100);
        }
        // Spends exactly the coins held, leaving 0, which is checked at the end. Level and exp are
        // read for the same end checks.
        save.getMethod("spendCoins", int.class).invoke(null, saveSlot("getCoins")); // short of gold
        int level = (Integer) hero("getLevel");
        int exp = (Integer) hero("getExperience");

        // LEFT_SOFT opens the UnlockMenu that the choose(int) calls work in.
        game.press(GameRunner.LEFT_SOFT);
        // 究极强化装备: the first equipped piece, " 强化 " → UnlockConfirm(2)
        choose(0);
        Object gear = equippedPiece("SuperEnhanceMenu", 0);
        Object gearLevel = gear.getClass().getMethod("getEnhanceLevel").invoke(gear);
        expectConfirm(2);
        payUnpaid(false);
        assertEquals("not enhanced", gearLevel, gear.getClass().getMethod("getEnhanceLevel").invoke(gear));
        // Leaves SuperEnhanceMenu and returns to the UnlockMenu.
        game.press(GameRunner.RIGHT_SOFT);
        Thread.sleep(500);

        // Pairs of {UnlockMenu entry, expected itemType}. For example, entry 2 must open
        // UnlockConfirm(9).
        int[][] entries = {{1, 0}, {2, 9}, {3, 4}, {4, 3}, {5, 5}};
        for (int i = 0; i < entries.length; i++) {
            choose(entries[i][0]);
            expectConfirm(entries[i][1]);
            payUnpaid(i == 0); // the first one refused at the canvas's confirmation
        }
        // cancelled at UnlockConfirm itself
        choose(1);
        expectConfirm(0);
        // RIGHT_SOFT cancels UnlockConfirm, and the next press closes the UnlockMenu.
        game.press(GameRunner.RIGHT_SOFT);
        assertNull(game.find("UnlockConfirm"));
        game.press(GameRunner.RIGHT_SOFT);

        // 比古比古's 强化装备 without the gold: ConfirmDialog → UnlockConfirm(9)
        assertEquals(TownTest.CENTRE, TownTest.leave(game, GameRunner.DOWN));
        assertEquals(TownTest.INDUSTRY, TownTest.leave(game, GameRunner.DOWN));
        npcMenu(370, 0);
        equippedPiece("EquipEnhanceMenu", 0);
        assertNotNull("金币不足", game.waitFor("ConfirmDialog", 3000));
        game.press(GameRunner.LEFT_SOFT); // 激活
        expectConfirm(9);
        payUnpaid(false);
        // Up to five backs, 300 ms apart, out of the NPC's menus.
        for (int i = 0; i < 5 && game.find("NpcMenu") != null; i++) {
            game.press(GameRunner.RIGHT_SOFT);
            Thread.sleep(300);
        }

        // the trial's end: stage 2 of the world map (罗杰's 出航) asks for the full version
        assertEquals(TownTest.CENTRE, TownTest.leave(game, GameRunner.UP));
        assertEquals(TownTest.HARBOUR, TownTest.leave(game, GameRunner.RIGHT));
        npcMenu(240, 0);
        assertNotNull("world map", game.waitFor("StageSelect", 8000));
        while (game.find("PleaseWaitScreen") != null || game.find("TransitionScreen") != null) {
            Thread.sleep(100);
        }
        Thread.sleep(500);
        for (int i = 0; i < 5 && game.find("TaskDialog") != null; i++) {
            game.press(GameRunner.FIRE); // the world map's hint
        }
        Object map = game.find("StageSelect");
        // Up to ten RIGHTs, 300 ms apart, until stage 2 is selected.
        for (int i = 0; i < 10 && (Integer) GameRunner.field(map, "selectedIndex") < 2; i++) {
            game.press(GameRunner.RIGHT);
            Thread.sleep(300);
        }
        assertEquals(2, GameRunner.field(map, "selectedIndex"));
        Object list = game.waitFor("LevelList", 3000);
        assertNotNull("stage 2 is open", list);
        Object stage = GameRunner.field(list, "screen");
        while ((Byte) stage.getClass().getMethod("getState").invoke(stage) != 1) {
            Thread.sleep(50); // slid in
        }
        game.press(GameRunner.FIRE);
        assertNotNull("试玩关卡已结束", game.waitFor("ConfirmDialog", 3000));
        game.press(GameRunner.LEFT_SOFT);
        expectConfirm(7);
        payUnpaid(false);
        // Fired again after the unpaid answer, so the gate asks again.
        game.press(GameRunner.FIRE);
        assertNotNull("still locked", game.waitFor("ConfirmDialog", 3000));
        assertNull(game.find("StageScene"));
        assertFalse("trial gate holds", (Boolean) saveSlot("isEventDone"));

        assertEquals("no gold", 0, saveSlot("getCoins"));
        assertEquals("no levels", level, hero("getLevel"));
        assertEquals("no exp", exp, hero("getExperience"));
        assertFalse("no double exp", (Boolean) saveSlot("isBonusUnlocked"));
        assertFalse("no double drops", (Boolean) saveSlot("isExtraUnlocked"));
        int[] fees = (int[]) game.staticField("app.payment.PaymentCanvas", "feeStatus");
        for (int i = 0; i < fees.length; i++) {
            assertEquals("fee point " + i + " unpaid", 0, fees[i]);
        }
        // With false, openRecordStore throws if "mPay" does not exist, so the canvas must have
        // created it.
        RecordStore pay = RecordStore.openRecordStore("mPay", false); // the canvas made it
        assertEquals("mPay records nothing", 0, pay.getNumRecords());
        pay.closeRecordStore();
    }
}
