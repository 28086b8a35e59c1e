package org.welrera.mia.stage;

import app.tile.math.OffsetGraphics;
import app.tilemap.ResourceLoader;
import app.ui.scene.AnimatedSprite;

/**
 * Projectile.
 */
public final class Arrow extends AnimatedSprite {

	//# attributes
	/** Projectile owner. */
	private Hero hero;

	/** Frames to wait before the projectile is painted. */
	private int cooldown;

	private int offsetX;
	private int offsetY;

	//# constructors

	/**
	 * Creates a new instance of <code>Arrow</code>.
	 */
	public Arrow(Hero hero, int offsetX, int offsetY) {
		super(ResourceLoader.getSprite("arrow.xma"));
		getSheet().load();
		this.hero = hero;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	//# methods
	public final void update() {
		super.update();
		// Follows the hero every frame, so the offsets are relative to the owner, not to the map.
		setPosition(hero.getX() + offsetX, hero.getY() + offsetY);
		// Clamped at zero; painting resumes once the count reaches it.
		cooldown = Math.max(0, cooldown - 1);
	}

	public final void paint(OffsetGraphics g) {
		if (isVisible() && cooldown <= 0) {
			super.paint(g);
		}
	}

	public final void restart() {
		setFrame(0);
	}
}
