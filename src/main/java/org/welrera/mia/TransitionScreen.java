/*
 * Tile-based transition to another screen, with one of four drawing styles picked through
 * MathUtils.randomBelow(4). While phase is 0, the TileScreen base class updates and paints the
 * tiles. Once finish() sets phase 1, the screen paints a wait notice and waits one update. In
 * phase 2 it makes the next screen current unless that is already the root, stops updating, and
 * adds a PleaseWaitScreen carrying the same type number.
 */
package org.welrera.mia;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.ui.scene.ShakeGroup;

import javax.microedition.lcdui.Graphics;

public final class TransitionScreen extends TileScreen {
	  private byte phase;
	    private ShakeGroup nextScreen;
	    private int transitionType;

	    public TransitionScreen(ShakeGroup nextScreen) {
	        this(nextScreen, MathUtils.randomBelow(4));
	    }

	    private TransitionScreen(ShakeGroup nextScreen, int transitionType) {
	        super(transitionType);
	        this.transitionType = transitionType;
	        this.phase = 0;
	        this.nextScreen = nextScreen;
	        setBounds(0, 0, GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
	    }

	    public final void update() {
	        switch (this.phase) {
	            case 0: {
	                super.update();
	                break;
	            }
	            case 1: {
	                this.phase = 2;
	                break;
	            }
	            case 2: {
	                final int type = this.transitionType;
	                if (this.nextScreen != getRoot()) {
	                    GameLoop.getInstance().setScreen(this.nextScreen);
	                    this.setUpdatable(false);
	                    this.nextScreen.addChildAndGet(new PleaseWaitScreen(type));
	                    break;
	                }
	                this.setUpdatable(false);
	                this.nextScreen.addChildAndGet(new PleaseWaitScreen(type));
	                break;
	            }
	        }
	    }

	    @Override
	    public final void drawTile(final OffsetGraphics g, int x, int y, final int n) {
	        // Each tile is a square twice n wide. Type 0 falls through to type 3 and is shifted on
	        // both axes, type 3 only down, type 2 only right, and any other type not at all. Each
	        // shift pushes the square against the far edge of a cell two tiles wide: with tileSize
	        // 8 and n 3, width is 6 and the shift is 10.
	        final int width = n << 1;
	        switch (this.transitionType) {
	            case 0: {
	                x += (TileScreen.tileSize << 1) - width;
	            }
	            case 3: {
	                y += (TileScreen.tileSize << 1) - width;
	                break;
	            }
	            case 2: {
	                x += (TileScreen.tileSize << 1) - width;
	                break;
	            }
	        }
	        g.fillRect(x, y, width, width);
	    }

	    public final void finish() {
	        this.phase = 1;
	    }

	    public final void paint(final OffsetGraphics g) {
	        switch (this.phase) {
	            case 0: {
	                super.paint(g);
	                break;
	            }
	            case 1:
	            case 2: {
	                g.setColor(0);
	                g.fillRect(getX(), getY(), getWidth2(), getHeight2());
	                g.setColor(16777215);
	                g.drawString("...请稍候...", getWidth2() >> 1, getHeight2() - 10, Graphics.HCENTER | Graphics.BOTTOM);
	                break;
	            }
	        }
	    }
}
