/*
 * A panel menu of six sliding labels inside a clip group, spaced 38 px apart from y 20. Keys move
 * selectedIndex, and highlightItem marks that label and retargets the owner's pointer. When the
 * highlighted label is above y 20 or below the panel height, every label slides 38 px. While any
 * label is still sliding, animating blocks input; beforeUpdate clears it once all labels report
 * arrival. beforePaint draws scroll arrows while labels lie outside the view. Confirm dispatches
 * on the selected label to open a sub-screen.
 */
package org.welrera.mia.ui2;

import app.tile.math.OffsetGraphics;
import app.tilemap.ResourceLoader;
import app.ui.scene.GroupNode;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends OwnerPanel
{
	private ColorBlock scrollArea;
	private ClipGroup list;
	private SlidingMenuItem[] items;

	// scroll arrow image
	private Image arrowImage;

	private static final String[] optionLabels =
	{
			"继续游戏", "游戏音乐", "游戏帮助", "游戏关于", "返回城镇", "返回封面"
	};

	private int selectedIndex;
	/**
	 * Decides whether "返回城镇" opens the confirm dialog or a popup.
	 */
	private boolean hasTown = false;
	//-------------------------------------------------------------------------
	private int tick;

	// items are still sliding
	private boolean animating;

	// parent: the parent screen
	public MainMenuScreen(MenuScreen llparent, int x, int y, int width, int height, boolean hasTown)
	{
		// x and y are not passed on; the panel is always placed at (0, 21).
		this(llparent, 0, 21, width, height);
		this.hasTown = hasTown;
	}
	
	private MainMenuScreen(MenuScreen parent, int x, int y, int width, int height)
	{
		super(parent, x, y, width, height);
	}

	public void setParent(GroupNode parent)
	{
		super.setParent(parent);

		// load images
		arrowImage = ResourceLoader.getCachedImage("selectArrow.png");

		// The scroll area is inset 2 px on each side.
		scrollArea = new ColorBlock(2, 2, getWidth2() - 4, getHeight2() - 4);
		addChild(scrollArea);

		// clipped item list
		list = new ClipGroup(scrollArea.getX(), scrollArea.getY(), scrollArea.getWidth2(), scrollArea.getHeight2());
		// The clip group shares the scroll area's bounds, so labels slid outside it are not drawn.
		addChild(list);

		items = new SlidingMenuItem[optionLabels.length];

		for (int i = 0, n = items.length; i < n; i++)
		{
			items[i] = new SlidingMenuItem(optionLabels[i]);
			items[i].setAlign(3);
			// Label i sits at y = 20 + 38i, so the sixth label is at 210 and is hidden if the
			// panel is shorter.
			items[i].setPosition(list.getWidth2() >> 1, 20 + i * 38);

			list.addChild(items[i]);
		}
	}

	private void highlightItem(int index)
	{
		// Items exist only after setParent; before that this is a no-op.
		if (items == null)
			return;

		for (int i = 0, n = items.length; i < n; i++)
		{
			if (i == index)
			{
				items[i].setHighlighted(true);
				getOwner().getSelectedItem().setTarget(items[i]);

				// scroll the list when the item leaves the view
				if (items[i].getY() < 20)
				{
					// The label is above the top row, so all labels slide down 38 px.
					slideItems(+1);
				}
				else if (items[i].getY() > this.getHeight2())
				{
					// The label is below the panel, so all labels slide up 38 px to bring it into
					// view.
					slideItems(-1);
				}
			}
			else
			{
				items[i].setHighlighted(false);
			}
		}
	}

	/**
	 * Resets the selection to the first label and adds a new pointer for it to the clipped list.
	 */
	public void getIndex()
	{
		selectedIndex = 0;
		this.highlightItem(selectedIndex);

		// Before setParent the pointer gets a null target.
		this.getOwner().setSelectedItem(new PointerIcon(items == null ? null : items[selectedIndex]));
		this.list.addChild(this.getOwner().getSelectedItem());
	}

	public void resetSelection()
	{
		// With index -1, highlightItem un-highlights every label.
		selectedIndex = -1;

		highlightItem(selectedIndex);

		getOwner().setSelectedItem(new PointerIcon(items[0]));
		list.addChild(getOwner().getSelectedItem());

		this.getOwner().clearSelection();

		for (int i = 0, n = items.length; i < n; i++)
		{
			// Puts every label back at its layout position, undoing any scroll.
			items[i].setPosition(list.getWidth2() >> 1, 20 + i * 38);
		}
	}

	public void beforePaint(OffsetGraphics g)
	{
		super.beforePaint(g);

		if (items == null)
			return;

		final int x = getX();
		final int y = getY();
		final int width = getWidth2();
		final int height = getHeight2();

		// The offset cycles 0 to 7 with tick, so the arrows bob.
		final int offset = tick % 8;
		// The top arrow appears only when the first label has scrolled above y 20; the bottom
		// arrow only when the last label is below the panel height.
		if (items[0].getY() < 20)
		{
			g.drawImageAnchored(arrowImage, x + (width >> 1), y + offset, 33, 5);
		}
		if (items[items.length - 1].getY() > this.getHeight2())
		{
			g.drawImageAnchored(arrowImage, x + (width >> 1), y + (height - offset), 17, 7);
		}

	}

	public void beforeUpdate()
	{
		// tick advances on every update and drives the arrow offset.
		tick++;

		if (animating)
		{
			// Cleared first, then set again if any label has not arrived, so animating ends only
			// when all have.
			animating = false;
			for (int i = 0; i < items.length; i++)
			{
				if (!SlidingMenuItem.hasArrived(items[i]))
				{
					animating = true;
					break;
				}
			}
		}

	}

	private void slideItems(int d)
	{
		// -1 moves labels up, revealing later ones; 1 moves them down. Each slide is exactly one
		// 38 px row.
		switch (d)
		{
		case -1: // going down
			animating = true;
			for (int i = 0; i < items.length; i++)
			{
				items[i].slideTo(items[i].getY() - 38, 5);
			}
			break;

		case 1: // going up
			animating = true;
			for (int i = 0; i < items.length; i++)
			{
				items[i].slideTo(items[i].getY() + 38, 5);
			}
			break;
		}
	}

	public boolean hitTest(int type, int code)
	{
		// Input is ignored mid-slide, so slides never stack or skip a row.
		if (animating)
			return false;

		switch (type)
		{
		default:
			break;

		case 1:
			switch (code)
			{
			case 1: // up
			case 2048:
				if (selectedIndex > 0)
				{
					selectedIndex--;
					highlightItem(selectedIndex);
				}
				else
				{
					// Pressing up on the first label resets the owner instead.
					getOwner().reset();
				}

				return false;

			case 4: // left
			case 8192:
				return false;

			case 2: // down
			case 131072:
				if (selectedIndex < optionLabels.length - 1)
				{
					selectedIndex++;
					highlightItem(selectedIndex);
				}
				return false;

			case 8: // right
			case 32768:
				return false;

			case 16: // confirm
			case 16384:
				// The selected label is compared by reference with the same literals held in
				// optionLabels.
				if (optionLabels[selectedIndex] == "继续游戏")
				{
					getOwner().getIndex();
				}
				else if (optionLabels[selectedIndex] == "游戏音乐")
				{
					this.getRoot().addChild(new OptionScreen());
				}
				else if (optionLabels[selectedIndex] == "游戏帮助")
				{
					this.getRoot().addChild(new HelpScreen());
				}
				else if (optionLabels[selectedIndex] == "游戏关于")
				{
					this.getRoot().addChild(new GameNameScreen());
				}
				else if (optionLabels[selectedIndex] == "返回城镇")
				{
					if (hasTown)
					{
						this.getRoot().addChild(new ConfirmReturnTownScreen());
					}
					else
					{
						this.getRoot().addChild(new TextPopup("现在无法返回城镇"));
					}
				}
				else if (optionLabels[selectedIndex] == "返回封面")
				{
					this.getRoot().addChild(new ConfirmBackToCoverScreen());
				}
				return false;

			case 64: // cancel
				// Cancel resets the owner and still passes the key to the superclass.
				getOwner().reset();
				return super.hitTest(type, code);
			}
			break;
		}

		return super.hitTest(type, code);
	}
}
