package org.welrera.mia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 7: the gun trainer's services, used through his menus by a gunner past the intro guide: class
 * change refused below level 18 and done at it, a skill refused without points and learnt with them,
 * buy, a buy refused for too little gold, equip, sell; the changes are in the record store.
 */
public class NpcServicesTest {
    private GameRunner game;

    private Object save(String name, Object... args) throws Exception {
        return TownTest.save(game, name, args);
    }

    private int coins() throws Exception {
        return (Integer) save("getCoins");
    }

    private Object board(String name) throws Exception {
        return TownTest.call(game, save("getBoard"), name);
    }

    private Object bag(int col) throws Exception {
        return save("getCurrentBoardCell", 0, col);
    }

    private boolean empty(Object equipment) throws Exception {
        return (Boolean) TownTest.call(game, equipment, "isEmpty");
    }

    /** Presses a key once no message shows (a TextPopup takes the keys while it shows). */
    private void key(int code) throws Exception {
        for (int i = 0; i < 50 && game.find("TextPopup") != null; i++) {
            Thread.sleep(100);
        }
        game.press(code);
    }

    /** Fires until the menu of that class shows. */
    private void open(String menuClass) throws Exception {
        for (int i = 0; i < 3 && shown(game.screen(), menuClass) == null; i++) {
            key(GameRunner.FIRE);
            Thread.sleep(500);
        }
    }

