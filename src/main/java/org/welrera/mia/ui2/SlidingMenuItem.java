/*
 * A menu label that moves its y toward a target by up to 5 px per update, clamped so it never
 * overshoots.
 */
package org.welrera.mia.ui2;

import app.tilemap.MathUtils;

public final class SlidingMenuItem extends ImageLabel
{
	private int targetX;
	private int stepsLeft;
	private boolean arrived;

	public SlidingMenuItem(String text)
	{
		super(text);
	}

	public void update()
	{
		super.update();

		if (stepsLeft > 0)
		{
			if(targetX < this.getY())
			{
				// targetX holds a y value. A slide from 58 to 20 goes 53, 48, … 23, 20, and
				// arrived is set on the next update.
				this.setPosition(this.getX(), MathUtils.max(targetX, this.getY() - stepsLeft));
			}
			else if(targetX > this.getY())
			{
				this.setPosition(this.getX(), MathUtils.min(targetX, this.getY() + stepsLeft));
			}
			else
			{
				arrived = true;
				stepsLeft = 0;
			}
		}
	}

	public void slideTo(int targetX, int framesNeeded)
	{
		this.targetX = targetX;
		this.stepsLeft = 5;
		this.arrived = false;
	}

	static boolean hasArrived(SlidingMenuItem item)
	{
		return item.arrived;
	}
}
