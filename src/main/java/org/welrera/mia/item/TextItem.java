package org.welrera.mia.item;

import javax.microedition.lcdui.Graphics;

import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.Registry;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.quest.StatRecord;

public final class TextItem extends ItemWithData
{
	private String[] lines1, lines2, lines3;
	private int totalLines;

	public TextItem(Equipment equip)
	{
		super(equip);

		final StringBuffer buffer1 = new StringBuffer();
		final StringBuffer buffer2 = new StringBuffer();
		final StringBuffer buffer3 = new StringBuffer();
		int type;

		if ((type = getData().getItemId() % 180) < 135)
		{
			// socket descriptions, separated by ';'
			for (int i = 0; i < 3; ++i)
			{
				final String sockIcon = getData().getSocket(i).describeText();

				if (buffer1.length() > 0 && sockIcon.length() > 0)
				{
					buffer1.append(";");
				}

				buffer1.append(sockIcon);
			}
		}
		else
		{
			buffer1.append(equip.getSocket(0).describe(false));

			if (type >= 153)
			{
				final byte frameId = Registry.fences[getData().getSocket(0).getKind()].min;
				final boolean equipped = SaveSlot.containsDeckCard(getData());
				final StatRecord metadata = Registry.pads[frameId];

				// highlighted only when the board's frame matches and the item is held
				if (SaveSlot.getBoard().getSkillBook().getLevel() == frameId && equipped)
				{
					buffer2.append(Registry.fences[metadata.count].description);
				}
				else
				{
					buffer3.append(Registry.fences[metadata.count].description);
				}
			}
		}

		// Wrap socket descriptions for display
		if (buffer1.length() > 0)
		{
			lines1 = MathUtils.wrapText(buffer1.toString(), ';', ItemListPanel.listHeight - 20);
			totalLines += lines1.length;
		}

		if (buffer2.length() > 0)
		{
			lines2 = MathUtils.wrapText(buffer2.toString(), ';', ItemListPanel.listHeight - 20);
			totalLines += lines2.length;
		}

		if (buffer3.length() > 0)
		{
			lines3 = MathUtils.wrapText(buffer3.toString(), ';', ItemListPanel.listHeight - 20);
			totalLines += lines3.length;
		}
	}

	/**
	 * Returns the width of the input item, in pixels.
	 *
	 * @return The item's width.
	 */
	public final int getWidth()
	{
		return ItemListPanel.listHeight - 4;
	}

	/**
	 * Returns the height of the input item, in pixels.
	 *
	 * @return The item's height.
	 */
	public final int getHeight()
	{
		return totalLines * ROW_HEIGHT;
	}

	/**
	 * Renders the item.
	 *
	 * @param g -  the graphics context of the off-screen buffer.
	 * @param l -  left edge of the item
	 * @param t -  top edge of the item
	 * @param w -  width of the list's inner area
	 * @param h -  height of the list's inner area
	 */
	public void render(OffsetGraphics g, int l, int t, int w, int h)
	{
		if (getData() == null)
		{
			return;
		}

		l += 10;
		int y = t;

		if (lines1 != null)
		{
			for (int i = 0; i < lines1.length; ++i)
			{
				g.drawOutlinedString(lines1[i], l, y, Graphics.TOP | Graphics.LEFT, 0, 0x5AE7FF);
				y += ROW_HEIGHT;
			}
		}

		if (lines2 != null)
		{
			for (int i = 0; i < lines2.length; ++i)
			{
				g.drawOutlinedString(lines2[i], l, y, Graphics.TOP | Graphics.LEFT, 0, 0x9BEB68);
				y += ROW_HEIGHT;
			}
		}

		if (lines3 != null)
		{
			for (int i = 0; i < lines3.length; ++i)
			{
				g.drawOutlinedString(lines3[i], l, y, Graphics.TOP | Graphics.LEFT, 0, 0x767779);
				y += ROW_HEIGHT;
			}
		}
	}
}
