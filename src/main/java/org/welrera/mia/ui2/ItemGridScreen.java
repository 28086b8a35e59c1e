/*
 * A screen that lays a grid of skill widgets over the save slot's item queue, one cell per queue
 * entry, and moves a pointer cursor between them. Its size is computed once, in the constructor.
 * The cells are built in setParent, in row-major order, and selection starts at index 0. Arrow
 * keys move by one cell or one row. Confirm assigns the selected queue index to the skill and
 * notifies the parent screen.
 */
package org.welrera.mia.ui2;

import app.tile.math.GameLoop;
import app.tilemap.MathUtils;
import app.ui.scene.GroupNode;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.Skill;
import org.welrera.mia.ui.skill.SkillWidget;

public final class ItemGridScreen extends BaseScreen
{
	private Skill saveData;

	private BaseScreen parent3;

	//-------------------------------------------------------------------------
	private GroupNode grid;
	/**
	 * These sizes are static, so the first instance fixes them for every later grid.
	 */
	private static int gridWidth = 0;
	private static int gridHeight = 0;

	private SkillWidget[] cells;

	private PointerIcon cursor;
	private int selected;

	//-------------------------------------------------------------------------
	public ItemGridScreen(BaseScreen parent, Skill saveData)
	{
		this.parent3 = parent;
		this.saveData = saveData;

		// cells are 32 x 27 pixels
		if (gridWidth <= 0)
		{
			// The grid is wide enough for every column plus 10 px of padding, but never narrower
			// than half the screen. For example, 5 columns on a 240 px screen gives max(170, 120)
			// = 170.
			gridWidth = MathUtils.max(10 + (SaveSlot.QUEUE_COLS * 32), GameLoop.getInstance().getWidth() >> 1);
		}

		if (gridHeight <= 0)
		{
			gridHeight = MathUtils.max(5 + (SaveSlot.QUEUE_ROWS * 27), GameLoop.getInstance().getHeight() >> 1);
		}
	}

	protected void setParent(GroupNode parent)
	{
		super.setParent(parent);

		// draw grid
		grid = new GroupNode(((GameLoop.getInstance().getWidth() - gridWidth) >> 1), ((GameLoop.getInstance().getHeight() - gridHeight) >> 1), gridWidth, gridHeight);

		addChild(grid);
		grid.addChild(new FramedPanel(0, 0, grid.getWidth2(), grid.getHeight2()));

		cells = new SkillWidget[SaveSlot.QUEUE_LENGTH];
		// Because + binds tighter than >>, the whole sum is halved. With width 170 and 5 columns,
		// (170 - 160 + 10) >> 1 = 5.
		final int initX = (gridWidth - (SaveSlot.QUEUE_COLS * 32)) + 10 >> 1;
		final int initY = (gridHeight - (SaveSlot.QUEUE_ROWS * 27)) + 5 >> 1;

		int cx = initX, cy = initY;

		for (int i = 0; i < cells.length; i++)
		{
			cells[i] = new SkillWidget(SaveSlot.getItemInQueue(i));
			cells[i].setPosition(cx, cy);

			grid.addChild(cells[i]);

			// On the last column of a row, x resets and y drops by one 27 px row; otherwise x
			// steps 32 px right.
			if (i % SaveSlot.QUEUE_COLS == SaveSlot.QUEUE_COLS - 1)
			{
				cx = initX;
				cy += 27;
			}
			else
			{
				cx += 32;
			}
		}

		setSelection(0);
		// State is set only after the cells and cursor exist.
		setState((byte) 1);

	}

	/**
	 * The cursor is created on the first call and only retargeted after that, so a single pointer
	 * stays in the grid.
	 */
	private void setSelection(int selection)
	{
		this.selected = selection;

		if (cursor == null)
		{
			cursor = new PointerIcon(cells[selected]);
			grid.addChild(cursor);
		}
		else
		{
			cursor.setTarget(cells[this.selected]);
		}
	}

	public void update()
	{
		super.update();

		switch (getState())
		{
			case 0:
				break;

			case 1:
				break;

			case 2:
				// State 2 turns off updating; states 0 and 1 do nothing here.
				setUpdatable(false);
				break;
		}
	}

	public boolean hitTest(int type, int code)
	{
		switch (type)
		{
		default:
			break;

		case 1:
			switch (code)
			{
			case 1: // up
			case 2048:
				// Moving up a row is allowed only when a row exists above.
				if (selected >= SaveSlot.QUEUE_COLS)
					setSelection(selected - SaveSlot.QUEUE_COLS);
				return false;

			case 2: // down
			case 131072:
				if (selected + SaveSlot.QUEUE_COLS < cells.length)
					setSelection(selected + SaveSlot.QUEUE_COLS);
				return false;

			case 4: // left
			case 8192:
				// Indices are linear, so left and right wrap across row ends.
				if (selected > 0)
					setSelection(selected - 1);
				return false;

			case 8: // right
			case 32768:
				if (selected < cells.length - 1)
					setSelection(selected + 1);
				return false;

			case 16: // confirm
			case 32:
			case 16384:
				// The selected cell index is written into the save data before the parent is told.
				SaveSlot.assignItem(saveData, selected);
				// update save data
				if (parent3 != null)
					parent3.onItemChosen(null, "");
				getIndex();
				return false;

			case 64: // cancel
				getIndex();
				return false;
			}
			break;
		}

		// Keys not handled above, and other event types, go to the superclass.
		return super.hitTest(type, code);
	}

}
