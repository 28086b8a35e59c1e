package org.welrera.mia;

import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;

/** scratch: GUI emulator, seeded character, straight to the world map. */
public class ScratchR13Main {
    public static void main(String[] a) throws Exception {
        final String[] args = {"--rms", "memory", "--resizableDevice", "240", "320", "org.welrera.mia.GameMIDlet"};
        Thread t = new Thread(new Runnable() { public void run() { org.microemu.app.Main.main(args); } });
        t.start();
        while (MIDletBridge.getCurrentMIDlet() == null) Thread.sleep(100);
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        ClassLoader cl = m.getClass().getClassLoader();
        Thread.sleep(2000);
        MIDletBridge.getMIDletAccess(m).getDisplayAccess().keyPressed(-7);
        MIDletBridge.getMIDletAccess(m).getDisplayAccess().keyReleased(-7);
        Class<?> ss = Class.forName("org.welrera.mia.equip.SaveSlot", true, cl);
        Thread.sleep(8000);
        ss.getMethod("setCurrentIndex", int.class).invoke(null, 0);
        ss.getMethod("resetSlotAndSave", int.class, int.class).invoke(null, Integer.getInteger("cls", 0), 0);
        ss.getMethod("markMainDone", boolean.class).invoke(null, true);
        ss.getMethod("resetPendingCount", int.class).invoke(null, 0);
        Object bank = ss.getMethod("getBank").invoke(null);
        bank.getClass().getMethod("setState", int.class).invoke(bank, 2);
        Object board = ss.getMethod("getBoard").invoke(null);
        board.getClass().getMethod("refreshStats").invoke(board);
        Object loop = Class.forName("app.tile.math.GameLoop", true, cl).getMethod("getInstance").invoke(null);
        java.lang.reflect.Field f = loop.getClass().getDeclaredField("screen"); f.setAccessible(true);
        Object root = f.get(loop);
        String target = System.getProperty("target", "chapter");
        Object next;
        if (target.equals("chapter")) next = Class.forName("org.welrera.mia.ChapterScreen", true, cl).newInstance();
        else next = Class.forName("org.welrera.mia.StageScene", true, cl).getConstructor(int.class, int.class).newInstance(Integer.getInteger("stage", 0), Integer.getInteger("cfg", 0));
        Object tr = Class.forName("org.welrera.mia.TransitionScreen", true, cl).getConstructor(Class.forName("app.ui.scene.ShakeGroup", true, cl)).newInstance(next);
        root.getClass().getMethod("addChildAndGet", Class.forName("app.ui.scene.SceneNode", true, cl)).invoke(root, tr);
        System.out.println("SCRATCH SEEDED");
    }
}
