/*
 * Describes one overlay write: a grid row tileId, a slot layer, and offsets and points arrays read
 * together by the same index.
 */
package app.tilemap;

public class TileEffect {
	
	public TileEffect(int tileId, int layer, int[] offsets, int[][] points) {
		super();
		this.tileId = tileId;
		this.layer = layer;
		this.offsets = offsets;
		this.points = points;
	}

	public TileEffect() {
		super();
	}


	public int tileId;
	
	public int layer;

	/**
	 * data offset
	 */
	public int[] offsets;
	
	/**
	 * replace offsetted tiles
	 */
	public int[][] points;
	
}
