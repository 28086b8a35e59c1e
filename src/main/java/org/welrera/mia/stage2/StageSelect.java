/*
 * Builds the stage-select screen: a title bar with the stage name, one DifficultySelector card
 * between two bouncing arrows, and a starting stage chosen from saved progress. Left and right
 * input step through Registry.walls via selectStage. selectStage slides the card in from the
 * matching side and, after the first call, adds a second card showing the previous stage. The
 * static helpers turn a difficulty, stage name or stage tag into colour-marked strings of the form
 * |c<hex>text|.
 */
package org.welrera.mia.stage2;

import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.tilemap.ResourceLoader;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import app.ui.scene.OutlinedText;
import app.ui.scene.TextItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.welrera.mia.MainMenuScreen;
import org.welrera.mia.Settings;
import org.welrera.mia.TransitionScreen;
import org.welrera.mia.equip.Registry;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.quest.MonsterRecord;
import org.welrera.mia.difficulty.BorderBar;
import org.welrera.mia.ui2.BaseScreen;
import org.welrera.mia.ui2.TaskDialog;

final public class StageSelect extends BaseScreen {
	/**
	 * Returns empty for an out-of-range or blank name. The colour comes from Integer.toHexString,
	 * which drops leading zeros, so 0x00FF00 becomes ff00.
	 */
	public static final String getDifficultyLabel(final int level) {
		final String label = ((level >= 0 && level < difficultyNames.length) ? difficultyNames[level] : "");
		if (label == null || label.length() == 0) return "";
		return "|c" + Integer.toHexString(difficultyColors[level]) + label + "|";
	}
	
	public static String getStageName(final int stageId) {
		if (stageId < 0 || stageId >= Registry.walls.length) return "";
		return Registry.walls[stageId].name;
	}
	public static String getStageTitle(final int stageId) {
		final String stageName = getStageName(stageId);
		if (stageName == null || stageName.length() == 0) return "";
		return "|cBF13C1" + stageName + "|";
	}
	/**
	 * Uses the last entry of the wall's data as an index into Registry.keys. Missing, empty or
	 * out-of-range data gives an empty string, and so does a blank key name.
	 */
	public static String getStageTag(final int stageId) {
		final String stageTag = ((stageId >= 0 && stageId < Registry.walls.length)
			? (Registry.walls[stageId].data == null || Registry.walls[stageId].data.length == 0
				? ""
				: ((Registry.walls[stageId].data[Registry.walls[stageId].data.length -1] >= 0 && Registry.walls[stageId].data[Registry.walls[stageId].data.length -1] < Registry.keys.length)
					? Registry.keys[Registry.walls[stageId].data[Registry.walls[stageId].data.length -1]].name
					: (""))
			) : (""));
		if (stageTag == null || stageTag.length() == 0) return "";
		return "|cff0000" + stageTag + "|";
	}
	
