package org.welrera.mia.quest;

/**
 * 收集指定道具 ic
 *
 *
 */
public final class ItemCollectAction extends MissionProcess {

    /**
     * 道具ID
     */
    public int id;
    /**
     * 道具数量
     */
    public int num;

    /**
     * 构造函数
     *
     * @param i 道具ID
     * @param n 道具数量
     */
    public ItemCollectAction(int i, int n) {
        super(3);
        id = i;
        num = n;
    }

    public final String toString() {
        return new StringBuffer().append("item collection id=").append(this.id).append(" num=").append(this.num).toString();
    }
}
