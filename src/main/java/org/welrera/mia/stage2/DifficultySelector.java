/*
 * Shows one stage card for the stage-select screen: an unlocked stage gets a mini stage image, a
 * difficulty badge, an animated sprite and a LevelList below it, while a locked stage gets only a
 * large lock icon. slideTo picks a direction and a start position just off the card's origin.
 * beforeUpdate then moves the card through its states: 0 slides it in, 1 holds it at rest and 2
 * slides it out. The LevelList calls onTick when its selected row changes, and that swaps the
 * difficulty badge through loadDifficulty.
 */
package org.welrera.mia.stage2;

import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.tilemap.ResourceLoader;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import app.ui.scene.SceneNode;

import javax.microedition.lcdui.Graphics;

import org.welrera.mia.Settings;
import org.welrera.mia.equip.Registry;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.quest.MonsterRecord;
import org.welrera.mia.stage.Unit;
import org.welrera.mia.ui2.BaseScreen;
import org.welrera.mia.ui2.FramedPanel;

final public class DifficultySelector extends BaseScreen {
	/**
	 * originX is the resting x that the slide-in clamps to and slideTo offsets from. The default
	 * direction -1 means a card enters moving left.
	 */
	public DifficultySelector(int x, int y, int w, int h) {
		setBounds(x, y, w, h);
		originX = x;
		direction = -1/* Left */;
	}
	
