/*
 * Lays out an inventory screen and moves a shared pointer icon between two grids: a small bag grid
 * at the top and a larger equipment grid below it. setParent builds the children, and getIndex
 * must run after it because it reads bag cells. The pointer belongs to the owning MenuScreen, and
 * the grid that is currently its parent decides how each key moves it. moveCursor puts the pointer
 * 2 pixels up and left of the chosen cell and loads that cell's item into the enhance panel inside
 * slotPanel. hitTest handles key codes in state 1 only and passes everything else to the
 * superclass.
 */
package org.welrera.mia.ui2;

import app.ui.scene.GroupNode;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.h.enhance.EmptyEnhancePanel;
import org.welrera.mia.h.enhance.GoldWidget;

public final class InventoryPanel extends OwnerPanel {

	/**
	 * Row 0 has four entries and is used for items in the equipment grid; row 1 has two entries
	 * and is used for bag items (see key 16/16384 in hitTest).
	 */
	private static final String[][] menuLabels = { { "查看", "装备", "丢弃", "返回" },
			{ "查看", "返回" } };
	private ColorBlock detailPanel;
	private GroupNode slotPanel;
	private AvatarPanel bagGrid;
	private ItemBar equipGrid;
	/**
	 * Detail view that shows the item under the pointer; moveCursor and onClose change its host.
	 */
	private EmptyEnhancePanel cursor;
	/**
	 * Cell index within whichever grid currently holds the pointer; moveCursor writes it.
	 */
	private int selectedIndex;

	public InventoryPanel(MenuScreen owner, int x, int y, int w, int h) {
		super(owner, 0, 21, w, h);
	}

	public void setParent(GroupNode parent) {
		super.setParent(parent);
		// Each child is placed from the bounds of the one added before it, so this order must be
		// kept.
		addChild(bagGrid = new AvatarPanel(SaveSlot.getCurrentIndex(), 4, 5, getWidth2() - 10,
				64));
		addChild(detailPanel = new ColorBlock(4, bagGrid.getBottom() + 2 + 20, bagGrid.getWidth2() + 1,
				SaveSlot.SCALE * 20 + 1));
		addChild(new GoldWidget(SaveSlot.getCoins(), 8, detailPanel.getBaseY() - 2));
		// The equipment grid sits 1 pixel inside detailPanel on every side, which is why 2 is
		// taken off its width and height.
		addChild(equipGrid = new ItemBar(SaveSlot.getCurrentIndex(), detailPanel.getX() + 1, detailPanel.getY() + 1, detailPanel.getWidth2() - 2,
				detailPanel.getHeight2() - 2));
		addChild(slotPanel = new GroupNode(4, equipGrid.getBottom() + 2,
				getWidth2() - 20, getHeight2() - detailPanel.getBottom() + 1));
		// Starts with no item; moveCursor gives it one.
		slotPanel.addChild(cursor = new EmptyEnhancePanel(null, 2, 2,
				slotPanel.getWidth2() - 16, slotPanel.getHeight2() - 16));
	}

	/**
	 * Creates the 24x24 pointer on bag cell 0 and loads that cell's item, so setParent must have
	 * built bagGrid first.
	 */
	public void getIndex() {
		selectedIndex = 0;
		getOwner().setSelectedItem(
				new PointerIcon(bagGrid.getCell(selectedIndex).getX() - 2,
						bagGrid.getCell(selectedIndex).getY() - 2, 24, 24));
		// moveCursor acts only on the grid that is the pointer's parent, so the pointer is
		// attached to bagGrid before moveCursor is called.
		addTo(bagGrid);
		selectedIndex = 0;
		moveCursor(0);
	}

	public void onClose() {
		getOwner().clearSelection();
		// Casting null to Equipment fixes which setHost overload is called when the detail view is
		// cleared.
		cursor.setHost((Equipment) null);
	}

	/**
	 * If the pointer's parent is neither grid, only selectedIndex changes.
	 */
	private void moveCursor(int index) {
		this.selectedIndex = index;
		if (getOwner().getSelectedItem().getParent() == bagGrid) {
			getOwner().getSelectedItem().setPosition(
					bagGrid.getCell(this.selectedIndex).getX() - 2,
					bagGrid.getCell(this.selectedIndex).getY() - 2);
			cursor.setHost(bagGrid.getCell(this.selectedIndex).getHost());
		} else if (getOwner().getSelectedItem().getParent() == equipGrid) {
			getOwner().getSelectedItem().setPosition(equipGrid.getWidget(this.selectedIndex).getX() - 2,
					equipGrid.getWidget(this.selectedIndex).getY() - 2);
			cursor.setHost(equipGrid.getWidget(this.selectedIndex).getHost());
		}
	}

