/*
 * Lets the player choose between two classes, side 0 and side 1. Each class is drawn as an image
 * beside a gradient selection box, with an animated hero preview below. setParent builds the
 * images, the box and the arrows, and it must run before paint, which uses them without null
 * checks. setSide resets the save slot and rebuilds the hero, and update cycles its frames. In
 * mode 1 a guided sequence runs, keyed by the mode value, which onExit advances.
 */
package org.welrera.mia.create;

import app.geom.Rect;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.tilemap.ResourceLoader;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import app.ui.scene.SceneNode;
import javax.microedition.lcdui.Image;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.UiImages;
import org.welrera.mia.skill.GunnerTower;
import org.welrera.mia.skill.SwordWoman;
import org.welrera.mia.stage.Hero;
import org.welrera.mia.ui2.HighlightBorder;

/**
 * 职业选择步骤 - 选择角色职业
 */
public final class AppearanceStep extends CreateStep {
	
	/** 行图片资源 */
	private Image[][] images;
	
	/** 当前选中边 */
	private int side;
	
	/** 左边X坐标 */
	private int leftX;
	
	/** 右边X坐标 */
	private int rightX;
	
	/** 行Y坐标 */
	private int rowY;
	
	/** 边距 */
	private int margin = 5;
	
	/** 半宽 */
	private int halfWidth;
	
	/** 职业动画器 */
	private Hero animator;
	
	/** 分组节点 */
	private GroupNode group;
	
	/** 渐变边框 */
	private GradientBar selectBox;
	
	/** 左箭头图片 */
	private ImageItem leftArrow;
	
	/** 右箭头图片 */
	private ImageItem rightArrow;
	
	/** 箭头计数器 */
	private int arrowTimer;
	
	/** 箭头方向 */
	private int arrowDirection = 1;
	
	/**
	 * One row of sequence ids per side; update walks the row and wraps, so side 0 loops six
	 * entries and side 1 ten.
	 */
	private static final int[][] ACTION_FRAMES = new int[][]{new int[]{0x12, 0x2, 0x6, 0x7, 0x8, 0x9},
			new int[]{0x11, 0x2, 0x6, 0x7, 0x8, 0xA, 0xD, 0xB, 0x10, 0xC}};//玩家动画帧
	
	/** 帧索引 */
	private int frameIndex;
	
	/**
	 * 构造函数
	 * 
	 * @param screen   屏幕
	 * @param x        X坐标
	 * @param y        Y坐标
	 * @param width    宽度
	 * @param height   高度
	 * @param position 位置
	 */
	public AppearanceStep(CharacterCreateScreen screen, int x, int y, int width, int height,
			int position) {
		super(screen, x, y, width, height, position);
		// Example: width 240 gives 120, minus twice the margin gives 110, then capped at 80.
		this.halfWidth = width >> 1;
		this.halfWidth -= this.margin << 1;
		this.halfWidth = MathUtils.min(this.halfWidth, 80);
		this.layoutBox();
	}
	
	/** 布局边框 */
	private void layoutBox() {
		// The two images straddle the step's position with a margin gap: position 120 gives leftX
		// 115 and rightX 125, and rowY sits 5 below the top.
		int center = this.getPosition();
		this.leftX = center - this.margin;
		this.rightX = center + this.margin;
		this.rowY = this.getY() + this.margin;
		if (this.selectBox != null) {
			int imageWidth = 0x46;
			if (this.images[0][0] != null) {
				imageWidth = this.images[0][0].getWidth();
			}
			// The box sits 2 pixels left of and above the chosen image; for side 0 its left edge
			// is leftX minus the image width.
			this.selectBox.setPosition(
					this.side == 0 ? this.leftX - imageWidth - 2 : this.rightX - 2,
					this.rowY - 2);
		}
	}
	
