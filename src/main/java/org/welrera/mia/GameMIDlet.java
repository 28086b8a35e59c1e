package org.welrera.mia;

import app.tile.math.Flags;
import app.tile.math.GameLoop;
import org.welrera.mia.equip.SaveSlot;

import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point.
 *
 * - The first instance created is kept in {@link #midlet}
 * - startApp(): starts the game loop on the first call; resumes it on later calls
 * - pauseApp(): pauses the game loop once it has been started
 * - destroyApp(): writes the save data if it was loaded
 */
public class GameMIDlet extends MIDlet {

    /** First instance of this MIDlet; null until first instantiation. */
    public static MIDlet midlet;

    /** Flag indicating whether game loop has been initialized. */
    private boolean started = false;

    public GameMIDlet() {
        if (midlet == null) {
            midlet = this;
        }
    }

    @Override
    protected void startApp() {

        // If game loop already running, just resume
        if (started) {
            GameLoop.getInstance().resume();
            return;
        }

        // First-time initialization: set the flag and start the game loop
        try {
            Flags.debugEnabled = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        GameLoop.getInstance().setFrameDelay(50L);
        GameLoop.getInstance().start(new MidletHost(this));
        started = true;
    }

    @Override
    protected void pauseApp() {
        if (started) {
            GameLoop.getInstance().pause();
        }
    }

    @Override
    protected void destroyApp(boolean unconditional) {
        if (SaveSlot.loaded) {
            SaveSlot.saveConfig();
            SaveSlot.saveHeroes();
        }
    }
}
