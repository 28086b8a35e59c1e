/*
 * Group node placed at the origin with the given size; x and y are ignored.
 */
package org.welrera.mia.scene;

import app.ui.scene.GroupNode;

public class BasePanel extends GroupNode {
    public BasePanel(int x, int y, int width, int height) {
        super(0, 0, width, height);
    }

    public BasePanel() {}
}