	public final void setParent(GroupNode parent) {
		super.setParent(parent);
		
		initialized = true;
		// The screen takes the parent's full size. The initialized flag marks the first
		// selectStage call below.
		setSize(parent.getWidth2(), parent.getHeight2());
		
		addChild(background = new ImageItem(ResourceLoader.getCachedImage("world_background.png")));
		background.setAnchor(Graphics.HCENTER | Graphics.VCENTER);
		background.setPosition(getWidth2() >> 1, getHeight2() >> 1);
		
		addChild(stageGroup = new GroupNode(0, 0, getWidth2(), 38));
		stageGroup.addChild(nameBorder = new BorderBar(ResourceLoader.getCachedImage("nameBorder.png"), stageGroup.getWidth2() >> 1, stageGroup.getHeight2() >> 1, 170, 3));
		stageGroup.addChild(stageName = new OutlinedText("", stageGroup.getWidth2() >> 1, stageGroup.getHeight2() >> 1, Graphics.HCENTER | Graphics.VCENTER, 0, 0xFFCF34, 0xFF6610, true));
		
		// The card's size comes from the mini-stage image: its width and one sixth of its height.
		// It is 170 by 64 when the image is absent.
		int w = 170, h = 64;
		final Image worldMap = ResourceLoader.getCachedImage("world_mini_stage.png");
		if (worldMap != null) {
			w = worldMap.getWidth();
			h = worldMap.getHeight() / 6;
		}
		// The card is centred horizontally, 12 px below the name bar.
		int x = (getWidth2() - w) >> 1, y = (nameBorder.getBottom() + 12);
		final int p = this.selectedIndex;
		addChild(stageList = new DifficultySelector(x, y, w, h));
		
		leftArrow = new ImageItem(ResourceLoader.getCachedImage("selectArrow.png"));
		leftArrow.setPosition(getX() + 15, y + (h>>1));
		leftArrow.setAnchor(Graphics.LEFT|Graphics.VCENTER);
		addChild(leftArrow);
		
		rightArrow = new ImageItem(ResourceLoader.getCachedImage("selectArrow.png"));
		rightArrow.setWidth(2);
		rightArrow.setPosition(getX() + getWidth2() - 15 - rightArrow.getWidth2(), y + (h>>1));
		rightArrow.setAnchor(Graphics.LEFT|Graphics.VCENTER);
		addChild(rightArrow);
		
		// In the full version, the saved tier picks a row of stageLevels, and the saved level
		// picks a stage in that row of stageSubLevels. If the level is out of range, the row's
		// first entry is used. For example, tier 8 gives row 3, {2, 3, 4}: level 1 selects stage 3
		// and level 5 selects stage 2. A negative row or level falls back to stage 0.
		if (Settings.isFullVersion()) {
			if (SaveSlot.getInventory().getTier() >= 0) {
				final byte shadowActId = stageLevels[SaveSlot.getInventory().getTier()];
				final byte shadowLevelId = SaveSlot.getInventory().getLevel(selectedIndex);
				if (shadowActId < 0 || shadowLevelId < 0) {
					selectStage(stageSubLevels[1][0]);
				} else {
					if (shadowLevelId >= 0 && shadowLevelId < stageSubLevels[shadowActId].length) {
						selectStage(stageSubLevels[shadowActId][shadowLevelId]);
					} else {
						selectStage(stageSubLevels[shadowActId][0]);
					}
				}
			} else {
				selectStage(stageSubLevels[1][0]);
			}
		} else {
			// Otherwise the first quest reward, raised to at least 0, is the starting stage. No
			// rewards means stage 0.
			final int[] items = SaveSlot.collectQuestRewards();
			if (items == null) {
				selectStage(0);
			} else {
				selectStage(MathUtils.max(0, items[0]));
			}
		}

		setSoftKeys(null, "返回");
	}
	/**
	 * On the first call the index is stored before the direction is worked out, so dir becomes 0
	 * and the card appears at rest without sliding. Later calls add a second card at the same
	 * bounds showing the previous stage.
	 */
	private void selectStage(int index) {
		if (initialized) {
			selectedIndex = index;
			stageList.setStageIndex(index);
			initialized = false;
		} else {
			if (selectedIndex >= 0) {
				final int p = selectedIndex;
				
				addChild(overlay = new DifficultySelector(stageList.getX(), stageList.getY(), stageList.getWidth2(), stageList.getHeight2()));
				overlay.showStage(selectedIndex);
			}
		}
		
		// A higher index gives -1, so the card enters from the right moving left. A lower index
		// gives 1, and the same index gives 0.
		int dir = -1;
		if (index < selectedIndex) {
			dir = 1;
		}
		if (index == selectedIndex) {
			dir = 0;
		}
		selectedIndex = index;
		// Out-of-range indexes, such as the -1 held in the first row of stageSubLevels, are reset
		// to stage 0.
		if (selectedIndex < 0 || selectedIndex >= Registry.walls.length) {
			selectedIndex = 0;
		}
		
		final MonsterRecord wall[] = Registry.walls;
		final byte index2 = (Settings.isFullVersion() ? SaveSlot.getInventory().getPoints() : SaveSlot.getBank().getState());
		// Stages at or beyond the unlocked count show ??? instead of their name.
		stageName.setText(selectedIndex < index2 ? getStageName(selectedIndex) : "???");
		stageList.slideTo(selectedIndex, dir);
		if (overlay != null) {
			overlay.setDirection(stageList.getDirection());
			overlay.getIndex();
		}
		
		// The arrows hide at the first and last stage, matching the bounds that hitTest checks.
		leftArrow.setVisible(selectedIndex > 0);
		rightArrow.setVisible(selectedIndex < Registry.walls.length - 1);
	}
	public final void beforeUpdate() {
		// tick runs from 1 to 5, then resets to 0 while direction flips. Each arrow therefore
		// drifts 15 px one way and then back, and the two arrows move in opposite directions.
		if (tick ++ > 4) {
			tick = 0;
			direction = -direction;
		}
		if (leftArrow != null) leftArrow.translate(-direction * tick, 0);
		if (rightArrow != null) rightArrow.translate( direction * tick, 0);
	}
	public final void paint(final OffsetGraphics g) {
		// Fills the whole screen with black before the children draw.
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth2(), getHeight2());
		super.paint(g);
	}
	public final boolean hitTest(final int eventType, final int hitFlags) {
		
		// Only event type 1 is handled here. Stepping stays within the wall count, code 64 returns
		// to the main menu, and every event still goes to super.hitTest.
		switch (eventType) {
		case 1:
			switch (hitFlags) {
			case 4:
			case 8192:
				// Previous stage
				if (selectedIndex > 0) {
					this.selectStage(selectedIndex - 1);
				}
				break;
			case 8:
			case 32768:
				// Next stage
				if (selectedIndex < Registry.walls.length - 1) {
					this.selectStage(selectedIndex + 1);
				}
				break;
			case 64:
				getRoot().addChild(new TransitionScreen(new MainMenuScreen()));
				break;
			}
			break;
		}
		return super.hitTest(eventType, hitFlags);
	}
	public final void onSoftKey(int keyCode) {
		// Each soft key opens a task dialog with its own id, 70 or 71.
		switch (keyCode) {
		case 0:
			getRoot().addChild(new TaskDialog(null, 70));
			break;
		case 1:
			getRoot().addChild(new TaskDialog(null, 71));
			break;
		}
	}
	private ImageItem background;
	private GroupNode stageGroup;
	private BorderBar nameBorder;
	private TextItem stageName;
	private DifficultySelector stageList, overlay;
	private ImageItem leftArrow, rightArrow;
	private int tick, direction = 1/* Right */, selectedIndex;
	private boolean initialized;
	
	public final static int[] difficultyColors = {
		0x00FF00/* Normal */, 0x5A67E1/* Hero */,
		0xFF00FF/* Legend */, 0xFF0000/* Abyss */
	};
	public final static String[] difficultyNames = { "普通", "英雄", "传说", "深渊" };
	// Row of stageSubLevels for each current stage
	private static byte stageLevels[] = {
		0, 1, 0, 0, 0, 2, 0, 0, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 0, 0, 4, 4, 4, 4, 4, 4, 0, 5, 5, 0, 0, 6,
		6, 6, 6, 0, 0, 0, 7, 7, 7, 0, 0, 8, 8, 8, 8, 8, 8, 8, 0, 0, 9, 9, 9, 0, 0, 10, 10, 10, 10, 0, 0, 11, 0,
		0, 12, 12, 12, 12, 12, 0, 0, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, -1 };
	// Stage indexes to select, by row and saved level
	private static byte stageSubLevels[][] = {
		{ -1 },
		{ 0 },
		{ 1 },
		{ 2, 3, 4 },
		{ 5 },
		{ 6 },
		{ 7, 8, 9 },
		{ 10 },
		{ 11, 12, 13 },
		{ 14 },
		{ 15, 16, 17 },
		{ 18 },
		{ 19, 20, 21 },
		{ 22, 23, 24 }, };
}
