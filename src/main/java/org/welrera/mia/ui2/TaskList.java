/*
 * Bordered quest list. When it is attached, it shows one of three things: a centred "无任务" label if
 * there are no quests, a single "拜访邻居" row while the save score is below 10, or one icon row per
 * quest. Paint clips the children to the list's own bounds, so rows beyond the height are hidden.
 */
package org.welrera.mia.ui2;

import app.tile.math.OffsetGraphics;
import app.ui.scene.GroupNode;
import app.ui.scene.TextItem;
import org.welrera.mia.equip.QuestState;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.town.TownScene;

public final class TaskList extends GroupNode {

	private QuestState[] entries;
	private IconLabel[] items;
	/**
	 * These labels are static, so every TaskList shares and re-adds the same node objects. The
	 * neighbour row is created and positioned only once.
	 */
	private static TextItem emptyLabel;
	private static IconLabel neighborLabel;
	static {
		emptyLabel = new TextItem("无任务");
	}
	
	public TaskList(QuestState[] qt, int x, int y, int w, int h) {
		super(10, 10, w, h);
		entries = qt;
	}
	
	/**
	 * Returns null when the quest array is null or empty. DetailBox treats null as having no
	 * quest.
	 */
	public QuestState getFirstEntry() {
		if (entries == null || entries.length == 0) {
			return null;
		} else {
			return entries[0];
		}
	}
	
	public void setParent(GroupNode parent) {
		super.setParent(parent);
		addChild(new ColorBlock(
				0, 
				0, 
				getWidth2() - 1, 
				getHeight2() - 1));
		// Rows start at half the height and are spaced a full height apart. With a height of 16,
		// rows sit at 8, 24, 40 and so on, and only the first falls inside the clip.
		int y = getHeight2() >> 1, 
			i = getHeight2();
		if (entries == null || entries.length == 0) {
			emptyLabel.setPosition(getWidth2() >> 1, getHeight2() >> 1);
			emptyLabel.setShadowColor(0x3);
			addChild(emptyLabel);
		} else {
			int score;
			if ((score = SaveSlot.getScore()) < 10) {
				if (neighborLabel == null) {
					(neighborLabel = new IconLabel(null)).setLabel("拜访邻居");
					neighborLabel.setPosition(2, y);
				}
				addChild(neighborLabel);
				byte level = TownScene.levelForIndex(score);
				// Town level 0 maps to icon type 1, level 2 maps to type 3, and any other level
				// maps to type 2.
				neighborLabel.setIconType(level == 0 ?
						1 : 
							(level == 2 ? 
									3 : 
										2));
			} else {
				items = new IconLabel[entries.length];
				for (int r = 0; r < items.length; r++) {
					items[r] = new IconLabel(entries[r]);
					items[r].setPosition(2, y + (i * r));
					addChild(items[r]);
				}
			}
		}
	}
	
	public void paint(OffsetGraphics g) {
		// This runs the base pre-paint step and then paints the children under the tighter clip,
		// in place of the base paint.
		super.beforePaint(g);
		int curX = g.getClipX(),
			curY = g.getClipY(),
			curW = g.getClipWidth(),
			curH = g.getClipHeight();
		g.clipRect(getX(), getY(), getWidth2(), getHeight2());
		super.paintChildren(g);
		g.setClip(curX, curY, curW, curH);
	}
}
