package app.tilemap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import app.tile.math.Bootstrap;
import app.tile.math.GameLoop;
import javax.microedition.lcdui.Image;

/**
 * Resource loading, caching, and unloading for images, sprites, frame groups,
 * and tiles.
 */
public final class ResourceLoader {
	/**
	 * Singleton instance of this class.
	 */
	private static ResourceLoader instance = new ResourceLoader();

	/**
	 * Cache of image objects, keyed by name.
	 */
	private Hashtable imageCache = new Hashtable();
	/**
	 * Cache of {@link TileMap} sprites, keyed by name.
	 */
	private static Hashtable spriteCache = new Hashtable();
	/**
	 * Cache of {@link TileGroup} frame groups, keyed by name.
	 */
	private static Hashtable frameCache = new Hashtable();
	/**
	 * Cache of {@link TileMap2} tiles, keyed by name.
	 */
	private static Hashtable tileCache = new Hashtable();
	/**
	 * Index of data pack entries, keyed by name.
	 */
	private static Hashtable pakIndex = new Hashtable();

	/**
	 * Loads the data pack index on class initialization.
	 */
	static {
		// Errors are swallowed, which leaves the index empty; every pack lookup then returns
		// Bootstrap.blankImage.
		loadPakIndex();
	}

	/**
	 * Loads all sprites from {@code /res/a.a} into {@link #spriteCache}.
	 */
	public static void loadSprites() throws IOException {
		// Format: a signed short count, then records. A later record with the same name replaces
		// an earlier one. A missing resource makes getResourceAsStream return null, which fails at
		// readShort.
		InputStream is = "".getClass().getResourceAsStream("/res/a.a");
		DataInputStream in = new DataInputStream(is);
		short num = in.readShort();
		for (int i = 0; i < num; ++i) {
			TileMap sp = new TileMap(in);
			spriteCache.put(sp.getName(), sp);
		}
		is.close();
	}

	/**
	 * Loads all frame groups from {@code /res/b.b} into {@link #frameCache}.
	 */
	public static void loadFrames() throws IOException {
		InputStream is = "".getClass().getResourceAsStream("/res/b.b");
		DataInputStream in = new DataInputStream(is);
		short num = in.readShort();
		for (int i = 0; i < num; ++i) {
			TileGroup frame = new TileGroup(in);
			frameCache.put(frame.getName(), frame);
		}
		is.close();
	}

	/**
	 * Loads all tiles from {@code /res/m.m} into {@link #tileCache}.
	 */
	public static void loadTiles() throws IOException {
		InputStream is = "".getClass().getResourceAsStream("/res/m.m");
		DataInputStream in = new DataInputStream(is);
		short num = in.readShort();
		for (int i = 0; i < num; ++i) {
			TileMap2 t = new TileMap2(in);
			tileCache.put(t.getName(), t);
		}
		is.close();
	}

	/**
	 * Loads an image from the resources or the data pack, falling back to
	 * {@link Bootstrap#blankImage} on error.
	 *
	 * @param name the resource path or name of the image
	 * @return the loaded image, or a blank fallback image
	 */
	public static Image loadImage(String name) {
		try {
			if (GameLoop.getInstance().getHost().usesDataPak()) {
				return loadFromPak(name);
			} else {
				// Replaces the last four characters, assuming a three-letter extension. Names
				// shorter than four characters throw, and that is caught as a blank image.
				if (!name.endsWith(".png")) {
					int len = name.length();
					String baseName = name.substring(0, len - 4);
					String pngName = baseName + ".png";
					name = pngName;
				}
				return Image.createImage(name);
			}
		} catch (Exception e) {
			return Bootstrap.blankImage;
		}
	}

	/**
	 * Returns a cached image, loading it on demand.
	 *
	 * @param name the name of the image to retrieve
	 * @return the image object
	 */
	public static Image getCachedImage(String name) {
		// A failed load caches the blank fallback too, so it is not retried until clearCache.
		if (instance.imageCache.containsKey(name)) {
			return (Image) instance.imageCache.get(name);
		} else {
			Image i;
			if (GameLoop.getInstance().getHost().usesDataPak()) {
				i = loadFromPak(name);
			} else {
				i = loadImage("/res/" + name);
			}
			instance.imageCache.put(name, i);
			return i;
		}
	}

