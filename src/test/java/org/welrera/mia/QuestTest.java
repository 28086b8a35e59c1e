package org.welrera.mia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/** Job 13: quests from the town's NPCs: accepted, progressed by kills and drops in a stage, completed, rewarded. */
public class QuestTest {

    GameRunner game;
    Class<?> save;
    Object town;

    /**
     * Calls a public static method of the save class, chosen by name and argument count only; the
     * first match is taken, so same-arity overloads cannot be told apart.
     */
    Object saveCall(String method, Object... args) throws Exception {
        for (java.lang.reflect.Method m : save.getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /**
     * Searches declared methods up the superclass chain, so private and inherited methods are
     * reached; it matches by name and argument count only, and the most derived class wins.
     */
    static Object call(Object target, String method, Object... args) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    /**
     * The state of the quest at that index in the save's quest array; the asserts below read 2 as
     * accepted, 3 as objectives met and 4 as done.
     */
    int state(int quest) throws Exception {
        return (Integer) call(((Object[]) saveCall("getQuests"))[quest], "getState");
    }

    /**
     * Depth-first: adds the node itself if it is of the named class, and recurses only through
     * GroupNode children.
     */
    private void all(Object node, String name, List<Object> out) throws Exception {
        if (game.gameClass(name).isInstance(node)) {
            out.add(node);
        }
        Class<?> group = game.gameClass("app.ui.scene.GroupNode");
        if (group.isInstance(node)) {
            for (int i = 0; i < (Integer) group.getMethod("getChildCount").invoke(node); i++) {
                all(group.getMethod("getChild", int.class).invoke(node, i), name, out);
            }
        }
    }

    /**
     * The camera's position is taken as the hero's.
     */
    private int heroX() throws Exception {
        return (Integer) call(call(town, "getCamera"), "getX");
    }

    private int heroY() throws Exception {
        return (Integer) call(call(town, "getCamera"), "getY");
    }

    /** Walks the hero with the arrow keys, held until it reaches x (within tolerance), then y. */
    private void walkTo(int x, int y, int tolerance) throws Exception {
        Object display = GameRunner.field(game, "display");
        // Stops as soon as the cursor tile changes, because after an exit any further key would
        // act on the new place; at most 30 presses.
        int place = tile();
        for (int i = 0; i < 30 && tile() == place; i++) {
            // The x axis is settled first, within the tolerance; y always uses a fixed tolerance
            // of 6.
            boolean across = Math.abs(heroX() - x) > tolerance;
            int key;
            if (across) {
                key = heroX() < x ? GameRunner.RIGHT : GameRunner.LEFT;
            } else if (Math.abs(heroY() - y) > 6) {
                key = heroY() < y ? GameRunner.DOWN : GameRunner.UP;
            } else {
                return;
            }
            call(display, "keyPressed", key);
            // Holds for at most 200 × 20 ms = 4 s and releases within 3 px of the target or past
            // it; moving right from x 100 to 200, the key is let go once x reaches 197.
            for (int t = 0; t < 200 && tile() == place; t++) {
                Thread.sleep(20);
                int left = across ? x - heroX() : y - heroY();
                if (key == GameRunner.RIGHT || key == GameRunner.DOWN ? left <= 3 : left >= -3) {
                    break;
                }
            }
            call(display, "keyReleased", key);
            Thread.sleep(700);   // the hero slides on a little after the key is let go
        }
    }

    /** Walks through the town's exit on the given side (0 up, 1 down, 2 left, 3 right). */
    private void walkExit(int side) throws Exception {
        List<Object> doors = new ArrayList<Object>();
        all(town, "org.welrera.mia.entity.ExitDoor", doors);
        // The tile is read before walking, so the wait below can see the place change.
        Object cursor = GameRunner.field(town, "state");
        Object tile = call(cursor, "getCursorTile");
        for (Object door : doors) {
            if ((Integer) call(door, "getSide") == side) {
                walkTo(heroX(), 40, 12);   // off the NPCs' row first
                walkTo((Integer) call(door, "getX") + 24, (Integer) call(door, "getY") + 14, 12);
            }
        }
        // Waits up to 50 × 100 ms = 5 s for the tile to change; the place is only asserted in
        // goTo.
        for (int i = 0; i < 50 && call(cursor, "getCursorTile").equals(tile); i++) {
            Thread.sleep(100);
        }
        settle();
    }

    private int tile() throws Exception {
        return ((Number) call(GameRunner.field(town, "state"), "getCursorTile")).intValue();
    }

    /** Walks to the town's place: 2 the hotel, 3 the harbour, 4 the industrial quarter (through the centre, 9), or the centre. */
    void goTo(int place) throws Exception {
        // Two legs: out of 2 by the bottom exit, out of 3 by the left one, otherwise by the top,
        // reaching the centre; then from the centre by top to 2, right to 3, bottom to 4. Harbour
        // 3 to quarter 4 is left, then bottom.
        if (tile() != place && tile() != 9) {
            walkExit(tile() == 2 ? 1 : tile() == 3 ? 2 : 0);
        }
        if (tile() != place) {
            walkExit(place == 2 ? 0 : place == 3 ? 3 : 1);
        }
        assertEquals("place", place, tile());
    }

    /** Walks up to the NPC, so that the hero faces it, and presses fire (again if it missed). */
    void talkTo(int npcId) throws Exception {
        // Up to 3 rounds, ending once either dialogue is open; fire is pressed each round even if
        // no NPC matched.
        for (int attempt = 0; attempt < 3 && game.find("QuestPanel") == null && game.find("NpcMenu") == null; attempt++) {
            for (Object npc : (Vector<?>) call(town, "getActors")) {
                if ((Integer) call(npc, "getTemplateId") == npcId) {
                    int x = (Integer) call(npc, "getX");
                    // from the side away from the exits in the middle of the top and bottom edges
                    int side = x < 300 ? -1 : 1;
                    // Two stops, 60 px out and then 24 px, so the hero arrives moving towards the
                    // NPC and faces it.
                    walkTo(x + side * 60, (Integer) call(npc, "getY") + 4, 12);
                    walkTo(x + side * 24, (Integer) call(npc, "getY") + 4, 12);
                }
            }
            game.press(GameRunner.FIRE);
            Thread.sleep(500);
        }
    }

    /** Talks to the NPC and presses fire through the quest dialogue. */
    void questTalk(int npcId) throws Exception {
        talkTo(npcId);
        ready("QuestPanel");
        fireThrough();
    }

    /** Presses fire through the open quest dialogue, its follow-ups and rewards. */
    void fireThrough() throws Exception {
        Object panel;
        // At most 40 rounds; fire is pressed only while the panel takes keys.
        for (int i = 0; i < 40 && (panel = game.find("QuestPanel")) != null; i++) {
            if (takesKeys(panel)) {
                game.press(GameRunner.FIRE);
            } else {
                Thread.sleep(150); // closing: a key now would reach the town
            }
        }
        settle();
    }

    /** Whether the dialog or menu has opened and takes keys (state 1). */
    private static boolean takesKeys(Object node) throws Exception {
        Object state;
        // Nodes that have state3 use it; the others fall back to state.
        try {
            state = GameRunner.field(node, "state3");
        } catch (NoSuchFieldException e) {
            state = GameRunner.field(node, "state");
        }
        return ((Number) state).intValue() == 1;
    }

    /** Waits until the dialog or menu has opened and takes keys. */
    Object ready(String name) throws Exception {
        // The node must appear within 5 s; state 1 is then awaited for up to 2 s, and the method
        // carries on even if it never comes.
        Object node = game.waitFor(name, 5000);
        assertNotNull(name, node);
        for (int i = 0; i < 40 && !takesKeys(node); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        return node;
    }

    /** Waits for the screen transition or the pop-up message (which take the keys meanwhile) to end. */
    void settle() throws Exception {
        // At most 100 × 100 ms = 10 s.
        for (int i = 0; i < 100 && (game.find("TransitionScreen") != null || game.find("PleaseWaitScreen") != null
                || game.find("TileScreen") != null || game.find("TextPopup") != null); i++) {
            Thread.sleep(100);
        }
    }

    void enterTown() throws Exception {
        town = game.waitFor("TownScene", 15000);
        assertNotNull("the town", town);
        settle();
    }

    /** From the harbour: captain 罗杰, 出航: the world map, open on the stage of the quest under way. */
    Object setSail() throws Exception {
        talkTo(5);
        ready("NpcMenu");
        // At most 8 presses, ending once ChapterScreen appears.
        for (int i = 0; i < 8 && game.find("ChapterScreen") == null; i++) {
            game.press(GameRunner.FIRE);   // the greeting, then 出航
            Thread.sleep(300);
        }
        Object map = game.waitFor("StageSelect", 10000);
        assertNotNull("the world map", map);
        settle();
        return map;
    }

    /** On the world map: fire enters the chosen stage at 普通; its opening talk is fired through. */
    Object enterStage() throws Exception {
        for (int i = 0; i < 5 && game.find("BattleScreen") == null; i++) {
            game.press(GameRunner.FIRE);
            Thread.sleep(500);
        }
        Object battle = game.waitFor("BattleScreen", 10000);
        assertNotNull("the stage", battle);
        settle();
        // Each wait lasts up to 1 s, so the loop ends after a second with no TaskDialog; at most
        // 30 presses.
        for (int i = 0; i < 30 && game.waitFor("TaskDialog", 1000) != null; i++) {
            game.press(GameRunner.FIRE);   // the stage's opening talk
        }
        return battle;
    }

    /** From the harbour: set sail, the quest's stage; then its first room's monsters die. */
    void playFirstRoom() throws Exception {
        setSail();
        Object battle = enterStage();
        List<Object> units = new ArrayList<Object>();
        // Units are collected once, after the opening talk; any that appear later are not
        // included.
        all(battle, "org.welrera.mia.stage.Unit", units);
        for (Object unit : units) {
            // what a unit's death hands the battle scene (Unit.update, state 3)
            call(battle, "onUnitUpdate", unit);
        }
    }

    private void openMenu() throws Exception {
        // Up to 3 presses, 1.5 s each; ready then asserts that the menu is open.
        for (int i = 0; i < 3 && game.find("MenuScreen") == null; i++) {
            game.press(GameRunner.RIGHT_SOFT);
            game.waitFor("MenuScreen", 1500);
        }
        ready("MenuScreen");
    }

    /** The in-game menu's system tab: 返回城镇, confirmed. */
    void returnToTown() throws Exception {
        openMenu();
        // The key counts follow the menu's layout: 4 tabs right, fire, 4 entries down, fire.
        for (int i = 0; i < 4; i++) {
            game.press(GameRunner.RIGHT);
        }
        game.press(GameRunner.FIRE);
        for (int i = 0; i < 4; i++) {
            game.press(GameRunner.DOWN);
        }
        game.press(GameRunner.FIRE);
        ready("ConfirmReturnTownScreen");
        game.press(GameRunner.LEFT_SOFT);
        settle();
        enterTown();
    }

    /**
     * On the title menu: a gunner in slot 0 past the creation screen's intro, the tutorial and the
     * town's intro guide: what CreateRoleScreen, the tutorial and TaskDialog write on the way.
     */
    Object seedGunner() throws Exception {
        game = GameRunner.start(null);
        save = game.gameClass("org.welrera.mia.equip.SaveSlot");
        Object title = game.openTitleMenu();
        saveCall("setCurrentIndex", 0);
        // The marks below are written before the slot is started, so the town opens with them in
        // place.
        saveCall("resetSlotAndSave", 0, 0);
        saveCall("markRewardClaimed");
        saveCall("markFinaleUnlocked");
        saveCall("markMainDone", true);
        saveCall("setScore", 10);
        return title;
    }

    /** From the title menu: 开始游戏, then the slot's 开始游戏, into the town. */
    void startSlot(Object title) throws Exception {
        // There is no bound: left is pressed until entry 0 is selected.
        while ((Integer) GameRunner.field(title, "selectedIndex") != 0) {
            game.press(GameRunner.LEFT);
        }
        game.press(GameRunner.FIRE);
        assertNotNull(game.waitFor("CreateRoleScreen", 15000));
        settle();
        game.press(GameRunner.FIRE);
        ready("ButtonMenu");
        game.press(GameRunner.FIRE);
        enterTown();
    }

    @Test
    public void killAndCollectQuestsFromTheTownsNpcs() throws Exception {
        startSlot(seedGunner());

        // the harbour: 阿伦 gives the kill quest, now in the quest log
        goTo(3);
        questTalk(2);
        assertEquals("kill quest accepted", 2, state(0));
        openMenu();
        for (int i = 0; i < 3; i++) {
            game.press(GameRunner.RIGHT);
        }
        Object log = game.waitFor("TaskList", 2000);
        // The log must hold exactly quest 0.
        assertEquals("quest log", Arrays.asList(((Object[]) saveCall("getQuests"))[0]),
                Arrays.asList((Object[]) GameRunner.field(log, "entries")));
        game.press(GameRunner.RIGHT_SOFT);
        Thread.sleep(1000);

        playFirstRoom();
        assertEquals("two kills done", 3, state(0));
        returnToTown();
        goTo(3);
        int coins = (Integer) saveCall("getCoins");
        Object hero = saveCall("getBoard");
        // Experience plus 100 per level, compared before and after: level 3 with 40 experience
        // gives 340.
        int exp = (Integer) call(hero, "getExperience") + 100 * (Integer) call(hero, "getLevel");
        questTalk(2);
        assertEquals("kill quest done", 4, state(0));
        assertEquals("reward: 500 coins", coins + 500, saveCall("getCoins"));
        assertTrue("reward: experience", (Integer) call(hero, "getExperience") + 100 * (Integer) call(hero, "getLevel") > exp);

        // the industrial quarter: 比古比古 gives the collect quest that followed
        goTo(4);
        questTalk(6);
        assertEquals("collect quest accepted", 2, state(1));
        goTo(3);
        playFirstRoom();
        assertEquals("parts collected", 3, state(1));
        returnToTown();
        goTo(4);

        // a full bag refuses the equipment reward; with a cell free it is paid, then the follow-up dialogue
        Class<?> equipment = game.gameClass("org.welrera.mia.equip.Equipment");
        // Fills every empty cell with generated equipment, generate(1, 0), so the equipment reward
        // has no room.
        while ((Integer) saveCall("countEmptyCells") > 0) {
            saveCall("addToBoard", equipment.getMethod("generate", int.class, int.class).invoke(null, 1, 0));
        }
        talkTo(6);
        assertNotNull(game.waitFor("QuestPanel", 3000));
        for (int i = 0; i < 20 && game.find("QuestPanel") != null; i++) {
            game.press(GameRunner.FIRE);
        }
        assertEquals("refused while the bag is full", 3, state(1));
        settle();
        // Frees exactly one cell, so the reward leaves countEmptyCells at 0.
        call(saveCall("getBoardCell", 0, 0, 0), "clear");
        // The field is read before the talk, to compare after the reward.
        int skillPoints = (Integer) GameRunner.field(hero, "gold");
        talkTo(6);
        Object panel = game.waitFor("QuestPanel", 3000);
        // Stops at taskIndex 206 and leaves the panel open for the follow-up checked below.
        for (int i = 0; i < 20 && (Integer) GameRunner.field(panel, "taskIndex") != 206; i++) {
            game.press(GameRunner.FIRE);
        }
        assertEquals("collect quest done", 4, state(1));
        assertEquals("reward: the equipment", 0, saveCall("countEmptyCells"));
        assertEquals("reward: a skill point", skillPoints + 1, GameRunner.field(hero, "gold"));
        assertNotNull("follow-up dialogue", game.find("QuestPanel"));
        fireThrough();
        assertEquals("its close opens world-map entry 1", (byte) 2, call(saveCall("getBank"), "getState"));
    }
}
