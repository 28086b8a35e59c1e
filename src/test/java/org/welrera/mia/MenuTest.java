package org.welrera.mia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 8: the in-game menu's tabs (status, inventory, skills, quests, system) and the pause menu. */
public class MenuTest {

    private GameRunner game;
    private Class<?> save;
    private Object menu;

    private static Object call(Object target, String method) throws Exception {
        return target.getClass().getMethod(method).invoke(target);
    }

    private static int stat(Object hero, String method) throws Exception {
        return (Integer) call(hero, method);
    }

    private static int intField(Object node, String name) throws Exception {
        return (Integer) GameRunner.field(node, name);
    }

    private Object boardCell0() throws Exception {
        return ((Object[]) GameRunner.field(save.getMethod("getCurrent").invoke(null), "boardCells"))[0];
    }

    /** Presses the key until the condition holds (a loaded loop can fold two quick presses into one). */
    private void pressUntil(int key, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 10 && !done.call(); i++) {
            game.press(key);
        }
        assertTrue(done.call());
    }

    private void tab(final int index) throws Exception {
        pressUntil(GameRunner.RIGHT, () -> intField(GameRunner.field(menu, "menuSlider"), "selectedIndex") == index);
    }

    /** Collects the nodes of a class under a node. */
    private void collect(Object node, String name, List<Object> out) throws Exception {
        if (node.getClass().getSimpleName().equals(name)) {
            out.add(node);
        }
        Class<?> group = game.gameClass("app.ui.scene.GroupNode");
        if (group.isInstance(node)) {
            for (int i = 0; i < (Integer) group.getMethod("getChildCount").invoke(node); i++) {
                collect(group.getMethod("getChild", int.class).invoke(node, i), name, out);
            }
        }
    }

    /** The numbers the status tab shows, in paint order. */
    private List<String> statusNumbers() throws Exception {
        List<Object> nodes = new ArrayList<Object>();
        collect(game.waitFor("StatusPanel", 2000), "NumberGlyph", nodes);
        List<String> shown = new ArrayList<String>();
        for (Object glyph : nodes) {
            StringBuilder s = new StringBuilder();
            for (byte b : (byte[]) GameRunner.field(glyph, "glyphs")) {
                s.append(b);
            }
            shown.add(s.toString());
        }
        return shown;
    }

    private List<String> heroNumbers() throws Exception {
        Object hero = save.getMethod("getBoard").invoke(null);
        List<String> expected = new ArrayList<String>();
        expected.add("" + stat(hero, "getMaxHp") / 100);
        expected.add("" + stat(hero, "getCritRate") / 100);
        expected.add("" + stat(hero, "getExperience"));
        for (int i = 0; i < 4; i++) {
            expected.add("" + hero.getClass().getMethod("totalStat", int.class).invoke(hero, i));
        }
        expected.add("" + stat(hero, "getWeaponDamage") / 100);
        expected.add("" + stat(hero, "getArmor") / 100);
        return expected;
    }

    /** Waits for a screen and for its opening slide, during which it takes no keys. */
    private Object opened(String name) throws Exception {
        Object screen = game.waitFor(name, 3000);
        long end = System.currentTimeMillis() + 700;
        while (screen != null && (Byte) GameRunner.field(screen, "state") != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        return screen;
    }

    /** Waits until a new pop-up menu has unfolded and takes keys (a chosen one lingers a while). */
    private Object unfolded(String name) throws Exception {
        for (int i = 0; i < 60; i++) {
            List<Object> menus = new ArrayList<Object>();
            collect(game.screen(), name, menus);
            for (Object m : menus) {
                if (intField(m, "state3") == 1 && (Boolean) GameRunner.field(m, "enabled")) {
                    return m;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Chooses the entry of a pop-up menu. */
    private void choose(String name, final int index) throws Exception {
        final Object popup = unfolded(name);
        pressUntil(GameRunner.DOWN, () -> intField(popup, "index") == index);
        game.press(GameRunner.FIRE);
    }

    private Object gone(String name) throws Exception {
        for (int i = 0; i < 30 && game.find(name) != null; i++) {
            Thread.sleep(100);
        }
        return game.find(name);
    }

    private void pauseMidlet() throws Exception {
        MIDletBridge.getMIDletAccess(game.midlet()).pauseApp();
        MIDletBridge.getMIDletAccess(game.midlet()).startApp();
        Thread.sleep(300);
    }

    @Test
    public void menuTabsAndPause() throws Exception {
        game = GameRunner.start(null);
        save = game.gameClass("org.welrera.mia.equip.SaveSlot");
        Object title = game.openTitleMenu();
        // a gunner past the creation screen's intro and the tutorial: what the game writes on the way
        // (CreateRoleScreen, TutorialStage, BattleStage), and a quest reward in the bag
        save.getMethod("setCurrentIndex", int.class).invoke(null, 0);
        save.getMethod("resetSlotAndSave", int.class, int.class).invoke(null, 0, 0);
        save.getMethod("markRewardClaimed").invoke(null);
        save.getMethod("markFinaleUnlocked").invoke(null);
        save.getMethod("markMainDone", boolean.class).invoke(null, true);
        Object skill = save.getMethod("getItemById", int.class).invoke(null, 14);
        skill.getClass().getMethod("learn", int.class).invoke(skill, 1);
        Class<?> equipment = game.gameClass("org.welrera.mia.equip.Equipment");
        save.getMethod("addToBoard", equipment).invoke(null,
                equipment.getMethod("generate", int.class, int.class).invoke(null, 0, 0));
        while ((Integer) GameRunner.field(title, "selectedIndex") != 0) {
            game.press(GameRunner.LEFT);
        }
        game.press(GameRunner.FIRE);
        assertNotNull(game.waitFor("CreateRoleScreen", 15000));
        for (int i = 0; i < 30 && game.find("ButtonMenu") == null; i++) {
            game.press(GameRunner.FIRE);
        }
        Thread.sleep(500);
        game.press(GameRunner.FIRE);
        assertNotNull("the town", game.waitFor("TownScene", 15000));
        Thread.sleep(1500);
        for (int i = 0; i < 30 && game.find("TaskDialog") != null; i++) {
            game.press(GameRunner.FIRE);
        }

        // status: the hero's own numbers
        game.press(GameRunner.RIGHT_SOFT);
        menu = game.waitFor("MenuScreen", 2000);
        assertNotNull("menu", menu);
        Thread.sleep(500);
        assertEquals(heroNumbers(), statusNumbers());

        // inventory: view, equip with the before/after comparison, discard
        tab(1);
        game.press(GameRunner.FIRE);
        pressUntil(GameRunner.DOWN, () -> GameRunner.field(GameRunner.field(menu, "selectedItem"), "parent")
                .getClass().getSimpleName().equals("ItemBar"));
        game.press(GameRunner.FIRE);
        choose("ItemMenu", 0);
        assertNotNull("item details", opened("ItemListPanel"));
        game.press(GameRunner.RIGHT_SOFT);
        System.out.println("DBG gone " + gone("ItemListPanel"));
        game.press(GameRunner.FIRE);
        Thread.sleep(1000);
        List<Object> l = new ArrayList<Object>(); collect(game.screen(), "ItemMenu", l);
        for (Object o : l) System.out.println("DBG menu " + o + " " + GameRunner.field(o, "state3") + " " + GameRunner.field(o, "enabled") + " " + GameRunner.field(o, "updatable") + " " + GameRunner.field(GameRunner.field(menu, "selectedItem"), "parent"));
        choose("ItemMenu", 1);
        Object equip = opened("EquipScreen");
        assertNotNull("equip comparison", equip);
        Object after = GameRunner.field(equip, "rightPanel");
        int oldItem = (Integer) call(save.getMethod("getDeckCard", int.class).invoke(null, 0), "getItemId");
        game.press(GameRunner.LEFT_SOFT);
        gone("EquipScreen");
        Object hero = save.getMethod("getBoard").invoke(null);
        assertEquals("attack after equipping", stat(after, "getWeaponDamage"), stat(hero, "getWeaponDamage"));
        assertEquals("the old weapon went to the bag", oldItem, call(boardCell0(), "getItemId"));
        System.out.println("DBG sel " + GameRunner.field(GameRunner.field(menu, "selectedItem"), "parent") + " " + GameRunner.field(game.find("InventoryPanel"), "selectedIndex") + " tab " + GameRunner.field(menu, "currentTab"));
        List<Object> l2 = new ArrayList<Object>(); collect(game.screen(), "MainMenuScreen", l2); System.out.println("DBG root " + l2 + " " + game.screen().getClass());
        game.press(GameRunner.FIRE);
        Thread.sleep(1000);
        l = new ArrayList<Object>(); collect(game.screen(), "ItemMenu", l);
        for (Object o : l) System.out.println("DBG menu2 " + o + " " + GameRunner.field(o, "state3") + " " + GameRunner.field(o, "enabled") + " " + GameRunner.field(o, "updatable") + " " + GameRunner.field(GameRunner.field(menu, "selectedItem"), "parent"));
        choose("ItemMenu", 2);
        Thread.sleep(300);
        assertTrue("discarded", (Boolean) call(boardCell0(), "isEmpty"));
        game.press(GameRunner.RIGHT_SOFT);
        game.press(GameRunner.LEFT);
        assertEquals("status shows the new attack", heroNumbers(), statusNumbers());

        // skills: the hotkey is assigned, then cleared
        tab(2);
        game.press(GameRunner.FIRE);
        assertEquals(skill, GameRunner.field(GameRunner.field(game.find("SkillScreen"), "detailView"), "data"));
        game.press(GameRunner.FIRE);
        choose("SkillMenu", 0);
        final Object grid = opened("ItemGridScreen");
        assertNotNull("hotkey grid", grid);
        pressUntil(GameRunner.RIGHT, () -> intField(grid, "selected") == 1);
        game.press(GameRunner.FIRE);
        Thread.sleep(300);
        assertEquals("on key 3", skill, save.getMethod("getItemInQueue", int.class).invoke(null, 1));
        game.press(GameRunner.FIRE);
        choose("SkillMenu", 1);
        Thread.sleep(300);
        assertEquals("cleared", -1, save.getMethod("indexOfAssignment", skill.getClass()).invoke(null, skill));
        game.press(GameRunner.RIGHT_SOFT);

        // quest log: the quest held and its text
        tab(3);
        Object text = GameRunner.field(game.waitFor("DetailBox", 2000), "textBox");
        assertTrue("quest text", ((Object[]) GameRunner.field(text, "textArray")).length > 0);

        // system: back to the title asks first; continue closes the menu
        tab(4);
        game.press(GameRunner.FIRE);
        final Object system = game.find("MainMenuScreen");
        pressUntil(GameRunner.DOWN, () -> intField(system, "selectedIndex") == 5);
        game.press(GameRunner.FIRE);
        assertNotNull("confirmation", opened("ConfirmBackToCoverScreen"));
        game.press(GameRunner.RIGHT_SOFT);
        assertNull(gone("ConfirmBackToCoverScreen"));
        pressUntil(GameRunner.UP, () -> intField(system, "selectedIndex") == 0);
        game.press(GameRunner.FIRE);
        assertNull("continue", gone("MenuScreen"));

        // pause: continue, then back to the title
        pauseMidlet();
        assertNotNull("pause menu", game.find("PauseScene"));
        game.press(GameRunner.LEFT_SOFT);
        assertNull(gone("PauseScene"));
        pauseMidlet();
        game.press(GameRunner.RIGHT_SOFT);
        assertNotNull(opened("ConfirmBackToCoverScreen"));
        game.press(GameRunner.LEFT_SOFT);
        assertNotNull("title", game.waitFor("TitleScene", 20000));
        assertFalse((Boolean) game.staticField("org.welrera.mia.PauseScene", "paused"));
    }
}
