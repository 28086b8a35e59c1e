package org.welrera.mia.quest;

/**
 * 数值流程。
 * <p>
 * 流程类型为 5，并保存一个整数数值。 */
public class ValueProcess extends MissionProcess {
    public int value;        // 保存数值。

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************

    /**
     * 构造函数。
     * @param cond 指定的数值。 */
    public ValueProcess(int cond) {
        super(5);
        this.value = cond;    // 保存数值。
    }
}
