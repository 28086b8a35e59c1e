/*
 * Shows a TileGroup as one MapTile per map layer, scrolled by setOffset and clipped to the node's
 * size. If the host enables caching, the constructor activates the map, renders every layer's
 * background once into an image of the whole map, then deactivates it. A cached layer paints by
 * blitting that image at the negative offset and painting the top tile's children, so only that
 * tile is kept as a child. Otherwise every tile is a child that paints itself, and the map is
 * activated when the layer gets a parent. Losing a parent deactivates the map and drops the cache
 * image.
 */
package app.ui.scene;

import app.geom.Rect;
import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.tilemap.TileGroup;
import javax.microedition.lcdui.Image;

public class TileMapLayer extends GroupNode {

    private TileGroup map;
    private MapTile[] tiles;
    private int offsetX;
    private int offsetY;
    private boolean cached;
    private Image cache;

    public TileMapLayer(TileGroup map, int width, int height) {
        // Caching is fixed at construction; changing the host setting later does not affect an
        // existing layer.
        this.cached = GameLoop.getInstance().getHost().isCacheEnabled();
        this.removeAll();
        this.map = map;
        if (this.cached) {
            this.map.activate();
        }
        this.tiles = null;
        this.removeAll();
        this.tiles = new MapTile[map.getLayerCount()];
        for (int i = 0; i < this.tiles.length; ++i) {
            this.tiles[i] = new MapTile(this, map.getLayer(i));
            // with the cache only the top layer stays a live child
            if (this.cached) {
                // Lower tiles live only in the cached image, so only the top tile joins as a child
                // for its own children.
                if (i != this.tiles.length - 1) continue;
                this.addChild(this.tiles[i]);
                continue;
            }
            this.addChild(this.tiles[i]);
        }
        if (this.cached) {
            // The image covers the full map, not just the view, so its memory grows with map size.
            this.cache = Image.createImage(this.map.getWidth(), this.map.getHeight());
            OffsetGraphics gc = new OffsetGraphics(this.cache.getGraphics());
            gc.setClip(0, 0, this.cache.getWidth(), this.cache.getHeight());
            for (int i = 0; i < this.tiles.length; ++i) {
                // Tiles are still at 0,0 here, so every layer is drawn at the image origin
                // whatever its depth.
                this.tiles[i].beforePaint(gc);
            }
            this.map.deactivate();
        }
        this.setSize(width, height);
    }

    /**
     * An offset of (40, 0) moves every tile to x = -40; a depth-50 layer then draws at x = -20.
     */
    public final void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
        for (int i = 0; i < this.tiles.length; ++i) {
            this.tiles[i].setPosition(-x, -y);
        }
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    /**
     * Returns the map width minus the view width, e.g. 480 - 240 = 240, the largest x offset that
     * still fills the view.
     */
    public final int getRight() {
        return this.map.getWidth() - this.getWidth2();
    }

    public final int getBottom() {
        return this.map.getHeight() - this.getHeight2();
    }

    public final MapTile getTile(int index) {
        return this.tiles[index];
    }

    public final int getTileCount() {
        return this.tiles.length;
    }

    public final TileGroup getMap() {
        return this.map;
    }

    protected final void setParent(GroupNode parent) {
        super.setParent(parent);
        if (!this.cached) {
            this.map.activate();
        }
    }

    protected final void clearParent(GroupNode parent) {
        super.clearParent(parent);
        this.map.deactivate();
        // The prebuilt image is dropped when the layer leaves its parent.
        this.cache = null;
    }

    public final void paint(OffsetGraphics gc) {
        Rect clip = gc.getClip(null);
        // Painting is limited to the layer's own rectangle; the saved clip is restored at the end.
        gc.clipRect(this.getX(), this.getY(), this.getWidth2(), this.getHeight2());
        if (this.cached) {
            gc.drawImage(this.cache, -this.offsetX, -this.offsetY, 0);
            if (this.tiles != null && this.tiles.length > 0) {
                // The top tile's children are painted at that tile's position, which setOffset
                // keeps at the negative offset, so they scroll with the cached image.
                this.tiles[this.tiles.length - 1].paintChildren(gc);
            }
        } else {
            super.paint(gc);
        }
        gc.restoreClip(clip);
    }

    /**
     * Lets MapTile decide whether to paint itself without exposing a public accessor.
     */
    static boolean isCached(TileMapLayer layer) {
        return layer.cached;
    }
}
