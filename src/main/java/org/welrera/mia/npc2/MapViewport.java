package org.welrera.mia.npc2;

import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.tilemap.ResourceLoader;
import app.ui.scene.AnimatedSprite;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import org.welrera.mia.equip.BoardView;
import org.welrera.mia.town.TownScene;

/**
 * Town map panel. Displays the map image with a marker at the board's
 * current location and markers at the selected entries of
 * {@link ShopEvent#POSITIONS}. The viewport can be scrolled.
 */
final class MapViewport extends GroupNode
{
    /**
     * Inner scrollable group that bounds the map image to the viewport.
     */
    private GroupNode content;

    /**
     * Town map background image.
     */
    private ImageItem mapImage;

    private BoardView board;

    /**
     * Minimum and maximum Y and X offsets for scrolling.
     */
    private int minY, maxY, minX, maxX;

    /**
     * Array of location indices where markers should be drawn.
     */
    private int[] positionIndexes;

    /**
     * Current location marker icon.
     */
    private AnimatedSprite icon;

    /**
     * Constructs the town map panel at the given viewport bounds.
     */
    public MapViewport(BoardView board, final int x, final int y, final int width, final int height)
    {
        setBounds(x, y, width, height);

        mapImage = new ImageItem(ResourceLoader.getCachedImage("map-town.png"));

        this.board = board;

        // A map wider than the viewport scrolls across the whole viewport width; a narrower one is
        // centred and cannot scroll horizontally.
        if (mapImage.getWidth2() > getWidth2())
        {
            minX = 0;
            maxX = getWidth2();
        }
        else
        {
            // Centres the map: with a viewport 176 wide and a map 120 wide, minX = 28 and maxX =
            // 148.
            minX = (getWidth2() - mapImage.getWidth2()) >> 1;
            maxX = minX + mapImage.getWidth2();
        }

        // A map taller than the viewport scrolls across the whole viewport height; a shorter one
        // is centred and cannot scroll vertically.
        if (mapImage.getHeight2() > getHeight2())
        {
            minY = 0;
            maxY = getHeight2();
        }
        else
        {
            minY = (getHeight2() - mapImage.getHeight2()) >> 1;
            maxY = minY + mapImage.getHeight2();
        }

        // Single marked location, taken from TownScene.
        final int selected = TownScene.resolveSelectedIndex();

        // Only one index is marked; setParent skips any index that falls outside
        // ShopEvent.POSITIONS.
        positionIndexes = new int[] { selected };
    }

    // ------------------------------------------------------------------
    // Component Integration Logic
    // ------------------------------------------------------------------

    /**
     * Attaches the map image and position markers to the inner group.
     */
    public final void setParent(final GroupNode parent)
    {

        super.setParent(parent);

        // The content group is built here, so the scroll methods do nothing until the panel has a
        // parent.
        content = new GroupNode(0, 0, mapImage.getWidth2(), mapImage.getHeight2());

        addChild(content);

        content.addChild(mapImage);

        // Only four cursor cells map to a map rectangle; any other cell leaves w at 0, and no
        // marker or icon is added.
        int col = board.getCursor().x;
        int row = board.getCursor().y;

        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;

        if (col == 1 && row == 0)
        {
            x = 55;
            y = 56;
            w = 46;
            h = 29;
        }
        else if (col == 1 && row == 1)
        {
            x = 38;
            y = 91;
            w = 123;
            h = 29;
        }
        else if (col == 1 && row == 2)
        {
            x = 109;
            y = 124;
            w = 52;
            h = 31;
        }
        else if (col == 2 && row == 1)
        {
            x = 168;
            y = 91;
            w = 54;
            h = 29;
        }

        if (w > 0)
        {
            // Marker sits at the rectangle centre: (55, 56, 46, 29) gives (78, 70).
            content.addChild(new PulseMarker((x + (w >> 1)), (y + (h >> 1)), 65526));

            // The icon is created only when a rectangle matched, so it stays null for other cursor
            // cells.
            content.addChild(icon = new AnimatedSprite(ResourceLoader.getSprite("ui-mini-icon.xma")));

            icon.setPosition((x + (w >> 1)), (y + (h >> 1)));
        }

        int offsetX = minX;
        int offsetY = minY;

        if (positionIndexes != null)
        {
            for (int i = 0; i < positionIndexes.length; i++)
            {
                if ((positionIndexes[i] >= 0) && (positionIndexes[i] < ShopEvent.POSITIONS.length))
                {
                    // The marker is drawn 8 pixels above the stored position.
                    content.addChild(new BlinkMarker(ShopEvent.POSITIONS[positionIndexes[i]][0], ShopEvent.POSITIONS[positionIndexes[i]][1] - 8));
                }
            }
        }

        // Starts at the top-left scroll limit, which is also the centred position when the map is
        // smaller than the viewport.
        content.setPosition(offsetX, offsetY);
    }

    // ------------------------------------------------------------------
    // Paint and Update
    // ------------------------------------------------------------------

    /**
     * Clips to the map viewport area and paints the scrolled image.
     */
    public final void paint(final OffsetGraphics graphics)
    {
        // The clip is saved so it can be restored after painting; otherwise nodes painted later
        // would stay clipped to this panel.
        final int prevX = graphics.getClipX();
        final int prevY = graphics.getClipY();
        final int prevW = graphics.getClipWidth();
        final int prevH = graphics.getClipHeight();

        graphics.clipRect(getX(), getY(), getWidth2(), getHeight2());

        paintChildren(graphics);

        graphics.setClip(prevX, prevY, prevW, prevH);
    }

    // ------------------------------------------------------------------
    // Scroll Methods
    // ------------------------------------------------------------------

    /**
     * Scrolls the map upward by 2 pixels, bounded by the top edge.
     */
    public final void scrollUp()
    {
        if (content == null)
        {
            return;
        }
        // Moves the content down to reveal its top, only while its top edge is above minY, and
        // never past minY.
        if (content.getY() < minY)
        {
            content.setPosition(content.getX(), MathUtils.min(minY, content.getY() + 2));
        }
    }

    /**
     * Scrolls the map downward by 2 pixels, bounded by the bottom edge.
     */
    public final void scrollDown()
    {
        if (content == null)
        {
            return;
        }
        // Moves the content up to reveal its bottom, only while its bottom edge is below maxY, and
        // never past it. A centred map already has its bottom exactly at maxY, so it never moves.
        if ((content.getY() + content.getHeight2()) > maxY)
        {
            content.setPosition(content.getX(), MathUtils.max(maxY - content.getHeight2(), content.getY() - 2));
        }
    }

    /**
     * Scrolls the map leftward by 2 pixels, bounded by the left edge.
     */
    public final void scrollLeft()
    {
        if (content == null)
        {
            return;
        }
        // Moves the content right to reveal its left side, only while its left edge is left of
        // minX, and never past minX.
        if (content.getX() < minX)
        {
            content.setPosition(MathUtils.min(minX, content.getX() + 2), content.getY());
        }
    }

    /**
     * Scrolls the map rightward by 2 pixels, bounded by the right edge.
     */
    public final void scrollRight()
    {
        if (content == null)
        {
            return;
        }
        // Moves the content left to reveal its right side, only while its right edge is past maxX,
        // and never past it.
        if ((content.getX() + content.getWidth2()) > maxX)
        {
            content.setPosition(MathUtils.max(maxX - content.getWidth2(), content.getX() - 2), content.getY());
        }
    }
}
