/*
 * Answers the game loop's GameContext queries for the MIDlet that GameMIDlet.startApp passes in.
 * Almost every answer is read from Settings on each call rather than cached, so later settings
 * changes show up in later queries. getScreen and getScene build new objects on every call.
 */
package org.welrera.mia;

import app.tile.math.GameContext;
import app.ui.scene.ShakeGroup;
import app.ui.widget.ButtonPanel;
import org.welrera.mia.ui.TouchControls;

import javax.microedition.midlet.MIDlet;

/**
 * Game delegate implementing the GameContext contract.
 *
 * Provides game-specific answers for the framework:
 * - Soft key mapping
 * - Initial screen and touch controls
 * - Screen and view sizes and settings queries
 * - MIDlet access
 */
public final class MidletHost implements GameContext {
    /**
     * Set once by the constructor and returned unchanged by getMidlet.
     */
    private final GameMIDlet midlet;

    public MidletHost(GameMIDlet midlet) {
        this.midlet = midlet;
    }

    @Override
    public final MIDlet getMidlet() {
        return midlet;
    }

    @Override
    public final boolean isLeftSoftKey(int keyCode) {
        // The soft key code is looked up on every key check, so remapping takes effect on the next
        // key event.
        if (keyCode == Settings.leftSoftKeyCode()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isRightSoftKey(int keyCode) {
        if (keyCode == Settings.rightSoftKeyCode()) {
            return true;
        }
        return false;
    }

    @Override
    public final ShakeGroup getScreen() {
        // Returns a new InitScreen each time; nothing is kept here.
        return new InitScreen();
    }

    @Override
    public final ButtonPanel getScene() {
        // Outside touch mode this returns null, so no on-screen control panel is supplied.
        if (Settings.isTouchMode()) {
            return new TouchControls(this);
        }
        return null;
    }

    @Override
    public final int getScreenWidth() {
        return Settings.screenWidth();
    }

    @Override
    public final int getScreenHeight() {
        return Settings.screenHeight();
    }

    @Override
    public final int getViewWidth() {
        return Settings.viewWidth();
    }

    @Override
    public final int getViewHeight() {
        return Settings.viewHeight();
    }

    @Override
    public final boolean isRunning() {
        return Settings.isTouchMode();
    }

    @Override
    public final boolean usesDataPak() {
        return Settings.isSoundOn();
    }

    @Override
    public final boolean isCacheEnabled() {
        return Settings.isFullScreenOn();
    }
}
