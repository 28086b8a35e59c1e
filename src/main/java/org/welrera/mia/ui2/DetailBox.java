/*
 * Shows details for one quest in a bordered box. When the box is attached to a parent, it adds a
 * background block and then either fills a padded text block or removes it. The text is the town
 * title while the save score is below 10, and the quest's own description from then on.
 */
package org.welrera.mia.ui2;

import app.ui.scene.GroupNode;
import app.ui.scene.TextBlock;
import org.welrera.mia.equip.QuestState;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.town.TownScene;

/**
 * <p><b>详细面板</b></p>
 *
 */
public final class DetailBox extends GroupNode {

	private QuestState entry;
	private TextBlock textBox;
	private static int PADDING_X = 2, 
		PADDING_Y = 2;
	
	public DetailBox(QuestState qt, int x, int y, int w, int h) {
		super(10, y, w, h);
		entry = qt;
	}
	
	public void setParent(GroupNode parent) {
		super.setParent(parent);
		addChild(new ColorBlock(
				0, 
				0, 
				getWidth2() - 1, 
				getHeight2() - 1));
		// With no quest, the text block is removed instead. This covers a box that was built with
		// a null entry.
		if (entry != null) {
			int score = SaveSlot.getScore();
			if (textBox == null) {
				// The text area is inset by twice the padding on each axis. For example, a 100x60
				// box gives a 96x56 text block placed at (2,2).
				textBox = new TextBlock("", getWidth2() - (PADDING_X << 1), getHeight2() - (PADDING_Y << 1));
				textBox.setPosition(PADDING_X, PADDING_Y);
			}
			if (score < 10) {
				textBox.setText(TownScene.buildTitle());
			} else {
				textBox.setText(entry.describe());
			}
			// This check stops the same text block being added twice when setParent runs again on
			// the reused box.
			if (textBox.getParent() == null) {
				addChild(textBox);
			}
		} else {
			removeChild(textBox);
		}
	}
}
