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

    /**
     * The first bag cell of the current slot. The inventory steps read it to see what went in or
     * out.
     */
    private Object boardCell0() throws Exception {
        return ((Object[]) GameRunner.field(save.getMethod("getCurrent").invoke(null), "boardCells"))[0];
    }

    /**
     * Presses the key until the condition holds: GameLoop.run clears the pressed keys after each frame's
     * dispatch, so a key that comes in during the dispatch is now and then lost.
     */
    private void pressUntil(int key, Callable<Boolean> done) throws Exception {
        // The condition is checked before each press, so nothing is pressed once it holds. Ten
        // tries, then the assert.
        for (int i = 0; i < 10 && !done.call(); i++) {
            game.press(key);
        }
        assertTrue(done.call());
    }

    /** Presses the key once, again if it was lost, until what it does shows. */
    private void act(int key, Callable<Boolean> done) throws Exception {
        // Up to three presses, each given 1.5 s (15 × 100 ms) to show, about 4.5 s in all. A
        // slower response draws another press.
        for (int i = 0; i < 3; i++) {
            game.press(key);
            for (int t = 0; t < 15; t++) {
                if (done.call()) {
                    return;
                }
                Thread.sleep(100);
            }
        }
        assertTrue(done.call());
    }

    private Callable<Boolean> shows(final String name) {
        return () -> game.find(name) != null;
    }

    private Callable<Boolean> tabOpen(final int tab) {
        return () -> intField(menu, "currentTab") == tab;
    }

    private void tab(final int index) throws Exception {
        // Only RIGHT is pressed, so reaching an index lower than the selected one relies on the
        // slider wrapping round.
        pressUntil(GameRunner.RIGHT, () -> intField(GameRunner.field(menu, "menuSlider"), "selectedIndex") == index);
    }

    /** Collects the nodes of a class under a node. */
    private void collect(Object node, String name, List<Object> out) throws Exception {
        // Preorder: a node comes before its children, and children come in child order. This is
        // the order the status glyphs are compared in.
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
            // Each byte goes in as its decimal value, so glyphs {1, 2, 0} give "120".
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
        // Same order as the panel paints. Hp, crit, attack and armor are divided by 100 with
        // integer division, so 12345 shows as 123.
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
        // At most 0.7 s for state 1, then 100 ms more before keys. A missing screen gives null for
        // the caller to assert on.
        while (screen != null && (Byte) GameRunner.field(screen, "state") != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        return screen;
    }

    /** A pop-up menu of the class that is opening or open (a chosen one lingers a while). */
    private Object popup(String name) throws Exception {
        List<Object> menus = new ArrayList<Object>();
        collect(game.screen(), name, menus);
        for (Object m : menus) {
            // state3 below 2, together with still being updatable, leaves out a chosen menu that
            // lingers.
            if (intField(m, "state3") < 2 && (Boolean) call(m, "isUpdatable")) {
                return m;
            }
        }
        return null;
    }

    /** Opens a pop-up menu with fire and chooses its entry. */
    private void choose(final String name, final int index) throws Exception {
        act(GameRunner.FIRE, () -> popup(name) != null);
        // The popup is held from here, because once chosen it stops updating and popup(name) no
        // longer finds it.
        final Object popup = popup(name);
        // Up to 3 s for state3 to reach 1, the open menu, before its index is moved.
        for (int i = 0; i < 60 && intField(popup, "state3") != 1; i++) {
            Thread.sleep(50);
        }
        pressUntil(GameRunner.DOWN, () -> intField(popup, "index") == index);
        act(GameRunner.FIRE, () -> !(Boolean) call(popup, "isUpdatable"));
    }

    private Object gone(String name) throws Exception {
        // Up to 3 s. Returns the node if it is still there.
        for (int i = 0; i < 30 && game.find(name) != null; i++) {
            Thread.sleep(100);
        }
        return game.find(name);
    }

    private void pauseMidlet() throws Exception {
        // The platform's pause and resume, as when the game is interrupted. The 300 ms gives the
        // game time to show PauseScene.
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
        // A generated piece in the bag, so bag cell 0 holds something to view, equip and discard.
        save.getMethod("addToBoard", equipment).invoke(null,
                equipment.getMethod("generate", int.class, int.class).invoke(null, 0, 0));
        while ((Integer) GameRunner.field(title, "selectedIndex") != 0) {
            game.press(GameRunner.LEFT);
        }
        game.press(GameRunner.FIRE);
        assertNotNull(game.waitFor("CreateRoleScreen", 15000));
        // Fires through the intro until the ButtonMenu shows, then waits 500 ms before firing it
        // away.
        for (int i = 0; i < 30 && game.find("ButtonMenu") == null; i++) {
            game.press(GameRunner.FIRE);
        }
        Thread.sleep(500);
        act(GameRunner.FIRE, () -> game.find("ButtonMenu") == null);
        assertNotNull("the town", game.waitFor("TownScene", 15000));
        game.waitFor("TaskDialog", 3000); // the guide's first words in the town
        for (int i = 0; i < 40 && game.find("TaskDialog") != null; i++) {
            game.press(GameRunner.FIRE);
        }

        // status: the hero's own numbers
        act(GameRunner.RIGHT_SOFT, shows("MenuScreen"));
        menu = game.find("MenuScreen");
        Thread.sleep(500);
        assertEquals(heroNumbers(), statusNumbers());

        // inventory: view, equip with the before/after comparison, discard
        tab(1);
        act(GameRunner.FIRE, tabOpen(1));
        // Moves down out of the tabs until the selection sits in the ItemBar.
        pressUntil(GameRunner.DOWN, () -> GameRunner.field(GameRunner.field(menu, "selectedItem"), "parent")
                .getClass().getSimpleName().equals("ItemBar"));
        choose("ItemMenu", 0);
        final Object details = opened("ItemListPanel");
        assertNotNull("item details", details);
        act(GameRunner.RIGHT_SOFT, () -> (Byte) GameRunner.field(details, "state") != 1);
        gone("ItemListPanel");
        choose("ItemMenu", 1);
        Object equip = opened("EquipScreen");
        assertNotNull("equip comparison", equip);
        // Read before equipping, because the panel's stats are the hero's after the change.
        Object after = GameRunner.field(equip, "rightPanel");
        final int oldItem = (Integer) call(save.getMethod("getDeckCard", int.class).invoke(null, 0), "getItemId");
        // Done when the old weapon sits in bag cell 0, where the swapped piece goes.
        act(GameRunner.LEFT_SOFT, () -> (Integer) call(boardCell0(), "getItemId") == oldItem);
        gone("EquipScreen");
        Object hero = save.getMethod("getBoard").invoke(null);
        assertEquals("attack after equipping", stat(after, "getWeaponDamage"), stat(hero, "getWeaponDamage"));
        assertEquals("the old weapon went to the bag", oldItem, call(boardCell0(), "getItemId"));
        choose("ItemMenu", 2);
        assertTrue("discarded", (Boolean) call(boardCell0(), "isEmpty"));
        act(GameRunner.RIGHT_SOFT, tabOpen(0));
        tab(0);
        assertEquals("status shows the new attack", heroNumbers(), statusNumbers());

        // skills: the hotkey is assigned, then cleared
        tab(2);
        act(GameRunner.FIRE, tabOpen(2));
        // Skill 14, learnt above, is the one the detail view shows first.
        assertEquals(skill, GameRunner.field(GameRunner.field(game.find("SkillScreen"), "detailView"), "data"));
        choose("SkillMenu", 0);
        final Object grid = opened("ItemGridScreen");
        assertNotNull("hotkey grid", grid);
        // Hotkey slot 1, which getItemInQueue(1) then holds.
        pressUntil(GameRunner.RIGHT, () -> intField(grid, "selected") == 1);
        act(GameRunner.FIRE, () -> save.getMethod("getItemInQueue", int.class).invoke(null, 1) == skill);
        choose("SkillMenu", 1);
        assertEquals("cleared", -1, save.getMethod("indexOfAssignment", skill.getClass()).invoke(null, skill));
        act(GameRunner.RIGHT_SOFT, tabOpen(0));

        // quest log: the quest held and its text
        tab(3);
        Object text = GameRunner.field(game.waitFor("DetailBox", 2000), "textBox");
        assertTrue("quest text", ((Object[]) GameRunner.field(text, "textArray")).length > 0);

        // system: back to the title asks first; continue closes the menu
        tab(4);
        act(GameRunner.FIRE, tabOpen(4));
        final Object system = GameRunner.field(menu, "currentPanel");
        // Entry 5 leads to the title, and entry 0 continues.
        pressUntil(GameRunner.DOWN, () -> intField(system, "selectedIndex") == 5);
        act(GameRunner.FIRE, shows("ConfirmBackToCoverScreen"));
        // RIGHT_SOFT declines, which leaves the menu open.
        act(GameRunner.RIGHT_SOFT, () -> game.find("ConfirmBackToCoverScreen") == null);
        pressUntil(GameRunner.UP, () -> intField(system, "selectedIndex") == 0);
        act(GameRunner.FIRE, () -> game.find("MenuScreen") == null);

        // pause: continue, then back to the title
        pauseMidlet();
        assertNotNull("pause menu", game.find("PauseScene"));
        act(GameRunner.LEFT_SOFT, () -> game.find("PauseScene") == null);
        pauseMidlet();
        act(GameRunner.RIGHT_SOFT, shows("ConfirmBackToCoverScreen"));
        act(GameRunner.LEFT_SOFT, () -> game.find("ConfirmBackToCoverScreen") == null);
        assertNotNull("title", game.waitFor("TitleScene", 20000));
        // Going back to the title from the pause menu clears the paused flag.
        assertFalse((Boolean) game.staticField("org.welrera.mia.PauseScene", "paused"));
    }
}
