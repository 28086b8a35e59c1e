/*
 * Runs a gambling dialog. A grid of HostedWidgets on the equip panel holds randomly generated
 * equipment, shown next to a gold balance and a boosted stone preview panel. hitTest moves the
 * cursor inside the grid and across to and from the store panel's top row. A select key on a
 * non-empty item opens an ItemMenu with labels chosen by the panel that holds the cursor. Choosing
 * "博彩" replaces the chosen grid item with a new random one and refreshes the preview and gold;
 * "卖出" refreshes only the gold.
 */
package org.welrera.mia.npc2;

import app.tile.math.Fonts;
import app.tile.math.GameLoop;
import app.ui.scene.GroupNode;
import app.ui.scene.IndexSelector;

import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.h.enhance.EnhanceStonePanel;
import org.welrera.mia.h.enhance.GoldBalanceWidget;
import org.welrera.mia.h.enhance.GoldWidget;
import org.welrera.mia.h.enhance.HostedWidget;
import org.welrera.mia.ui2.ItemMenu;

public final class GamblingDialog extends TradeMenuBase {
	/**
	 * Grid size is static and shared by every instance. The static block sets 8 by 3, giving 24
	 * slots.
	 */
	private static int columns;
	private static int rows;
	private static int slotCount;
	private HostedWidget[] slots;
	private GoldWidget infoBox;
	private EnhanceStonePanel preview;
	private static final String slotNSelectLabels[][];
	
	public GamblingDialog() {
		super("博彩");
		// Below a height of 320 the grid shrinks to 8 by 2, giving 16 slots. Because the fields
		// are static and nothing restores them, later instances keep the smaller grid.
		if (GameLoop.getInstance().getHeight() < 320) {
			columns = 8;
			rows = 2;
			slotCount = (columns * rows);
		}
		setSoftKeys((String) null, "返回");
	}
	
	protected final void setParent(GroupNode parent) {
		super.setParent(parent);
		getEquipPanel().addChild(infoBox = new GoldBalanceWidget(8, 2 + Fonts.defaultFont.getHeight()));
		getEquipPanel().addChild(preview = new EnhanceStonePanel(getStoreSlot(0).getHost(), 8, infoBox.getY() + 2));
		preview.setBoosted(true);
		// The shift binds after the subtraction, so the grid is centred: a width of 240 gives (240
		// - 176) >> 1 = 32. The bottom row ends 8 pixels above the panel bottom: a height of 200
		// with 3 rows gives 200 - 8 - 66 = 126.
		int offsetX = getEquipPanel().getWidth2() - columns * 22 >> 1;
		int offsetY = getEquipPanel().getHeight2() - 8 - rows * 22;
		slots = new HostedWidget[slotCount];
		for (int i = 0; i < slots.length; i++) {
			// Slot i sits at column i % columns and row i / columns; with 8 columns, i = 10 lands
			// in column 2, row 1.
			slots[i] = new HostedWidget(
					Equipment.generateRandom(),
					offsetX + i % columns * 22,
					offsetY + i / columns * 22);
			getEquipPanel().addChild(slots[i]);
		}
	}
	
	public final void setCursor(int cursor) {
		super.setCursor(cursor);
		if (preview != null) {
			if (getCursor().getParent() == getStorePanel()) {
				preview.setAlternatePrice(false);
				preview.setHost(getStoreSlot(cursor).getHost());
			} else if (getCursor().getParent() == getBagPanel()) {
				preview.setAlternatePrice(false);
				preview.setHost(getBagSlot(cursor).getHost());
			} else if (getCursor().getParent() == getEquipPanel()) {
				// Grid items are shown with the alternate price, and store and bag items with the
				// normal one.
				preview.setAlternatePrice(true);
				preview.setHost(slots[cursor].getHost());
			}
		}
	}
	
	public final void onItemChosen(IndexSelector selected, String selectedText) {
		if (selectedText.equals("博彩")) {
			// The preview still holds the replaced item, so it is pointed at the new one straight
			// away.
			slots[getCursorPos()].setHost(Equipment.generateRandom());
			preview.setHost(slots[getCursorPos()].getHost());
			infoBox.getSlot().setText(String.valueOf(SaveSlot.getCoins()));
		} else if (selectedText.equals("卖出")) {
			infoBox.getSlot().setText(String.valueOf(SaveSlot.getCoins()));
		}
	}
	
	public final void onClose() {
		infoBox.getSlot().setText(String.valueOf(SaveSlot.getCoins()));
	}
	
