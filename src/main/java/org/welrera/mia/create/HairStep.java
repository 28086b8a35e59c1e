/*
 * Lets the player page through hair styles for one hair type, showing a sprite wearing the style
 * and its name between bobbing arrows. Left and right keys step hairIndex through EquipmentTable,
 * and applyHair swaps the sprite layer and the label text. Without the achievement a guided mode 3
 * runs: stage 0 greets the player by name, stage 1 frames the arrows and command bar, and every
 * onExit advances the stage.
 */
package org.welrera.mia.create;

import app.tile.math.OffsetGraphics;
import app.tilemap.MarkupText;
import app.tilemap.ResourceLoader;
import app.ui.scene.AnimatedSprite;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import app.ui.scene.SceneNode;
import app.ui.scene.TextItem;
import org.welrera.mia.equip.EquipmentTable;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.UiImages;
import org.welrera.mia.ui2.HighlightBorder;

/**
 * 发型步骤 - 发型选择步骤 选择角色发型
 */
public final class HairStep extends CreateStep {
	
	/** 发型精灵 */
	private AnimatedSprite hairSprite;
	
	/** 发型Y坐标 */
	private int hairY;
	
	/** 发型索引 */
	private int hairIndex;
	
	/** 发型类型 */
	private int hairType;
	
	/** 发型标签 */
	private TextItem hairLabel;
	
	/** 左箭头图片 */
	private ImageItem leftArrow;
	
	/** 右箭头图片 */
	private ImageItem rightArrow;
	
	/** 箭头计数器 */
	private int arrowTimer;
	
	/** 箭头方向 */
	private int arrowDirection = 1;
	
	/**
	 * 构造函数
	 * 
	 * @param screen   屏幕
	 * @param hairType 发型类型
	 * @param x        X坐标
	 * @param y        Y坐标
	 * @param width    宽度
	 * @param height   高度
	 * @param position 位置
	 */
	public HairStep(CharacterCreateScreen screen, int hairType, int x, int y, int width, int height, int position) {
		// The height is fixed at 120 and the position value at 1 whatever is passed; width comes
		// from the caller.
		super(screen, x, y, width, 120, 1);
		this.hairType = hairType;
		AnimatedSprite sprite = this.hairSprite = new AnimatedSprite(
				ResourceLoader.getSprite(EquipmentTable.getSpriteFile(hairType)).copy());
		this.addChild(sprite);
		// The sprite sits 60 below the vertical middle of the 120-high step, so 120 below its base
		// Y.
		this.hairY = this.getBaseY2() + (this.getHeight2() >> 1) + 60;
		sprite.setPosition(this.getPosition(), this.hairY);
		// The label starts with the name for index 0, since hairIndex is still 0 here.
		TextItem label = this.hairLabel = new TextItem(EquipmentTable.getHairName(this.hairType, this.hairIndex));
		this.addChild(label);
		label.setShadowColor(3);
		label.setPosition(this.getPosition(), this.getY() + 10);
		label.setBackColor(0xFF0000);
	}
	
	/**
	 * 设置父节点
	 * 
	 * @param parent 父节点
	 */
	public void setParent(GroupNode parent) {
		super.setParent(parent);
		ImageItem left = this.leftArrow = new ImageItem(ResourceLoader.getCachedImage("selectArrow.png"));
		// Puts the arrow's top half its height above the label's top, which is 10 below the step
		// top.
		int arrowY = this.hairLabel.getY() - (left.getHeight2() >> 1);
		left.setPosition(15, arrowY);
		this.addChild(left);
		ImageItem right = this.rightArrow = new ImageItem(ResourceLoader.getCachedImage("selectArrow.png"));
		right.setWidth(2);
		right.setPosition(this.getWidth2() - 15 - right.getWidth2(), arrowY);
		this.addChild(right);
	}
	
	/** 进入步骤 */
	public void onEnter() {
		if (!SaveSlot.isAchievementDone()) {
			this.setMode((byte) 3, 0);
			return;
		}
		this.setMode((byte) 0, 0);
	}
	
	/** 退出步骤 */
	public void onExit() {
		// Every exit advances the guided stage, with no dialog check.
		this.setMode(this.getMode(), this.getValue() + 1);
	}
	
