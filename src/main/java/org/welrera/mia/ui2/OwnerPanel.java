/*
 * Framed panel tied to a menu screen that can place that menu's selected item into a given group;
 * a null group is ignored.
 */
package org.welrera.mia.ui2;

import app.ui.scene.GroupNode;

public class OwnerPanel extends FramedPanel {
    private MenuScreen owner;

    public OwnerPanel(MenuScreen owner, int x, int y, int w, int h) {
        super(x, y, w, h);
        this.owner = owner;
    }

    public final MenuScreen getOwner() {
        return this.owner;
    }

    public final void addTo(GroupNode root) {
        if (root != null) {
            root.addChild(this.owner.getSelectedItem());
        }
    }
}
