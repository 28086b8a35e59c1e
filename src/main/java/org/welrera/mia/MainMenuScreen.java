/*
 * Town menu screen: plays its music and adds a TownScene on show, and attaches the scene's
 * selector and saves heroes on select. On hide, while the score is 0, it calls onLevelUp(0). The
 * scene field is typed as the stage package's GameScene.
 */
package org.welrera.mia;

import app.tilemap.MidiPlayer;
import app.ui.scene.SceneNode;

import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.town.TownScene;

public final class MainMenuScreen extends GameScene {

	private org.welrera.mia.stage.GameScene scene;

	public MainMenuScreen() {
		super(true);
	}

	@Override
	public final void onShow() {
		MidiPlayer.play("/res/t.m");
		this.addChildAndGet((SceneNode) (this.scene = new TownScene()));
	}

	@Override
	public final void onSelect() {
		super.onSelect();
		this.scene.attachSelector();
		SaveSlot.saveHeroes();
	}

	@Override
	public final void onHide() {
		if (SaveSlot.getScore() == 0) {
			this.scene.onLevelUp(0);
		}
	}
}