	/** 模式改变 */
	public void onModeChanged() {
		if (this.getMode() != 3)
			return;
		switch (this.getValue()) {
			case 0: {
				String[][] keys = CharacterCreateScreen.getIntroTexts();
				// Writes the green-coloured player name and greeting into the shared intro array
				// before showing that row, so the row is rebuilt each time stage 0 runs.
				keys[2][0] = new StringBuffer()
						.append(MarkupText.colorize(CharacterCreateScreen.getPlayerName(this.getScreen()), "00ff00"))
						.append("，真是个不错的名字呢~~~下面，选择一个喜欢的有个性的发型，赶快开始我们的冒险之旅吧~~~")
						.toString();
				CharacterCreateScreen.showLines(this.getScreen(), keys[2], 0);
				return;
			}
			case 1: {
				// Uses the left arrow's current Y, which beforeUpdate only moves sideways.
				int arrowY = this.leftArrow.getY();
				int boxWidth = this.leftArrow.getWidth2() + 10;
				int boxHeight = this.leftArrow.getHeight2();
				this.addChild(new HighlightBorder(new SceneNode(5, arrowY, boxWidth, boxHeight)));
				this.addChild(new HighlightBorder(new SceneNode(this.getWidth2() - 5 - boxWidth, arrowY, boxWidth, boxHeight)));
				int barY = this.getScreen().getHeight2() - UiImages.getInstance().commandIcon.getHeight() - this.getY();
				this.addChild(new HighlightBorder(
						new SceneNode(0, barY, UiImages.getInstance().commandIcon.getWidth(), UiImages.getInstance().commandIcon.getHeight())));
				return;
			}
		}
	}
	
	/** 帧回调 */
	public void onTick() {
		if (this.getMode() != 3)
			return;
		switch (this.getValue()) {
		}
	}
	
	/**
	 * 渲染画面
	 * 
	 * @param g 图形上下文
	 */
	public void paint(OffsetGraphics g) {
		// Recentres the label on every paint because its width changes with the hair name:
		// position 120 and width 40 give x 100.
		this.hairLabel.setPosition(this.getPosition() - (this.hairLabel.getWidth2() >> 1),
				this.getY() + 10);
		this.hairSprite.setPosition(this.getPosition(), this.hairY);
		super.paint(g);
	}
	
	/** 更新 */
	public void beforeUpdate() {
		super.beforeUpdate();
		// Same swing as the class step: 1 to 5 pixels per tick, flipping every sixth tick.
		if (this.arrowTimer++ > 4) {
			this.arrowTimer = 0;
			this.arrowDirection = -this.arrowDirection;
		}
		if (this.leftArrow != null) {
			this.leftArrow.translate(-this.arrowDirection * this.arrowTimer, 0);
		}
		if (this.rightArrow != null) {
			this.rightArrow.translate(this.arrowDirection * this.arrowTimer, 0);
		}
	}
	
	/**
	 * 处理按键
	 * 
	 * @param eventType 事件类型
	 * @param keyCode   按键码
	 * @return 是否处理
	 */
	public boolean hitTest(int eventType, int keyCode) {
		if (this.getState() == 1) {
			switch (eventType) {
				case 1:
					switch (keyCode) {
						// The first pair of codes moves to the next index and the second to the
						// previous; the stepping itself is done in EquipmentTable.
						case 4:
						case 8192:
							this.hairIndex = EquipmentTable.nextHairIndex(this.hairType, this.hairIndex);
							this.applyHair(this.hairType, this.hairIndex);
							break;
						case 8:
						case 32768:
							this.hairIndex = EquipmentTable.previousHairIndex(this.hairType,
									this.hairIndex);
							this.applyHair(this.hairType, this.hairIndex);
							break;
					}
					break;
			}
		}
		return false;
	}
	
	/**
	 * 应用发型
	 * 
	 * @param type  发型类型
	 * @param index 发型索引
	 */
	private void applyHair(int type, int index) {
		String key = EquipmentTable.getHairKey(type, index);
		// A null or empty key removes the "hairs" layer instead of applying one; the label is
		// updated either way.
		if (key == null || key.length() == 0)
			this.hairSprite.getSheet().removeLayer("hairs");
		else
			this.hairSprite.getSheet().applyLayer(key);
		this.hairLabel.setText(EquipmentTable.getHairName(type, index));
	}
	
	/**
	 * 获取发型索引
	 * 
	 * @return 发型索引
	 */
	public int getHairIndex() {
		return this.hairIndex;
	}
}
