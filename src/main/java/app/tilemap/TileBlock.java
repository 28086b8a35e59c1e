/*
 * Groups TileEffect cells under a type and a layer; fillTiles matches the type against the grid
 * and writes the layer value.
 */
package app.tilemap;

import java.util.Vector;

public final class TileBlock {
	
	public short type;
	public int layer;
	TileEffect[] cells;
	
	public TileBlock(short type, int layer, Vector list) {
		super();
		
		this.type = type;
		this.layer = layer;
		
		cells = new TileEffect[list.size()];
		for (int i = 0, len = cells.length; i < len; i++) {
			cells[i] = ((TileEffect) list.elementAt(i));
		}
	}

}
