/*
 * Shows the stage-selection view with its own music and saves heroes when selected. On hide, while
 * the score is below 11, it presses soft key 0 or 1 on that view, chosen from inventory points or
 * bank state. onHide relies on onShow having created stageSelect.
 */
package org.welrera.mia;

import app.tilemap.MidiPlayer;
import app.ui.scene.SceneNode;

import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.stage2.StageSelect;

public final class ChapterScreen extends GameScene {
	private StageSelect stageSelect;

	@Override
	public final void onShow() {
		MidiPlayer.play("/res/w.m");
		this.addChildAndGet((SceneNode) (this.stageSelect = new StageSelect()));
	}

	@Override
	public final void onSelect() {
		super.onSelect();
		SaveSlot.saveHeroes();
	}

	@Override
	public final void onHide() {
		if (SaveSlot.getScore() < 11) {
			if (Settings.isEnabled()) {
				if (SaveSlot.getInventory().getPoints() <= 0) {
					this.stageSelect.onSoftKey(0);
				} else {
					this.stageSelect.onSoftKey(1);
				}
			} else {
				if (SaveSlot.getBank().getState() <= 0) {
					this.stageSelect.onSoftKey(0);
				} else {
					this.stageSelect.onSoftKey(1);
				}
			}
		}
	}
}
