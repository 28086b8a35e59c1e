/*
 * Draws one layer of a TileMapLayer: a SpriteLayer background goes first, then any children. The
 * tile paints itself only when the owning layer isn't cached, because a cached layer blits its
 * prebuilt image and paints the top tile's children itself. TileMapLayer also calls beforePaint
 * directly to render the layers into that image.
 */
package app.ui.scene;

import app.tile.math.OffsetGraphics;
import app.tilemap.SpriteLayer;

public final class MapTile extends GroupNode {

    private TileMapLayer layer;
    private SpriteLayer source;

    public MapTile(TileMapLayer layer, SpriteLayer source) {
        this.layer = layer;
        this.removeAll();
        this.source = source;
    }

    public final void paint(OffsetGraphics g) {
        if (!TileMapLayer.isCached(this.layer)) {
            super.paint(g);
        }
    }

    public final void beforePaint(OffsetGraphics g) {
        if (this.source != null) {
            int x = this.getX();
            int y = this.getY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            short depth;
            // depth is a percentage applied to the horizontal position
            if ((depth = this.source.getDepth()) == 100) {
                this.source.paint(g, x, y, clipWidth, clipHeight);
            } else {
                this.source.paint(g, x * depth / 100, y, clipWidth, clipHeight);
            }
        }
    }
}
