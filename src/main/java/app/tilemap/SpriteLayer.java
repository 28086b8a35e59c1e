/*
 * Reads a layer of positioned images and animated effects from a binary stream, loads them on
 * demand, and paints them beneath its scene-graph children. The constructor reads the stream in a
 * fixed field order. load fetches the images and sprites once, and unload resets the flag so they
 * can be fetched again. paint draws the images, then updates and draws each effect, then paints
 * the children.
 */
package app.tilemap;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import app.tile.math.OffsetGraphics;
import app.ui.scene.AnimatedSprite;
import app.ui.scene.GroupNode;

public final class SpriteLayer extends GroupNode {

	public SpriteLayer(TileGroup group, DataInputStream is) throws IOException {
		super();

		// The stream order must match: depth, one short that is read and thrown away, a signed
		// byte count, then one record per image.
		depth = is.readShort();
		is.readShort();
		
		int len = is.readByte();
		
		imageNames = new String[len];
		offsetX = new short[len];
		offsetY = new short[len];
		blendModes = new int[len];
		flipX = new boolean[len];
		flipY = new boolean[len];
		
		for (int i = 0; i < len; i++) {
			
			imageNames[i] = is.readUTF();
			offsetX[i] = is.readShort();
			offsetY[i] = is.readShort();
			blendModes[i] = is.readByte();
			flipX[i] = is.readBoolean();
			flipY[i] = is.readBoolean();
		}
		
		// The effect count reuses len, and every effect array gets this length; effects stays all
		// null until load fills it.
		len  = is.readByte();
		
		effectNames = new String[len];
		effectX = new short[len];
		effectY = new short[len];

		effectAlphaA = new byte[len];
		effectAlphaB = new byte[len];
		effects = new AnimatedSprite[len];
		
		for (int i = 0; i < len; i++) {

			effectNames[i] = is.readUTF();
			effectX[i] = is.readShort();
			effectY[i] = is.readShort();
			effectAlphaA[i] = is.readByte();
			effectAlphaB[i] = is.readByte();
		}
	}

	private short depth;
	
	private String[] imageNames;
	private Image[] images;
	
	private short[] offsetX, offsetY;
	private boolean[] flipX, flipY;
	private int[] blendModes;

	private String[] effectNames;
	private short[] effectX, effectY;
	private byte[] effectAlphaA, effectAlphaB;
	private AnimatedSprite[] effects;
	
	private boolean loaded;
	
	public final short getDepth() {
		return depth;
	}
	
	/**
	 * The loaded flag turns repeat calls into no-ops until unload clears it. Each effect is placed
	 * at its stored position and given a sequence from its second stored byte, and its sheet is
	 * then loaded.
	 */
	public final void load() {
		if (loaded) {
			return;
		}
		loaded = true;
		
		int i, j;
		
		if (imageNames != null && imageNames.length > 0) {
			
			images = new Image[imageNames.length];
			
			for (i = 0, j = images.length; i < j; i++) {
				images[i] = ResourceLoader.getCachedImage(imageNames[i]);
			}
		}
		
		if (effectNames != null && effectNames.length > 0) {
			
			for (i = 0, j = effects.length; i < j; i++) {
				effects[i] = new AnimatedSprite(ResourceLoader.getSprite(effectNames[i]));
				effects[i].setPosition(effectX[i], effectY[i]);
				effects[i].setSequence(effectAlphaB[i]);
				effects[i].getSheet().load();
			}
		}
	}
	
	public final void unload() {
		images = null;
		loaded = false;

		removeAll();
	}
	
	public final void paint(OffsetGraphics g, int offsetX, int offsetY, int x1, int y1) {
		int i, j, w, h, x, y, k;
		
		if (images != null) {
			
			j = images.length;
			
			x = offsetX;
			y = offsetY;
			
			for (i = 0; i < j; i++) {
				
				if (images[i] == null) { continue; }
				
				w = images[i].getWidth();
				h = images[i].getHeight();
				
				// Offsets add up across the loop, so each image is placed relative to the previous
				// image, not directly from offsetX and offsetY.
				x += this.offsetX[i];
				y += this.offsetY[i];
				
				if (flipX[i]) {
					// Repeats the image across from x % w up to x1. Java's remainder keeps the
					// sign, so x = -70 and w = 32 give k = -6, and the image is drawn at -6, 26,
					// 58 and onward until k reaches x1. Blend mode 0 uses plain drawImage.
					k = x % w;
					while (k < x1) {
			
						if (blendModes[i] == 0) {
							g.drawImage(images[i], k, y, 0);
						} else {
							g.drawImageAnchored(images[i], k, y, 0, blendModes[i]);
						}
			            
						k += w;
			        }
					
				} else if (flipY[i]) {
					k = y % h;
					
			        while (k < y1) {
			        	if (blendModes[i] == 0) {
				        	g.drawImage(images[i], x, k, 0);
			        	} else {
			        		g.drawImageAnchored(images[i], x, k, 0, blendModes[i]);
			        	}
			            
			            k += h;
			        }

				} else if (x > -w && y > -h && x < x1 && y < y1) {

		            // This branch runs only when the image overlaps the area before (x1, y1), and
		            // it passes the blend mode even when that mode is 0.
		            g.drawImageAnchored(images[i], x, y, 0, blendModes[i]);

				} else {
					continue;
				}
			}
			
		}
		
		if (effects != null) {
			
			// The loop stops at the first null effect, so no effects are drawn before load. Each
			// effect is updated, then drawn at its stored position plus the paint offset.
			for (i = 0, j = effects.length; i < j && effects[i] != null; i++) {
				
				effects[i].update();
				effects[i].paintFrame(g, offsetX + effectX[i], offsetY + effectY[i], 0);
			}
		}
		
		super.paintChildren(g);
	}

}
