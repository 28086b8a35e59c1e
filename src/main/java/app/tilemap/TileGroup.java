/*
 * Reads a named group of sprite layers, with a width and height, from a binary stream, and loads
 * or unloads those layers together.
 */
package app.tilemap;

import java.io.DataInputStream;
import java.io.IOException;

import app.tile.math.Bootstrap;

public final class TileGroup implements Bootstrap {
	
	public final String getName() {
		return name;
	}

	public final SpriteLayer getLayer(int index) {
		return layers[index];
	}
	
	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final int getLayerCount() {
		return layers.length;
	}

	/**
	 * The stream holds a UTF name, two shorts, a layer count byte and then each layer's data,
	 * which SpriteLayer reads in order.
	 */
	public TileGroup(DataInputStream is) throws IOException {
		super();
		
		name = is.readUTF();
		width = is.readShort();
		height = is.readShort();
		
		int len = is.readByte();
		layers = new SpriteLayer[len];
		
		for (int i = 0; i < layers.length; i++) {
			layers[i] = new SpriteLayer(this, is);
		}
	}
	
	private String name;
	private int width, height;
	private SpriteLayer[] layers;
	private boolean active;
	
	/**
	 * Repeat calls do nothing until deactivate, which clears the flag and unloads every layer
	 * whether or not the group was active.
	 */
	public final void activate() {
		if (active) {
			return;
		}
		
		active = true;

		for (int i = 0; i < layers.length; i++) {
			layers[i].load();
		}
	}
	

	public final void deactivate() {
		active = false;
		
		for (int i = 0; i < layers.length; i++) {
			layers[i].unload();
		}
	}

}
