/*
 * Global holder of record tables, one public static array per record class from the quest package,
 * shared by all code that reads Registry. Nothing in this class fills them, so each array is null
 * until some code assigns it.
 */
package org.welrera.mia.equip;

import org.welrera.mia.quest.ActionRecord;
import org.welrera.mia.quest.AttributeRecord;
import org.welrera.mia.quest.BaseRecord;
import org.welrera.mia.quest.CharacterRecord;
import org.welrera.mia.quest.EventRecord;
import org.welrera.mia.quest.ExtendedRecord;
import org.welrera.mia.quest.ItemRecord;
import org.welrera.mia.quest.LevelTable;
import org.welrera.mia.quest.MonsterRecord;
import org.welrera.mia.quest.NamedRecord;
import org.welrera.mia.quest.PaddingRecord;
import org.welrera.mia.quest.PositionRecord;
import org.welrera.mia.quest.QuestData;
import org.welrera.mia.quest.SkillRecord;
import org.welrera.mia.quest.StatRecord;
import org.welrera.mia.quest.TriggerRecord;
import org.welrera.mia.quest.ZoneRecord;

public final class Registry 
{
    
    /**
     * Instances hold no data; since every table is static, all code reads and writes the same
     * arrays.
     */
    public Registry() {
    }
    
    /**
     * Each table can be replaced by any code at any time. Readers should check for null and go by
     * the declared record type when picking a table.
     */
    public static MonsterRecord[] walls;
    public static QuestData[] robots;
    public static CharacterRecord[] bases;
    public static StatRecord[] pads;
    public static ItemRecord[] keys;
    public static SkillRecord[] doors;
    public static AttributeRecord[] hazards;
    public static ActionRecord[] teleports;
    public static LevelTable[] exits;
    public static PositionRecord[] fences;
    public static EventRecord[] decorations;
    public static NamedRecord[] switches;
    public static ZoneRecord[] crates;
    public static ExtendedRecord[] pushers;
    public static TriggerRecord[] bridges;
    public static PaddingRecord[] signs;
    public static BaseRecord[] lamps;
}
