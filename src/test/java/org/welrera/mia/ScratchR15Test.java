package org.welrera.mia;

import org.junit.Test;

public class ScratchR15Test {
    static void dump(GameRunner g, Object node, String ind) throws Exception {
        if (node == null) return;
        System.out.println("TREE " + ind + node.getClass().getSimpleName());
        Class<?> group = g.gameClass("app.ui.scene.GroupNode");
        if (group.isInstance(node)) {
            int n = (Integer) group.getMethod("getChildCount").invoke(node);
            for (int i = 0; i < n; i++) dump(g, group.getMethod("getChild", int.class).invoke(node, i), ind + "  ");
        }
    }
    @Test
    public void scratch() throws Exception {
        GameRunner game = GameRunner.start(null);
        Object title = game.openTitleMenu();
        Class<?> save = game.gameClass("org.welrera.mia.equip.SaveSlot");
        save.getMethod("setCurrentIndex", int.class).invoke(null, 0);
        save.getMethod("resetSlotAndSave", int.class, int.class).invoke(null, 0, 0);
        save.getMethod("markMainDone", boolean.class).invoke(null, true);
        save.getMethod("saveHeroes").invoke(null);
        Object loop = game.callStatic("app.tile.math.GameLoop", "getInstance");
        Object mm = game.gameClass("org.welrera.mia.MainMenuScreen").getConstructor().newInstance();
        loop.getClass().getMethod("setScreen", game.gameClass("app.ui.scene.ShakeGroup")).invoke(loop, mm);
        System.out.println("TOWN " + game.waitFor("TownScene", 30000));
        Thread.sleep(3000);
        dump(game, game.screen(), "");
        for (int i = 0; i < 40 && game.find("TaskDialog") != null; i++) game.press(GameRunner.FIRE);
        System.out.println("TASK " + game.find("TaskDialog"));
        game.press(GameRunner.LEFT_SOFT);
        Thread.sleep(1000);
        System.out.println("UNLOCK " + game.find("UnlockMenu"));
        Object menu = game.find("ButtonMenu");
        for (int idx = 0; idx < 6; idx++) {
            while ((Integer) menu.getClass().getMethod("getIndex").invoke(menu) != idx) game.press(GameRunner.DOWN);
            game.press(GameRunner.FIRE);
            Thread.sleep(500);
            if (idx == 0) {
                System.out.println("SUPER " + game.find("SuperEnhanceMenu"));
                game.press(GameRunner.FIRE);
                Thread.sleep(300);
                System.out.println("ITEMMENU " + game.find("ItemMenu"));
                game.press(GameRunner.FIRE);
                Thread.sleep(300);
            }
            Object uc = game.find("UnlockConfirm");
            System.out.println("IDX " + idx + " UC " + uc + (uc == null ? "" : " type " + GameRunner.field(uc, "itemType")));
            if (uc == null) { dump(game, game.screen(), ""); continue; }
            pay(game);
            for (int i = 0; i < 50 && game.find("TextPopup") != null; i++) Thread.sleep(100);
            game.press(GameRunner.RIGHT_SOFT);
            Thread.sleep(300);
            System.out.println("AFTER " + game.find("UnlockConfirm") + " open " + game.staticField("org.welrera.mia.unlock.UnlockConfirm", "isOpen"));
            if (idx == 0) { game.press(GameRunner.RIGHT_SOFT); Thread.sleep(500); System.out.println("SUPER " + game.find("SuperEnhanceMenu")); }
        }
        dump(game, game.screen(), "");
    }

    static void pay(GameRunner game) throws Exception {
        Object disp = GameRunner.field(game, "display");
        java.lang.reflect.Method cur = disp.getClass().getMethod("getCurrent");
        cur.setAccessible(true);
        game.press(GameRunner.LEFT_SOFT);
        Thread.sleep(300);
        Object pc = cur.invoke(disp);
        System.out.println("CUR " + pc);
        game.press(GameRunner.LEFT_SOFT);
        game.press(GameRunner.LEFT_SOFT);
        Thread.sleep(1500);
        System.out.println("STATE " + GameRunner.field(pc, "state") + " sub " + GameRunner.field(pc, "subState"));
        game.press(GameRunner.RIGHT_SOFT);
        Thread.sleep(300);
        System.out.println("RESULT " + GameRunner.field(pc, "result") + " CUR " + cur.invoke(disp));
    }
}
