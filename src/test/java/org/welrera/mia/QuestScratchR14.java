package org.welrera.mia;

import java.lang.reflect.Method;
import org.junit.Test;

public class QuestScratchR14 {
    static Object call(GameRunner g, String cls, String m, Object... args) throws Exception {
        for (Method me : g.gameClass(cls).getMethods()) {
            if (me.getName().equals(m) && me.getParameterTypes().length == args.length) return me.invoke(null, args);
        }
        throw new NoSuchMethodException(m);
    }
    static Object inv(Object o, String m, Object... args) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
        for (Method me : c.getDeclaredMethods()) {
            if (me.getName().equals(m) && me.getParameterTypes().length == args.length) { me.setAccessible(true); return me.invoke(o, args); }
        }
        throw new NoSuchMethodException(m);
    }
    static void collect(GameRunner g, Object node, java.util.List<Object> out) throws Exception {
        if (node == null) return;
        if (g.gameClass("org.welrera.mia.stage.Unit").isInstance(node)) out.add(node);
        Class<?> group = g.gameClass("app.ui.scene.GroupNode");
        if (group.isInstance(node)) {
            int n = (Integer) group.getMethod("getChildCount").invoke(node);
            for (int i = 0; i < n; i++) collect(g, group.getMethod("getChild", int.class).invoke(node, i), out);
        }
    }
    @Test
    public void scratch() throws Exception {
        GameRunner game = GameRunner.start(null);
        game.waitFor("InitScreen", 10000);
        game.press(GameRunner.RIGHT_SOFT);
        Object title = game.waitFor("TitleScene", 60000);
        System.out.println("TITLE " + title + " bases=" + game.staticField("org.welrera.mia.equip.Registry", "bases")+ " hz=" + game.staticField("org.welrera.mia.equip.Registry", "hazards"));
        call(game, "org.welrera.mia.equip.SaveSlot", "setCurrentIndex", 0);
        call(game, "org.welrera.mia.equip.SaveSlot", "resetSlotAndSave", 0, 0);
        call(game, "org.welrera.mia.equip.SaveSlot", "markMainDone", true);
        call(game, "org.welrera.mia.equip.SaveSlot", "setScore", 10);
        Object scr = game.screen();
        Object ms = game.gameClass("org.welrera.mia.MainMenuScreen").newInstance();
        Object ts = game.gameClass("org.welrera.mia.TransitionScreen").getConstructor(game.gameClass("app.ui.scene.ShakeGroup")).newInstance(ms);
        inv(scr, "addChildAndGet", ts);
        Object town = game.waitFor("TownScene", 10000);
        System.out.println("TOWN " + town);
        Thread.sleep(3000);
        Object[] qs = (Object[]) call(game, "org.welrera.mia.equip.SaveSlot", "getQuests");
        for (Object q : qs) System.out.println("Q state=" + inv(q, "getState") + " target=" + inv(q, "getTargetId") + " kind=" + inv(q, "getTargetKind"));
        java.util.Vector actors = (java.util.Vector) inv(town, "getActors");
        System.out.println("ACTORS " + actors);
        for (Object a : actors) System.out.println(" npc " + inv(a, "getTemplateId") + " state=" + GameRunner.field(a, "state"));
        System.out.println("tile " + inv(GameRunner.field(town, "state"), "getCursorTile"));
        Object hero = inv(town, "getCamera");
        System.out.println("hero " + inv(hero, "getX") + "," + inv(hero, "getY"));
        inv(town, "changeStage", 1); Thread.sleep(500);
        System.out.println("tile " + inv(GameRunner.field(town, "state"), "getCursorTile"));
        inv(town, "changeStage", 3); Thread.sleep(1500);
        System.out.println("tile " + inv(GameRunner.field(town, "state"), "getCursorTile"));
        actors = (java.util.Vector) inv(town, "getActors");
        for (Object a : actors) System.out.println(" npc " + inv(a, "getTemplateId") + " at " + inv(a, "getX") + "," + inv(a, "getY")+ " state=" + GameRunner.field(a, "state"));
        Object npc2 = null;
        for (Object a : actors) if ((Integer) inv(a, "getTemplateId") == 2) npc2 = a;
        inv(npc2, "interact");
        Object qp = game.waitFor("QuestPanel", 3000);
        System.out.println("QP " + qp);
        for (int i = 0; i < 12 && game.find("QuestPanel") != null; i++) { game.press(GameRunner.FIRE); Thread.sleep(300); System.out.println(" qp task=" + (game.find("QuestPanel")==null?null:GameRunner.field(game.find("QuestPanel"), "taskIndex"))); }
        for (Object q : qs) System.out.println("Q state=" + inv(q, "getState") + " target=" + inv(q, "getTargetId") + " kind=" + inv(q, "getTargetKind") + " phase=" + inv(q, "getPhase") + " " + inv(q, "describe"));
        call(game, "org.welrera.mia.equip.ActorPainter", "setOffset", 0, 0);
        call(game, "org.welrera.mia.stage.GameScene", "setLevel", 0);
        Object st = game.gameClass("org.welrera.mia.StageScene").getConstructor(int.class, int.class).newInstance(0, 0);
        inv(game.screen(), "addChildAndGet", game.gameClass("org.welrera.mia.TransitionScreen").getConstructor(game.gameClass("app.ui.scene.ShakeGroup")).newInstance(st));
        Object bs = game.waitFor("BattleScreen", 8000);
        System.out.println("BS " + bs);
        Thread.sleep(3000);
        for (int round = 0; round < 6; round++) {
          java.util.List<Object> units = new java.util.ArrayList<Object>();
          collect(game, game.screen(), units);
          System.out.println("units " + units.size());
          for (Object u : units) { System.out.println("  u type=" + inv(u, "getTypeIndex") + " hp=" + inv(u, "getHp") + " vis=" + inv(u, "isVisible") + " st=" + GameRunner.field(u, "state") + " cd=" + GameRunner.field(u, "countdown") + " upd=" + GameRunner.field(u, "updatable") + " GO=" + game.find("GameOverScreen"));
             if ((Integer) inv(u, "getHp") > 0) { inv(u, "reduceHp", 100000); inv(u, "onIdleTick"); } }
          Thread.sleep(2000);
          for (Object q : qs) System.out.println("Q state=" + inv(q, "getState") + " " + inv(q, "describe"));
        }

    }
}
