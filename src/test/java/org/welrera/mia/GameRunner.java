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
    /**
     * Key codes sent to the display; soft keys, fire and directions are negative.
     */
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    private final MIDlet midlet;
    private final DisplayAccess display;

    private GameRunner(MIDlet midlet) {
        this.midlet = midlet;
        this.display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Starts the game with the keypad configuration, or with the properties of a JAD file. */
    public static GameRunner start(String jad) throws Exception {
        // The in-memory record store starts every run with no saves. Without a JAD the screen is
        // 240x320; with one it is 640x360 and the JAD's properties are used.
        final String[] args = jad == null
                ? new String[] {"--rms", "memory", "--resizableDevice", "240", "320", "org.welrera.mia.GameMIDlet"}
                : new String[] {"--rms", "memory", "--resizableDevice", "640", "360", "org.welrera.mia.GameMIDlet",
                        "--propertiesjad", jad};
        // Runs the emulator on a daemon thread so it never keeps the test JVM alive.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                org.microemu.app.Headless.main(args);
            }
        });
        thread.setDaemon(true);
        thread.start();
        // Waits for a MIDlet other than the one seen before this call, up to 200 × 50 ms = 10 s.
        MIDlet previous = MIDletBridge.getCurrentMIDlet(); // a test run again starts a new game
        for (int i = 0; i < 200 && (MIDletBridge.getCurrentMIDlet() == null || MIDletBridge.getCurrentMIDlet() == previous); i++) {
            Thread.sleep(50);
        }
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        // No timeout: keys are useless until the display has a current screen.
        while (MIDletBridge.getMIDletAccess(midlet).getDisplayAccess() == null
                || MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().getCurrent() == null) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        return new GameRunner(midlet);
    }

    /** Presses and releases a key, then lets a few frames run. */
    public void press(int keyCode) throws InterruptedException {
        // Held for 120 ms, then 180 ms for the game to react.
        display.keyPressed(keyCode);
        Thread.sleep(120);
        display.keyReleased(keyCode);
        Thread.sleep(180);
    }

    /** Holds a key down for the given time (walking), then lets a few frames run. */
    public void hold(int keyCode, long millis) throws InterruptedException {
        display.keyPressed(keyCode);
        Thread.sleep(millis);
        display.keyReleased(keyCode);
        Thread.sleep(150);
    }

    public void tap(int x, int y) throws InterruptedException {
        display.pointerPressed(x, y);
        Thread.sleep(120);
        display.pointerReleased(x, y);
        Thread.sleep(180);
    }

    /** Holds the pointer down at x,y for the given time (a touch button held), then lets a few frames run. */
    public void holdAt(int x, int y, long millis) throws InterruptedException {
        display.pointerPressed(x, y);
        Thread.sleep(millis);
        display.pointerReleased(x, y);
        Thread.sleep(150);
    }

    /** A class of the game, as the MIDlet class loader loaded it. */
    public Class<?> gameClass(String name) throws ClassNotFoundException {
        // The MIDlet's own loader must be used. A class loaded by the test's loader would be a
        // separate copy with separate statics, and isInstance against it would fail.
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
        // getDeclaredField only sees one class, so inherited fields are sought up the superclass
        // chain; setAccessible reaches private ones.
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

    /**
     * Depth-first in child order; the first match wins.
     */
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
        // find runs at least once even with a zero wait. Returns null when time runs out, polling
        // every 100 ms.
        while ((found = find(simpleName)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        return found;
    }

    /** Runs the game loop at the given frame time (the game's own is 50 ms). */
    public void setFrameDelay(long millis) throws Exception {
        Field delay = gameClass("app.tile.math.GameLoop").getDeclaredField("frameDelay");
        delay.setAccessible(true);
        delay.set(callStatic("app.tile.math.GameLoop", "getInstance"), millis);
    }

    /** A new character of the class is started from its slot; the right soft key skips the prologue. */
    public void enterTutorial(int classId) throws Exception {
        createCharacter(classId, "Mia");
        chooseSlotMenu(0);
        if (waitFor("StoryScreen", 10000) == null) {
            throw new AssertionError("prologue");
        }
        // At most 40 skip presses, stopping once the StageScene shows.
        for (int i = 0; i < 40 && find("StageScene") == null; i++) {
            press(RIGHT_SOFT);
        }
    }

    public MIDlet midlet() {
        return midlet;
    }

    /** From the music prompt (right soft: music off) to the title menu, after the cover animation. */
    public Object openTitleMenu() throws Exception {
        waitFor("InitScreen", 10000);
        press(RIGHT_SOFT);
        Object title = waitFor("TitleScene", 60000);
        long end = System.currentTimeMillis() + 30000;
        // Fire is pressed only once the any-key prompt is attached to the scene, for up to 30 s.
        while ((field(title, "anykeyPrompt") == null || field(field(title, "anykeyPrompt"), "parent") == null)
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        press(FIRE);
        return title;
    }

    private static boolean talking(Object screen) throws Exception {
        Object dialog = field(screen, "npcDialog");
        // A dialog state below 2 counts as still talking.
        return dialog != null && (Byte) field(dialog, "state") < 2;
    }

    /** Waits until the creation screen shows a step of the class, then presses fire through its fairy's talk. */
    private Object step(Object create, String stepClass) throws Exception {
        Object step;
        long end = System.currentTimeMillis() + 15000;
        // The step must be the named class and initialized, or fire would act on the previous
        // step.
        while (((step = field(create, "currentPanel")) == null || !step.getClass().getSimpleName().equals(stepClass)
                || !(Boolean) field(step, "initialized")) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        while (talking(create) && System.currentTimeMillis() < end) {
            press(FIRE);
        }
        return step;
    }

    /**
     * Creates a character as a player does, right after start(null): music off, the title's 开始游戏,
     * the first empty slot of CreateRoleScreen, then CharacterCreateScreen: class (0 gunner, 1 sword),
     * the name typed in the phone's TextBox, the first hair. Returns the slot index once CreateRoleScreen
     * shows the character (the slot is selected: fire then opens [开始游戏, 删除人物]).
     */
    public int createCharacter(int classId, String name) throws Exception {
        Object title = openTitleMenu();
        while ((Integer) field(title, "selectedIndex") != 0) {
            press(LEFT);
        }
        press(FIRE);
        Object role = waitFor("CreateRoleScreen", 15000);
        Class<?> save = gameClass("org.welrera.mia.equip.SaveSlot");
        long end = System.currentTimeMillis() + 60000;
        while (find("CharacterCreateScreen") == null && System.currentTimeMillis() < end) {
            int slot = (Integer) field(role, "slotIndex");
            // Used slots are skipped with Right; fire on the first empty slot opens the creation
            // screen.
            boolean used = (Boolean) save.getMethod("isSlotDirty", int.class).invoke(null, slot);
            press(used ? RIGHT : FIRE);
        }
        Object create = waitFor("CharacterCreateScreen", 1000);
        step(create, "AppearanceStep");
        if (classId == 1) {
            press(RIGHT);
        }
        press(LEFT_SOFT);
        Object nameStep = step(create, "NameStep");
        end = System.currentTimeMillis() + 10000;
        // Fire on the name step opens the phone's TextBox; up to 10 s of presses.
        while (!(display.getCurrent() instanceof javax.microedition.lcdui.TextBox) && System.currentTimeMillis() < end) {
            press(FIRE);
        }
        javax.microedition.lcdui.TextBox box = (javax.microedition.lcdui.TextBox) display.getCurrent();
        box.setString(name);
        // The name field compares the command by identity, so its own okCommand instance must be
        // passed.
        display.commandAction((javax.microedition.lcdui.Command) field(field(nameStep, "nameField"), "okCommand"), box);
        Thread.sleep(300);
        press(LEFT_SOFT);
        step(create, "HairStep");
        press(LEFT_SOFT);
        role = waitFor("CreateRoleScreen", 15000);
        return (Integer) field(role, "slotIndex");
    }

    /**
     * After createCharacter: fire through the fairy's line, then the slot's menu (index 0 开始游戏,
     * 1 删除人物) chooses the entry. 开始游戏 leads a new character to the prologue (StoryScreen).
     */
    public void chooseSlotMenu(int index) throws Exception {
        for (int i = 0; i < 40 && find("ButtonMenu") == null; i++) {
            press(FIRE);
        }
        Object menu = find("ButtonMenu");
        // A press sent while the menu is disabled would be lost.
        while (!(Boolean) field(menu, "enabled")) {
            Thread.sleep(50);
        }
        for (int i = 0; i < index; i++) {
            press(DOWN);
        }
        press(FIRE);
    }
}
