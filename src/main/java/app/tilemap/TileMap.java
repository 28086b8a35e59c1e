/*
 * Holds a tile set read from a stream: a flat table of four-short tile records, rows of five-short
 * cells that place a tile with a transform and an offset, and per-index pairs that pick a cell row
 * and carry a flag value. drawCells walks one cell row and draws each visible cell, either from
 * this map's image or, once other tile sets are attached, from the layer that the cell's first
 * slot selects. addLayer finds every cell that shows a given tile, reserves placeholder cells
 * after it and records where the sprite's parts go, grouped under a key in the cache. applyLayer
 * fills those cells through the cached entry and removeLayer blanks them again, while load
 * supplies the images that drawCells passes on.
 */
package app.tilemap;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.tile.math.Bootstrap;
import app.tile.math.OffsetGraphics;
import app.tile.math.TileSymmetry;

public final class TileMap implements Bootstrap {
	private String name;
	private boolean loaded;
	private Image image;
	private String imagePath;
	/**
	 * Four shorts per tile; addLayer reads slots 2 and 3 as the tile's extents, and drawCells
	 * passes slots 0 and 1 ahead of them to drawImageRegion.
	 */
	private short[] tileData;
	/**
	 * One row per index, five shorts per cell: layer selector, tile number into tileData,
	 * transform, x offset, y offset.
	 */
	private short[][] cellData;
	/**
	 * Pairs per index: the even slot picks a cellData row for drawCells, the odd slot is the value
	 * getFlag returns.
	 */
	private short[][] flagData;
	/**
	 * Other tile sets, which cells refer to by their position here plus one.
	 */
	private Vector layers = new Vector();
	/**
	 * Maps a key to a MarkupText whose entries are the TileBlocks built by addLayer.
	 */
	private Hashtable cache = new Hashtable();
	/**
	 * Set once addLayer appends a foreign tile set; it switches drawCells to looking up the source
	 * map per cell.
	 */
	private boolean dirty;

	/**
	 * Reads the name, the image path, a count of four-short tiles, a count of cell rows each with
	 * its own count of five-short cells, and a count of flag rows each with its own count of
	 * pairs; counts are signed shorts, so a negative count makes array creation fail.
	 */
	public TileMap(DataInputStream in) throws IOException {
		name = in.readUTF();
		imagePath = in.readUTF();
		int len = in.readShort() << 2;
		tileData = new short[len];

		int i;
		for(i = 0; i < len; i += 4) {
			tileData[i] = in.readShort();
			tileData[i + 1] = in.readShort();
			tileData[i + 2] = in.readShort();
			tileData[i + 3] = in.readShort();
		}

		len = in.readShort();
		cellData = new short[len][];

		for(i = 0; i < len; ++i) {
			int blockLen = in.readShort() * 5;
			cellData[i] = new short[blockLen];

			for(int j = 0; j < blockLen; j += 5) {
				// Slot 0 is not in the stream, so every loaded cell starts as visible and drawn
				// from this map.
				cellData[i][j] = 0;
				cellData[i][j + 1] = in.readShort();
				cellData[i][j + 2] = in.readShort();
				cellData[i][j + 3] = in.readShort();
				cellData[i][j + 4] = in.readShort();
			}
		}

		len = in.readShort();
		flagData = new short[len][];

		for(i = 0; i < len; ++i) {
			int flagLen = in.readShort() << 1;
			flagData[i] = new short[flagLen];

			for(int j = 0; j < flagLen; j += 2) {
				flagData[i][j] = in.readShort();
				flagData[i][j + 1] = in.readShort();
			}
		}
	}

	public TileMap() {}

	/**
	 * Cell rows are copied because addLayer, applyLayer and removeLayer rewrite them; tile data,
	 * flag data, layers and the image stay shared with the source.
	 */
	public final TileMap copy() {
		TileMap dup = new TileMap();
		dup.name = name;
		dup.loaded = loaded;
		dup.image = image;
		dup.imagePath = imagePath;
		dup.tileData = tileData;
		dup.cellData = new short[cellData.length][];

		for(int i = 0; i < dup.cellData.length; ++i) {
			dup.cellData[i] = new short[cellData[i].length];
			System.arraycopy(cellData[i], 0, dup.cellData[i], 0, cellData[i].length);
		}

		dup.flagData = flagData;
		dup.layers = layers;
		// Each cache entry gets a new MarkupText so its text and filled state can change per copy;
		// the entries collection is handed to the constructor as it is.
		dup.cache = new Hashtable();
		Enumeration enumeration = cache.keys();

		while(enumeration.hasMoreElements()) {
			Object obj = enumeration.nextElement();
			MarkupText tmt = (MarkupText)cache.get(obj);
			MarkupText dtmt = new MarkupText(tmt.name, tmt.entries);
			dtmt.text = tmt.text;
			dtmt.filled = tmt.filled;
			dup.cache.put(obj, dtmt);
		}

		dup.dirty = dirty;
		return dup;
	}

