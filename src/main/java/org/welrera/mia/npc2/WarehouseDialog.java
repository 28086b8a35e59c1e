/*
 * Runs a warehouse dialog. SaveSlot hero cells are shown as a grid of PANEL_CELL_COUNT widgets in
 * PANEL_COLS columns on the equip panel. hitTest moves the cursor around that grid and across to
 * and from the first BASE_WIDTH cells of the store panel. A select key on a non-empty item opens
 * an ItemMenu: grid items offer "取出", store items offer "放入", and bag items only view and back.
 */
package org.welrera.mia.npc2;

import app.ui.scene.GroupNode;

import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.h.enhance.HostedWidget;
import org.welrera.mia.ui2.ItemMenu;

public final class WarehouseDialog extends TradeMenuBase {
	private HostedWidget[] slots;
	private static final String slotNSelectLabels[][];
	
	public WarehouseDialog() {
		super("仓库");
		setSoftKeys((String) null, "返回");
	}
	
	protected final void setParent(GroupNode parent) {
		super.setParent(parent);
		// The grid is centred on getPanel()'s width, 22 pixels per cell, and its rows start 10
		// pixels down.
		int offsetX = getPanel().getWidth2() - SaveSlot.PANEL_COLS * 22 >> 1;
		slots = new HostedWidget[SaveSlot.PANEL_CELL_COUNT];
		for (int i = 0; i < SaveSlot.PANEL_CELL_COUNT; i++) {
			// Widget i wraps hero cell i, so a grid index is also a hero cell index.
			slots[i] = new HostedWidget(SaveSlot.getHeroCell(i),
				offsetX + i % SaveSlot.PANEL_COLS * 22,
				10 + i / SaveSlot.PANEL_COLS * 22);
			getEquipPanel().addChild(slots[i]);
		}
	}
	
	public final void moveCursorToEquipSlot(int cursorPos) {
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
						// Rows after the first step up by PANEL_COLS. Returning false keeps
						// super.hitTest from handling the key again.
						if (getCursorPos() > SaveSlot.PANEL_COLS - 1) {
							setCursor(getCursorPos() - SaveSlot.PANEL_COLS);
							return false;
						}
					} else if (getCursor().getParent() == getStorePanel()
							&& getCursorPos() < SaveSlot.BASE_WIDTH) {
						getEquipPanel().addChild(getCursor());
						// A store cell p below BASE_WIDTH maps to grid cell p + PANEL_CELL_COUNT -
						// PANEL_COLS, the same column on the last row.
						setCursor(getCursorPos() % SaveSlot.BASE_WIDTH
								+ (SaveSlot.PANEL_CELL_COUNT - SaveSlot.PANEL_COLS));
						return false;
					}
					break;
				case 2:
				case 131072:
					if (getCursor().getParent() == getEquipPanel()) {
						// On the last row, columns below BASE_WIDTH move to the store panel at the
						// same column, and other columns stay put. Earlier rows move down to p +
						// PANEL_COLS with no early return, so super.hitTest also receives the key.
						if (getCursorPos() >= SaveSlot.PANEL_CELL_COUNT - SaveSlot.PANEL_COLS) {
							if (getCursorPos() % SaveSlot.PANEL_COLS < SaveSlot.BASE_WIDTH) {
								getStorePanel().addChild(getCursor());
								setCursor(getCursorPos() % SaveSlot.PANEL_COLS);
								return false;
							}
							break;
						}
						setCursor(getCursorPos() + SaveSlot.PANEL_COLS);
					}
					break;
				case 4:
				case 8192:
					if (getCursor().getParent() == getEquipPanel()
							&& getCursorPos() % SaveSlot.PANEL_COLS > 0) {
						setCursor(getCursorPos() - 1);
						return false;
					}
					break;
				case 8:
				case 32768:
					if (getCursor().getParent() == getEquipPanel()
							&& getCursorPos() % SaveSlot.PANEL_COLS < SaveSlot.PANEL_COLS - 1) {
						setCursor(getCursorPos() + 1);
						return false;
					}
					break;
				case 16:
				case 32:
				case 16384:
					// Label set 1 is for store items, set 2 for bag items, and set 0 for warehouse
					// grid items.
					if (getCursor().getParent() == getStorePanel()) {
						Equipment host = getStoreSlot(getCursorPos()).getHost();
						if (!host.isEmpty()) {
							getRoot().addChild(
								new ItemMenu(this, slotNSelectLabels[1],
									getCursor().getAbsoluteX(),
									getCursor().getAbsoluteY(),
									host));
						}
					} else if (getCursor().getParent() == getBagPanel()) {
						Equipment host = getBagSlot(getCursorPos()).getHost();
						if (!host.isEmpty()) {
							getRoot().addChild(
								new ItemMenu(this, slotNSelectLabels[2],
									getCursor().getAbsoluteX(),
									getCursor().getAbsoluteY(),
									host));
						}
					} else if (getCursor().getParent() == null) {
						// With no parent, the cursor indexes a SaveSlot part. If it is active and
						// ready, all parts revert, that part advances, and the store row reloads
						// from its board.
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
							getRoot().addChild(
								new ItemMenu(this, slotNSelectLabels[0],
									getCursor().getAbsoluteX(),
									getCursor().getAbsoluteY(),
									host));
						}
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		// Every path except the early false returns above ends here, so the base class still
		// handles the key.
		return super.hitTest(event, key);
	}
	
	static {
		String[][] labels = { {  "取出", "查看", "装备", "丢弃", "返回" }, 
							  { "放入", "查看", "装备", "丢弃", "返回" },
							  { "查看", "返回" } };
		slotNSelectLabels = labels;
	}
}
