/*
 * Builds a difficulty picker screen with a header showing a bordered stage name, a framed stage
 * thumbnail, and two images for the current difficulty. setParent lays out these scene nodes and
 * must run before selectDifficulty, which adds its images into stageGroup. beforeUpdate runs a
 * state machine: in state 0 the screen slides in from the left until it reaches state 1, and in
 * state 2 it slides out to the right and then stops updating. Key input changes the selection only
 * in state 1.
 */
package org.welrera.mia.difficulty;

import app.tilemap.ResourceLoader;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import app.ui.scene.SceneNode;
import app.ui.scene.TextItem;

import javax.microedition.lcdui.Graphics;

import org.welrera.mia.stage2.StageSelect;
import org.welrera.mia.ui2.BaseScreen;
import org.welrera.mia.ui2.FramedPanel;

public final class DifficultyScreen
		extends BaseScreen {

	/**
	 * Suffixes joined to the "diff-" and "diff-str-" prefixes to name each difficulty's images;
	 * the array order defines the selection index and its wrap range.
	 */
	private static final String[] difficultyIcons = {"normal.png", "hard.png", "hero.png", "abyss.png",};

	private int selectedIndex;

	private GroupNode rootGroup;

	private BorderBar nameBorder;

	private GroupNode stageGroup;

	private ImageItem diffImage, diffText;

	@Override
	public final void setParent(final GroupNode root) {
		super.setParent(root);
		final SceneNode spot = new GroupNode(0, 0, this.getWidth2(), 45);
		this.addChild(this.rootGroup = (GroupNode) spot);
		this.rootGroup.addChild(this.nameBorder = new BorderBar(
				ResourceLoader.getCachedImage("nameBorder.png"), this.rootGroup.getWidth2() >> 1, this.rootGroup
						.getHeight2() >> 1, 170, Graphics.HCENTER | Graphics.VCENTER));
		this.rootGroup.addChild(new TextItem(StageSelect.getStageName(0), this.rootGroup.getWidth2() >> 1,
				this.rootGroup.getHeight2() >> 1, Graphics.HCENTER | Graphics.VCENTER, 0, 0xff871c, true));
		// Subtraction binds before the shift, so a 240-wide screen gives (240 - 100) >> 1 = 70,
		// which centers the 100-wide stage box.
		final int x = this.getWidth2() - 100 >> 1;
		final int y = this.nameBorder.getBottom() + 20;
		this.addChild(this.stageGroup = new GroupNode(x, y, 100, 64));
		final ImageItem item = new ImageItem(ResourceLoader.getCachedImage("world_mini_stage.png"), 0, 0, 128, 64);
		item.setAnchor(Graphics.HCENTER | Graphics.VCENTER);
		item.setPosition(x + 50, y + 32);
		this.stageGroup.addChild(new FramedPanel(item, 0, 0, this.stageGroup.getWidth2(), this.stageGroup.getHeight2()));
		// Called last because it adds its images into stageGroup, which is created above.
		this.selectDifficulty(0);
	}

	@Override
	public final void beforeUpdate() {
		switch (this.getState()) {
		case 0:
			// slide in from the left
			if (this.getX() < 0) {
				// Moves a quarter of the width per update, so from -240 on a 240-wide screen it
				// reaches 0 after four updates.
				this.setPosition(this.getX() + (this.getWidth2() >> 2), this.getY());
				break;
			}
			this.setState((byte) 1);
			break;
		case 2:
			// slide out to the right
			if (this.getX() < this.getWidth2()) {
				this.setPosition(this.getX() + (this.getWidth2() >> 2), this.getY());
				break;
			}
			// Stops further updates once the screen is fully off to the right.
			this.setUpdatable(false);
			break;
		default:
			break;
		}
	}

	@Override
	public final boolean hitTest(final int keyCode, final int keyFlags) {
		// Outside state 1, which includes both slides, keys are ignored and false is returned.
		if (this.getState() == 1) {
			switch (keyCode) {
			case 1:
				switch (keyFlags) {
				// Only keyCode 1 with flags 524288 advances the selection, but that key and every
				// other key still reach the base handler.
				case 524288:
					this.selectDifficulty(this.selectedIndex + 1);
					break;
				}
				return super.hitTest(keyCode, keyFlags);
			}
			return super.hitTest(keyCode, keyFlags);
		}
		return false;
	}

	private void selectDifficulty(int index) {
		// Wraps both ways: -1 becomes 3 and 4 becomes 0.
		if (index < 0) {
			index = difficultyIcons.length - 1;
		} else if (index >= difficultyIcons.length) {
			index = 0;
		}
		this.selectedIndex = index;
		// Both items are created on the first call and reused afterward by swapping their image.
		if (this.diffImage == null) {
			this.stageGroup.addChild(this.diffImage = new ImageItem(
					ResourceLoader.getCachedImage("diff-" + difficultyIcons[this.selectedIndex])));
		} else {
			this.diffImage.setImage(ResourceLoader.getCachedImage("diff-" + difficultyIcons[this.selectedIndex]));
		}
		if (this.diffText == null) {
			this.stageGroup.addChild(this.diffText = new ImageItem(
					ResourceLoader.getCachedImage("diff-str-" + difficultyIcons[this.selectedIndex])));
			this.diffText.setPosition(5, 13);
			this.diffText.setAnchor(Graphics.LEFT | Graphics.VCENTER);
		} else {
			this.diffText.setImage(ResourceLoader.getCachedImage("diff-str-" + difficultyIcons[this.selectedIndex]));
		}
	}
}
