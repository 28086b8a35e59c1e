/*
 * A scene group that keeps its own list of the NpcActor nodes among its children, so other code
 * can walk the actors without scanning every child; adding any child also flags the group for
 * re-sorting.
 */
package org.welrera.mia.stage;

import app.ui.scene.GroupNode;
import app.ui.scene.SceneNode;
import org.welrera.mia.npc.NpcActor;

import java.util.Vector;

/**
 * Scene layer
 * Keeps a list of the NpcActor nodes among its children for external iteration
 */
public final class ActorPanel extends GroupNode {

    private Vector sprites = new Vector();
    
    public ActorPanel(int x, int y, int width, int height) {
        super(x, y, width, height);
        this.sprites = new Vector();
    }
    
    /**
     * Returns the live vector itself rather than a copy, so callers see later additions and
     * removals and must not change it.
     */
    public final Vector getSprites() {
        return this.sprites;
    }
    
    public final SceneNode addChild(SceneNode child) {
        SceneNode node = super.addChild(child);
        // Runs after the base insert, so the sort flag covers the child that was just placed.
        markSortNeeded();
        return node;
    }
    
    public final void onChildAdded(SceneNode child) {
        // Other node types are ignored here, which keeps sprites limited to NpcActor instances.
        if (child instanceof NpcActor) {
            this.sprites.addElement(child);
        }
    }
    
    public final void onChildRemoved(SceneNode child) {
        if (child instanceof NpcActor) {
            this.sprites.removeElement(child);
        }
    }
}
