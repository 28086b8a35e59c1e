package org.welrera.mia;

import java.util.Vector;
import org.junit.Test;

public class ScratchR13Test {
    static void dump(GameRunner g, Object node, String ind, StringBuilder sb) throws Exception {
        if (node == null) return;
        sb.append(ind).append(node.getClass().getName()).append('\n');
        Class<?> group = g.gameClass("app.ui.scene.GroupNode");
        if (group.isInstance(node) && ind.length() < 8) {
            int n = (Integer) group.getMethod("getChildCount").invoke(node);
            for (int i = 0; i < n; i++) dump(g, group.getMethod("getChild", int.class).invoke(node, i), ind + "  ", sb);
        }
    }
    static void tree(GameRunner g) throws Exception { StringBuilder sb = new StringBuilder(); dump(g, g.screen(), "", sb); System.out.println("TREE\n" + sb); }
    static Object call(Object o, String m) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try { java.lang.reflect.Method mm = c.getDeclaredMethod(m); mm.setAccessible(true); return mm.invoke(o); } catch (NoSuchMethodException e) {}
        }
        throw new NoSuchMethodException(m);
    }
    static int ci(Object o, String m) throws Exception { return ((Number) call(o, m)).intValue(); }

    static String probe(GameRunner g) throws Exception {
        Object scene = g.staticField("org.welrera.mia.stage.GameScene", "instance");
        if (scene == null) return "no scene";
        Object hero = call(scene, "getCamera");
        StringBuilder sb = new StringBuilder();
        if (hero != null) sb.append("hero x=" + ci(hero, "getX") + " y=" + ci(hero, "getY") + " hp=" + ci(hero, "getHp") + "/" + ci(hero, "getMaxHp") + " mp=" + ci(hero, "getMp") + " lv=" + ci(hero, "getLevel") + " seq=" + ci(hero, "getSequence"));
        Object roster = call(scene, "getNpcRoster");
        if (roster != null) {
            Vector v = (Vector) call(roster, "copyItems");
            for (Object u : v) sb.append("\n  " + u.getClass().getSimpleName() + " x=" + ci(u, "getX") + " y=" + ci(u, "getY") + " hp=" + ci(u, "getHp") + " rank=" + ci(u, "getRank") + " upd=" + call(u, "isUpdatable") + " alive=" + call(u, "isAlive") + " seq=" + ci(u, "getSequence"));
        }
        sb.append("\n mode=" + GameRunner.field(scene, "mode") + " loaded=" + GameRunner.field(scene, "loaded"));
        return sb.toString();
    }

    @Test
    public void scratch() throws Exception {
        GameRunner game = GameRunner.start(null);
        game.waitFor("InitScreen", 10000);
        game.press(GameRunner.RIGHT_SOFT);
        game.waitFor("TitleScene", 60000);
        Class<?> ss = game.gameClass("org.welrera.mia.equip.SaveSlot");
        ss.getMethod("setCurrentIndex", int.class).invoke(null, 0);
        ss.getMethod("resetSlotAndSave", int.class, int.class).invoke(null, Integer.getInteger("cls", 0), 0);
        ss.getMethod("markMainDone", boolean.class).invoke(null, true);
        ss.getMethod("setScore", int.class).invoke(null, 12);
        Object bank = ss.getMethod("getBank").invoke(null);
        bank.getClass().getMethod("setState", int.class).invoke(bank, 2);
        Object board = ss.getMethod("getBoard").invoke(null);
        board.getClass().getMethod("refreshStats").invoke(board);
        Object root = game.screen();
        Object next = game.gameClass("org.welrera.mia.ChapterScreen").newInstance();
        Object tr = game.gameClass("org.welrera.mia.TransitionScreen").getConstructor(game.gameClass("app.ui.scene.ShakeGroup")).newInstance(next);
        root.getClass().getMethod("addChildAndGet", game.gameClass("app.ui.scene.SceneNode")).invoke(root, tr);
        game.waitFor("LevelList", 5000);
        for (int i = 0; i < 30 && game.find("PleaseWaitScreen") != null; i++) Thread.sleep(200);
        tree(game);
        game.press(GameRunner.FIRE);
        game.waitFor("BattleScreen", 5000);
        Thread.sleep(2000);
        tree(game);
        System.out.println(probe(game));
        String keys = System.getProperty("keys", "");
        for (String k : keys.split(",")) {
            if (k.length() == 0) continue;
            if (k.startsWith("w")) { Thread.sleep(Long.parseLong(k.substring(1))); continue; }
            if (k.equals("T")) { tree(game); continue; }
            if (k.equals("P")) { System.out.println(probe(game)); continue; }
            if (k.equals("BOT")) { bot(game, 60000); continue; }
            int code;
            if (k.equals("F")) code = GameRunner.FIRE; else if (k.equals("L")) code = GameRunner.LEFT; else if (k.equals("R")) code = GameRunner.RIGHT;
            else if (k.equals("U")) code = GameRunner.UP; else if (k.equals("D")) code = GameRunner.DOWN; else if (k.equals("S1")) code = GameRunner.LEFT_SOFT; else if (k.equals("S2")) code = GameRunner.RIGHT_SOFT;
            else code = k.charAt(0);
            game.press(code);
        }
        tree(game);
    }

    static int lastSide = -1;
    static void bot(GameRunner g, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        int n = 0;
        while (System.currentTimeMillis() < end) {
            Object scene = g.staticField("org.welrera.mia.stage.GameScene", "instance");
            if (scene == null) { Thread.sleep(200); continue; }
            Object hero = call(scene, "getCamera");
            Object roster = call(scene, "getNpcRoster");
            if (hero == null || roster == null) { Thread.sleep(200); continue; }
            Vector v = (Vector) call(roster, "copyItems");
            Object best = null; int bd = 1 << 30;
            for (Object u : v) if ((Boolean) call(u, "isAlive")) { int d = Math.abs(ci(u, "getX") - ci(hero, "getX")) + Math.abs(ci(u, "getY") - ci(hero, "getY")); if (d < bd) { bd = d; best = u; } }
            if (n++ % 10 == 0) System.out.println(probe(g));
            if (best == null) {
                if (!(Boolean) GameRunner.field(scene, "loaded")) { Thread.sleep(300); continue; }
                Object top = call(scene, "getTopLayer");
                int cnt = ci(top, "getChildCount");
                Object door = null;
                for (int i = 0; i < cnt; i++) {
                    Object d = top.getClass().getMethod("getChild", int.class).invoke(top, i);
                    if (d.getClass().getSimpleName().equals("ExitDoor") && (Boolean) GameRunner.field(d, "open")) {
                        int side = ci(d, "getSide");
                        if (lastSide >= 0 && side == (lastSide ^ 1)) continue;
                        door = d;
                    }
                }
                if (door == null) { Thread.sleep(300); continue; }
                int tx = ci(door, "getX") + 24, ty = ci(door, "getY") + 6;
                int ddx = tx - ci(hero, "getX"), ddy = ty - ci(hero, "getY");
                if (Math.abs(ddy) > 3) g.press(ddy > 0 ? GameRunner.DOWN : GameRunner.UP);
                else if (Math.abs(ddx) > 8) g.press(ddx > 0 ? GameRunner.RIGHT : GameRunner.LEFT);
                else { lastSide = ci(door, "getSide"); System.out.println("AT DOOR side " + lastSide); Thread.sleep(3000); System.out.println(probe(g)); }
                continue;
            }
            int dx = ci(best, "getX") - ci(hero, "getX"), dy = ci(best, "getY") - ci(hero, "getY");
            if (Math.abs(dy) > 6) g.press(dy > 0 ? GameRunner.DOWN : GameRunner.UP);
            else if (Math.abs(dx) > 40) g.press(dx > 0 ? GameRunner.RIGHT : GameRunner.LEFT);
            else { if ((dx > 0) != (ci(hero, "getSpeed") == 0)) g.press(dx > 0 ? GameRunner.RIGHT : GameRunner.LEFT); g.press(GameRunner.FIRE); }
        }
    }
}
