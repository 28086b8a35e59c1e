/*
 * Plays a music resource when the scene is shown and adds a role-creation child built from the
 * stored level id; hiding does nothing.
 */
package org.welrera.mia;

import app.tilemap.MidiPlayer;

import org.welrera.mia.create.CreateRoleScreen;

public final class LevelScreen extends GameScene {

	/**
	 * Set only in the constructor and passed unchanged to the child screen on each show.
	 */
	private int levelId;

	public LevelScreen(final int levelId) {
		this.levelId = levelId;
	}

	@Override
	public final void onShow() {
		MidiPlayer.play("/res/t.m");
		this.addChildAndGet(new CreateRoleScreen(this.levelId));
	}

	@Override
	public final void onHide() {
	}
}
