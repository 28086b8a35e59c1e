/*
 * Quest tab of the menu. The constructor loads the enabled quests. When the panel is attached, it
 * stacks a task list one text row high with a detail box for the first quest below it.
 */
package org.welrera.mia.ui2;

import app.tile.math.Fonts;
import app.ui.scene.GroupNode;
import org.welrera.mia.equip.QuestState;
import org.welrera.mia.equip.SaveSlot;

/**
 * <p><b>列表</b></p>
 *
 */
public final class ListPanel extends OwnerPanel {

	private QuestState[] entries;
	private TaskList taskList;

	public ListPanel(MenuScreen owner, int x, int y, int width, int height) {
		super(owner, 0, 21, width, height);
		entries = SaveSlot.getEnabledQuests();
	}
	
	public void setParent(GroupNode parent) {
		super.setParent(parent);
		// The row height is the font height plus 4. The detail box takes the rest of the panel
		// minus 30. For example, a 12-pixel font and a 200-pixel panel give a 16-pixel list and a
		// 154-pixel detail box.
		int i = Fonts.defaultFont.getHeight() + 4,
			j = getHeight2() - i - 30;
		addChild(taskList = new TaskList(entries, 10, 10, getWidth2() - 20, i));
		addChild(new DetailBox(taskList.getFirstEntry(), 
				10, taskList.getBottom() + 10, getWidth2() - 20, j));
	}
	
	public void onActivate() {
	}
	
	public void onClose() {
		getOwner().clearSelection();
	}

	/**
	 * For event 1, the listed keys are consumed by returning false and never reach the base class.
	 * Key 64 resets the owner and then still falls through to the base handler.
	 */
	public boolean hitTest(int event, int key) {
		switch (event) {
		case 1:
			switch (key) {	
			case 1:
			case 2048:
			case 2:
			case 131072:
			case 4:
			case 8192:
			case 8:
			case 32768:
				return false;
			
			case 16:
			case 16384:
				return false;
				
			case 64:
				getOwner().reset();
				break;
			}
		}
		return super.hitTest(event, key);
	}
}
