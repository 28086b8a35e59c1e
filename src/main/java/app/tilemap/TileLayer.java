/*
 * Holds one grid of tile indices for a TileMap2 and draws it from a shared tile image, either as
 * image regions or as schematic frames. The constructor reads the image name and the grid from the
 * owner's stream. load resolves the image and works out where each tile starts in it. Both draw
 * methods return without drawing until load has run, and unload clears that state.
 */
package app.tilemap;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import app.tile.math.OffsetGraphics;

public final class TileLayer {
	
	private TileMap2 owner;
	private String imageName;
	private Image image;
	private short[][] indices;
	
	/**
	 * Holds the pixel origin {x, y} of each tile index inside the image; it is null before load
	 * and after unload.
	 */
	private int[][] coords;

	public TileLayer(TileMap2 owner, DataInputStream is) throws IOException {
		super();
		this.owner = owner;
		
		imageName = is.readUTF();

		int cols = owner.getCellWidth();
		int rows = owner.getCellHeight();
		
		// The grid size comes from the owner's cell counts; the stream is read row by row but
		// stored as indices[col][row].
		indices = new short[cols][rows];

		for (int y = 0, x; y < rows; y++) {
			for (x = 0; x < cols; x++) {
				indices[x][y] = is.readShort();
			}
		}
	}
	
	/**
	 * Out-of-range cells read as -1, and the draw methods skip negative indices as empty.
	 */
	public final short getIndex(int col, int row) {
		if (col < 0 || col >= indices.length) {
			return -1;
		}
		if (row < 0 || row >= indices[col].length) {
			return -1;
		}
		return indices[col][row];
	}

	/**
	 * There is no bounds check, so an out-of-range cell throws ArrayIndexOutOfBoundsException; the
	 * value is cut to a short.
	 */
	public final void setIndex(int col, int row, int i) {
		indices[col][row] = (short) i;
	}
	
	/**
	 * Draws a schematic box per tile, with connector bars on the sides
	 * selected by the tile's column in the tile image.
	 */
    public final void drawFrames(OffsetGraphics g, int offsetX, int offsetY, int col, int row, int cols, int rows, int tileWidth, int tileHeight, int stepX, int stepY) {		
		if (coords == null) {
			return;
		}
		
		short index;
		int tswitch, tx, ty;
		boolean top, bottom, left, right;
		
		int cols2 = owner.getCols();
		
		int px, py;
		int color0;

		for (int i = 0; i < cols; i++) {
			
			tx = i * stepX;
			for (int j = 0; j < rows; j++) {
				
				ty = j * stepY;

				if ((index = indices[col + i][row + j]) < 0) { continue; }

				// Gives the tile's column in the image. For example, origin x 64 with cols2 32
				// gives 2, which draws a bottom bar. Column 0 draws nothing, and columns above 15
				// draw the box with no bars.
				tswitch = coords[index][0] / cols2;
				
				top = bottom = left = right = false;
				// Tiles from any image row after the first are drawn green; tiles from row 0 are
				// drawn grey.
				int mod = coords[index][1] > 0 ? 1 : 0;
				
				px = offsetX + tx;
				py = offsetY + ty;
				
				if (tswitch != 0) {
					
					switch (tswitch) {

					case 1:
						right = true;
						break;

					case 2:
						bottom = true;
						break;

					case 3:
						left = true;
						break;

					case 4:
						top = true;
						break;

					case 5:
						right = true;
						bottom = true;
						break;

					case 6:
						right = true;
						top = true;
						break;

					case 7:
						left = true;
						bottom = true;
						break;

					case 8:
						left = true;
						top = true;
						break;

					case 9:
						right = true;
						bottom = true;
						top = true;
						break;

					case 10:
						right = true;
						left = true;
						top = true;
						break;

					case 11:
						right = true;
						left = true;
						bottom = true;
						break;

					case 12:
						bottom = true;
						top = true;
						left = true;
						break;

					case 13:
						right = true;
						left = true;
						break;

					case 14:
						bottom = true;
						top = true;
						break;

					case 15:
						right = true;
						left = true;
						bottom = true;
						top = true;
						break;
					}

					color0 = 0x3f3f3f;
					if (mod == 1) {
						color0 = 0x009f3c;
					}
					
					g.setColor(0xffffff);
					// A white box inset 6 pixels sits under a coloured box inset 8, which leaves a
					// 2-pixel white border. Each bar is an 8-pixel white square at an edge
					// midpoint with a 4-pixel coloured core.
					g.fillRect(px + 8 - 2, py + 8 - 2, tileWidth - 12, tileHeight - 12);
					
					g.setColor(color0);									
					g.fillRect(px + 8, py + 8, tileWidth - 16, tileHeight - 16);
					
					if (top) {
						g.setColor(0xffffff);
						g.fillRect(px + (tileWidth >> 1) - 4, py, 8, 8);
						
						g.setColor(color0);
						g.fillRect(px + (tileWidth >> 1) - 2, py, 4, 8);
					}

					if (bottom) {
						g.setColor(0xffffff);
						g.fillRect(px + (tileWidth >> 1) - 4, py + tileHeight - 8, 8, 8);
						
						g.setColor(color0);
						g.fillRect(px + (tileWidth >> 1) - 2, py + tileHeight - 8, 4, 8);
					}
					
					if (left) {
						g.setColor(0xffffff);
						g.fillRect(px, py + (tileHeight >> 1) - 4, 8, 8);
						
						g.setColor(color0);
						g.fillRect(px, py + (tileHeight >> 1) - 2, 8, 4);
					}

					if (right) {
						g.setColor(0xffffff);
						g.fillRect(px + tileWidth - 8, py + (tileHeight >> 1) - 4, 8, 8);
						
						g.setColor(color0);
						g.fillRect(px + tileWidth - 8, py + (tileHeight >> 1) - 2, 8, 4);
					}
				}
			}
		}
	}

	public final void drawTiles(OffsetGraphics g, int offsetX, int offsetY, int lx, int ly, int dimX, int dimY) {

		Image image = this.image;
		
		// The OR test catches a negative bound or both bounds being zero; the next check skips
		// ranges that end before they start.
		if (image == null || coords == null || (dimX | dimY) <= 0) { return; }
		if (dimX < lx || dimY < ly) {
			return;
		}
		
		int i, j;
		int index;
		int dx, dy;

		int cols = owner.getCols();
		int rows = owner.getRows();
		
		for (i = lx; i < dimX; i++) {
			
			// Positions are measured from the first drawn cell, stepping by the owner's
			// getCols/getRows, which also set the size of the source region.
			dx = (i - lx) * cols;
			
			for (j = ly; j < dimY; j++) {
				
				dy = (j - ly) * rows;

				if ((index = indices[i][j]) >= 0) {

					g.drawImageRegion(
							image,
							coords[index][0], coords[index][1],
							cols, rows, 0,
							offsetX + dx, offsetY + dy, 0);
				}
			}
		}
	}
	
	public final void load() {
		image = ResourceLoader.getCachedImage(imageName);
		
		int w = image.getWidth();
		int h = image.getHeight();
		
		// With a 128x64 image and getCols/getRows of 32, w = 4 and h = 2, which gives eight tiles;
		// tile 5 starts at (32, 32).
		w /= owner.getCols(); // number of tiles across and down the image
		h /= owner.getRows();
		
		coords = new int[w * h][2];
		
		// cache coordinates
		for (int i = 0; i < coords.length; i++) {
			coords[i][0] = (i % w) * owner.getCols();
			coords[i][1] = (i / w) * owner.getRows();
		}
	}
	
	public final void unload() {
		image = null;
		coords = null;
	}

}
