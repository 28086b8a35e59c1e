/*
 * Container scene that, when shown, starts one music track and adds the matching child screen. Any
 * menuId outside the four cases adds nothing and plays nothing.
 */
package org.welrera.mia;

import app.tilemap.MidiPlayer;
import org.welrera.mia.scene.CreditsScene;
import org.welrera.mia.scene.EndingScene;
import org.welrera.mia.scene.OpeningCgScene;
import org.welrera.mia.scene.StoryScreen;

/**
 * Menu container scene – plays a track and shows the screen selected by menuId (0 to 3).
 */
public final class MenuScene extends GameScene {

    /**
     * Fixed at construction and read only in onShow.
     */
    private int menuId;

    public MenuScene(int menuId) {
        this.menuId = menuId;
    }

    @Override
    public final void onShow() {
        // In each case the track starts before the child screen is added, so the screen opens with
        // its music already playing.
        switch (menuId) {
            case 0:
                MidiPlayer.play("/res/c.m");
                addChildAndGet(new OpeningCgScene());
                break;
            case 1:
                MidiPlayer.play("/res/g.m");
                addChildAndGet(new StoryScreen());
                break;
            case 2:
                MidiPlayer.play("/res/win.m");
                addChildAndGet(new EndingScene());
                break;
            case 3:
                MidiPlayer.play("/res/f.m");
                addChildAndGet(new CreditsScene());
                break;
        }
    }
}
