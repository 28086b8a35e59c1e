package org.welrera.mia.quest;

/**
 * 坐标 ri
 *
 *
 */
public final class PointAction extends ValueProcess {

    /**
     * x坐标
     */
    public short pointX;
    /**
     * y坐标
     */
    public short pointY;

    /**
     * 构造函数
     *
     * @param x
     * @param y
     */
    public PointAction(int x, int y) {
        super(1);
        pointX = (short) x;
        pointY = (short) y;
    }
}
