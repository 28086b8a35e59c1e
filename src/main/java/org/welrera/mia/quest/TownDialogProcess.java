package org.welrera.mia.quest;

/**
 * 城镇对话流程。
 * <p>
 * 城镇对话流程表示玩家在城镇与NPC的对话流程。 */
public final class TownDialogProcess extends DialogAction {
    public int npcId;

    /**
     * 构造函数。
     * @param preId 指定前置对话ID号。
     * @param id NPC的ID编号。 */
    public TownDialogProcess(int preId, int id) {
        super(preId);
        this.npcId = id;
    }

    /**
     * 把当前流程的信息以文本方式返回。 */
    public final String toString() {
        return "town dialog npc=" + npcId;
    }
}
