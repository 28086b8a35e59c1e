/*
 * Collider with fixed half-extents 20, 5 and 5, whatever cell sizes are passed.
 */
package org.welrera.mia.ui.transition;

import org.welrera.mia.stage.Monster;

public final class FixedCollider extends Collider {
    public FixedCollider(Monster owner, int cx, int cy, int cz, int cellWidth, int cellHeight, int cellDepth) {
        super(owner, cx, cy, cz, 20, 5, 5);
    }
}
