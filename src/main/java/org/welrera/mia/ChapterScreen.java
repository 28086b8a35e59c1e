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
				if (SaveSlot.getInventory().getCount() <= 0) {
					this.stageSelect.setAvailable(0);
				} else {
					this.stageSelect.setAvailable(1);
				}
			} else {
				if (SaveSlot.getBank().getAmount() <= 0) {
					this.stageSelect.setAvailable(0);
				} else {
					this.stageSelect.setAvailable(1);
				}
			}
		}
	}
}
