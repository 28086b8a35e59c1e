package app.ui.widget;

import app.tile.math.OffsetGraphics;
import app.tilemap.ResourceLoader;
import app.ui.scene.GroupNode;
import app.ui.scene.SceneNode;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ButtonPanel extends GroupNode
{
	private Image background;
	private boolean painted;
	
	public ButtonPanel(final String backgroundName, final ImageButton[] buttons, final int x, final int y, final int width, final int height)
	{
		super(0, 0, width, height);
		
		background = ResourceLoader.getCachedImage(backgroundName);
		if (buttons != null)
		{
			for (int i = 0; i < buttons.length; i++)
			{
				addChild(buttons[i]);
			}
		}
	}
	
	protected final void beforePaint(OffsetGraphics g)
	{
		if (!painted)
		{
			painted = true;
			if (background != null)
			{
				g.drawImage(background, getWidth2() >> 1, getHeight2() >> 1, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}

	public final void releaseAll()
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			final SceneNode child = getChild(i);
			if (child != null && child instanceof ImageButton)
			{
				((ImageButton)child).setPressed(false);
			}
		}
	}
	
	public final ImageButton findButton(final String name)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			final SceneNode child = getChild(i);
			if (child != null && child instanceof ImageButton)
			{
				if (name.equals(((ImageButton)child).getName()))
				{
					return (ImageButton)child;
				}
			}
		}
		return null;
	}
}
