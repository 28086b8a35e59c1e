/*
 * Builds an exit marker on one edge of the map, chosen by the side number (0 to 3). It groups a
 * fire sprite as its child and places a door sprite in the scene's NPC roster layer, an arrow, and
 * a progress bar in the bottom layer. The open flag picks the frames, and the arrow and camera
 * checks run only while it is open. setParent attaches and places the progress bar; update then
 * shows it while the camera point stays inside the bounds.
 */
package org.welrera.mia.entity;

import app.geom.Rect;
import app.tile.math.OffsetGraphics;
import app.tilemap.ResourceLoader;
import app.ui.scene.AnimatedSprite;
import app.ui.scene.GroupNode;
import app.ui.scene.HandlerItem;

import org.welrera.mia.stage.ActorSprite;
import org.welrera.mia.stage.GameMap;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.TileCell;

public final class ExitDoor extends GroupNode {
	public ExitDoor(GameScene panel, TileCell key, HandlerItem trigger, int doorIndex, boolean open) {
		this.game = panel;
		this.scene = key;
		this.trigger = trigger;
		this.side = doorIndex;
		this.open = open;
		this.count = key.getPriority();
		int x = 0;
		int y = 0;
		boolean empty = false;
		if (this.trigger instanceof GameMap) {
			empty = ((GameMap) this.trigger).isExitInDirection(this.side);
		}
		int index = 0;
		// place the door on the map edge given by its side
		switch (this.side) {
			case 0 :
				x = key.getPrice();
				y = -4;
				// Each count value owns a block of six door frames: sides 0 and 1 use 0/1, side 2
				// uses 2/3 and side 3 uses 4/5. For example, count 2 with side 2 closed gives
				// (2-1)*6+3 = 9.
				index = (this.count - 1) * 6 + (this.open ? 0 : 1);
				break;
			case 1 :
				x = key.getBonus();
				y = this.game.getNpcRoster().getHeight2() + 4;
				index = (this.count - 1) * 6 + (this.open ? 0 : 1);
				break;
			case 2 :
				x = 4;
				y = this.game.getNpcRoster().getHeight2() >> 1;
				index = (this.count - 1) * 6 + (this.open ? 2 : 3);
				break;
			case 3 :
				x = this.game.getNpcRoster().getWidth2() - 4;
				y = this.game.getNpcRoster().getHeight2() >> 1;
				index = (this.count - 1) * 6 + (this.open ? 4 : 5);
				break;
		}
		// The box is 48 by 20 with (x, y) at offset (24, 14) inside it, which is where the fire
		// and door are centred.
		this.setBounds(x - 24, y - 14, 48, 20);
		// The fire frame is 0 when open with an exit in that direction, 1 when open without one,
		// and 4 when closed.
		int frame = this.open ? (empty ? 0 : 1) : 4;
		this.fire = new ActorSprite(this.game, "entity-fire.xma");
		this.fire.setPosition(24, 14);
		this.fire.setSequence(frame);
		this.addChild(this.fire);
		// A count of 0 or less makes the index negative, so no door is made and door stays null.
		if (this.count > 0 && index >= 0) {
			this.door = new ActorSprite(this.game, "entity-door.xma");
			this.door.setPosition(this.getX() + 24, this.getY() + 14);
			this.door.setSequence(index);
			// The door is not a child of this group, so setPosition must move it by hand.
			this.game.getNpcRoster().addChild(this.door);
		}
		this.progress = new ProgressBar(this);
		this.arrow = new AnimatedSprite(ResourceLoader.getSprite(empty ? "arrow.xma" : "arrow2.xma"));
		this.arrow.getSheet().load();
		this.arrow.setSequence(this.side + 6);
		this.arrow.setPosition(this.getX() + 24, this.getY() + 20 - 6);
	}

	public final void setParent(GroupNode parent) {
		super.setParent(parent);
		this.game.getBottomLayer().addChild(this.progress);
		// keep the progress bar inside the layer
		int x = this.getX() + 24;
		// The bar's centre moves 40 inward near either edge of the layer. For example, x=20 gives
		// 20-35 <= 0, so x becomes 60.
		if (x - 35 <= 0) {
			x += 40;
		}
		if (x + 35 >= this.game.getBottomLayer().getWidth2()) {
			x -= 40;
		}
		// The bar sits 80 above the box and stays hidden until update shows it.
		this.progress.setPosition(x, this.getY() - 80);
		this.progress.hide();
	}

	public final void setPosition(int x, int y) {
		super.setPosition(x, y);
		if (this.door != null) {
			this.door.setPosition(this.getX() + 24, this.getY() + 14);
		}
		if (this.arrow != null) {
			this.arrow.setPosition(this.getX() + 24, this.getY() + 14);
		}
	}

	public final void paint(OffsetGraphics graphics) {
		super.paint(graphics);
		// The arrow is not a child, so it is painted here and only while open.
		if (this.open) {
			this.arrow.paint(graphics);
		}
	}

	public final void update() {
		super.update();
		this.fire.update();
		if (this.arrow != null) {
			this.arrow.update();
		}
		if (this.open) {
			int _mx = this.game.getCamera().getX();
			int _my = this.game.getCamera().getY();
			// motion only flips when the camera point crosses into or out of the bounds.
			if (this.motion) {
				if (!this.getBounds((Rect) null).canPlace(_mx, _my)) {
					this.motion = false;
				}
			} else if (this.getBounds((Rect) null).canPlace(_mx, _my)) {
				this.motion = true;
			}
			if (this.motion) {
				// The bar shows only while the camera point is inside and the camera sequence is
				// 0.
				if (this.game != null && this.game.getCamera() != null && this.game.getCamera().getSequence() == 0) {
					this.progress.show();
				} else {
					this.progress.hide();
				}
			} else {
				this.progress.hide();
			}
		}
	}

	public final void open() {
		this.open = true;
		boolean empty = false;
		if (this.trigger instanceof GameMap) {
			empty = ((GameMap) this.trigger).isExitInDirection(this.side);
		}
		// open is already true here, so the closed frame 2 is never chosen.
		int frame = this.open ? (empty ? 0 : 1) : 2;
		this.fire.setSequence(frame);
		// A count of 0 or less means no door sprite exists.
		if (this.count <= 0) {
			return;
		}
		int index = 0;
		switch (this.side) {
			case 0 :
				index = (this.count - 1) * 6 + (this.open ? 0 : 1);
				break;
			case 1 :
				index = (this.count - 1) * 6 + (this.open ? 0 : 1);
				break;
			case 2 :
				index = (this.count - 1) * 6 + (this.open ? 2 : 3);
				break;
			case 3 :
				index = (this.count - 1) * 6 + (this.open ? 4 : 5);
				break;
		}
		if (this.count > 0 && index >= 0) {
			this.door.setSequence(index);
		}
	}

	public final int getSide() {
		return this.side;
	}

	static GameScene getGame(ExitDoor door) {
		return door.game;
	}

	private GameScene game;
	private TileCell scene;
	private HandlerItem trigger;
	private int side;
	private ActorSprite door;
	private ActorSprite fire;
	private boolean open;
	/**
	 * Holds whether the camera point was inside the bounds at the last update.
	 */
	private boolean motion;
	/**
	 * Taken from the tile cell's priority, it picks the door frame block.
	 */
	private int count;
	private ProgressBar progress;
	private AnimatedSprite arrow;
}