	/**
	 * 设置父节点
	 * 
	 * @param parent 父节点
	 */
	public void setParent(GroupNode parent) {
		super.setParent(parent);
		if (this.images == null) {
			this.images = new Image[2][2];
			this.images[0][0] = ResourceLoader.getCachedImage("CI-g0.png");
			this.images[0][1] = ResourceLoader.getCachedImage("CI-g0-b.png");
			this.images[1][0] = ResourceLoader.getCachedImage("CI-s0.png");
			this.images[1][1] = ResourceLoader.getCachedImage("CI-s0-b.png");
			this.selectBox = new GradientBar(this.leftX - this.images[0][0].getWidth() - 2,
					this.rowY - 2, this.images[0][0].getWidth() + 4,
					this.images[0][0].getHeight() + 4);
			this.selectBox.setSpeed(2);
		}
		ImageItem left = this.leftArrow = new ImageItem(
				ResourceLoader.getCachedImage("selectArrow.png"));
		// Subtraction binds before the shift, so this centres the arrow on the image: image height
		// 40 and arrow height 10 give rowY + 15.
		int arrowY = this.rowY + (this.images[0][0].getHeight() - left.getHeight2() >> 1);
		left.setPosition(15, arrowY);
		this.addChild(left);
		ImageItem right = this.rightArrow = new ImageItem(
				ResourceLoader.getCachedImage("selectArrow.png"));
		right.setWidth(2);
		right.setPosition(this.getWidth2() - 15 - right.getWidth2(), arrowY);
		this.addChild(right);
		this.setSide(0);
	}
	
	/** 进入步骤 */
	public void onEnter() {
		// Without the achievement the guided mode 1 starts at value 0; otherwise mode 0 skips it.
		if (!SaveSlot.isAchievementDone()) {
			this.setMode((byte) 1, 0);
			return;
		}
		this.setMode((byte) 0, 0);
	}
	
	/** 退出步骤 */
	public void onExit() {
		if (this.getScreen() == null || CharacterCreateScreen.getDialogLines(this.getScreen()) == null)
			return;
		// Closing a class description opened by the confirm key must not advance the guided stage;
		// the check is by reference.
		if (CharacterCreateScreen.getDialogLines(this.getScreen()) == CharacterCreateScreen.getClassDescriptions()[0]
					|| CharacterCreateScreen.getDialogLines(this.getScreen()) == CharacterCreateScreen
							.getClassDescriptions()[1])
			return;
		this.setMode(this.getMode(), this.getValue() + 1);
	}
	
	/** 模式改变 */
	public void onModeChanged() {
		if (this.getMode() != 1)
			return;
		// Stage 0 shows the first intro lines; stage 1 frames both arrows, each box 10 wider than
		// its arrow, and also the command icon.
		switch (this.getValue()) {
			case 0: {
				String[][] keys = CharacterCreateScreen.getIntroTexts();
				CharacterCreateScreen.showLines(this.getScreen(), keys[0], 0);
				return;
			}
			case 1: {
				int arrowY = this.rowY + (this.images[0][0].getHeight() - this.leftArrow.getHeight2() >> 1);
				int boxWidth = this.leftArrow.getWidth2() + 10;
				int boxHeight = this.leftArrow.getHeight2();
				this.addChild(new HighlightBorder(new SceneNode(5, arrowY, boxWidth, boxHeight)));
				this.addChild(new HighlightBorder(
						new SceneNode(this.getWidth2() - 5 - boxWidth, arrowY, boxWidth, boxHeight)));
				// Converts the screen-bottom position into step coordinates: screen height 320,
				// icon height 30 and step Y 40 give 250.
				int barY = this.getScreen().getHeight2() - UiImages.getInstance().commandIcon.getHeight() - this.getY();
				this.addChild(new HighlightBorder(
						new SceneNode(0, barY, UiImages.getInstance().commandIcon.getWidth(), UiImages.getInstance().commandIcon.getHeight())));
				return;
			}
		}
	}
	
	/** 帧回调 */
	public void onTick() {
		if (this.getMode() != 1)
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
		this.selectBox.update();
		this.selectBox.paint(g);
		// A grey block of the box's size covers the other side's slot; its x mirrors the box
		// position chosen in layoutBox.
		g.setColor(0x555555);
		g.fillRect(this.side == 0 ? this.rightX - 2 : this.leftX - this.images[0][0].getWidth() - 2,
				this.rowY - 2, this.selectBox.getWidth2(), this.selectBox.getHeight2());
		// Column 0 of each image row is the plain image and column 1 the "-b" variant; the chosen
		// side shows column 0.
		g.drawImage(this.images[0][this.side == 0 ? 0 : 1], this.leftX, this.rowY, 0x18);
		g.drawImage(this.images[1][this.side == 1 ? 0 : 1], this.rightX, this.rowY, 0x14);
		super.paintChildren(g);
	}
	
