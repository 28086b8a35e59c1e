/*
 * Holds an axis-aligned box around a center point and tests whether a monster's box overlaps it.
 * The monster's box is built the same way from its position and half sizes, with the third axis
 * taken from getOffsetY and getLabelOffset.
 */
package org.welrera.mia.ui.transition;

import org.welrera.mia.GameListener;
import org.welrera.mia.stage.Monster;

public class Collider implements GameListener {
    private Monster owner;
    private int x;
    private int y;
    private int z;
    private int width;
    private int height;
    private int depth;

    /**
     * Stores the minimum corner and the full size. Example: center 100 with half-extent 20 gives
     * x=80 and width=40.
     */
    public Collider(Monster owner, int cx, int cy, int cz, int cellWidth, int cellHeight, int cellDepth) {
        this.owner = owner;
        this.x = cx-cellWidth;
        this.y = cy-cellHeight;
        this.z = cz-cellDepth;
        this.width = cellWidth<<1;
        this.height = cellHeight<<1;
        this.depth = cellDepth<<1;
    }

    public final Monster getOwner() {
        return this.owner;
    }

    public final boolean collidesWith(Monster enemy) {
        int ex = enemy.getX()-enemy.getHalfWidth();
        int ey = enemy.getY()-enemy.getHalfHeight();
        int ez = enemy.getOffsetY()-enemy.getLabelOffset();
        int ew = enemy.getHalfWidth()<<1;
        int eh = enemy.getHalfHeight()<<1;
        int ed = enemy.getLabelOffset()<<1;
        // Any box with a zero or negative extent never collides.
        if (ew > 0 && eh > 0 && this.width > 0 && this.height > 0 && ed > 0 && this.depth > 0) {
            int enemyEndZ = ed+ez;
            int endZ = this.depth+this.z;
            int enemyEndX = ew+ex;
            int enemyEndY = eh+ey;
            int endX = this.width+this.x;
            int endY = this.height+this.y;
            // boxes overlap unless one ends before the other starts on some axis; an end below its start means overflow
            if (enemyEndZ >= ez && enemyEndZ <= this.z || endZ >= this.z && endZ <= ez
                    || enemyEndX >= ex && enemyEndX <= this.x || enemyEndY >= ey && enemyEndY <= this.y
                    || endX >= this.x && endX <= ex || endY >= this.y && endY <= ey) {
                // Edges that only touch, where one box ends exactly where the other starts, count
                // as apart.
                return false;
            }
            return true;
        }
        return false;
    }

    public String toString() {
        return "[collider x="+this.x+" y="+this.y+" z="+this.z+" width="+this.width+" height="+this.height+" deep="+this.depth+"]";
    }
}