    /** The shown node of that class (closed menus stay behind, hidden). */
    private Object shown(Object node, String simpleName) throws Exception {
        if (!(Boolean) TownTest.call(game, node, "isVisible")) {
            return null;
        }
        if (node.getClass().getSimpleName().equals(simpleName)) {
            return node;
        }
        if (game.gameClass("app.ui.scene.GroupNode").isInstance(node)) {
            for (int i = (Integer) TownTest.call(game, node, "getChildCount") - 1; i >= 0; i--) {
                Object found = shown(TownTest.call(game, node, "getChild", i), simpleName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Chooses the entry of the open menu of that class (NpcOptionMenu, ItemMenu, SkillMenu...). */
    private void choose(String menuClass, int index) throws Exception {
        Object menu = null;
        for (int i = 0; i < 30 && ((menu = shown(game.screen(), menuClass)) == null || (Integer) GameRunner.field(menu, "state3") != 1); i++) {
            Thread.sleep(100);
        }
        assertNotNull(menuClass, menu);
        int at;
        for (int i = 0; i < 10 && (at = (Integer) TownTest.call(game, menu, "getIndex")) != index; i++) {
            game.press(at < index ? GameRunner.DOWN : GameRunner.UP);
        }
        assertEquals(menuClass + " entry", index, TownTest.call(game, menu, "getIndex"));
        key(GameRunner.FIRE);
        Thread.sleep(300);
    }

    /** Talks to the NPC standing at x and waits for its options. */
    private void talk(int x) throws Exception {
        TownTest.talkTo(game, x);
        for (int i = 0; i < 10 && game.find("NpcOptionMenu") == null; i++) {
            key(GameRunner.FIRE);
        }
    }

    private void close(String screen) throws Exception {
        key(GameRunner.RIGHT_SOFT);
        for (int i = 0; i < 30 && game.find(screen) != null; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(800);
    }

    /** 学习技能, the first skill of the grid, 学习, and back to the trainer's options. */
    private void learn() throws Exception {
        choose("NpcOptionMenu", 1);
        Object menu = game.waitFor("SkillLearnMenu", 3000);
        Thread.sleep(1000);
        for (int i = 0; i < 4 && (TownTest.call(game, TownTest.call(game, menu, "getCursor"), "getParent")
                != TownTest.call(game, menu, "getGridPanel") || (Integer) TownTest.call(game, menu, "getSelectedIndex") != 0); i++) {
            key(GameRunner.UP);
        }
        for (int i = 0; i < 3 && shown(game.screen(), "SkillMenu") == null; i++) {
            key(GameRunner.FIRE);
            Thread.sleep(500);
        }
        choose("SkillMenu", 1);
        Thread.sleep(1000);
        close("SkillLearnMenu");
    }

    @Test
    public void servicesChangeAndSave() throws Exception {
        game = TownTest.enterTown(10);
        assertEquals(TownTest.CENTRE, TownTest.leave(game, GameRunner.DOWN));
        assertEquals(TownTest.INDUSTRY, TownTest.leave(game, GameRunner.DOWN));

        // 卡斯特 trains gunners: below level 18 no class change, without skill points no skill
        talk(250);
        choose("NpcOptionMenu", 2);
        assertNotNull("等级不足无法转职", game.find("TextPopup"));
        Object skill = ((Object[]) save("getItemsByCategory", 0, 0))[0];
        learn();
        assertEquals("技能点数不足", 0, TownTest.call(game, skill, "getLevel"));
        // levels as a fight's level-ups give them (skill points with each), then back to the trainer
        for (int i = 0; i < 20; i++) {
            board("levelUp");
        }
        // exactly the skill's cost (one point) is enough
        TownTest.call(game, save("getBoard"), "setGold", 1);
        learn();
        assertEquals("learnt", 1, TownTest.call(game, skill, "getLevel"));
        assertEquals("skill points spent", 0, board("getGold"));

        int hp = (Integer) board("getMaxHp");
        choose("NpcOptionMenu", 2);
        choose("RebirthMenu", 0);
        key(GameRunner.LEFT_SOFT);
        assertEquals("class changed", (byte) 1, board("getGender"));
        assertTrue("stats grow", (Integer) board("getMaxHp") > hp);
        // skill points from quests (QuestPanel), past what a signed byte holds
        TownTest.call(game, save("getBoard"), "addGold", 130);
        int points = (Integer) board("getGold");
        Thread.sleep(1500);

        // buy, buy with too little gold (refused: the paid offer is cancelled), equip, sell
        choose("NpcOptionMenu", 0);
        assertNotNull(game.waitFor("EquipmentTradeMenu", 3000));
        Thread.sleep(1000);
        key(GameRunner.UP);
        key(GameRunner.UP);
        key(GameRunner.UP);
        open("ItemMenu");
        choose("ItemMenu", 0);
        int price = 1000 - coins();
        assertTrue("bought", price > 0 && !empty(bag(0)));
        open("ItemMenu");
        choose("ItemMenu", 0);
        assertNotNull("too little gold", game.waitFor("ConfirmDialog", 2000));
        close("ConfirmDialog");
        assertEquals(1000 - price, coins());
        save("addCoins", 200000);
        open("ItemMenu");
        choose("ItemMenu", 0);
        Object weapon = TownTest.call(game, save("getDeckCard", 0), "getItemId");
        Object bought = TownTest.call(game, bag(0), "getItemId");
        Object trade = game.find("EquipmentTradeMenu");
        for (int i = 0; i < 6 && TownTest.call(game, TownTest.call(game, trade, "getCursor"), "getParent")
                != TownTest.call(game, trade, "getStorePanel"); i++) {
            key(GameRunner.DOWN);
        }
        open("ItemMenu");
        choose("ItemMenu", 2);
        assertNotNull(game.waitFor("EquipScreen", 2000));
        Thread.sleep(1000);
        key(GameRunner.FIRE);
        assertEquals("equipped", bought, TownTest.call(game, save("getDeckCard", 0), "getItemId"));
        assertEquals("the old weapon is in the bag", weapon, TownTest.call(game, bag(0), "getItemId"));
        int gold = coins();
        Thread.sleep(1000);
        open("ItemMenu");
        choose("ItemMenu", 1);
        assertTrue("sold", coins() > gold && empty(bag(0)));

        // selling saved the slot: the record store holds every change above
        gold = coins();
        save("addCoins", 12345);
        assertEquals(true, save("loadHeroes"));
        assertEquals(gold, coins());
        assertEquals(21, ((Number) board("getLevel")).intValue());
        assertEquals((byte) 1, board("getGender"));
        assertEquals(bought, TownTest.call(game, save("getDeckCard", 0), "getItemId"));
        // a class change after the reload counts the quests' skill points again
        board("refreshBasics");
        assertEquals(points, board("getGold"));
    }
}
