/*
 * Base node of the scene tree, holding a position and size relative to its parent, flags for
 * visibility, enabling and updating, and a parent link that GroupNode sets and clears. Changes of
 * position or size all go through setBounds, which calls onMoved only when x or y actually
 * changes. Absolute coordinates add each ancestor's stored position up the parent chain. getRoot
 * walks up the same chain until a ShakeGroup returns itself. paint, update, hitTest and
 * handlePointer do nothing or accept by default, for subclasses to override.
 */
package app.ui.scene;

import app.geom.Point;
import app.geom.Point2;
import app.geom.Rect;
import app.tile.math.Bootstrap;
import app.tile.math.OffsetGraphics;

public class SceneNode implements Bootstrap
{
    private GroupNode parent = null;
    protected int x2 = 0, y2 = 0;
    protected int w2 = 0, h2 = 0;
    /**
     * visible gates painting in subclasses, enabled gates GroupNode.update, and a node marked not
     * updatable is removed by its parent group.
     */
    private boolean visible = true, enabled = true;
    private boolean updatable = true;
    /**
     * Groups pass hit tests and pointer events only to paintable children.
     */
    private boolean paintable = true;

    public SceneNode() {}

    public SceneNode(int x, int y, int width, int height)
    {
        x2 = x;
        y2 = y;
        w2 = width;
        h2 = height;
    }

    /**
     * Needs a non-null parent at every level up to a ShakeGroup, which ends the walk.
     */
    public ShakeGroup getRoot()
    {
        return parent.getRoot();
    }

    public int getX()
    {
        return x2;
    }

    public int getY()
    {
        return y2;
    }

    public int getWidth2()
    {
        return w2;
    }

    public int getHeight2()
    {
        return h2;
    }

    /**
     * A node at x 5 in a group at 10 under a root at 0 gives 15; stored positions are used, so a
     * ShakeGroup's shake offset is not included.
     */
    public final int getAbsoluteX()
    {
        if (parent != null)
        {
            return x2 + parent.getAbsoluteX();
        }
        return x2;
    }

    public final int getAbsoluteY()
    {
        if (parent != null)
        {
            return y2 + parent.getAbsoluteY();
        }
        return y2;
    }

    /**
     * Returns the stored x even where a subclass's getX adds an offset, as ShakeGroup does.
     */
    public int getBaseX()
    {
        return x2;
    }

    public int getBaseY()
    {
        return y2;
    }

    public int getRight()
    {
        return x2 + w2;
    }

    public int getBottom()
    {
        return y2 + h2;
    }

    public final GroupNode getParent()
    {
        return parent;
    }

    public final void setSize(Point size)
    {
        setSize(size.x, size.y);
    }

    public final Point2 getPosition(Point2 point)
    {
        return new Point2(x2, y2);
    }

    public final void setBounds(Rect bounds)
    {
        setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    public final Point getSize(Point point)
    {
        return new Point(w2, h2);
    }

    public final Rect getBounds(Rect rect)
    {
        return new Rect(x2, y2, w2, h2);
    }

    public boolean isVisible()
    {
        return visible;
    }

    public final void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setUpdatable(boolean updatable)
    {
        this.updatable = updatable;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final boolean isUpdatable()
    {
        return updatable;
    }

    public final boolean isPaintable()
    {
        return paintable;
    }

    public boolean hitTest(int x, int y){return true;}

    public boolean handlePointer(int action, int x, int y){return true;}

    protected void onMoved(int x, int y){}

    protected void setParent(GroupNode parent){this.parent = parent;}

    protected void clearParent(GroupNode grpnode){parent = null;}

    public void paint(OffsetGraphics offsetgraphics){}

    public void update(){}

    /**
     * onMoved fires only for a change of position; a size-only change stays silent.
     */
    public void setBounds(int x, int y, int width, int height)
    {
        boolean bMoved = x2 != x || y2 != y;
        x2 = x;
        y2 = y;
        w2 = width;
        h2 = height;

        if (bMoved) onMoved(x, y);
    }

    public void setPosition(int x, int y)
    {
        setBounds(x, y, w2, h2);
    }

    /**
     * Built on setPosition, so any nonzero move reaches onMoved through setBounds.
     */
    public final void translate(int dx, int dy)
    {
        setPosition(x2 + dx, y2 + dy);
    }

    public final void setSize(int width, int height)
    {
        setBounds(x2, y2, width, height);
    }
}
