/*
 * A full-screen dialog asking whether to return to town. Its frame and centred question are built
 * in setParent, once the screen is attached, because they use the screen's own size. Key code 32
 * confirms and 64 cancels.
 */
package org.welrera.mia.ui2;

import app.tile.math.GameLoop;
import app.ui.scene.GroupNode;
import app.ui.scene.TextItem;
import org.welrera.mia.TransitionScreen;

public final class ConfirmReturnTownScreen extends BaseScreen
{
	public ConfirmReturnTownScreen()
	{
		setBounds(0, 0, GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
		setSoftKeys("确定", "返回");
	}

	public void setParent(GroupNode parent)
	{
		super.setParent(parent);

		FramePanel top = new FramePanel(0, 0, getWidth2(), getHeight2());
		addChild(top);

		addChild(new TextItem("是否返回城镇？",
				(this.getWidth2() >> 1), (this.getHeight2() >> 1), 3,
				0, 0xFFFFFF, true));
		this.setState((byte) 0);
	}

	public void beforeUpdate()
	{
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
			case 32: // confirm
			{
				// return to town
				if (this.getRoot() instanceof org.welrera.mia.MainMenuScreen)
				{
					// The root is already the main menu screen, so a popup says so instead of
					// starting a transition.
					this.getRoot().addChild(new TextPopup("已经在城镇中！"));
				}
				else
				{
					this.getRoot().addChild(new TransitionScreen(new org.welrera.mia.MainMenuScreen()));
				}
			}
			break;

			case 64: // cancel
				// Cancel only turns off updating for this screen; nothing is built or changed.
				setUpdatable(false);
				break;
			}
			break;
		}

		// Every key event returns false, handled or not.
		return false;
	}
}
