/*
 * Builds a value process of kind 3 that carries an item ID.
 */
package org.welrera.mia.quest;

/**
 * 物品流程。
 * <p>
 * 物品流程表示与道具相关的流程。 */
public final class ItemProcess extends ValueProcess {
    public short code;        // 保存道具ID

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************

    /**
     * 构造函数。
     * @param id 道具ID号。 */
    public ItemProcess(int id) {
        super(3);
        // The ID is narrowed to a short, so a value outside the short range wraps. For example,
        // 70000 is stored as 4464.
        this.code = (short) id;    // 保存道具ID号。
    }
}