	/**
	 * 处理按键
	 * 
	 * @param eventType 事件类型
	 * @param keyCode   按键码
	 * @return 是否处理
	 */
	public boolean hitTest(int eventType, int keyCode) {
		// Keys act only in state 1 for event type 1; the first pair of codes selects side 0, the
		// second side 1, skipping when already there.
		if (this.getState() == 1) {
			switch (eventType) {
				case 1:
					switch (keyCode) {
						case 4:
						case 8192:
							if (this.side > 0) {
								this.setSide(0);
							}
							break;
						case 8:
						case 32768:
							if (this.side <= 0) {
								this.setSide(1);
							}
							break;
						case 0x80000:
							// The confirm code opens the current side's description only when no
							// dialog is open or the open one is not updatable.
							if (this.getScreen().getDialog() == null) {
								CharacterCreateScreen.showLines(this.getScreen(), CharacterCreateScreen.getClassDescriptions()[this.side],
										0);
							} else if (!this.getScreen().getDialog().isUpdatable()) {
								CharacterCreateScreen.showLines(this.getScreen(), CharacterCreateScreen.getClassDescriptions()[this.side],
										0);
							}
							break;
					}
					break;
			}
		}
		return false;
	}
	
	/**
	 * 设置边
	 * 
	 * @param selected 选中边
	 */
	private void setSide(int selected) {
		int previousSide = this.side;
		this.side = selected;
		int currentSide = this.side;
		this.removeChild(this.group);
		this.addChild(this.group = new GroupNode(0, 0, this.getWidth2(), this.getHeight2()));
		if (this.animator == null) {
			this.animator = new GunnerTower(null, SaveSlot.getCurrentIndex());
		}
		this.frameIndex = 0;
		switch (this.side) {
			case 0: {
				// The slot is reset to the chosen side before the hero is built, so the hero reads
				// the new current index.
				SaveSlot.resetCurrentSlot(0, 0);
				this.animator = new GunnerTower(null, SaveSlot.getCurrentIndex());
				break;
			}
			case 1: {
				SaveSlot.resetCurrentSlot(1, 0);
				this.animator = new SwordWoman(null, SaveSlot.getCurrentIndex());
				break;
			}
		}
		this.animator.setSequence(ACTION_FRAMES[this.side][this.frameIndex]);
		this.group.addChild(this.animator);
		int half = this.getHeight2() >> 1;
		// Places the hero 60 below the middle unless that passes the bottom: height 120 gives 120,
		// height 100 gives 50.
		int heroY = half + 60 > this.getHeight2() ? half : half + 60;
		this.animator.setPosition(this.getWidth2() >> 1,
				heroY);
		this.animator.setOverrideBounds(new Rect(this.animator.getX(), this.animator.getY(),
				this.animator.getX(), this.animator.getY()));
	}
	
	/**
	 * 获取选中边
	 * 
	 * @return 选中边
	 */
	public int getSide() {
		return this.side;
	}
	
	/** 更新 */
	public void update() {
		super.update();
		if (CharacterCreateScreen.getNpcDialog(this.getScreen()) == null
					|| !CharacterCreateScreen.getNpcDialog(this.getScreen()).isUpdatable()) {
			if (this.animator != null && this.animator.isSequenceEnd()) {
				// Wraps to the row start: on side 0 index 5 becomes 6, the row length, so 6 % 6
				// gives 0.
				this.frameIndex = ++this.frameIndex >= ACTION_FRAMES[this.side].length
						? this.frameIndex % ACTION_FRAMES[this.side].length
						: this.frameIndex;
				this.animator.setSequence(ACTION_FRAMES[this.side][this.frameIndex]);
			}
		}
	}
	
	/** 更新 */
	public void beforeUpdate() {
		super.beforeUpdate();
		this.layoutBox();
		// The timer counts 1 to 5, shifting each arrow by that much per tick, then resets and
		// flips. Each arrow moves 15 pixels one way over six ticks, then back, the two moving
		// opposite ways.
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
}
