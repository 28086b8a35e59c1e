/*
 * Holds one source of a quest item: the stage, minimum difficulty, monster and percent drop
 * chance, with the id taken from the stage.
 */
package org.welrera.mia.quest;

/**
 * 区域数据项。
 * <p>
 * 记录任务道具的来源：关卡、难度、怪物及掉落几率。 */
public final class ZoneEntry {
    /** 关卡，小于 0 表示任意关卡。 */
    public int stage;
    /** 最低难度。 */
    public int difficulty;
    /** 怪物（关卡内的下标，或任意关卡时的怪物种类）。 */
    public int monster;
    /** 掉落几率（百分比）。 */
    public int chance;
    /** 区域ID，与关卡相同。 */
    public int id;

    /**
     * 构造函数。 */
    public ZoneEntry(int stage, int difficulty, int monster, int chance) {
        super();
        this.stage = stage;
        this.difficulty = difficulty;
        this.monster = monster;
        this.chance = chance;
        // The id is a copy of the stage, so an any-stage entry (stage below 0) also has a negative
        // id.
        this.id = stage;
    }
}
