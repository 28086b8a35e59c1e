/*
 * Records a dropped item: the equipment, the room cell it was dropped in, and its spot in that
 * room, so the battle stage can re-create the drop on return and find it again by equipment
 * identity.
 */
package org.welrera.mia.stage;

import app.geom.Point2;
import org.welrera.mia.equip.Equipment;

/**
 * 触发器
 * 记录一件装备所在的房间坐标和房间内的位置
 */
public final class Trigger {

    private Equipment target;
    private Point2 startRect;
    private Point2 endRect;

    public Trigger(Equipment target,
                       Point2 startRect, Point2 endRect) {
        this.target = target;
        // Both points are copied so that later changes to the caller's points, such as the drop
        // jitter, do not affect the stored trigger.
        this.startRect = new Point2(startRect);
        this.endRect = new Point2(endRect);
    }

    public final Equipment getTarget() {
        return target;
    }

    public final Point2 getEndRect() {
        return endRect;
    }

    /**
     * Matches only the room cell with the same x and y.
     */
    public final boolean isStartAt(Point2 rect) {
        if (startRect.x == rect.x && startRect.y == rect.y) {
            return true;
        }
        return false;
    }

    /**
     * Package-level accessor that TriggerList uses to compare targets.
     */
    static Equipment targetOf(Trigger trigger) {
        return trigger.target;
    }

}
