/*
 * Options screen that ties a three-entry menu to the MIDI player's volume in steps of 20; choosing
 * an entry saves its volume and stops the screen updating.
 */
package org.welrera.mia.ui2;

import app.tile.math.GameLoop;
import app.tilemap.MidiPlayer;
import app.ui.scene.GroupNode;
import app.ui.scene.IndexSelector;
import app.ui.scene.SceneNode;

public final class OptionScreen extends BaseScreen {
    /**
     * Entry index i stands for volume i*20, so these entries give volumes 0, 20 and 40.
     */
    private static final String[] sizeLabels = {"关", "小", "大"};
    private ButtonMenu sizeSlider;

    public OptionScreen() {
        this.setBounds(0, 0, GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
        this.setSoftKeys("确定", "返回");
    }

    public final void setParent(GroupNode parent) {
        super.setParent(parent);
        this.addChild((SceneNode)(this.sizeSlider = new ButtonMenu(this, sizeLabels, this.getWidth2(), this.getHeight2())));
        // Integer division picks the starting entry, e.g. volume 40 gives index 2, and other
        // volumes round down.
        this.sizeSlider.setIndex(MidiPlayer.getVolume() / 20);
    }

    public final void onItemChosen(IndexSelector selector, String label) {
        MidiPlayer.setVolume(selector.getIndex() * 20);
        this.setUpdatable(false);
    }

    public final boolean hitTest(int type, int code) {
        switch (type) {
            case 1:
                switch (code) {
                    // Stops the screen updating and returns false without passing this input to
                    // the base class.
                    case 64:
                        this.setUpdatable(false);
                        return false;
                    default:
                        break;
                }

                break;
        }

        return super.hitTest(type, code);
    }
}
