/*
 * Mirrors the group's Unit children in a separate list, filled and emptied by the child-added and
 * child-removed hooks, so callers can read units by index, take a snapshot or count the updatable
 * ones; every addChild also flags the group for re-sorting.
 */
package org.welrera.mia.stage;

import app.ui.scene.GroupNode;
import app.ui.scene.SceneNode;

import java.util.Vector;

/**
 * 场景层
 * 记录加入其中的 Unit 子节点，供外部按序访问
 */
public final class SlotPanel extends GroupNode {

    private Vector items = new Vector();
    
    public SlotPanel(int x, int y, int w, int h) {
        super(x, y, w, h);
    }
    
    public final Vector copyItems() {
        // Copying lets callers walk the units while children are added or removed.
        Vector tmp = new Vector(items.size());
        for (int i = 0; i < items.size(); i++) {
            tmp.addElement(items.elementAt(i));
        }
        return tmp;
    }
    
    public final Unit getUnit(int idx) {
        // An index outside the list gives null rather than an exception.
        if (idx >= 0 && idx < items.size()) {
            return (Unit) items.elementAt(idx);
        }
        return null;
    }
    
    public final int countChecked() {
        int n = 0;
        for (int i = 0; i < items.size(); i++) {
            Unit pb = (Unit) items.elementAt(i);
            if (pb.isUpdatable()) {
                n++;
            }
        }
        return n;
    }
    
    public final SceneNode addChild(SceneNode child) {
        child = super.addChild(child);
        markSortNeeded();
        return child;
    }
    
    public final void onChildAdded(SceneNode child) {
        // Other node types remain children of the group but are never listed here.
        if (child instanceof Unit) {
            items.addElement(child);
        }
    }
    
    public final void onChildRemoved(SceneNode child) {
        if (child instanceof Unit) {
            items.removeElement(child);
        }
    }
}
