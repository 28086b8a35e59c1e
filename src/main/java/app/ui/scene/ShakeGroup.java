/*
 * Root of a scene tree that shakes all of its contents; only its last child is active. startShake
 * sets a countdown and an axis. Each update flips the offset on that axis between the negative and
 * positive remaining time, shrinking it, and getX and getY add the offset so
 * GroupNode.paintChildren moves everything by it. Hit tests, pointer input and updates go only to
 * the last child, which is removed once it is no longer updatable; with no children the plain
 * GroupNode update runs.
 */
package app.ui.scene;

import app.tile.math.OffsetGraphics;

public class ShakeGroup extends GroupNode
{
    private int shakeTime;
    // 0 shakes horizontally, 1 vertically
    private int shakeMode;
    private int offsetX;
    private int offsetY;

    public ShakeGroup(boolean flag)
    {
    }

    public ShakeGroup()
    {
        this(false);
    }

    public final ShakeGroup getRoot()
    {
        return this;
    }

    public SceneNode addChildAndGet(SceneNode child)
    {
        return super.addChild(child);
    }

    public final boolean removeChild(SceneNode child)
    {
        return super.removeChild(child);
    }

    public boolean hitTest(int x, int y)
    {
        SceneNode last;
        if ((last = this.getLastChild()) != null && last.isPaintable()){
            return last.hitTest(x, y);
        }
        return super.hitTest(x, y);
    }

    public final boolean handlePointer(int action, int x, int y)
    {
        SceneNode last;
        if ((last = this.getLastChild()) != null && last.isPaintable()){
            return last.handlePointer(action, x, y);
        }
        return super.handlePointer(action, x, y);
    }

    public final void paint(OffsetGraphics g)
    {
        super.paint(g);
    }

    public final void paintChildren(OffsetGraphics g)
    {
        super.paintChildren(g);
    }

    public final void update()
    {
        if (this.shakeTime > 0)
        {
            switch (this.shakeMode)
            {
                // Shaking time 3 from offset 0 gives -3, 3, -2, 2, -1, 1, and then 0 once the time
                // runs out.
                case 0:
                    if (offsetX < 0)
                    {
                        offsetX = shakeTime;
                        --shakeTime;
                    }
                    else
                    {
                        offsetX = -shakeTime;
                    }
                    break;
                case 1:
                    if (offsetY < 0)
                    {
                        offsetY = shakeTime;
                        --shakeTime;
                    }
                    else
                    {
                        offsetY = -shakeTime;
                    }
                    break;
            }
        }
        else
        {
            this.offsetX = 0;
            this.offsetY = 0;
        }
        // only the topmost child is updated while one exists
        SceneNode child;
        // When the group is empty the GroupNode update runs instead, including its removal and
        // sorting passes.
        if ((child = this.getLastChild()) != null)
        {
            if (!child.isUpdatable())
            {
                // An expired top child is removed without a final update, and the child beneath
                // takes over on the next update.
                super.removeChild(child);
            }else{
                child.update();
            }
        }else
            super.update();
    }

    /**
     * A mode other than 0 or 1 moves nothing, and because only those cases count down, shakeTime
     * then stays unchanged.
     */
    public final void startShake(int time, int mode)
    {
        this.shakeTime = time;
        this.shakeMode = mode;
    }

    public void onShow(){}
    public void onHide(){}
    public void onSelect(){}
    public void onCancel(){}

    /**
     * paintChildren translates by getX and getY, so the shake offset shifts every child as it is
     * drawn.
     */
    public final int getX()
    {
        return super.getX() + this.offsetX;
    }

    public final int getY()
    {
        return super.getY() + this.offsetY;
    }

    public final int getShakeTime()
    {
        return this.shakeTime;
    }

}
