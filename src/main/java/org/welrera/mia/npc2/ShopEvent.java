package org.welrera.mia.npc2;

import app.tile.math.GameLoop;
import app.ui.scene.GroupNode;
import org.welrera.mia.equip.BoardView;
import org.welrera.mia.ui2.FramedPanel;
import org.welrera.mia.ui2.SlidePanel;

/**
 * Full-screen town map screen. Shows a framed, scrollable map viewport.
 */
public final class ShopEvent extends SlidePanel
{
    /**
     * Marker positions on the town map, by location index.
     */
    public static final int[][] POSITIONS =
    {
        { 59, 104 }, { 145, 104 }, { 184, 104 }, { 86, 104 }, { 117, 104 }, { 207, 104 }, { 145, 138 }, { 125, 138 }
    };

    /**
     * Root container for all child elements.
     */
    private GroupNode container;

    /**
     * Map panel showing the town overview with the position marker.
     */
    private MapViewport viewport;

    private BoardView board;

    /**
     * Constructs the screen at the full display dimensions.
     */
    public ShopEvent(BoardView boardView)
    {
        setSize(GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());

        this.board = boardView;

        setSoftKeys(null, "返回");
    }

    // ------------------------------------------------------------------
    // Component Integration Logic
    // ------------------------------------------------------------------

    /**
     * Sets up the background frame and the map viewport.
     */
    @Override
    public final void setParent(final GroupNode parent)
    {
        super.setParent(parent);

        container = new GroupNode(0, 0, getWidth2(), getHeight2());
        addChild(container);

        container.addChild(new FramedPanel(0, 0, container.getWidth2(), container.getHeight2()));

        container.addChild(viewport = new MapViewport(board, 5, 5, getWidth2() - 10, getHeight2() - 10));
    }

    // ------------------------------------------------------------------
    // Input Handling (Overrides)
    // ------------------------------------------------------------------

    /**
     * Closes the screen on key 524288 and scrolls the map on directional input.
     */
    public final boolean hitTest(final int eventType, final int actionCode)
    {
        switch (eventType)
        {
            case 1:
            {
                switch (actionCode)
                {
                    case 524288:
                    {
                        getIndex();
                        break;
                    }
                    // Process other action code
                    default:
                    {
                        break;
                    }
                }

                break;
            }
            case 2:
            {
                switch (actionCode)
                {
                    case 1:
                    case 2048:
                    {

                        if (viewport != null)
                        {
                            viewport.scrollUp();
                        }

                        break;
                    }
                    case 2:
                    case 131072:
                    {

                        if (viewport != null)
                        {
                            viewport.scrollDown();
                        }

                        break;
                    }
                    case 4:
                    case 8192:
                    {

                        if (viewport != null)
                        {
                            viewport.scrollLeft();
                        }

                        break;
                    }
                    case 8:
                    case 32768:
                    {

                        if (viewport != null)
                        {
                            viewport.scrollRight();
                        }

                        break;
                    }
                    // Process other action code
                    default:
                    {
                        break;
                    }
                }

                break;
            }
            // Process other event type
            default:
            {
                break;
            }
        }

        return super.hitTest(eventType, actionCode);
    }
}