	public final void moveCursorToEquipSlot(int cursorPos) {
	    // The cursor frame is drawn 2 pixels up and left of the slot it marks.
	    getCursor().setPosition(slots[cursorPos].getX() - 2,
	        slots[cursorPos].getY() - 2);
	}
	
	public final boolean hitTest(int event, int key) {
		if (getState() == 1) {
			switch (event) {
			case 1:
				switch (key) {
				case 1:
				case 2048:
					if (getCursor().getParent() == getEquipPanel()) {
						// Any row below the first moves up by SaveSlot.PANEL_COLS. Returning false
						// skips super.hitTest for that key.
						if (getCursorPos() > columns - 1) {
							setCursor(getCursorPos() - SaveSlot.PANEL_COLS);
							return false;
						}
					} else if (getCursor().getParent() == getStorePanel()
								&& getCursorPos() < SaveSlot.BASE_WIDTH) {
						getEquipPanel().addChild(getCursor());
						setCursor(getCursorPos() % SaveSlot.BASE_WIDTH + (slotCount - columns));
						return false;
					}
					break;
				case 2:
				case 131072:
					if (getCursor().getParent() == getEquipPanel()) {
						// On the last row, only columns below BASE_WIDTH cross to the store panel
						// at the same column. Other rows move down one row with no early return,
						// so super.hitTest also sees the key.
						if (getCursorPos() >= slotCount - columns) {
							if (getCursorPos() % SaveSlot.PANEL_COLS < SaveSlot.BASE_WIDTH) {
								getStorePanel().addChild(getCursor());
								setCursor(getCursorPos() % columns);
								return false;
							}
						} else {
							setCursor(getCursorPos() + columns);
						}
					}
					break;
				case 4:
				case 8192:
					if (getCursor().getParent() == getEquipPanel()
							&& getCursorPos() % columns > 0) {
						setCursor(getCursorPos() - 1);
						return false;
					}
					break;
				case 8:
				case 32768:
					if (getCursor().getParent() == getEquipPanel()
							&& getCursorPos() % columns < columns - 1) {
						setCursor(getCursorPos() + 1);
						return false;
					}
					break;
				case 16:
				case 32:
				case 16384:
					// Store items use label set 1 (with "卖出"), bag items set 2 (view and back
					// only), and grid items set 0 (with "博彩").
					if (getCursor().getParent() == getStorePanel()) {
						Equipment host = getStoreSlot(getCursorPos()).getHost();
						if (!host.isEmpty()) {
							getRoot().addChild(new ItemMenu(this,
							            slotNSelectLabels[1],
							            getCursor().getAbsoluteX(),
							            getCursor().getAbsoluteY(),
							            host));
						}
					} else if (getCursor().getParent() == getBagPanel()) {
						Equipment host = getBagSlot(getCursorPos()).getHost();
						if (!host.isEmpty()) {
						    getRoot().addChild(new ItemMenu(this,
							        slotNSelectLabels[2],
							        getCursor().getAbsoluteX(),
							        getCursor().getAbsoluteY(),
							        host));
						}
					} else if (getCursor().getParent() == null) {
						// Same part switch as the other trade dialogs: all parts revert, the
						// chosen part advances, and the store row reloads from its board cells.
						if (SaveSlot.getPart(getCursorPos()).isActive()) {
							if (SaveSlot.getPart(getCursorPos()).isReady()) {
								for (int i = 0; i < SaveSlot.PART_COUNT; i++) {
									SaveSlot.getPart(i).revert();
								}
								SaveSlot.getPart(getCursorPos()).advance();
								for (int i = 0; i < SaveSlot.GRID_WIDTH; i++) {
									getStoreSlot(i).setHost(SaveSlot.getCurrentBoardCell(getCursorPos(), i));
								}
							}
						}
					} else if (getCursor().getParent() == getEquipPanel()) {
						Equipment host = slots[getCursorPos()].getHost();
						if (!host.isEmpty()) {
							getRoot().addChild(new ItemMenu(this,
						            slotNSelectLabels[0],
						            getCursor().getAbsoluteX(),
						            getCursor().getAbsoluteY(),
						            host));
						}
					}
					break;
				}
			}
		}
		return super.hitTest(event, key);
	}
	
	static {
		columns = 8;
		rows = 3;
		slotCount = (columns * rows);
		String slotLabels[][] = { { "博彩", "返回" }, { "查看", "卖出", "装备", "丢弃", "返回" },
		                        { "查看", "返回" } };
		slotNSelectLabels = slotLabels;
	}
}
