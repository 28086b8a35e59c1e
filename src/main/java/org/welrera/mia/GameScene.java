/*
 * Base class for gameplay scenes. A cancel press adds a PauseScene overlay and stops music, unless
 * a pending skip, an open unlock prompt or an existing pause blocks it. Selecting also stops
 * music.
 */
package org.welrera.mia;

import app.tilemap.MidiPlayer;
import app.ui.scene.ShakeGroup;
import org.welrera.mia.unlock.UnlockConfirm;

public class GameScene extends ShakeGroup {

    private boolean skipNextUpdate;

    public GameScene() {
        this(false);
    }

    public GameScene(boolean auto) {
        super(auto);
    }

    public void onCancel() {
        // The skip flag swallows exactly one cancel and then clears itself.
        if (skipNextUpdate) {
            skipNextUpdate = false;
            return;
        }
        if (UnlockConfirm.isOpen || PauseScene.paused) {
            return;
        }
        addChildAndGet(new PauseScene(this));
        MidiPlayer.stop();
    }

    public void onSelect() {
        super.onSelect();
        MidiPlayer.stop();
    }

    public final void setSkipNextUpdate(boolean flag) {
        skipNextUpdate = true;
    }

}
