package org.welrera.mia.quest;

/**
 * 发放道具 rm
 *
 *
 */
public final class ItemGrantAction extends ValueProcess {

    /**
     * 道具ID
     */
    public int itemId;

    /**
     * 构造函数
     *
     * @param i 道具ID
     */
    public ItemGrantAction(int i) {
        super(5);
        itemId = i;
    }
}