	/**
	 * In state 1, each handled key returns false and does not call the superclass; any other state
	 * or key goes to super.hitTest.
	 */
	public boolean hitTest(int state, int keyCode) {
		switch (state) {
		case 1:
			switch (keyCode) {
			case 1:
			case 2048:
				if (getOwner().getSelectedItem().getParent() == bagGrid) {
					// Bag cells 3 and 0 hand control back through owner.reset(). Cell 3 first
					// moves the pointer to cell 0. Any other cell steps back one index.
					if (selectedIndex > 0) {
						if (selectedIndex == 3) {
							moveCursor(0);
							getOwner().reset();
						} else
							moveCursor(selectedIndex - 1);
					} else
						getOwner().reset();
				} else if (getOwner().getSelectedItem().getParent() == equipGrid) {
					// Below the top row, the pointer moves up one row by subtracting the row
					// width.
					if (selectedIndex >= SaveSlot.BASE_WIDTH)
						moveCursor(selectedIndex - SaveSlot.BASE_WIDTH);
					else {
						// leaving the top row: right half goes to slot 4, the rest to slot 2
						int column = selectedIndex % SaveSlot.BASE_WIDTH;
						selectedIndex = 2;
						if (column > SaveSlot.BASE_WIDTH >> 1)
							selectedIndex = 4;
						addTo(bagGrid);
						moveCursor(selectedIndex);
					}					
				}
				return false;
			case 2:
			case 131072:
				if (getOwner().getSelectedItem().getParent() == bagGrid) {
					// Moving forward from bag cell 2 enters the equipment grid at index 0. The
					// last bag cell enters it at the end of the top row. Other cells step forward
					// by one.
					if (selectedIndex < SaveSlot.DECK_SIZE - 1) {
						if (selectedIndex == 2) {
							addTo(equipGrid);
							selectedIndex = 0;
							moveCursor(0);
						} else
							moveCursor(selectedIndex + 1);
					} else {
						addTo(equipGrid);
						moveCursor(selectedIndex = SaveSlot.BASE_WIDTH - 1);
					}
				} else if (getOwner().getSelectedItem().getParent() == equipGrid) {
					// Moves down one row only while a full row still lies below. Otherwise the
					// pointer stays where it is.
					if (selectedIndex < SaveSlot.GRID_WIDTH - SaveSlot.BASE_WIDTH)
						moveCursor(selectedIndex + SaveSlot.BASE_WIDTH);
				}
				return false;
			case 4:
			case 8192:
				// Only bag cells 3 and 4 react here; they jump to cells 0 and 2. In the equipment
				// grid, movement stops at column 0.
				if (getOwner().getSelectedItem().getParent() == bagGrid) {
					if (selectedIndex == 3)
						moveCursor(0);
					else if (selectedIndex == 4)
						moveCursor(2);
				} else if (getOwner().getSelectedItem().getParent() == equipGrid) {
					if (selectedIndex % SaveSlot.BASE_WIDTH > 0)
						moveCursor(selectedIndex - 1);
				}
				return false;
			case 8:
			case 32768:
				// Bag cells 0 and 1 both go to cell 3 and cell 2 goes to cell 4. In the equipment
				// grid, movement stops at the last column.
				if (getOwner().getSelectedItem().getParent() == bagGrid) {
					if (selectedIndex == 0)
						moveCursor(3);
					else if (selectedIndex == 1)
						moveCursor(3);
					else if (selectedIndex == 2)
						moveCursor(4);
				} else if (getOwner().getSelectedItem().getParent() == equipGrid) {
					if (selectedIndex % SaveSlot.BASE_WIDTH < SaveSlot.BASE_WIDTH - 1)
						moveCursor(selectedIndex + 1);
				}
				return false;
			case 16:
			case 16384:
				// Empty cells open nothing. Otherwise an ItemMenu opens at the pointer's absolute
				// position, with the bag's short label row or the equipment grid's longer one.
				if (getOwner().getSelectedItem().getParent() == bagGrid) {
					Equipment item;
					if (!(item = bagGrid.getCell(selectedIndex).getHost()).isEmpty())
						getRoot().addChild(
								new ItemMenu(
										getOwner(),
										menuLabels[1],
										getOwner().getSelectedItem().getAbsoluteX(),
										getOwner().getSelectedItem().getAbsoluteY(),
										item));
				} else if (getOwner().getSelectedItem().getParent() == equipGrid) {
					Equipment item;
					if (!(item = equipGrid.getWidget(selectedIndex).getHost()).isEmpty())
						getRoot().addChild(
								new ItemMenu(getOwner(),
										menuLabels[0],
										getOwner().getSelectedItem().getAbsoluteX(),
										getOwner().getSelectedItem().getAbsoluteY(),
										item));
				}
				return false;
			case 64:
				// Resets the owner and still lets the superclass handle the key.
				getOwner().reset();
				return super.hitTest(state, keyCode);
			case 524288:
				// This key is consumed with no action.
				return false;
			}
			break;
		}
		return super.hitTest(state, keyCode);
	}
}
