/*
 * Records a gold pickup: the room cell where it lives, its spot in that room and a style value, so
 * the battle stage can spawn it again when the hero returns to that room.
 */
package org.welrera.mia.stage;

import app.geom.Point2;

/**
 * 路径步骤
 * 记录所在房间坐标、房间内的目标位置和一个数值
 */
public final class PathStep {

    private int index;
    private Point2 startRect;
    private Point2 endRect;

    public PathStep(int index, Point2 startRect, Point2 endRect) {
        this.index = index;
        // Both points are copied, so changing the caller's points later does not move the stored
        // step.
        this.startRect = new Point2(startRect);
        this.endRect = new Point2(endRect);
    }

    public final int getIndex() {
        return index;
    }
    public final Point2 getEndRect() {
        return endRect;
    }

    /**
     * Compares room-cell coordinates only, so any point with the same x and y matches.
     */
    public final boolean isStartAt(Point2 rect) {
        if (startRect.x == rect.x && startRect.y == rect.y) {
            return true;
        }
        return false;
    }
}
