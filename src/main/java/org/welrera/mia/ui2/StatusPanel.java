/*
 * Character status tab. When the panel is attached, it builds a header with the level and name, a
 * face box, three stat rows beside the face, and two boxes below for the four attributes and for
 * attack and defense. The labels come from LABELS and the values from the hero. The face sprite is
 * not a child node. Paint draws it separately, clipped to the face box.
 */
package org.welrera.mia.ui2;

import app.tile.math.OffsetGraphics;
import app.tilemap.ResourceLoader;
import app.ui.scene.AnimatedSprite;
import app.ui.scene.GroupNode;
import app.ui.scene.TextItem;
import org.welrera.mia.equip.Hero;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.SpriteFont;
import org.welrera.mia.equip.SpriteLayer;
import org.welrera.mia.h.glyph.NumberGlyph;

public final class StatusPanel extends OwnerPanel {

	private Hero character;
	private GroupNode body;
	private ColorBlock headerBar;
	private ColorBlock faceBox;
	private GroupNode statsGroup;
	private ColorBlock lifeRow;
	private ColorBlock magicRow;
	private ColorBlock expRow;

	public StatusPanel(MenuScreen owner, Hero hero, int x, int y, int width, int height) {
		super(owner, 0, 21, width, height);
		this.character = hero;
	}
	
	private ColorBlock attributeBox;
	private ColorBlock combatBox;

	public void setParent(GroupNode parent) {
		super.setParent(parent);

		// The layout is relative. Each later box is placed from the edges of one built earlier, so
		// a change here shifts everything below it.
		addChild(body = new GroupNode(5, 5, (getWidth2() - 10), 35));
		body.addChild(headerBar = new ColorBlock(5, 2, body.getWidth2() - 10, 32, 5));
		TextItem levelText;
		(levelText = new TextItem("等级" + SaveSlot.getBoard().getLevel() + " " + character.getName())).setPosition(
				headerBar.getBaseX() + 5, headerBar.getBottom() - 2);
		levelText.setShadowColor(0x24);
		body.addChild(levelText);
		
		addChild(faceBox = new ColorBlock(
				body.getBaseX() + 2, body.getBottom() + 2, 50, 50, 2));
		// Weapon type 0 selects the gunner face sheet and any other value selects the sword sheet.
		// The sequence index is 3 plus the gender value.
		faceSprite = new AnimatedSprite(ResourceLoader.getSprite("face-" + (
				SaveSlot.getBoard().getWeaponType() == 0 ? "gunner.xma" : "sword.xma")));
		faceSprite.setSequence(3 + SaveSlot.getBoard().getGender());
		
		// The stat group sits 2 pixels right of the face box, has the same height, and is 20
		// pixels narrower than what remains.
		addChild(statsGroup = new GroupNode(
				faceBox.getRight() + 2, faceBox.getBaseY(), getWidth2() - faceBox.getWidth2() - 20, faceBox.getHeight2()));
		// There are three 16-pixel rows at y 0, 17 and 34 with 1-pixel gaps. Together they fill
		// the 50-pixel face height.
		statsGroup.addChild(lifeRow = new ColorBlock(0, 0, statsGroup.getWidth2(), 16, 2));
		SpriteLayer lifeLabel = new SpriteLayer(SpriteFont.smallFont, LABELS[2][0], lifeRow.getBaseX() + 2, lifeRow.getBaseY() + 4,
				0);
		statsGroup.addChild(lifeLabel);
		// Stored values are divided by 100 using integer division before display. For example,
		// 12345 shows as 123. Experience is shown undivided.
		statsGroup.addChild(NumberGlyph.createFromInt(
				character.getMaxHp() / 100, 40, lifeRow.getRight() - 5, lifeLabel.getY() + lifeLabel.getSheetHeight(),
				0));
		// The second row pairs LABELS[2][1] with the crit rate divided by 100.
		statsGroup.addChild(magicRow = new ColorBlock(0, 17, statsGroup.getWidth2(), 16, 2));
		SpriteLayer magicLabel = new SpriteLayer(SpriteFont.smallFont, LABELS[2][1], lifeRow.getBaseX() + 2, magicRow.getBaseY() + 4,
				0);
		statsGroup.addChild(magicLabel);
		statsGroup.addChild(NumberGlyph.createFromInt(
				character.getCritRate() / 100, 40, magicRow.getRight() - 5, magicLabel.getY() + magicLabel.getSheetHeight(),
				0));
		statsGroup.addChild(expRow = new ColorBlock(0, 34, statsGroup.getWidth2(), 16, 2));
		SpriteLayer expLabel = new SpriteLayer(SpriteFont.smallFont, LABELS[2][2], lifeRow.getBaseX() + 2, expRow.getBaseY() + 4,
				0);
		statsGroup.addChild(expLabel);
		statsGroup.addChild(NumberGlyph.createFromInt(
				character.getExperience(), 40, expRow.getRight() - 5, expLabel.getY() + expLabel.getSheetHeight(),
				0));
		
		// The attribute and combat boxes each take half the width minus 10. They fill the height
		// below the face box with a 10-pixel bottom margin.
		addChild(attributeBox = new ColorBlock(faceBox.getBaseX(), faceBox.getBottom() + 2, getWidth2() / 2 - 10, getHeight2() - faceBox.getBottom() - 10, 2));
		// Rows are 18 pixels apart. Label i is paired with totalStat(i), so the order in LABELS[0]
		// must follow the stat indexes.
		for (int i = 0; i < 4; i++) {
			SpriteLayer attributeLabel = new SpriteLayer(SpriteFont.smallFont, LABELS[0][i], attributeBox.getBaseX() + 2, attributeBox.getBaseY() + 4 + 18 * i,
					0);
			addChild(attributeLabel);
			addChild(NumberGlyph.create(String.valueOf(character.totalStat(i)), 40, attributeBox.getRight() - 5, attributeLabel.getY() + attributeLabel.getSheetHeight(),
					0));
		}
		addChild(combatBox = new ColorBlock(attributeBox.getRight() + 2, faceBox.getBottom() + 2, getWidth2() / 2 - 10, getHeight2() - faceBox.getBottom() - 10, 2));
		SpriteLayer attackLabel = new SpriteLayer(SpriteFont.smallFont, LABELS[1][0], combatBox.getBaseX() + 2, combatBox.getBaseY() + 4,
				0);
		addChild(attackLabel);
		addChild(NumberGlyph.createFromInt(character.getWeaponDamage() / 100, 40, combatBox.getRight() - 5, attackLabel.getY() + attackLabel.getSheetHeight(),
				0));
		SpriteLayer defenseLabel = new SpriteLayer(SpriteFont.smallFont, LABELS[1][1], combatBox.getBaseX() + 2, combatBox.getBaseY() + 4 + 18,
				0);
		addChild(defenseLabel);
		addChild(NumberGlyph.createFromInt(character.getArmor() / 100, 40, combatBox.getRight() - 5, defenseLabel.getY() + defenseLabel.getSheetHeight(),
				0));
	}
	
