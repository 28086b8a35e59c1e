/*
 * Binds a tile map to this group's place in the scene: attaching to a parent loads the map,
 * detaching unloads it, and before the group paints, the map is drawn at the group's position. A
 * map should be set before any attach or detach.
 */
package app.ui.scene;

import app.tile.math.OffsetGraphics;
import app.tilemap.TileMap2;

public class HandlerItem extends GroupNode {
	private TileMap2 listener;
	public HandlerItem(final TileMap2 handler) {
		setListener(handler);
	}
	
	@Override
	protected final void setParent(final GroupNode parent) {
		super.setParent(parent);
		// Runs after the parent link is set, so loading sees the item already attached.
		listener.load();
	}
	

	@Override
	protected final void clearParent(final GroupNode parent) {
		super.clearParent(parent);
		listener.unload();
	}

	public void setListener(final TileMap2 handler) {
		this.listener = handler;
	}
	
	public final TileMap2 getListener() {
		return listener;
	}

	
	@Override
	protected void beforePaint(final OffsetGraphics g) {
		// Only painting tolerates a missing map.
		if(listener != null) {
			listener.paint(g, getX(), getY());
		}
	}
}