	/**
	 * Returns a cached {@link TileMap} sprite by name.
	 *
	 * @param name the name of the sprite
	 * @return the cached sprite
	 */
	public static TileMap getSprite(String name) {
		// Returns null for unknown names.
		return (TileMap) spriteCache.get(name);
	}

	/**
	 * Returns a cached frame group by name.
	 *
	 * @param name the name of the frame group
	 * @return the cached frame group
	 */
	public static TileGroup getFrame(String name) {
		return (TileGroup) frameCache.get(name);
	}

	/**
	 * Returns a cached tile by name.
	 *
	 * @param name the name of the tile
	 * @return the cached tile
	 */
	public static TileMap2 getTile(String name) {
		return (TileMap2) tileCache.get(name);
	}

	/**
	 * Clears all cached resources and unloads them if possible.
	 */
	public static void clearCache() {
		instance.imageCache.clear();
		// Sprites, frames and tiles stay in their caches after unloading, so the getters still
		// return them; only images are dropped.
		Enumeration e = spriteCache.elements();
		while (e.hasMoreElements()) {
			TileMap x = (TileMap) e.nextElement();
			x.unload();
		}
		e = frameCache.elements();
		while (e.hasMoreElements()) {
			TileGroup x = (TileGroup) e.nextElement();
			x.deactivate();
		}
		e = tileCache.elements();
		while (e.hasMoreElements()) {
			TileMap2 x = (TileMap2) e.nextElement();
			x.unload();
		}
	}

	/**
	 * Rewrites the alpha channel of pixels that are not fully transparent.
	 *
	 * @param in the input image
	 * @param colorMask the new alpha value
	 * @param alphaMask the mask applied to the remaining pixel bits
	 * @return a new image
	 */
	public static Image tintImage(Image in, int colorMask, int alphaMask) {
		int w = in.getWidth();
		int h = in.getHeight();
		int[] rgb = new int[w * h];
		// If getRGB fails, the buffer stays zero and the result is fully transparent.
		try {
			in.getRGB(rgb, 0, w, 0, 0, w, h);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < rgb.length; ++i) {
			int alpha = rgb[i] >> 24;
			if (alpha == 0 || alpha == 255) {
				continue;
			}
			// colorMask 0 leaves every pixel unchanged.
			if (colorMask != 0) {
				rgb[i] = (colorMask << 24) | (rgb[i] & alphaMask);
			}
		}
		return Image.createRGBImage(rgb, w, h, true);
	}

	/**
	 * Loads the data pack index from {@code /res/all.dat}.
	 */
	private static void loadPakIndex() {
		try {
			InputStream is = "".getClass().getResourceAsStream("/res/all.dat");
			DataInputStream in = new DataInputStream(is);
			PakEntry[] pe = new PakEntry[in.readShort()];
			for (int i = 0; i < pe.length; ++i) {
				pe[i] = new PakEntry(in);
				pakIndex.put(pe[i].name, pe[i]);
			}
			is.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Loads an image from the data pack {@code /res/data.pak} by name.
	 *
	 * @param name the name of the image in the pack
	 * @return the loaded image
	 */
	private static Image loadFromPak(String name) {
		try {
			if (name.startsWith("/res")) {
				// "/res/x.png" becomes "x.png", but "/res/sub/x.png" becomes "/sub/x.png" and
				// keeps the slash.
				name = name.substring(name.lastIndexOf('/') > 5 ? 4 : 5);
			} else if (name.startsWith("/")) {
				name = name.substring(1);
			}
			PakEntry pe = (PakEntry) pakIndex.get(name);
			if (pe == null) {
				return Bootstrap.blankImage;
			}
			InputStream is = name.getClass().getResourceAsStream("/res/data.pak");
			DataInputStream in = new DataInputStream(is);
			byte[] b = new byte[pe.size];
			long left = pe.offset;
			// skip may return 0 before end of stream, so readByte forces progress; at end of
			// stream it throws EOFException, which is caught as a blank image.
			while (left > 0) {
				long n = in.skip(left);
				if (n <= 0) {
					in.readByte();
					n = 1;
				}
				left -= n;
			}
			in.readFully(b, 0, pe.size);
			return Image.createImage(b, 0, b.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Bootstrap.blankImage;
	}
}
