/*
 * Reads a map header and its tile layers from one stream, then passes load, unload and paint to
 * every layer in array order, so later layers draw over earlier ones. The layers are read from the
 * same stream right after the header, so the stream order must match.
 */
package app.tilemap;

import java.io.DataInputStream;
import java.io.IOException;

import app.tile.math.Bootstrap;
import app.tile.math.OffsetGraphics;

public final class TileMap2 implements Bootstrap {
	
	private String name;
	private int pixelWidth, pixelHeight;
	private int cols, rows;
	private int cellWidth, cellHeight;
	
	private TileLayer[] tiles;

	public TileMap2(DataInputStream is) throws IOException {
		super();
		
		name = is.readUTF();
		
		cols = is.readShort();
		rows = is.readShort();
		
		cellWidth = is.readShort();
		cellHeight = is.readShort();
		
		pixelWidth = cols * cellWidth;
		pixelHeight = rows * cellHeight;

		// The count is unsigned (0 to 255). Each layer reads its own data in turn and needs
		// cellWidth and cellHeight to be set already.
		tiles = new TileLayer[is.readUnsignedByte()];

		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = new TileLayer(this, is);
		}
	}
	
	
	public final String getName() {
		return name;
	}

	public final int getPixelWidth() {
		return pixelWidth;
	}

	public final int getPixelHeight() {
		return pixelHeight;
	}

	public final int getCols() {
		return cols;
	}

	public final int getRows() {
		return this.rows;
	}

	public final int getCellWidth() {
		return cellWidth;
	}

	public final int getCellHeight() {
		return cellHeight;
	}
	
	public final void load() {
		for (int i = 0; i < tiles.length; i++) {
			tiles[i].load();
		}
	}
	
	public final void unload() {
		for (int i = 0; i < tiles.length; i++) {
			tiles[i].unload();
		}
	}
	
    public final void paint(OffsetGraphics g, int x, int y) {
    	
    	int w = cellWidth;
    	int h = cellHeight;
    	
        // Each layer draws the cells from column 2 and row 3 up to, but not including, cellWidth
        // and cellHeight, with cell (2, 3) placed at (x, y).
        int left = 2;
        int top = 3;
        
        int i, j;
        
        for (i = 0, j = tiles.length; i < j; i++) {
            tiles[i].drawTiles(g, x, y, left, top, w, h);
        }
    }

	public final TileLayer getTile(int index) {
		return tiles[index];
	}
}