	/**
	 * ordinal selects a pair in row index; e.g. ordinal 2 reads slot 5.
	 */
	public final int getFlag(int index, int ordinal) {
		return flagData[index][(ordinal << 1) + 1];
	}

	/**
	 * Returns null for an index out of range or an empty row; otherwise one SourceRect per cell
	 * built from slots 1 to 4, leaving out the selector in slot 0.
	 */
	public final SourceRect[] getSprites(int index) {
		if(index >= 0 && index < cellData.length) {
			int len = cellData[index].length / 5;
			if(len == 0) {
				return null;
			} else {
				SourceRect[] src = new SourceRect[len];

				for(int i = 0; i < len; ++i) {
					int baseIndex = i * 5;
					src[i] = new SourceRect(cellData[index][baseIndex + 1], cellData[index][baseIndex + 2], cellData[index][baseIndex + 3], cellData[index][baseIndex + 4]);
				}

				return src;
			}
		} else {
			return null;
		}
	}

	/**
	 * True when ordinal is at or past the last pair; with 3 pairs (6 shorts), ordinals 2 and up
	 * count as last.
	 */
	public final boolean isLastFrame(int index, int ordinal) {
		return ordinal >= flagData[index].length / 2 - 1;
	}

	public final String getName() {
		return name;
	}

	/**
	 * The loaded guard makes repeated calls fetch the image once; attached layers load along with
	 * the map.
	 */
	public final void load() {
		if(!loaded) {
			image = ResourceLoader.getCachedImage(imagePath);
			loaded = true;

			for(int i = 0; i < layers.size(); ++i) {
				((TileMap)layers.elementAt(i)).load();
			}
		}

	}

	/**
	 * Runs without a loaded check and clears every layer too, so a later load fetches the images
	 * again.
	 */
	public final void unload() {
		image = null;
		loaded = false;

		for(int i = 0; i < layers.size(); ++i) {
			((TileMap)layers.elementAt(i)).unload();
		}

	}

	/**
	 * ordinal picks a pair in flagData row index, and its even slot names the cell row to draw;
	 * symmetry is composed with each cell's own transform through TileSymmetry.multiply.
	 */
	public final void drawCells(OffsetGraphics g, int index, int ordinal, int x, int y, int symmetry) {
		int portIndex = flagData[index][ordinal << 1];
		int size = cellData[portIndex].length;
		int sx;
		int sy;
		// Only after addLayer has attached another tile set can a cell's slot 0 point outside this
		// map.
		if(this.dirty) {
			int i = 0;

			label56:
			while(true) {
				while(true) {
					if(i >= size) {
						break label56;
					}

					// First slot of a cell: 0 = this map, n > 0 = layer n - 1, negative = hidden.
					int cellIndex = cellData[portIndex][i];
					TileMap cellTileMap;
					if(cellIndex < 0) {
						cellTileMap = null;
					} else if(cellIndex == 0) {
						cellTileMap = this;
					} else {
						cellIndex--;
						// A selector beyond the attached layers is treated as hidden instead of
						// failing.
						if(cellIndex >= 0 && cellIndex < this.layers.size()) {
							cellTileMap = (TileMap)this.layers.elementAt(cellIndex);
						} else {
							cellTileMap = null;
						}
					}

					if(cellTileMap == null) {
						i += 5;
						continue label56;
					}

				int cellBaseIndex = cellData[portIndex][i + 1] << 2;
				short symmetry0 = cellData[portIndex][i + 2];
				short cx = cellData[portIndex][i + 3];
				short cy = cellData[portIndex][i + 4];
				short cw = cellTileMap.tileData[cellBaseIndex];
				short ch = cellTileMap.tileData[cellBaseIndex + 1];
				sx = cellTileMap.tileData[cellBaseIndex + 2];
				sy = cellTileMap.tileData[cellBaseIndex + 3];
				int nx = cx;
				int ny = cy;
				int resultantSymmetry = TileSymmetry.multiply(symmetry0, symmetry);
				// Only transforms 1 and 2 move the offset: 1 mirrors y by tile slot 3 and 2
				// mirrors x by tile slot 2, with the two slots swapped when the cell's own
				// transform is 4 or more; e.g. symmetry 1, cell transform 0, cy 3 and slot 3 of 8
				// give ny -11.
				switch(symmetry) {
				case 1:
					if(symmetry0 < 4) {
						ny = -cy - sy;
					} else {
						ny = -cy - sx;
					}
					break;
				case 2:
					if(symmetry0 < 4) {
						nx = -cx - sx;
					} else {
						nx = -cx - sy;
					}
				}

				g.drawImageRegion(cellTileMap.image, cw, ch, sx, sy, resultantSymmetry, nx + x, ny + y, 0);
				i += 5;
				}
			}
		} else {
			// With no attached layers, every non-negative selector draws from this map, so slot 0
			// only hides or shows the cell.
			for(sx = 0; sx < size; sx += 5) {
				if(cellData[portIndex][sx] < 0) {
					continue;
				}
				sy = cellData[portIndex][sx + 1] << 2;
				int symmetry0 = cellData[portIndex][sx + 2];
				int nx = cellData[portIndex][sx + 3];
				int ny = cellData[portIndex][sx + 4];
				int cw = tileData[sy];
				int ch = tileData[sy + 1];
				int cwidth = tileData[sy + 2];
				int cheight = tileData[sy + 3];
				int resultantSymmetry = TileSymmetry.multiply(symmetry0, symmetry);
				int nnx = nx;
				int nny = ny;
				switch(symmetry) {
				case 1:
					if(symmetry0 < 4) {
						nny = -ny - cheight;
					} else {
						nny = -ny - cwidth;
					}
					break;
				case 2:
					if(symmetry0 < 4) {
						nnx = -nx - cwidth;
					} else {
						nnx = -nx - cheight;
					}
				}
				g.drawImageRegion(this.image, cw, ch, cwidth, cheight, resultantSymmetry, nnx + x, nny + y, 0);
			}

		}
	}

