package org.welrera.mia;

import app.tilemap.MidiPlayer;
import org.welrera.mia.create.CharacterCreateScreen;

/**
 * Character creation scene container – plays its track and shows the character creation screen.
 */
public final class TextScene extends GameScene {

    @Override
    public final void onShow() {
        MidiPlayer.play("/res/t.m");
        addChildAndGet(new CharacterCreateScreen());
    }
}
