/*
 * Draws one row of a quest list: an optional state icon, then an outlined text label 30 pixels to
 * its right.
 */
package org.welrera.mia.ui2;

import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;
import javax.microedition.lcdui.Image;
import org.welrera.mia.equip.QuestState;
import org.welrera.mia.equip.UiImages;

/**
 * 图标显示
 *
 * 
 */
public final class IconLabel extends SceneNode {

	private QuestState entry;
	private Image icon;
	private String label;
	private int iconType;

	/**
	 * With a null quest, the label stays null until setLabel is called. TaskList uses this for its
	 * placeholder row.
	 */
	public IconLabel(QuestState qt) {
		entry = qt;
		if (entry != null) {
			label = entry.getName();
			setIconType(entry.getState());
		}
	}

	public void paint(OffsetGraphics g) {
		if (icon != null) {
			g.drawImage(icon, getX(), getY(), 6);
		}
		g.drawOutlinedString(label, getX() + 30, getY(), 
				6, 0xff0000, 0xffff00);
	}
	
	public void setLabel(String s) {
		label = s;
	}

	/**
	 * States 1, 2 and 3 select the accept, doing and done icons. States 0 and 4, and any other
	 * value, leave the current icon unchanged.
	 */
	public void setIconType(int i) {
		iconType = i;
		switch (iconType) {
		case 0:
		case 4:
			break;

		case 1:
			icon = UiImages.getInstance().questAcceptIcon;
			break;

		case 2:
			icon = UiImages.getInstance().questDoingIcon;
			break;

		case 3:
			icon = UiImages.getInstance().questDoneIcon;
			break;

		}
	}
}
