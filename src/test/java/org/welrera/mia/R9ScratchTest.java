package org.welrera.mia;

import org.junit.Test;

public class R9ScratchTest {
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
        final GameRunner g = GameRunner.start(null);
        Thread t = new Thread() { public void run() {
            try { for (int i = 0; i < 0; i++) { Thread.sleep(3000); System.out.println("TREE ---- " + i + " " + ((org.microemu.DisplayAccess) GameRunner.field(g, "display")).getCurrent()); dump(g, g.screen(), ""); } } catch (Exception e) { e.printStackTrace(); }
        }};
        t.setDaemon(true); t.start();
        int slot = g.createCharacter(1, "Mia");
        Object b = g.gameClass("org.welrera.mia.equip.SaveSlot").getMethod("getBoard").invoke(null);
        System.out.println("SLOT " + slot + " job " + b.getClass().getMethod("getJob").invoke(b) + " wt " + b.getClass().getMethod("getWeaponType").invoke(b) + " name " + b.getClass().getMethod("getName").invoke(b));
    }
}
