package app.tilemap;

/**
 * a tile made of source rects taken from a tile map
 */
public final class TileSprite {
	
	public short index;
	public short width, height;
	public SourceRect[] rects;
	public TileMap tileset;

	public TileSprite(int index, int width, int height, TileMap tileset, int image) {
		super();
		rects = tileset.getSprites(image);

		this.index = (short) index;
		this.tileset = tileset;
		this.width = (short) width;
		this.height = (short) height;
	}

}
