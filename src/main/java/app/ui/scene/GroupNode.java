/*
 * Holds an ordered list of SceneNode children and routes painting, updating and pointer input
 * through them. addChild detaches a node from its previous parent and rejects this group or any of
 * its ancestors, so the tree cannot form a cycle. Removal clears the child's parent and fires
 * onChildRemoved. Each update first drops children that are not updatable, then updates the rest
 * in list order, and after markSortNeeded it reorders them by ascending y. Children paint in list
 * order inside a translation to the group's position, so later ones are drawn on top; input is
 * offered from last to first.
 */
package app.ui.scene;

import app.tile.math.OffsetGraphics;
import java.util.Vector;

public class GroupNode extends SceneNode
{
    private Vector<SceneNode> children = new Vector(30);
    private boolean needsSort = false;

    public GroupNode() {}

    public GroupNode(int x, int y, int width, int height)
    {
        super(x, y, width, height);
    }

    /**
     * Returns the child, or null when child is null or is this group or one of its ancestors.
     */
    public SceneNode addChild(SceneNode child)
    {
        if (child == null)
        {
            return null;
        }

        // refuse to add an ancestor of this group
        if (child instanceof GroupNode)
        {
            SceneNode node = this;
            while (node != null)
            {
                if (node == child)
                {
                    return null;
                }

                node = node.getParent();
            }
        }

        // Detaching first keeps a node in at most one group; the old parent's onChildRemoved runs
        // before this group's onChildAdded.
        if (child.getParent() != null)
        {
            child.getParent().removeChild(child);
        }
        children.addElement(child);
        // setParent runs after the child is in the list, so overrides that load resources on
        // attach see a complete tree.
        child.setParent(this);
        onChildAdded(child);

        return child;
    }
    public final SceneNode getChild(int index){

        return ((index < 0) || (index >= children.size())) ? null : (SceneNode)children.elementAt(index);
    }


    private boolean removeChildAt(int index)
    {
        SceneNode child = getChild(index);

        if (child == null)
            return false;

        // The child's parent is cleared and the hook runs while the child is still in the list;
        // removal from the list comes last.
        child.clearParent(this);
        onChildRemoved(child);
        children.removeElementAt(index);

        return true;
    }

    /**
     * Removes from the front one at a time, firing the removal hooks for each; the result is
     * always true.
     */
    public final boolean clearChildren()
    {
        while (!children.isEmpty())
        {
            removeChildAt(0);
        }

        return true;
    }

    public boolean removeChild(SceneNode child)
    {
        if (children.removeElement(child))
        {
            child.clearParent(this);
            onChildRemoved(child);
            return true;
        }
        return false;
    }

    /**
     * Notifies children from last to first, then empties the list in one call instead of removing
     * them one by one.
     */
    public final void removeAll()
    {
        for (int i = 0; i < children.size(); i++)
        {
            SceneNode child = getChild(children.size() - 1 - i);
            child.clearParent(this);
            onChildRemoved(child);
        }
        children.removeAllElements();
    }

    public final SceneNode getLastChild()
    {
        return (children.size() > 0) ? (SceneNode)children.lastElement() : null;
    }

    public final int getChildCount()
    {
        return children.size();
    }

    public final void markSortNeeded(){needsSort = true;}

    /**
     * Children are asked from last to first; the first paintable child that reports false makes
     * the whole test false, otherwise the group's own answer decides.
     */
    public boolean hitTest(int x, int y)
    {
        int i = children.size();

        while (--i >= 0)
        {
            SceneNode child;
            if ((child = getChild(i)).isPaintable() && !child.hitTest(x, y))
            {
                return  false;
            }
        }

        return super.hitTest(x, y);
    }

    public boolean handlePointer(int action, int x, int y)
    {
        int i = children.size();

        while (--i >= 0)
        {
            SceneNode interactable;
            // Children receive the coordinates increased by this group's position.
            if ((interactable = getChild(i)).isPaintable() && !interactable.handlePointer(action, x + getX(),  y + getY()))
            {
                return false;
            }
        }

        return super.handlePointer(action, x, y);
    }

    protected void onChildAdded(SceneNode node){}

    protected void onChildRemoved(SceneNode node){}

    public void paint(OffsetGraphics g)
    {
        if (!isVisible())
        {
            return;
        }

        beforePaint(g);
        paintChildren(g);
    }

    public void update()
    {
        if (!isEnabled())
            return;

        beforeUpdate();

        for (int i = 0; i < children.size(); i++)
        {
            SceneNode child = getChild(i);

            if (!child.isUpdatable())
            {
                removeChildAt(i);
                // Stepping back keeps the element that shifted into slot i from being skipped.
                i--;
            }
        }
        for (int i = 0; i < children.size(); ++i){
            getChild(i).update();
        }

        if (!needsSort) return;

        needsSort = false;

        // With fewer than two children there is nothing to order, but the sort flag is already
        // cleared.
        if (children.size() < 2) return;

        int i = 0;

        // order children by their y coordinate
        for (int j = 0; j < children.size(); j++)
        {
            // Each slot j is compared with every later slot and swapped when it holds the larger
            // y; for ys 30, 10, 20 the passes give 10, 30, 20 and then 10, 20, 30.
            for (i = j+1; i < children.size(); i++)
            {
                SceneNode child1 = getChild(j);
                SceneNode child2 = getChild(i);

                if (child1.getY() > child2.getY())
                {
                    children.setElementAt(child2, j);
                    children.setElementAt(child1, i);
                }
            }
        }
    }

    protected void beforePaint(OffsetGraphics g) {}

    protected void paintChildren(OffsetGraphics g)
    {
        int x = getX();
        int y = getY();

        // Children paint relative to the group's position; the translation is undone afterwards so
        // siblings of the group are not shifted.
        g.translate(x, y);

        for (int k = 0; k < children.size(); k++)
        {
            getChild(k).paint(g);
        }

        g.translate(-x, -y);
    }

    protected void beforeUpdate(){}
}