	/**
	 * showStage runs before the offset, so the content is built first. Direction -1 starts one
	 * width to the right of originX and slides left, and 1 starts one width to the left. With 0
	 * the position is left unchanged, and state 1 puts the card straight at rest.
	 */
	public final void slideTo(int stageIndex, int direction) {
		this.direction = direction;
		this.showStage(stageIndex);
		
		switch (this.direction) {
		case -1/* Left */:
			setPosition(originX + getWidth2(), getY());
			break;
		case 1/* Right */:
			setPosition(originX - getWidth2(), getY());
			break;
		}
		if (direction == 0 /* Same Index */) {
			setState((byte) 1);
		} else {
			setState((byte) 0);
		}
	}
	/**
	 * A stage counts as unlocked when its index is below the unlocked count. The full version
	 * reads that count from inventory points, and other versions from bank state. For example,
	 * with a count of 3, stages 0 to 2 are built and stage 3 shows the lock.
	 */
	public final void showStage(int stageIndex) {
		this.stageIndex = stageIndex;
		if (frame == null) {
			addChild(frame = new GroupNode(0, 0, getWidth2(), getHeight2()));
		}
		
		final MonsterRecord wall[] = Registry.walls;
		final int unlockedCount = (Settings.isFullVersion() ? SaveSlot.getInventory().getPoints() : SaveSlot.getBank().getState());
		if (stageIndex < unlockedCount) {
			locked = false;
			
			if (miniStage == null) {
				frame.addChild(miniStage = new ImageItem(ResourceLoader.getCachedImage("world_mini_stage.png")));
				miniStage.setSize(getWidth2(), getHeight2());
			}
			// Each call moves the reused image by the wall's subtype times 80 and resets the badge
			// to index 0.
			miniStage.setPosition2(0, Registry.walls[this.stageIndex].subtype * 80);
			loadDifficulty(0);
			
			// The old sprite is removed before a new one is made from the last entry of the wall's
			// data. The new sprite is centred on the frame's right edge with its base at the
			// frame's bottom, and it is left inactive.
			if (stageSprite != null) {
				frame.removeChild(stageSprite);
			}
			lastStageId = Registry.walls[this.stageIndex].data[Registry.walls[this.stageIndex].data.length -1];
			stageSprite = Unit.create(null, lastStageId, 1);
			stageSprite.setPosition(
				frame.getAbsoluteX() + frame.getWidth2() - stageSprite.getHalfWidth(),
				frame.getAbsoluteY() + frame.getHeight2()
			);
			stageSprite.setSpeed(2);
			stageSprite.getSheet();
			stageSprite.setState(0);
			stageSprite.setVisible(true);
			stageSprite.setActive(false);
			
			// The level list is rebuilt on every unlocked call and receives the stage index as its
			// difficulty id. It sits 15 px below the card's height.
			removeChild((SceneNode) innerPanel);
			addChild(innerPanel = new GroupNode(20, 15 + getHeight2(), getWidth2() - 40, 100));
			innerPanel.addChild(new LevelList(this, StageSelect.difficultyNames, 0, 0, innerPanel.getWidth2(), innerPanel.getHeight2(), stageIndex, false));
			
		} else {
			locked = true;
			if (lockIcon == null) {
				lockIcon = new ImageItem(ResourceLoader.getCachedImage("lock-big.png"));
				lockIcon.setPosition(frame.getWidth2() >> 1, frame.getHeight2() >> 1);
				lockIcon.setAnchor(Graphics.VCENTER | Graphics.HCENTER);
			}
			// Clearing the frame detaches the stage parts, so their fields are nulled as well. The
			// next unlocked call then recreates them rather than updating detached items.
			frame.clearChildren();
			miniStage = null;
			stageSprite = null;
			diffImage = diffLabel = null;
			frame.addChild(lockIcon);
			
			removeChild((SceneNode) innerPanel);
			innerPanel = null;
		}
		// The framed panel wraps the frame only once, on the first call.
		if (scroller == null) {
			addChild(scroller = new FramedPanel(frame, 0, 0, getWidth2(),getHeight2()));
		}
	}
	/**
	 * Out-of-range indexes wrap around the four image names: -1 becomes 3 and 4 becomes 0. The
	 * method does nothing while locked, because the frame then holds only the lock icon.
	 */
	private void loadDifficulty(int index) {
		if (locked) return;
		
		if (index < 0) {
			index = diffImageNames.length - 1;
		} else if (index >= diffImageNames.length) {
			index = 0;
		}
		diffIndex = index;
		
		if (diffImage == null) {
			frame.addChild(diffImage = new ImageItem(ResourceLoader.getCachedImage("diff-" + diffImageNames[diffIndex])));
		} else {
			diffImage.setImage(ResourceLoader.getCachedImage("diff-" + diffImageNames[diffIndex]));
		}
		if (diffLabel == null) {
			frame.addChild(diffLabel = new ImageItem(ResourceLoader.getCachedImage("diff-str-" + diffImageNames[diffIndex])));
			diffLabel.setPosition(5, 13);
			diffLabel.setAnchor(Graphics.LEFT | Graphics.VCENTER);
		} else {
			diffLabel.setImage(ResourceLoader.getCachedImage("diff-str-" + diffImageNames[diffIndex]));
			// resetSize refits the label to the image that was just set.
			diffLabel.resetSize();
		}
	}
	/**
	 * The LevelList calls this when its selected row changes, so the badge follows the row index.
	 */
	public final void onTick(int index) {
		loadDifficulty(index);
	}
	public final void setParent(GroupNode parent) {
		super.setParent(parent);
	}
	public final void setStageIndex(int stageIndex) {
		this.stageIndex = stageIndex;
	}
	public final void beforeUpdate() {
		// Sliding in towards the original position
		if (getState() == 0) {
			// Each tick moves the card a quarter of its width. For example, a 160 px card starting
			// 160 px right of originX moves 40 px per tick, arrives after four ticks, and switches
			// to state 1 on the fifth. The min and max calls stop the last step from overshooting
			// originX.
			switch (direction) {
			case -1/* Left */:
				if (getX() > originX) {
					setPosition(MathUtils.max(originX, getX() - (getWidth2() >> 2)), getY());
					return;
				}
				setState((byte) 1);
				return;
			case 1/* Right */:
				if (getX() < originX) {
					setPosition(MathUtils.min(originX, getX() + (getWidth2() >> 2)), getY());
					return;
				}
				setState((byte) 1);
				return;
			}
			return;
		}
		// Sliding out of view
		if (getState() == 2) {
			// The card keeps moving a quarter width per tick until it lies a full width off the
			// left, or reaches x >= width on the right, and then it stops updating.
			switch (direction) {
			case -1/* Left */:
				if (getX() <= -getWidth2()) {
					setUpdatable(false);
					return;
				}
				setPosition(getX() - (getWidth2()>>2), getY());
				break;
			case 1/* Right */:
				if (getX() >= getWidth2()) {
					setUpdatable(false);
					return;
				}
				setPosition(getX() + (getWidth2()>>2), getY());
				break;
			default: return;
			}
			return;
		}
	}
	public final void update() {
		super.update();
		// The sprite is updated and drawn by hand rather than through the frame. It is placed from
		// the card's own x on every tick, so it follows the slide.
		if (stageSprite != null) {
			stageSprite.setPosition(
				getX() + frame.getWidth2() - stageSprite.getHalfWidth(),
				getY() + frame.getY() + frame.getHeight2()
			);
			stageSprite.setVisible(true);
			stageSprite.setUpdatable(true);
			stageSprite.update();
		}
	}
	public final void paint(OffsetGraphics g) {
		super.paint(g);
		if (stageSprite != null) {
			// The clip is narrowed to the frame's width and cut off at the frame's bottom, so the
			// sprite cannot draw below or beside the card. The previous clip is restored
			// afterwards for later drawing.
			final int oldX = g.getClipX(), oldY = g.getClipY(), oldW = g.getClipWidth(), oldH = g.getClipHeight();
			
			g.clipRect(frame.getAbsoluteX(), 0, frame.getWidth2(), getY() + frame.getY() + frame.getHeight2());
			stageSprite.paint(g);
			g.setClip(oldX, oldY, oldW, oldH);
		}
	}
	public final int getDirection() {
		return direction;
	}
	public final void setDirection(int direction) {
		this.direction = direction;
	}
	private boolean locked;
	/**
	 * These name suffixes are combined with the diff- and diff-str- prefixes, and their count sets
	 * the wrap range in loadDifficulty.
	 */
	private static final String[] diffImageNames = {
		"normal.png", "hard.png",
		"hero.png", "abyss.png"
	};
	private ImageItem lockIcon, miniStage, diffImage, diffLabel;
	private FramedPanel scroller;
	private GroupNode frame, innerPanel;
	private int originX, direction, lastStageId, stageIndex, diffIndex;
	private Unit stageSprite;
}
