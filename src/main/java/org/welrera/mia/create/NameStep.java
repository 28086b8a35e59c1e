/*
 * Runs the character-name step: it builds a name text field and a sprite looked up from the given
 * sprite id, and lays both out around this step's horizontal position. Entering the step picks
 * mode 2 while the achievement is not done, and mode 0 otherwise. In mode 2 the step's value
 * chooses what is shown: intro lines at 0, highlight borders at 1. Leaving the step raises that
 * value by one. Input is taken only in state 1. While no NPC dialog is updatable, a confirm key,
 * or a tap inside the field, opens the native text editor on the game canvas.
 */
package org.welrera.mia.create;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.tilemap.ResourceLoader;
import app.ui.scene.AnimatedSprite;
import app.ui.scene.SceneNode;
import app.ui.scene.TextInputItem;
import javax.microedition.lcdui.Display;
import org.welrera.mia.GameScene;
import org.welrera.mia.Settings;
import org.welrera.mia.equip.EquipmentTable;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.UiImages;
import org.welrera.mia.ui2.HighlightBorder;

/**
 * 姓名步骤 - 姓名输入步骤 输入角色名字
 */
public final class NameStep extends CreateStep {

	/** 名字输入框 */
	private TextInputItem nameField;
	
	/** 名字盒精灵 */
	private AnimatedSprite nameBox;
	
	/** 名字盒Y坐标 */
	private int boxY;
	
	/**
	 * 构造函数
	 * 
	 * @param screen   屏幕
	 * @param spriteId 精灵ID
	 * @param x        X坐标
	 * @param y        Y坐标
	 * @param width    宽度
	 * @param height   高度
	 * @param position 位置
	 */
	public NameStep(CharacterCreateScreen screen, int spriteId, int x, int y, int width, int height,
			int position) {
		super(screen, x, y, width, 120, position);
		TextInputItem field = this.nameField = new TextInputItem("名称", "", 6, 0);
		this.addChild(field);
		// Centres the field on this step's position: with a field 80 wide, x is position minus 40.
		field.setPosition(this.getPosition() - (field.getWidth2() >> 1),
				this.getY() + 10);
		field.getTextItem().setBackColor(0xFF0000);
		field.setHighlight(65280);
		this.nameBox = new AnimatedSprite(
				ResourceLoader.getSprite(EquipmentTable.getSpriteFile(spriteId))
						.copy());
		this.addChild(this.nameBox);
		// The box sits 60 pixels below the vertical middle of this step's base area.
		this.boxY = this.getBaseY2() + (this.getHeight2() >> 1) + 60;
		this.nameBox.setPosition(this.getPosition(), this.boxY);
	}
	
	/** 进入步骤 */
	public void onEnter() {
		if (!SaveSlot.isAchievementDone()) {
			this.setMode((byte) 2, 0);
			return;
		}
		this.setMode((byte) 0, 0);
	}
	
	/** 退出步骤 */
	public void onExit() {
		// Keeps the current mode and only advances the value, so the next pass through
		// onModeChanged reaches the next case.
		this.setMode(this.getMode(), this.getValue() + 1);
	}
	
	/** 模式改变 */
	public void onModeChanged() {
		if (this.getMode() != 2)
			return;
		switch (this.getValue()) {
			case 0: {
				String[][] keys = CharacterCreateScreen.getIntroTexts();
				// Shows the second group of intro texts through the screen's line display.
				CharacterCreateScreen.showLines(this.getScreen(), keys[1], 0);
				return;
			}
			case 1: {
				this.addChild(new HighlightBorder(this.nameField));
				// Places the second border at the screen's bottom edge, measured from this step's
				// Y: with screen height 320, icon height 20 and Y 100, barY is 200.
				int barY = this.getScreen().getHeight2() - UiImages.getInstance().commandIcon.getHeight() - this.getY();
				this.addChild(new HighlightBorder(
						new SceneNode(0, barY, UiImages.getInstance().commandIcon.getWidth(), UiImages.getInstance().commandIcon.getHeight())));
				return;
			}
		}
	}
	
	/** 帧回调 */
	public void onTick() {
		if (this.getMode() != 2)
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
		// Layout is redone every frame, so the field stays centred when its width or the step's
		// position changes after construction.
		this.nameField.setPosition(this.getPosition() - (this.nameField.getWidth2() >> 1),
				this.getY() + 10);
		this.nameBox.setPosition(this.getPosition(), this.boxY);
		super.paint(g);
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
			// Key handling goes to the field only when no screen or dialog exists, or the dialog
			// is not updatable; otherwise the keys pass to the parent class.
			if (this.getScreen() == null
						|| CharacterCreateScreen.getNpcDialog(this.getScreen()) == null
						|| !CharacterCreateScreen.getNpcDialog(this.getScreen()).isUpdatable()) {
				switch (eventType) {
					case 1:
						switch (keyCode) {
							case 0x10:
							case 16384:
								((GameScene) this.getRoot()).setSkipNextUpdate(true);
								this.nameField.show(
										Display.getDisplay(
												GameLoop.getInstance().getHost().getMidlet()),
										GameLoop.getInstance().getCanvas());
								break;
						}
						break;
				}
				// Returns false even after opening the editor, so the event is not reported as
				// consumed.
				return false;
			}
			return super.hitTest(eventType, keyCode);
		}
		return false;
	}
	
	/**
	 * 处理指针事件
	 * 
	 * @param eventType 事件类型
	 * @param x         X坐标
	 * @param y         Y坐标
	 * @return 是否处理
	 */
	public boolean handlePointer(int eventType, int x, int y) {
		if (!Settings.isTouchEnabled() || GameLoop.getInstance().getScene() == null)
			return super.handlePointer(eventType, x, y);
		// Pointer coordinates are moved into game space by subtracting half the size gap: a scene
		// 360 wide over a loop 240 wide shifts x by 60.
		int localX = x - (GameLoop.getInstance().getScene().getWidth2() - GameLoop.getInstance().getWidth()
				>> 1);
		int localY = y - (GameLoop.getInstance().getScene().getHeight2() - GameLoop.getInstance().getHeight()
				>> 1);
		int fieldX = this.nameField.getAbsoluteX();
		int fieldY = this.nameField.getAbsoluteY();
		int fieldWidth = this.nameField.getWidth2();
		int fieldHeight = this.nameField.getHeight2();
		if (this.getState() == 1) {
			if (this.getScreen() == null
						|| CharacterCreateScreen.getNpcDialog(this.getScreen()) == null
						|| !CharacterCreateScreen.getNpcDialog(this.getScreen()).isUpdatable()) {
				switch (eventType) {
					case 7:
						// The hit test includes the field's edges. A tap outside the field does
						// nothing, but the method still returns false.
						if (localX < fieldX || localX > fieldX + fieldWidth || localY < fieldY || localY > fieldY + fieldHeight)
							break;
						((GameScene) this.getRoot()).setSkipNextUpdate(true);
						this.nameField.show(Display.getDisplay(GameLoop.getInstance().getHost().getMidlet()),
								GameLoop.getInstance().getCanvas());
						break;
				}
				return false;
			}
			// The parent class gets the converted coordinates, not the raw ones.
			return super.handlePointer(eventType, localX, localY);
		}
		return false;
	}
	
	/**
	 * 获取名字输入框
	 * 
	 * @return 名字输入框
	 */
	public TextInputItem getNameField() {
		return this.nameField;
	}
}
