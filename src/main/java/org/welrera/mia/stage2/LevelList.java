/*
 * Lists the levels of one difficulty as text rows and greys out the rows beyond the saved
 * progress. Index changes are passed to the owning screen's onTick. A confirm input enters the
 * selected level through tryEnterLevel, which pushes a transition to a StageScene. beforePaint
 * draws the frame box, then the highlight bar and pointer behind the current row.
 */
package org.welrera.mia.stage2;

import app.tile.math.OffsetGraphics;
import app.ui.scene.ImageItem;
import app.ui.scene.IndexSelector;
import app.ui.scene.TextItem;

import org.welrera.mia.GameListener;
import org.welrera.mia.Settings;
import org.welrera.mia.StageScene;
import org.welrera.mia.TransitionScreen;
import org.welrera.mia.equip.ActorPainter;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.ui2.BaseScreen;
import org.welrera.mia.ui2.ConfirmDialog;
import org.welrera.mia.ui2.FramePanel;
import org.welrera.mia.ui2.PointerIcon;

final public class LevelList extends IndexSelector implements GameListener {
	public LevelList(BaseScreen screen, String[] labels, int x, int y, int w, int h, int difficultyId, boolean playFillInAnimation) {
		setBounds(0, 0, w, h);
		
		difficulty = difficultyId;
		
		this.screen = screen;
		
		// The x and y parameters are reused: x becomes the horizontal centre, and y becomes the
		// row spacing, h divided by the row count plus one. For example, h = 100 with four labels
		// puts rows at 20, 40, 60 and 80.
		x = w >> 1;
		y = ((h / (labels.length + 1)));
		this.labels = new TextItem[labels.length + 1];
		for (int i = 0; i < labels.length; i ++) {
			final int level = GameScene.getDelay(difficultyId, i);
			final int levelWithBonus = GameScene.getPriceWithBonus(difficultyId, i);
			
			this.labels[i] = new TextItem(labels[i] + " " + level + "~" + levelWithBonus);
			this.labels[i].setPosition(x, (i+1) * y);
			this.labels[i].setShadowColor(3);
			// A row is white when its index is at or below the saved level for this difficulty,
			// read from inventory in the full version and from bank otherwise. For example, a
			// saved level of 1 lights rows 0 and 1.
			if (Settings.isFullVersion()) {
				if (i <= SaveSlot.getInventory().getLevel(difficultyId)) {
					this.labels[i].setColor(0xFFFFFF);
				} else {
					this.labels[i].setColor(0x646464);
				}
			} else {
				if (i <= SaveSlot.getBank().getSlot(difficultyId)) {
					this.labels[i].setColor(0xFFFFFF);
				} else {
					this.labels[i].setColor(0x646464);
				}
			}
			addChild(this.labels[i]);
		}
		// The pointer starts around the first row, and beforePaint moves it to the selected row.
		scroll = new PointerIcon(10, this.labels[0].getY() - 12, w - 20, 24);
	}
	
	protected final void onItemChosen(final String label) {
		screen.onItemChosen(this, label);
	}
	protected final void onIndexChanged(int oldIndex, final int newIndex) {
		screen.onTick(newIndex);
	}
	public final boolean hitTest(final int eventType, final int hitFlags) {
		// Input is acted on only while the owning screen is at rest in state 1, so presses during
		// a slide enter nothing. The event still reaches super.hitTest.
		if (screen.getState() == 1) {
			switch (eventType) {
			case 1:
				switch (hitFlags) {
				case 16:
				case 32:
				case 16384:
					// From index 2 on, the trial version asks for activation first
					if (difficulty < 2) {
						tryEnterLevel();
						break;
					}
					// In the trial version, a player whose saved event is not done gets the
					// activation prompt instead of the level.
					if (Settings.isTrialVersion()) {
						if (!SaveSlot.isEventDone()) {
							getRoot().addChild(new ConfirmDialog("试玩关卡已结束，需要正版激活后才能继续游戏。是否现在激活？", 7) );
						} else {
							tryEnterLevel();
						}
					} else {
						tryEnterLevel();
					}
					break;
				}
				break;
			}
		}
		return super.hitTest(eventType, hitFlags);
	}
	/**
	 * Rows beyond the saved level are ignored. The two branches differ only in where the saved
	 * level is read.
	 */
	private void tryEnterLevel() {
		if (Settings.isFullVersion()) {
			if (getIndex() <= SaveSlot.getInventory().getLevel(difficulty)) {
				ActorPainter.setOffset(difficulty, getIndex());
				GameScene.setLevel(getIndex());
				getRoot().addChild(new TransitionScreen(new StageScene(difficulty, getIndex())));
			}
		} else {
			if (getIndex() <= SaveSlot.getBank().getSlot(difficulty)) {
				ActorPainter.setOffset(difficulty, getIndex());
				GameScene.setLevel(getIndex());
				getRoot().addChild(new TransitionScreen(new StageScene(difficulty, getIndex())));
			}
		}
	}
	public final void beforePaint(OffsetGraphics g) {
		int x = getX(), y = getY();
		
		FramePanel.drawBox(g, x, y, getWidth2(), getHeight2());
		g.setColor(0x640000);
		// The dark red bar is 20 px tall, centred on the selected row and inset 12 px from each
		// side.
		g.fillRect(x + 12, y + labels[getIndex()].getY() - 10, getWidth2() - 24, 20);
		scroll.setPosition(x + 10, y + labels[getIndex()].getY() - 12);
		scroll.paint(g);
		if (hint != null) hint.paint(g);
	}
	private TextItem[] labels;
	private PointerIcon scroll;
	private BaseScreen screen;
	private int difficulty;
	private ImageItem hint;
}