	/**
	 * index becomes the selector that cells will use for the sprite's tile set: 0 for a set with
	 * this map's name, otherwise its position in layers plus one, appending it and setting dirty
	 * when no layer has that name.
	 */
	public final void addLayer(String key, TileSprite sprite) {
		TileMap layer = sprite.tileset;
		boolean original = sprite.tileset.name.equals(this.name);
		int index;
		if(!original) {
			index = -1;
			int size = this.layers.size();
			int i = 0;

			while(i < size) {
				TileMap test = (TileMap)this.layers.elementAt(i);
				if(sprite.tileset.name.equals(test.name)) {
					index = i + 1;
					break;
				}
				++i;
			}

			if(index == -1) {
				this.dirty = true;
				this.layers.addElement(sprite.tileset);
				index = this.layers.size();
			}
		} else {
			index = 0;
		}

		Vector vector = new Vector();
		int tileCount = cellData.length;

		for(int tileIndex = 0; tileIndex < tileCount; ++tileIndex) {
			int tileLen = cellData[tileIndex].length;

			for(int cellIndex = 0; cellIndex < tileLen; cellIndex += 5) {
				// Matches each cell showing sprite.index whose selector is 0 or -1, so cells of
				// other layers and placeholder cells are skipped.
				if((cellData[tileIndex][cellIndex] == 0 || cellData[tileIndex][cellIndex] == -1) && cellData[tileIndex][cellIndex + 1] == sprite.index) {
					int rectLen;
					int[] layerIndexes = new int[rectLen = sprite.rects.length];
					int[][] attributes = new int[rectLen][4];
					// Computed before any insertion, so it compares against what earlier calls
					// already reserved at this cell.
					int freeSlot = findFreeSlot(tileIndex, cellIndex, rectLen);

					// Each rect's srcX is a tile number in the layer's tileData and its srcY a
					// transform, while srcWidth and srcHeight serve as the part's offset.
					for(int rectIndex = rectLen - 1; rectIndex >= 0; --rectIndex) {
						int sx = sprite.rects[rectIndex].srcX;
						int sspw = layer.tileData[(sx << 2) + 2];
						int ssph = layer.tileData[(sx << 2) + 3];
						int newSymmetry = sprite.rects[rectIndex].srcY;
						int sprx = sprite.rects[rectIndex].srcWidth;
						int spry = sprite.rects[rectIndex].srcHeight;
						int tileId = cellData[tileIndex][cellIndex + 1];
						int tileX = cellData[tileIndex][cellIndex + 3];
						int tileY = cellData[tileIndex][cellIndex + 4];
						int tilePattW = tileData[(tileId << 2) + 2];
						int tilePattH = tileData[(tileId << 2) + 3];
						int tileSpriteW = sprite.width;
						int tileSpriteH = sprite.height;
						int tileSymmetry = cellData[tileIndex][cellIndex + 2];
						newSymmetry = TileSymmetry.multiply(newSymmetry, tileSymmetry);
						int newX = tileSpriteW;
						int newY = tileSpriteH;
						int offX = sprx;
						int offY = spry;
						// The cell's transform decides how the sprite's position and each part's
						// offset are mirrored or swapped inside the tile; e.g. transform 2 with
						// tile slot 2 of 16, sprite width 4, part x 1 and part slot 2 of 3 gives
						// newX 12 and offX -4, so px is tileX + 8.
						switch(tileSymmetry) {
						case 1:
							newY = tilePattH - tileSpriteH;
							offY = -spry - ssph;
							break;
						case 2:
							newX = tilePattW - tileSpriteW;
							offX = -sprx - sspw;
							break;
						case 3:
							newX = tilePattW - tileSpriteW;
							newY = tilePattH - tileSpriteH;
							offX = -sprx - sspw;
							offY = -spry - ssph;
							break;
						case 4:
							newX = tileSpriteH;
							newY = tileSpriteW;
							offX = spry;
							offY = sprx;
							break;
						case 5:
							newX = tilePattH - tileSpriteH;
							newY = tileSpriteW;
							offX = -spry - ssph;
							offY = sprx;
							break;
						case 6:
							newX = tileSpriteH;
							newY = tilePattW - tileSpriteW;
							offX = spry;
							offY = -sprx - sspw;
							break;
						case 7:
							newX = tilePattH - tileSpriteH;
							newY = tilePattW - tileSpriteW;
							offX = -spry - ssph;
							offY = -sprx - sspw;
						}

						// The cast keeps the sum in short range, wrapping on overflow.
						int px = (short)(tileX + newX + offX);
						int py = (short)(tileY + newY + offY);
						attributes[rectIndex][0] = sx;
						attributes[rectIndex][1] = newSymmetry;
						attributes[rectIndex][2] = px;
						attributes[rectIndex][3] = py;
						// Part r belongs to the r-th cell after the matched one, 5 shorts apart.
						layerIndexes[rectIndex] = cellIndex + (rectIndex + 1) * 5;
					}

					// findFreeSlot returns zero or less when earlier calls already reserved enough
					// cells, and then the row is left as it is.
					if(freeSlot > 0) {
						// Placeholder cells, marked -99, make room for the sprite's parts.
						short[] dummyData = new short[freeSlot * 5];

						for(int s = 0; s < freeSlot; ++s) {
							dummyData[s * 5] = -99;
						}

						// tileLen is re-read from the returned row so the scan covers its new
						// length; shiftSlots then moves the recorded positions of effects already
						// on this row.
						cellData[tileIndex] = MathUtils.insertShorts(cellData[tileIndex], cellIndex + 5, dummyData);
						tileLen = cellData[tileIndex].length;
						shiftSlots(tileIndex, cellIndex, new int[freeSlot]);
					}

					vector.addElement(new TileEffect(tileIndex, cellIndex, layerIndexes, attributes));
					// Skips the reserved cells so they are not matched as new sprite cells.
					cellIndex += rectLen * 5;
				}
			}
		}

		// With no matching cell the cache is left untouched, though a layer appended above stays
		// attached.
		if(vector.isEmpty()) {
			return;
		}

		// Blocks added under the same key accumulate in one entry.
		TileBlock block = new TileBlock(sprite.index, index, vector);
		boolean newCache = false;
		MarkupText entry;
		if((entry = (MarkupText)this.cache.get(key)) == null) {
			newCache = true;
			entry = new MarkupText(key);
		}
		entry.entries.addElement(block);
		if(newCache) {
			this.cache.put(key, entry);
		}

	}

