/*
 * Builds one slot of the role-creation screen from a saved hero: a door image, a fire animation,
 * the hero's class sprite with hair and weapon layers, and a name label. Each frame, beforeUpdate
 * slides the slot toward targetX and hides the door while it moves. The sprite and name show only
 * while the slot holds a hero.
 */
package org.welrera.mia.create;

import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.tilemap.ResourceLoader;
import app.ui.scene.AnimatedSprite;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import org.welrera.mia.equip.EquipmentTable;
import org.welrera.mia.equip.Hero;
import org.welrera.mia.equip.SaveSlot;

public final class RoleSlot extends GroupNode {
	private int slotIndex;
	private boolean hasRole = false;
	private AnimatedSprite roleSprite;
	private int classId;
	private int colorId;
	private String roleName;
	private ImageItem doorImage;
	private NameLabel nameLabel;
	private int appearance;
	private int targetX;

	public RoleSlot(
			CreateRoleScreen parent,
			int slot,
			int x,
			int y) {
		this.slotIndex = slot;
		this.hasRole = SaveSlot.isSlotDirty(this.slotIndex);
		this.classId = SaveSlot
				.getSlotBoard(slot).getJob();
		this.appearance = SaveSlot
				.getSlotBoard(slot).getSubType();
		this.colorId = SaveSlot.getSlotDeckCard(
				slot, 0).getIconSlot();
		this.roleName = SaveSlot.getSlotBoard(
				slot).getName();
		SaveSlot.getSlotBoard(slot).getLevel();
		
		Hero.getClassTitle(SaveSlot
				.getSlotBoard(slot).getWeaponType(), SaveSlot
				.getSlotBoard(slot).getGender());
		
		// The door and the fire are placed from getX and getY before setPosition(x, y) runs below,
		// so they use the node's starting coordinates, not x and y.
		this.doorImage = new ImageItem(ResourceLoader
						.getCachedImage("selectDoor.png"));
		this.doorImage.setPosition(this.getX()
						- (this.doorImage.getWidth2() >> 1),
						this.getY() - this.doorImage.getHeight2());
		this.addChild(this.doorImage);
		
		AnimatedSprite fire = new AnimatedSprite(
				ResourceLoader.getSprite("entity-fire.xma"));
		fire.setPosition(this.getX(), this.getY());
		this.addChild(fire);
		
		this.addChild(this.roleSprite = new AnimatedSprite(ResourceLoader
				.getSprite(
						EquipmentTable.getSpriteFile(this.classId))
				.copy()));
		
		String hairKey = EquipmentTable.getHairKey(this.classId,
				this.appearance);
		// A null or empty hair key removes the hairs layer instead of applying one.
		if (hairKey != null && hairKey.length() != 0) {
			this.roleSprite.getSheet().applyLayer(hairKey);
		} else {
			this.roleSprite.getSheet().removeLayer("hairs");
		}

		this.roleSprite.getSheet().applyLayer(
				EquipmentTable.getWeaponKey(this.classId, this.colorId));
		this.setPosition(x, y);
		this.roleSprite.setVisible(this.hasRole);
		// targetX starts at the current X, so beforeUpdate does not slide the slot until
		// setTargetX changes it.
		this.targetX = this.getX();
		this.nameLabel = new NameLabel(this.roleName, ResourceLoader
				.getCachedImage("nameBorder.png"));
		this.nameLabel.setPosition(0, 40);
		
		this.addChild(this.nameLabel);
		
		if (this.hasRole) {
			this.nameLabel.setVisible(true);
			this.roleSprite.setVisible(true);
		} else {
			this.roleSprite.setVisible(false);
			this.nameLabel.setVisible(false);
		}
	}

	/**
	 * This only marks the slot empty and rewrites the saved slot; the sprite and name disappear on
	 * the next beforeUpdate.
	 */
	public final void deactivate() {
		this.hasRole = false;
		SaveSlot.resetSlot(this.slotIndex,
				SaveSlot.getBoard().getWeaponType(), 0);
		SaveSlot.saveHeroes();
	}

	public final void beforeUpdate() {
		if (this.getX() != this.targetX) {
			int tx = this.getX();
			// slide towards the target position by at most 50 pixels per frame
			if (tx > this.targetX) {
				// Example: moving from x 220 to target 100, the slot goes to 170, then 120, then
				// clamps to 100, where the door reappears.
				tx = MathUtils.max(tx - 50, this.targetX);
			} else {
				tx = MathUtils.min(tx + 50,
						this.targetX);
			}

			this.setPosition(tx, this.getY());
			this.doorImage.setVisible(false);
			this.nameLabel.setVisible(false);
		} else {
			this.doorImage.setVisible(true);
			this.nameLabel.setVisible(true);
		}

		// This runs after the motion branch and overrides the name's visibility, so a hero's name
		// shows even while sliding and an empty slot never shows it.
		if (this.hasRole) {
			this.nameLabel.setVisible(true);
			this.roleSprite.setVisible(true);
		} else {
			this.roleSprite.setVisible(false);
			this.nameLabel.setVisible(false);
		}
	}

	public final void paintChildren(OffsetGraphics offsetGraphics) {
		super.paintChildren(offsetGraphics);
		offsetGraphics.setColor(0xFFFFFF);
	}

	/**
	 * Returns the value just assigned.
	 */
	static int setTargetX(RoleSlot rs, int targetX) {
		return rs.targetX = targetX;
	}

	static int getTargetX(RoleSlot rs) {
		return rs.targetX ;
	}
}
