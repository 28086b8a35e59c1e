/*
 * Reports a unit to the gated quests from SaveSlot: first every quest with kill goals gets kill
 * progress, then every quest with collect goals gets collect progress. Each report uses the unit's
 * type index, a count of one, and the position last stored by setOffset.
 */
package org.welrera.mia.equip;

import org.welrera.mia.stage.Unit;

public final class ActorPainter 
{
    
    /**
     * Position sent with every progress report. It stays at 0,0 until setOffset is called, so
     * setOffset should run before drawActors.
     */
    private static int offsetX;
    private static int offsetY;
    
    public static void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }
    
    public static void drawActors(Unit unit) {
        QuestState[] gatedEvents = SaveSlot.getGatedQuests();
        if (gatedEvents != null) {
            for (QuestState quest : gatedEvents) {
                if (quest.hasKillGoals()) {
                    quest.progressKill(offsetX,offsetY,unit.getTypeIndex(),1);
                }
            }
        }
        QuestState[] gatedQuests = SaveSlot.getGatedQuests();
        if (gatedQuests != null) {
            for (QuestState quest : gatedQuests) {
                if (quest.hasCollectGoals()) {
                    quest.progressCollect(offsetX,offsetY,unit.getTypeIndex(),1);
                }
            }
        }
    }
}