	/**
	 * Returns how many more cells must be inserted after the cell at pointers in row tileId:
	 * requested minus the offsets that an existing effect already holds there, otherwise
	 * requested; e.g. 3 parts against 2 reserved gives 1, against 4 gives -1, and the first
	 * matching effect found decides.
	 */
	private int findFreeSlot(int tileId, int pointers, int requested) {
		Enumeration enumeration = this.cache.elements();

		while(enumeration.hasMoreElements()) {
			MarkupText entry = (MarkupText)enumeration.nextElement();
			if(entry == null) {
				continue;
			}

			int size = entry.entries.size();

			for(int i = 0; i < size; ++i) {
				TileBlock block = (TileBlock)entry.entries.elementAt(i);
				if(block.cells != null) {
					int cellLen = block.cells.length;

					for(int j = 0; j < cellLen; ++j) {
						if(block.cells[j].tileId == tileId && block.cells[j].layer == pointers) {
							return requested - block.cells[j].offsets.length;
						}
					}
				}
			}
		}

		return requested;
	}

	/**
	 * Only offsets.length matters, with each inserted cell adding 5 shorts; effects in row tileId
	 * at or after pointers move their offsets, but only those strictly after it move their own
	 * position, e.g. after two cells are inserted at 10, offsets 15 and 20 become 25 and 30 and an
	 * effect at 25 moves to 35.
	 */
	private void shiftSlots(int tileId, int pointers, int[] offsets) {
		Enumeration enumeration = this.cache.elements();

		while(enumeration.hasMoreElements()) {
			MarkupText entry = (MarkupText)enumeration.nextElement();
			if(entry == null) {
				continue;
			}

			int size = entry.entries.size();

			for(int i = 0; i < size; ++i) {
				TileBlock block = (TileBlock)entry.entries.elementAt(i);
				if(block.cells != null) {
					int cellLen = block.cells.length;

					for(int j = 0; j < cellLen; ++j) {
						TileEffect temp = block.cells[j];
						if(temp.tileId == tileId) {
							if(temp.layer >= pointers) {
								int offsetLen = temp.offsets.length;

								for(int k = 0; k < offsetLen; ++k) {
									temp.offsets[k] += offsets.length * 5;
								}
							}

							if(temp.layer > pointers) {
								temp.layer += offsets.length * 5;
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Links each named entry that has no text yet to key, so that applyLayer on that name first
	 * clears the entries linked to key; entries already linked keep their text, and unknown names
	 * are ignored.
	 */
	public final void setLayerNames(String key, String[] names) {
		if(names != null) {
			int len = names.length;

			for(int i = 0; i < len; ++i) {
				MarkupText entry = (MarkupText)cache.get(names[i]);
				if(entry != null && !entry.hasText()) {
					entry.text = key;
				}
			}

		}
	}

	/**
	 * Unknown keys are ignored; fillTiles works on the live cell rows that removeLayer later
	 * rewrites.
	 */
	public final void applyLayer(String key) {
		MarkupText entry;
		if((entry = (MarkupText)this.cache.get(key)) == null) {
			return;
		}

		if(entry.hasText()) {
			this.removeLayer(entry.text);
		}

		entry.fillTiles(this.cellData);
	}

	/**
	 * Touches only filled entries whose text equals key, and clears a cell only if it still shows
	 * the block's tile with selector 0 or -1, the same match that addLayer uses.
	 */
	public final void removeLayer(String key) {
		Enumeration enumeration = this.cache.elements();

		while(enumeration.hasMoreElements()) {
			MarkupText entry = (MarkupText)enumeration.nextElement();
			if(entry == null || !entry.hasText() || !entry.text.equals(key)) {
				continue;
			}

			if(!entry.filled || entry.entries == null) {
				continue;
			}

			short[][] tileArray = this.cellData;
			int size = entry.entries.size();

			for(int i = 0; i < size; ++i) {
				TileBlock block = (TileBlock)entry.entries.elementAt(i);
				if(block.cells != null) {
					short arly = block.type;
					int arlindex = block.layer;

					for(int j = 0; j < block.cells.length; ++j) {
						int tileId = block.cells[j].tileId;
						int cellIndex = block.cells[j].layer;
						if((tileArray[tileId][cellIndex] == 0 || tileArray[tileId][cellIndex] == -1) && tileArray[tileId][cellIndex + 1] == arly) {
							tileArray[tileId][cellIndex] = 0;

							for(int k = 0; k < block.cells[j].offsets.length; ++k) {
								int offset = block.cells[j].offsets[k];
								// Writes -layer - 1 into each reserved slot 0, a negative selector
								// that drawCells skips; e.g. layer 0 gives -1 and layer 2 gives
								// -3.
								tileArray[tileId][offset] = (short)(-arlindex - 1);
							}
						}
					}
				}
			}

			// With filled cleared, a second removeLayer for the same key leaves this entry alone.
			entry.filled = false;
		}
	}
}
