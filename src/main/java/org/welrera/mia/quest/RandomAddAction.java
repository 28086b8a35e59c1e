package org.welrera.mia.quest;

/**
 * 随机添加 ra
 *
 *
 */
public final class RandomAddAction extends ValueProcess {

    /**
     * 参数1
     */
    public byte kind;
    /**
     * 参数2
     */
    public short amount;

    /**
     * 构造函数
     *
     * @param d1
     * @param d2
     */
    public RandomAddAction(int d1, int d2) {
        super(4);
        kind = (byte) d1;
        amount = (short) d2;
    }
}
