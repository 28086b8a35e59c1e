package app.ui.widget;

import app.tile.math.Bootstrap;
import app.tile.math.OffsetGraphics;
import app.tilemap.ResourceLoader;
import app.ui.scene.GroupNode;
import app.ui.scene.SceneNode;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageButton extends SceneNode
{
	private String name;
	private short[] colorData;
	private String normalImageName;
	private String pressedImageName;
	private boolean pressed;
	private Image normalImage;
	private Image pressedImage;
	private Image currentImage;
	
	public ImageButton(String name, short[] colorData,
			int x, int y, int width, int height,
			String normalImageName, String pressedImageName)
	{
		this.name = name;
		this.setBounds(x, y, width, height);
		this.colorData = colorData;
		this.normalImageName = normalImageName;
		this.pressedImageName = pressedImageName;
	}
	
	protected final void setParent(GroupNode parent)
	{
		super.setParent(parent);

		if (normalImage == null && normalImageName != null)
		{
			normalImage = ResourceLoader.getCachedImage(normalImageName);
		}
		
		if (pressedImage == null && pressedImageName != null)
		{
			pressedImage = ResourceLoader.getCachedImage(pressedImageName);
			if (pressedImage == Bootstrap.blankImage)
			{
				pressedImage = null;
			}
		}
		
		setPressed(false);
	}
	
	protected final void clearParent(GroupNode parent)
	{
		super.clearParent(parent);
		normalImage = null;
		pressedImage = null;
	}
	
	public final int getBaseX()
	{
		return getX() - (getWidth2() >> 1);
	}
	
	public final int getRight()
	{
		return getX() + (getWidth2() >> 1);
	}

	public final int getBaseY()
	{
		return getY() - (getHeight2() >> 1);
	}
	
	public final int getBottom()
	{
		return getY() + (getHeight2() >> 1);
	}

	public final void paint(OffsetGraphics g)
	{
		if (isVisible())
		{
			if (currentImage != null)
			{
				g.drawImage(currentImage, getX(), getY(), Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}
	
	public final boolean isPressed()
	{
		return pressed;
	}
	
	public final void setPressed(boolean pressed)
	{
		this.pressed = pressed;
		if (this.pressed)
		{
			setCurrentImage(pressedImage);
		}
		else
		{
			setCurrentImage(normalImage);
		}
	}

	public final short[] getColorData()
	{
		return colorData;
	}
	
	private void setCurrentImage(Image image)
	{
		currentImage = image;
		// take the image's size when no size has been set yet
		if (currentImage != null && getWidth2() < 0 && getHeight2() < 0)
		{
			setSize(currentImage.getWidth(), currentImage.getHeight());
		}
	}
	
	public final String getName()
	{
		return name;
	}
}
