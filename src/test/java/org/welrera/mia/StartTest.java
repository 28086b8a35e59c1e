package org.welrera.mia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the MIDlet asks for music, loads every table with its progress bar and reaches the title. */
public class StartTest {

    @Test
    public void musicPromptThenLoadingReachesTheTitle() throws Exception {
        GameRunner game = GameRunner.start(null);
        assertNotNull(game.waitFor("InitScreen", 10000));
        // The left soft key answers the music prompt with on; the volume 40 checked below depends
        // on it.
        game.press(GameRunner.LEFT_SOFT);
        assertNotNull("title reached", game.waitFor("TitleScene", 60000));
        assertEquals("music on", 40, game.staticField("app.tilemap.MidiPlayer", "volume"));
        assertTrue("saves loaded", (Boolean) game.staticField("org.welrera.mia.equip.SaveSlot", "loaded"));
        Object[] items = (Object[]) game.staticField("org.welrera.mia.equip.Registry", "hazards");
        // At least 180 entries.
        assertTrue("item table loaded", items.length >= 180);
    }
}
