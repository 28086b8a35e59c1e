/*
 * Represents a town NPC that paints its name above the inherited sprite and turns a quest list
 * into one marker state. refreshItems must run before interact, because it rebuilds items and
 * state and interact reads both. interact then opens either an NpcMenu or a QuestPanel for one
 * quest. nameOffset is static, so every instance shares the spacing computed by the latest
 * constructor.
 */
package org.welrera.mia.npc;

import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;

import java.util.Vector;

import org.welrera.mia.equip.LabelText;
import org.welrera.mia.equip.QuestState;
import org.welrera.mia.npc2.NpcMenu;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Monster;
import org.welrera.mia.town.NpcTable;
import org.welrera.mia.ui2.QuestPanel;

public final class NpcActor extends Monster {
	private int templateId;
	private String displayName;
	private static int nameOffset;
	/**
	 * Marker state set by refreshItems: 1 to 3 for kind-0 quests targeting this NPC, 4 to 6 for
	 * other kinds, and 0 when nothing applies.
	 */
	private int state;
	/**
	 * Quests kept by the last refreshItems call, in input order, including quests whose target is
	 * another NPC.
	 */
	private Vector items;
	private static final int STATE_INACTIVE = 0;
	private static final int STATE_AVAILABLE = 1;
	private static final int STATE_IN_PROGRESS = 2;
	private static final int STATE_READY = 3;
	
    public NpcActor(GameScene stage, NpcTable table, String template, int templateId) {
        super(stage, template);
        items = new Vector();
        this.templateId = templateId;
        displayName = LabelText.getName("npc", this.templateId);
        LabelText.getJobName(this.templateId);
        nameOffset = Fonts.defaultFont.getHeight() + 2;
    }
    
	public final int getLabelOffset() { return 28; }
    public final int getHalfWidth()   { return 16; }
    public final int getHalfHeight()  { return 4;  }
	public final boolean isAlive()    { return true; }
	
    public final void paint(OffsetGraphics g) {
        super.paint(g);
        // The name sits 65 pixels above the actor's position, plus one font line and a 2-pixel
        // gap.
        g.drawOutlinedString(displayName,
            getX(), getY() - 65 - nameOffset,
            33, 255, 16777215);
    }
	
    public final int getTemplateId() { return templateId; }
    
	public final void refreshItems(QuestState[] quests) {
		// Reset first so a null array leaves state 0 and an empty list, which makes interact open
		// the plain NpcMenu.
		state = STATE_INACTIVE;
		items.removeAllElements();
		if (quests == null) {
			return;
		}
		for (int i = 0; i < quests.length; i++) {
			// Quests in state 0 or 4 are neither kept nor ranked.
			if (quests[i].getState() == 4 || quests[i].getState() == STATE_INACTIVE) {
				continue;
			}
			items.addElement(quests[i]);
			int questState = 0;
			QuestState quest = quests[i];
			// Only quests aimed at this NPC raise questState: kind 0 maps states 1-3 to 1-3, and
			// other kinds map them to 4-6.
			if (templateId == quest.getTargetId()) {
				switch (quest.getState()) {
				case STATE_AVAILABLE:
					if (quest.getKind() == 0) {
						questState = STATE_AVAILABLE;
						break;
					}
					questState = 4;
					break;
				case STATE_IN_PROGRESS:
					if (quest.getKind() == 0) {
						questState = STATE_IN_PROGRESS;
						break;
					}
					questState = 5;
					break;
				case STATE_READY:
					if (quest.getKind() == 0) {
						questState = STATE_READY;
						break;
					}
					questState = 6;
					break;
				}
			}
			// Ranking: 3 always wins, 1 and 2 replace anything but 3, and 4 to 6 are taken only
			// while state is 0 or above 3, so any kind-0 marker outranks them. Example: mapped
			// values 4, 2, 5, 3 give state 4, then 2, it stays 2, then 3.
			switch (questState) {
			case STATE_AVAILABLE:
			case STATE_IN_PROGRESS:                // 2
				if (state == STATE_READY) {
					continue;
				}
				state = questState;
				continue;
			case STATE_READY:              // 3
				state = questState;
				continue;
			case 4:                    // 4
			case 5:                    // 5
				if (state > 0 && state <= STATE_READY) {
					break;
				}
				if (state == STATE_READY) {
					continue;
				}
				state = questState;
				continue;
			case 6:                    // 6
				if (state > 0 && state <= STATE_READY) {
					break;
				}
				state = questState;
				break;
			}
		}
	}
	
	public final void interact() {
		switch (state) {
		default:
			break;
		case STATE_INACTIVE:
		case STATE_IN_PROGRESS:
		case 4:
		case 5:
		case 6:
			// Every state other than 1 or 3 gets the NPC's general menu.
			getRoot().addChild(new NpcMenu(getScene(), templateId));
			break;
		case STATE_AVAILABLE:
		case STATE_READY:
			QuestState activeQuest = null;
			if (!items.isEmpty()) {
				for (int i = 0; i < items.size(); i++) {
					QuestState quest = (QuestState) items.elementAt(i);
					if (quest == null) {
						continue;
					}
					// Prefer a kind-0 quest for this NPC whose own state equals the marker.
					// Otherwise fall back to the first kept quest, and open nothing if items is
					// empty.
					if ((quest.isStateTwoOrThree() || quest.isStateOne()) && quest.getKind() == 0
							&& quest.getTargetId() == templateId && quest.getState() == state) {
						activeQuest = quest;
						break;
					}
				}
			}
			if (activeQuest == null) {
				activeQuest = items.isEmpty() ? null : (QuestState) items.elementAt(0);
			}
			if (activeQuest != null) {
				getRoot().addChild(
						new QuestPanel(getScene(), activeQuest,
								activeQuest.getTargetKind(), activeQuest.getPhase(),
								0));
			}
			break;
		}
	}
}
