/*
 * Full-screen menu that slides down into view. A tab selector picks which content panel is shown.
 * The state drives the motion: 0 slides the container in over four steps, 1 handles normal input,
 * and 2 slides it back out and then stops updates. On tab 0, keys move the selector and rebuild
 * the panel. Tabs 1 to 4 hand all input to the current panel. A pointer node marks the current
 * slide and is kept unique by clearSelection.
 */
package org.welrera.mia.ui2;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.ui.scene.GroupNode;
import app.ui.scene.IndexSelector;
import app.ui.scene.SceneNode;
import org.welrera.mia.equip.Hero;
import org.welrera.mia.equip.QuestState;
import org.welrera.mia.equip.SaveSlot;

public final class MenuScreen extends BaseScreen {

	private Hero playerInfo;
	private PointerIcon selectedItem;
	private GroupNode container;
	private OwnerPanel currentPanel;
	private SlideSelector menuSlider;
	private int currentTab;
	private boolean sideMenuVisible;
	private int slideIndex, slideStep;

	public MenuScreen(boolean flag) {
		sideMenuVisible = flag;
		playerInfo = SaveSlot.getBoard();
	}

	public void setParent(GroupNode parent) {
		super.setParent(parent);
		setBounds(0, 0, GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
		int w = GameLoop.getInstance().getWidth(), 
		    h = GameLoop.getInstance().getHeight();
		// Because w and h equal the screen size, x is 0 and y equals h. The step is then a quarter
		// of the height, so four steps move the container from -h to 0. For example, h=320 gives
		// steps of 80.
		int x = GameLoop.getInstance().getWidth() - w >> 1,
			y = (GameLoop.getInstance().getHeight() - h >> 1) + h;
		slideStep = y >> 2;
		container = new GroupNode(x, -h, w, h);
		container.addChild(menuSlider = new SlideSelector());
		container.addChild(currentPanel = new StatusPanel(this, playerInfo, 0, 21, w, h));
		addChild(container);
		// This must come after the selector is created, because it reads the selector's current
		// slide.
		refreshSelection();
	}

	public void onItemChosen(IndexSelector selector, String s) {
		// Only tab 2 forwards the chosen item, as a tick to its panel.
		if (currentTab == 2) {
			currentPanel.onTick();
		}
	}

	public void update() {
		switch (getState()) {
		case 0:
			if (slideIndex < 4) {
				slideIndex++;
				container.translate(0, slideStep);
			} else {
				setState((byte) 1);
				setSoftKeys("确定", "返回");
			}
			break;

		case 2:
			if (slideIndex > 0) {
				slideIndex--;
				container.translate(0, -slideStep);
			} else {
				setUpdatable(false);
			}
			break;
		case 1:
			super.update();
			break;
		}
	}

	public void paint(OffsetGraphics g) {
		super.paint(g);
	}

	/**
	 * On tab 0 the method always returns false after handling the key itself.
	 */
	public boolean hitTest(int event, int key) {
		switch (currentTab) {
		case 0:
			switch (event) {
			case 1:
				switch (key) {
				case 2:
				case 16:
				case 16384:
				case 131072:
					// Selector index 3 has no case here, so confirming it leaves the menu on tab
					// 0.
					switch (menuSlider.getSelectedIndex()) {
					case 0:
						QuestState[] qt;
						if ((qt = SaveSlot.getGatedQuests()) != null) {
							for (int r = 0; r < qt.length; r++) {
								// Index 0 does not change tab. It asks every gated quest to check
								// its progress.
								qt[r].checkProgress();
							}
						}
						break;
					case 1:
						clearSelection();
						currentTab = 1;
						if (currentPanel != null) {
							currentPanel.getIndex();
						}
						break;

					case 2:
						clearSelection();
						currentTab = 2;
						if (currentPanel != null) {
							currentPanel.getIndex();
						}
						break;

					case 4:
						clearSelection();
						currentTab = 4;
						if (currentPanel != null) {
							currentPanel.getIndex();
						}
						break;
					}
					break;
				case 4:
				// Moving the selector replaces the content panel and moves the pointer to the new
				// slide.
				case 8192:
					if (menuSlider != null) {
						menuSlider.previous();
						rebuildPanel();
						refreshSelection();
					}
					break;
				case 8:
				case 32768:
					if (menuSlider != null) {
						menuSlider.next();
						rebuildPanel();
						refreshSelection();
					}
					break;
				case 64:
					getIndex();
					break;
				}
				break;
			}
			return false;
		case 1:
		case 2:
		case 3:
		case 4:
			if (currentPanel == null) {
				return super.hitTest(event, key);
			}
			return currentPanel.hitTest(event, key);

		default:
			return super.hitTest(event, key);
		}
	}

	/**
	 * Returns to tab 0 and lets the panel clean up. It then puts the pointer back on the current
	 * slide.
	 */
	public void reset() {
		currentTab = 0; // 主页
		if (currentPanel != null) {
			currentPanel.onClose();
		}
		refreshSelection();
	}
	
	public PointerIcon getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(PointerIcon item) {
		// The previous pointer is detached first, so the scene tree never holds two pointers.
		clearSelection();
		selectedItem = item;
	}

	private void refreshSelection() {
		// The pointer copies the slide's x position and size, and its y is pinned to 0 inside the
		// selector.
		SceneNode item = menuSlider.getCurrentSlide();
		setSelectedItem(new PointerIcon(
				item.getX(), 0,
				item.getWidth2(), item.getHeight2()));
		menuSlider.addChild(selectedItem);
	}

	private void rebuildPanel() {
		container.removeChild(currentPanel);
		// An index outside 0 to 4 adds nothing, and currentPanel keeps referring to the panel that
		// was just removed.
		switch (menuSlider.getSelectedIndex()) {
		case 0:
			container.addChild(currentPanel = new StatusPanel(
					this, playerInfo, 0, 21, container.getWidth2(), container.getHeight2()));
			break;
		case 1:
			container.addChild(currentPanel = new InventoryPanel(
					this, 0, 21, container.getWidth2(), container.getHeight2()));
			break;
		case 2:
			container.addChild(currentPanel = new SkillScreen(
					this, 0, 21, container.getWidth2(), container.getHeight2()));
			break;
		case 3:
			container.addChild(currentPanel = new ListPanel(
					this, 0, 21, container.getWidth2(), container.getHeight2()));
			break;
		case 4:
			container.addChild(currentPanel = new MainMenuScreen(
					this, 0, 21, container.getWidth2(), container.getHeight2(), sideMenuVisible));
			break;
		}
	}

	/**
	 * This detaches the pointer from its parent but keeps the reference, so getSelectedItem still
	 * returns it.
	 */
	public void clearSelection() {
		if (selectedItem == null) {
			return;
		} else {
			if (selectedItem.getParent() != null) {
				selectedItem.getParent().removeChild(selectedItem);
			}
		}
	}
}
