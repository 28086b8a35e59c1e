/*
 * Screen-sized colour overlay that follows the map's position each update. It fills its area with
 * a colour picked from the array by frame count, cycling through it, and removes itself from its
 * parent once age passes lifetime.
 */
package org.welrera.mia.attack;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.ui.scene.SceneNode;

import org.welrera.mia.stage.GameScene;

public final class FollowTrail extends SceneNode {
	private GameScene owner;
	private int lifetime;
	private int age;
	private int[] offsets;
	private int frame;

	public FollowTrail(GameScene parent, int[] color, int lifetime) {
		this.owner = parent;
		this.lifetime = lifetime;
		age = 0;
		this.offsets = color;
		frame = 0;
		setPosition(parent.getMap().getX(), parent.getMap().getY());
		setSize(GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
	}

	public final void update() {
		frame++;
		setPosition(owner.getMap().getX(), owner.getMap().getY());
		// Post-increment compares the old age, so with lifetime 3 the node is removed on the fifth
		// update (age 4 > 3).
		if (age++ > lifetime)
			getParent().removeChild(this);
	}

	public final void paint(OffsetGraphics g) {
		if (offsets == null || offsets.length == 0)
			return;
		g.setColor(offsets[frame % offsets.length]);
		g.fillRect(getX(), getY(), getWidth2(), getHeight2());
	}
}
