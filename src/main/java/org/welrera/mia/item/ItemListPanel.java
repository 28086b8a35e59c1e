/*
 * Stacks tooltip items in a framed pull-down panel that grows as items are added and scrolls when
 * they overflow. setSize appends an item and recomputes the panel's width, its height cap and
 * maxScroll. beforePaint draws the frame, then each item in insertion order at a running y that
 * starts at the scroll offset and advances by each item's height. hitTest moves the offset while
 * the state is 1, and beforeUpdate advances the arrow animation. setParent must run before setSize
 * and painting, since they use the parent and the arrow image.
 */
package org.welrera.mia.item;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.geom.Rect;
import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.ui.scene.GroupNode;
import app.tilemap.MathUtils;
import app.tilemap.ResourceLoader;
import org.welrera.mia.ui2.FramedPanel;
import org.welrera.mia.ui2.PullDownPanel;

public class ItemListPanel extends PullDownPanel
{
	private static int listWidth = -1;
	public static int listHeight = -1;
	private static int PAD_X = 4;
	private static int PAD_Y = 4;
	public static final SeparatorItem SEPARATOR = new SeparatorItem();

	private Vector items;
	private int scrollOffset, maxScroll;
	private int lastItemY, contentHeight;
	private int animTick;
	private Image arrowImage;

	public ItemListPanel()
	{
		// These statics are set once from the screen size on first construction and are shared by
		// every panel; SeparatorItem and TextItem size their rows from listHeight.
		if (listWidth <= 0)
		{
			listWidth = GameLoop.getInstance().getHeight() - 30;
		}

		if (listHeight <= 0)
		{
			listHeight = GameLoop.getInstance().getWidth() - 40;
		}

		items = new Vector();
	}

	public void setParent(GroupNode parent)
	{
		super.setParent(parent);
		arrowImage = ResourceLoader.loadImage("selectArrow.png");
	}

	/**
	 * Adds the item to the list and resizes the panel to fit the content.
	 *
	 * @param item - the tooltip item
	 */
	public final void setSize(final ItemBase item)
	{
		items.addElement(item);
		// lastItemY ends up as the widest item seen, but never less than listHeight.
		lastItemY = MathUtils.max(item.getWidth(), lastItemY);
		lastItemY = MathUtils.max(lastItemY, listHeight);
		contentHeight += item.getHeight();

		// Extend to fit item contents
		final int h = MathUtils.min(listWidth, contentHeight + (PAD_Y << 1));
		final int width = lastItemY + (PAD_X << 1);
		// Centres the panel horizontally within its parent.
		final int destX = (getParent().getWidth2() - width) >> 1;
		getParent().getHeight2();
		setBounds(destX, GameLoop.getInstance().getHeight() >> 1, width, 1);

		// Limit scrolling to the overflowing content
		maxScroll = MathUtils.max(0, contentHeight - h + (PAD_Y << 1));
		setMaxHeight(h);
	}

	protected final void beforePaint(OffsetGraphics g)
	{
		if (isVisible())
		{
			final int x = getX();
			final int y = getY();
			final int w = getWidth2();
			final int h = getHeight2();
			final int scroll = scrollOffset;
			final int maxScroll = this.maxScroll;
			final int t = animTick;

			final int w2 = w - (PAD_X << 1);
			final int h2 = h - (PAD_Y << 1);
			// Draw the frame inside the panel bounds, keeping the old clip
			final Rect oldClip = g.getClip(null);
			g.clipRect(x, y, w, h);
			FramedPanel.drawFrame(g, null, x, y, w, h);

			// Create a PAD_X inset for the scroll panel
			int y2 = y - scroll;
			g.restoreClip(oldClip);
			g.clipRect(x + PAD_X, y + PAD_Y, w2, h2);
			g.translate(PAD_X, PAD_Y);

			for (int i = 0; i < items.size(); ++i)
			{
				final ItemBase item = (ItemBase) items.elementAt(i);
				item.render(g, x, y2, w2, h2);
				y2 += item.getHeight();
			}

			g.translate(-PAD_X, -PAD_Y);
			g.restoreClip(oldClip);

			// Display scroll arrows
			final int sway = t % 8;
			// sway cycles from 0 to 7 with animTick, so the arrows bob; they appear only when
			// content is taller than the inner area.
			if (contentHeight > getHeight2() - (PAD_Y << 1))
			{
				if (scroll > 0)
				{
					g.drawImageAnchored(arrowImage, x + (w >> 1), y + sway, Graphics.BOTTOM | Graphics.HCENTER, 5);
				}
				if (scroll < maxScroll)
				{
					g.drawImageAnchored(arrowImage, x + (w >> 1), y + (h - sway), Graphics.TOP | Graphics.HCENTER, 7);
				}
			}
		}
	}

	public final void beforeUpdate()
	{
		super.beforeUpdate();
		// open state
		if (getState() == 1)
		{
			animTick++;
		}
	}

	public final boolean hitTest(int action, int keyCode)
	{
		switch (action)
		{
			case 2:
				switch (keyCode)
				{
					// scroll up
					case 1:
					case 2048:
						// Scrolling moves in 8-pixel steps clamped to 0..maxScroll and returns
						// false without reaching super.
						if (getState() == 1)
						{
							if (scrollOffset > 0)
							{
								scrollOffset = MathUtils.max(0, scrollOffset - 8);
							}
						}
						return false;

					// scroll down
					case 2:
					case 131072:
						if (getState() == 1)
						{
							if (scrollOffset < maxScroll)
							{
								scrollOffset = MathUtils.min(maxScroll, scrollOffset + 8);
							}
						}
						return false;
				}
		}

		return super.hitTest(action, keyCode);
	}
}
