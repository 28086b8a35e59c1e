package org.welrera.mia;

/**
 * Build configuration of the game.
 *
 * - The keypad build: a 240x320 screen and view, soft keys -6/-7, no touch
 * - The touch build: the MIDlet's application properties "Touch-Mode: true",
 *   "View-Width" and "View-Height" (640x360) turn it on
 * - This is the trial build: the paid features stay behind the payment
 */
public final class Settings {

    private Settings() {
    }

    private static String property(String name) {
        return GameMIDlet.midlet == null ? null : GameMIDlet.midlet.getAppProperty(name);
    }

    private static int intProperty(String name, int value) {
        String text = property(name);
        return text == null ? value : Integer.parseInt(text.trim());
    }

    public static int leftSoftKeyCode() {
        return -6;
    }

    public static int rightSoftKeyCode() {
        return -7;
    }

    public static int screenWidth() {
        return intProperty("View-Width", 240);
    }

    public static int screenHeight() {
        return intProperty("View-Height", 320);
    }

    public static int viewWidth() {
        return screenWidth();
    }

    public static int viewHeight() {
        return screenHeight();
    }

    /** Resources come from the data pack (all.dat, data.pak) instead of loose files. */
    public static boolean isSoundOn() {
        return false;
    }

    /** Tile map layers are drawn once into a cached image. */
    public static boolean isFullScreenOn() {
        return true;
    }

    public static boolean isTouchMode() {
        return "true".equals(property("Touch-Mode"));
    }

    public static boolean isTouchLayout() {
        return isTouchMode();
    }

    public static boolean isTouchEnabled() {
        return isTouchMode();
    }

    /** Touch phones get their own tutorial and quest texts. */
    public static boolean isHardMode() {
        return isTouchMode();
    }

    public static boolean isKeyboardMode() {
        return !isTouchMode();
    }

    /** The help text for phones without a number keypad. */
    public static boolean isExtendedHelp() {
        return false;
    }

    public static boolean hasOkKey() {
        return false;
    }

    public static boolean isFullVersion() {
        return false;
    }

    public static boolean isTrialVersion() {
        return !isFullVersion();
    }

    /** The progress store of the full version (the inventory) or of the trial (the bank). */
    public static boolean isEnabled() {
        return isFullVersion();
    }

    public static boolean useInventory() {
        return isFullVersion();
    }

    public static boolean isMenuEnabled() {
        return true;
    }

    public static boolean isCoinPurchaseAllowed() {
        return true;
    }

    public static boolean isReviveEnabled() {
        return true;
    }

    public static boolean isSuperEnhanceEnabled() {
        return true;
    }

    public static boolean isConfirmEnabled() {
        return true;
    }

    public static boolean isHardModeEnabled() {
        return false;
    }

    public static boolean isLowEndMode() {
        return false;
    }

    public static boolean isStoryMode() {
        return true;
    }

    public static boolean isTutorialActive() {
        return true;
    }

    public static boolean isAutoPlay() {
        return false;
    }

    public static boolean isFastMode() {
        return false;
    }

    public static boolean isCompactDevice() {
        return false;
    }

    public static boolean isSmoothHpBar() {
        return true;
    }

    public static boolean isComboShown() {
        return true;
    }

    public static boolean isComboTimerShown() {
        return true;
    }

    /** The ending goes on to the credits. */
    public static boolean hasCompleted() {
        return true;
    }
}
