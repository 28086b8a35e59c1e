package org.welrera.mia;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Runs GameMIDlet in MicroEmulator (headless) in this JVM, as the phone runs it: the MIDlet class
 * loader loads the game, so its resource reads find /res. Keys go in through the display; the
 * game's state is read back through reflection on the MIDlet's own classes.
 * Each test class runs in a JVM of its own (surefire reuseForks=false).
 */
public final class GameRunner {
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    private final MIDlet midlet;
    private final DisplayAccess display;

    private GameRunner(MIDlet midlet) {
        this.midlet = midlet;
        this.display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Starts the game with the keypad configuration, or with the properties of a JAD file. */
    public static GameRunner start(String jad) throws Exception {
        final String[] args = jad == null
                ? new String[] {"--rms", "memory", "--resizableDevice", "240", "320", "org.welrera.mia.GameMIDlet"}
                : new String[] {"--rms", "memory", "--resizableDevice", "640", "360", "org.welrera.mia.GameMIDlet",
                        "--propertiesjad", jad};
        Thread thread = new Thread(new Runnable() {
            public void run() {
                org.microemu.app.Headless.main(args);
            }
        });
        thread.setDaemon(true);
        thread.start();
        for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == null; i++) {
            Thread.sleep(50);
        }
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        while (MIDletBridge.getMIDletAccess(midlet).getDisplayAccess() == null
                || MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().getCurrent() == null) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        return new GameRunner(midlet);
    }

    /** Presses and releases a key, then lets a few frames run. */
    public void press(int keyCode) throws InterruptedException {
        display.keyPressed(keyCode);
        Thread.sleep(120);
        display.keyReleased(keyCode);
        Thread.sleep(180);
    }

    public void tap(int x, int y) throws InterruptedException {
        display.pointerPressed(x, y);
        Thread.sleep(120);
        display.pointerReleased(x, y);
        Thread.sleep(180);
    }

    /** A class of the game, as the MIDlet class loader loaded it. */
    public Class<?> gameClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, midlet.getClass().getClassLoader());
    }

    public Object callStatic(String className, String method) throws Exception {
        Method m = gameClass(className).getMethod(method);
        return m.invoke(null);
    }

    /** The root screen of the game loop. */
    public Object screen() throws Exception {
        Object loop = callStatic("app.tile.math.GameLoop", "getInstance");
        return field(loop, "screen");
    }

    public Object staticField(String className, String name) throws Exception {
        Field f = gameClass(className).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    public static Object field(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The first node of the given simple class name under the screen, or null. */
    public Object find(String simpleName) throws Exception {
        return find(screen(), simpleName);
    }

    private Object find(Object node, String simpleName) throws Exception {
        if (node == null) {
            return null;
        }
        if (node.getClass().getSimpleName().equals(simpleName)) {
            return node;
        }
        Class<?> group = gameClass("app.ui.scene.GroupNode");
        if (group.isInstance(node)) {
            int n = (Integer) group.getMethod("getChildCount").invoke(node);
            for (int i = 0; i < n; i++) {
                Object found = find(group.getMethod("getChild", int.class).invoke(node, i), simpleName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits up to the given time for a node of the class to show; returns it or null. */
    public Object waitFor(String simpleName, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Object found;
        while ((found = find(simpleName)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        return found;
    }

    public MIDlet midlet() {
        return midlet;
    }
}