	private AnimatedSprite faceSprite;

	/**
	 * The face is drawn after the children, so it appears over them.
	 */
	public void paint(OffsetGraphics g) {
		super.paint(g);
		if (faceSprite != null) {
			// The current clip is saved here so it can be restored after the face is drawn.
			// Otherwise the face-box clip would cut off any later painting.
			int curX = g.getClipX(),
				curY = g.getClipY(),
				curW = g.getClipWidth(),
				curH = g.getClipHeight();
			// The face box's position is relative, so the panel's x and y are added to get screen
			// coordinates.
			g.clipRect(getX() + faceBox.getX(), getY() + faceBox.getY(),
					faceBox.getWidth2(), faceBox.getHeight2());
			// The sprite is anchored at the bottom centre of the face box.
			faceSprite.setPosition(
					getX() + faceBox.getX() + (faceBox.getWidth2() >> 1),
					getY() + faceBox.getY() + faceBox.getHeight2());
			faceSprite.paint(g);
			g.setClip(curX, curY, curW, curH);
		}
	}
	
	/**
	 * Label table: row 0 holds the attributes, row 1 attack and defense, and row 2 life, magic and
	 * experience. Code indexes into it directly, so reordering it changes which label sits beside
	 * which value.
	 */
	public static final String[][] LABELS = new String[][] {
		{ "力量", "智力", "精神", "体力" },
		{ "攻击", "防御" },
		{ "生命", "魔法", "经验" }
	};
}
