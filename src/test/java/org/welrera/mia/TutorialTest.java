package org.welrera.mia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Job 5: a new character's first start, after the skipped prologue, plays the tutorial stage
 * (StageScene(-1,0) → BattleStage) by keys: its dialogues, the move and attack lessons, the skill
 * on key 1, the robots and the bosses, to the town, the slot marked as past the tutorial.
 */
public class TutorialTest {
    private static final int KEY1 = '1', KEY3 = '3';
    // BattleStage phases: the lessons, the robots to clear, the fight with Agares (keys[90])
    private static final int ATTACK_LESSON = 8, SKILL_LESSON = 10, CLEAR_ROBOTS = 14, BOSS_FIGHT = 53;
    /**
     * Phases that wait on a dialogue. Each fire press advances it.
     */
    private static final List<Integer> DIALOGS = Arrays.asList(5, 7, 9, 11, 13, 19, 21, 26, 29, 30, 32, 35, 36, 43,
            46, 49, 52, 54, 56, 62, 65, 99);

    private static void press(GameRunner game, int key) throws Exception {
        // With a 5 ms frame delay, 40 ms is about 8 frames.
        game.hold(key, 40);
    }

    private static int get(Object node, String getter) throws Exception {
        // Goes through Number, so getters returning int, short or byte all work.
        return ((Number) node.getClass().getMethod(getter).invoke(node)).intValue();
    }

    /** The live enemy nearest the hero, or null. */
    private static Object nearestEnemy(GameRunner game, Object stage, Object hero) throws Exception {
        // Distance is |dx| + |dy|. Only visible Units with hp above 0 count, and on a tie the
        // first child is kept.
        Object roster = GameRunner.field(stage, "npcRoster");
        Class<?> unit = game.gameClass("org.welrera.mia.stage.Unit");
        Object best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < get(roster, "getChildCount"); i++) {
            Object child = roster.getClass().getMethod("getChild", int.class).invoke(roster, i);
            if (unit.isInstance(child) && get(child, "getHp") > 0 && (Boolean) child.getClass().getMethod("isVisible").invoke(child)) {
                int d = Math.abs(get(child, "getX") - get(hero, "getX")) + Math.abs(get(child, "getY") - get(hero, "getY"));
                if (d < bestDistance) {
                    bestDistance = d;
                    best = child;
                }
            }
        }
        return best;
    }

    /** One step of a fight: line up with the nearest enemy, walk to it, face it and attack (the boss also with key 3). */
    private static void fight(GameRunner game, Object stage, Object hero, boolean boss) throws Exception {
        Object enemy = nearestEnemy(game, stage, hero);
        if (enemy == null) {
            Thread.sleep(50);
            return;
        }
        int dx = get(enemy, "getX") - get(hero, "getX"), dy = get(enemy, "getY") - get(hero, "getY");
        // Lines up vertically first, within 4 px. Then it closes in until within 40 px across, and
        // only then attacks.
        if (Math.abs(dy) > 4) {
            press(game, dy > 0 ? GameRunner.DOWN : GameRunner.UP);
        } else if (Math.abs(dx) > 40) {
            press(game, dx > 0 ? GameRunner.RIGHT : GameRunner.LEFT);
        } else {
            if ((dx > 0) != (get(hero, "getSpeed") == 0)) { // speed 0 = facing right
                press(game, dx > 0 ? GameRunner.RIGHT : GameRunner.LEFT);
            }
            press(game, boss ? KEY3 : GameRunner.FIRE);
            press(game, GameRunner.FIRE);
        }
    }

    @Test
    public void tutorialPlaysThroughToTown() throws Exception {
        GameRunner game = GameRunner.start(null);
        // the stage's cutscenes run about a minute at 20 frames a second: play at 200, keys held 40 ms
        game.setFrameDelay(5);
        game.enterTutorial(0);
        Object stage = game.waitFor("BattleStage", 10000);
        assertNotNull("tutorial stage", stage);

        boolean heroHurt = false, skillCast = false, robotsCleared = false;
        int lastHp = -1, lastPhase = -1;
        // Gives up after 150 s. The assertions below then report the last phase reached.
        long end = System.currentTimeMillis() + 150000;
        while (game.find("MainMenuScreen") == null && System.currentTimeMillis() < end) {
            int phase = (Integer) GameRunner.field(stage, "phase");
            Object hero = GameRunner.field(stage, "camera");
            // The robots count as cleared once the phase leaves CLEAR_ROBOTS.
            if (lastPhase == CLEAR_ROBOTS && phase != CLEAR_ROBOTS) {
                robotsCleared = true;
            }
            lastPhase = phase;
            if (phase == CLEAR_ROBOTS || phase == BOSS_FIGHT) {
                // lastHp starts at -1, so the first reading never counts as a hit.
                heroHurt |= lastHp > get(hero, "getHp");
                lastHp = get(hero, "getHp");
            }
            if (DIALOGS.contains(phase)) {
                press(game, GameRunner.FIRE);
            } else if (phase == ATTACK_LESSON) { // the arrow asks for left, right, down, up, then fire
                int[] keys = {GameRunner.LEFT, GameRunner.RIGHT, GameRunner.DOWN, GameRunner.UP, GameRunner.FIRE};
                // The arrow's sequence is capped at 4, so every step from the fifth on presses
                // fire.
                game.hold(keys[Math.min(4, get(GameRunner.field(stage, "arrow"), "getSequence"))], 300);
            } else if (phase == SKILL_LESSON) {
                int mp = get(hero, "getMp");
                press(game, KEY1);
                skillCast = get(hero, "getMp") < mp;
            } else if (phase == CLEAR_ROBOTS && !heroHurt) { // the robots come to the hero and strike first
                Thread.sleep(50);
            } else if (phase == CLEAR_ROBOTS || phase == BOSS_FIGHT) {
                fight(game, stage, hero, phase == BOSS_FIGHT);
            } else {
                Thread.sleep(50);
            }
        }
        assertNotNull("the town, not left phase " + lastPhase, game.waitFor("MainMenuScreen", 5000));
        assertTrue("the skill of key 1 was cast", skillCast);
        assertTrue("the robots were cleared", robotsCleared);
        assertTrue("the monsters hurt the hero", heroHurt);
        // Read after the stage has ended, from the last boss object it held.
        Object boss = GameRunner.field(stage, "boss");
        assertTrue("Agares took damage", get(boss, "getHp") < get(boss, "getMaxHp"));
        assertTrue("past the tutorial", (Boolean) game.callStatic("org.welrera.mia.equip.SaveSlot", "isMainDone"));
    }
}
