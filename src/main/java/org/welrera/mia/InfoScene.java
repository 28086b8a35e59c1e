package org.welrera.mia;

import app.tilemap.MidiPlayer;
import org.welrera.mia.title.TitleScene;

/**
 * Title screen container scene – plays its track and shows the title screen.
 */
public final class InfoScene extends GameScene {

    @Override
    public final void onShow() {
        MidiPlayer.play("/res/c.m");
        addChildAndGet(new TitleScene());
    }
}
