/*
 * Places six ThunderScreen nodes in a ring around a host Monster when the ring gets a parent,
 * adding them to that parent, and checks their sequence state as a group. The arrays exist only
 * after setParent runs, so every other method needs it called first.
 */
package org.welrera.mia.stage;

import app.geom.Point2;
import app.tilemap.MathUtils;
import app.ui.scene.GroupNode;

public final class OrbitRing extends GroupNode {
	private Monster host;
	private ThunderScreen[] nodes;
	private Point2[] positions;

	private int radius;

	public OrbitRing(Monster host, int side) {
		this.host = host;
		this.radius = 40;
	}

	@Override
	public void setParent(GroupNode parent) {
		super.setParent(parent);

		// six nodes spaced 60 degrees apart around the host; the vertical
		// offset is halved, so the ring is a flattened ellipse
		nodes = new ThunderScreen[6];
		positions = new Point2[6];
		
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = new ThunderScreen(host);

			// The shift divides the product by 1024, and the y line's shift by 2048, which halves
			// the vertical offset.
			int x = host.getX() + ((radius * MathUtils.cos(i * 60)) >> 10);
			int y = host.getY() + ((radius * MathUtils.sin(i * 60)) >> 11);

			nodes[i].setPosition(x, y);
			positions[i] = new Point2(x, y);

			getParent().addChild(nodes[i]);
		}
	}
	
	public Point2[] getPositions() {
		return positions;
	}

	public void activateNodes() {
		for (int i = 0; i < nodes.length; i++) {
			nodes[i].setSequence(2);
		}
	}

	public boolean allReady() {
		for (int i = 0; i < nodes.length; i++) {
			// This checks for sequence 1, not the 2 that activateNodes sets.
			if (nodes[i].getSequence() != 1) {
				return false;
			}
		}
		
		return true;
	}

	public boolean allStopped() {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i].isUpdatable()) {
				return false;
			}
		}
		
		return true;
	}
}
