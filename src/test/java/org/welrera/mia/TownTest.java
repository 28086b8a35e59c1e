package org.welrera.mia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * Job 6: the town of a character past the tutorial: its four places and their exits, the intro guide's
 * first steps (TaskDialog; another NPC is refused), the town map (key 0), an NPC's menu and set sail.
 */
public class TownTest {
    static final String SAVE = "org.welrera.mia.equip.SaveSlot";
    /**
     * 48 is the character code of '0', the key that both opens and closes the town map.
     */
    static final int KEY_0 = 48;
    /** Town map tiles of the places (TownScene.toPlaceIndex). */
    static final int HOTEL = 2, CENTRE = 9, HARBOUR = 3, INDUSTRY = 4;

    /**
     * Calls the first public method with this name and argument count, so overloads of the same
     * count are not told apart. A Class target makes the call static.
     */
    static Object call(GameRunner game, Object target, String name, Object... args) throws Exception {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Method m : c.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                return m.invoke(target instanceof Class ? null : target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object save(GameRunner game, String name, Object... args) throws Exception {
        return call(game, game.gameClass(SAVE), name, args);
    }

    /**
     * Creates a gunner, marks the tutorial done as its end does (score 0, main done), sets the guide's
     * step, and starts the slot: CreateRoleScreen's 开始游戏 opens the town.
     */
    static GameRunner enterTown(int score) throws Exception {
        GameRunner game = GameRunner.start(null);
        int slot = game.createCharacter(0, "Town");
        save(game, "setCurrentIndex", slot);
        save(game, "setScore", score);
        save(game, "markMainDone", true);
        game.chooseSlotMenu(0);
        assertNotNull("town", game.waitFor("TownScene", 15000));
        // A second's pause after TownScene appears, before the first keys.
        Thread.sleep(1000);
        return game;
    }

    static int tile(GameRunner game) throws Exception {
        // The cursor tile of the town map names the current place (HOTEL, CENTRE, HARBOUR,
        // INDUSTRY). The getter returns a Short, and any other type fails the cast.
        return ((Short) call(game, GameRunner.field(game.find("TownScene"), "state"), "getCursorTile")).intValue();
    }

    static int hero(GameRunner game, String axis) throws Exception {
        return (Integer) call(game, call(game, game.gameClass("org.welrera.mia.stage.Hero"), "getCurrent"), axis);
    }

    /** Walks to x,y: a key held about as long as the way takes; taps close together would dash. */
    static void walkTo(GameRunner game, int x, int y) throws Exception {
        // At most 12 rounds. The hero counts as arrived within 12 px across and 4 px down. Each
        // hold lasts 10 ms per pixel still to go, at least 100 or 80 ms: 200 px gives 2000 ms. If
        // the hero never arrives, this returns silently.
        for (int i = 0; i < 12; i++) {
            int dx = x - hero(game, "getX"), dy = y - hero(game, "getY");
            if (Math.abs(dx) <= 12 && Math.abs(dy) <= 4) {
                return;
            }
            if (Math.abs(dx) > 12) {
                game.hold(dx > 0 ? GameRunner.RIGHT : GameRunner.LEFT, Math.max(100, Math.abs(dx) * 10));
            }
            if (Math.abs(dy) > 4) {
                game.hold(dy > 0 ? GameRunner.DOWN : GameRunner.UP, Math.max(80, Math.abs(dy) * 10));
            }
            // Lets the hero come to rest before its position is read again.
            Thread.sleep(300);
        }
    }

    /** Leaves the place through its door on that side and waits for the next place. */
    static int leave(GameRunner game, int key) throws Exception {
        // Doors: right at 690,30, left at 30,30, up at 360,10, down at 360,58.
        int from = tile(game);
        if (key == GameRunner.RIGHT) {
            walkTo(game, 690, 30);
        } else if (key == GameRunner.LEFT) {
            walkTo(game, 30, 30);
        } else {
            walkTo(game, 360, key == GameRunner.UP ? 10 : 58);
        }
        // Up to 40 rounds of 100 ms. Every 8th round it pauses half a second and pushes the key
        // again. The tile is returned even if it never changed, so the caller's assertEquals
        // reports the failure.
        for (int i = 0; i < 40 && tile(game) == from; i++) {
            if (i % 8 == 0) {
                Thread.sleep(500);
                game.hold(key, 150);
            }
            Thread.sleep(100);
        }
        Thread.sleep(1000);
        return tile(game);
    }

    /** Walks to the NPC standing at x (just below: 比古比古 stands in a doorway) and talks (fire). */
    static void talkTo(GameRunner game, int x) throws Exception {
        walkTo(game, x, 4);
        game.press(GameRunner.FIRE);
        Thread.sleep(300);
    }

    /** Fires through the guide's dialog until the guide moves to the next step. */
    static void guideTo(GameRunner game, int score) throws Exception {
        // The slot's score is the guide's step. Up to 30 fire presses move it on.
        for (int i = 0; i < 30 && (Integer) save(game, "getScore") != score; i++) {
            game.press(GameRunner.FIRE);
        }
        assertEquals("guide step", score, save(game, "getScore"));
        // Waits up to about 3 s for the dialog to close, so later keys reach the town and not the
        // dialog.
        for (int i = 0; i < 30 && game.find("TaskDialog") != null; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void placesGuideMapAndSetSail() throws Exception {
        GameRunner game = enterTown(0);
        assertEquals("the town starts in the hotel", HOTEL, tile(game));
        // At step 0 the guide's dialog opens without a talk.
        Object dialog = game.waitFor("TaskDialog", 3000);
        assertNotNull("the guide's first dialog", dialog);
        assertEquals(0, GameRunner.field(dialog, "taskIndex"));
        guideTo(game, 1);

        assertEquals(CENTRE, leave(game, GameRunner.DOWN));
        talkTo(game, 500);
        // At step 1 only 莫法雷拉 continues the guide. Other NPCs answer with a TextPopup and no
        // TaskDialog.
        assertNotNull("无名 sends the player to 莫法雷拉 first", game.find("TextPopup"));
        assertNull(game.find("TaskDialog"));
        // Waits for the popup to go before the next talk.
        Thread.sleep(1500);
        talkTo(game, 60);
        assertEquals("莫法雷拉's step", 6, GameRunner.field(game.waitFor("TaskDialog", 2000), "taskIndex"));
        guideTo(game, 2);

        game.press(KEY_0);
        assertNotNull("town map", game.waitFor("MapViewport", 3000));
        game.press(KEY_0);
        Thread.sleep(1000);
        assertNull("town map closed", game.find("ShopEvent"));

        assertEquals(INDUSTRY, leave(game, GameRunner.DOWN));
        // Counted before the gift, so the bag must show exactly one cell fewer afterwards.
        int empty = (Integer) save(game, "countEmptyCells");
        talkTo(game, 370);
        assertEquals("比古比古's step", 11, GameRunner.field(game.waitFor("TaskDialog", 2000), "taskIndex"));
        guideTo(game, 3);
        assertEquals("the guide's gift is in the bag", empty - 1, save(game, "countEmptyCells"));

        assertEquals(CENTRE, leave(game, GameRunner.UP));
        assertEquals(HARBOUR, leave(game, GameRunner.RIGHT));
        // the rest of the guide (steps 3-9) is played the same way; its end sets step 10
        save(game, "setScore", 10);
        talkTo(game, 240);
        assertNotNull("罗杰's menu", game.waitFor("NpcMenu", 2000));
        for (int i = 0; i < 5 && game.find("NpcOptionMenu") == null; i++) {
            game.press(GameRunner.FIRE);
        }
        assertNotNull(game.find("NpcOptionMenu"));
        // Fires at most 5 times, 300 ms apart, until the chapter screen appears.
        for (int i = 0; i < 5 && game.find("ChapterScreen") == null; i++) {
            Thread.sleep(300);
            game.press(GameRunner.FIRE);
        }
        assertNotNull("set sail", game.waitFor("ChapterScreen", 5000));
        assertTrue("the town is left", game.find("TownScene") == null);
    }
}
