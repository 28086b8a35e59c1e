/*
 * Runs a scripted tutorial as a frame-driven state machine keyed on the `step` field.
 * `beforeUpdate` advances the timed steps: letterbox scrolling, automatic hero walks, camera pans
 * and waits. `hitTest` advances the dialog steps and the key-sequence practice steps. Every
 * transition goes through `setStep`, which runs that step's one-time entry actions. `progress`
 * separately indexes `dialogLines` through `showHint`, so each dialog step only accepts
 * confirmation at specific `progress` values. `paint` draws letterbox bars sized from
 * `scrollOffset`, plus the dialog frame or a white flash depending on the step.
 */
package org.welrera.mia.stage;

import app.geom.Rect;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.ui.scene.AnimatedSprite;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import app.ui.scene.SceneNode;
import app.ui.scene.TextBlock;

import java.util.Vector;

import org.welrera.mia.StageScene;
import org.welrera.mia.TransitionScreen;
import org.welrera.mia.MainMenuScreen;
import org.welrera.mia.equip.LabelText;
import org.welrera.mia.equip.Registry;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.Skill;
import org.welrera.mia.pet.MermaidPet;
import org.welrera.mia.quest.ItemRecord;
import org.welrera.mia.ui2.FramedPanel;

// ── 遭遇战场景 ──
public final class TutorialStage extends GameScene {
	/**
	 * Number of mobs that `buildEnemies(0)` spawns.
	 */
	private static final int GearMobCount = 4;

	private String heroTag = "";
	private String moveHint = "";
	private String skillHint = "";

	private Arrow skillCaster;
	private static final int STEP_BATTLE_RESULT = 102;
	private static final int STEP_FINAL_SCENE = 103;
	private static final int STEP_LOCKDOWN_HALF = 21;
	private static final int STEP_LOCKDOWN_QUALIFY = 24;
	private static final int S_TEAM_WALK = 11;
	private static final int S_LOCKDOWN_CHARGE = 13;
	private TextBlock tipPanel;
	/**
	 * `showHint` reads only row 0, which is indexed by the same `progress` value as `dialogLines`;
	 * each value selects a portrait case in `setSprite`.
	 */
	private static final byte[][] stepSounds = {
			{ 0, 1, 0, 1, 0, 1, 1, 1, 1, 1, 2, 0, 3, 2, 0, 3, 0, 0 },
			{ 0, 2, 1, 1, 2, 0, 1, 1, 1, 1, 4, 1, 3, 4, 1, 3, 1, 1 },
			{ 0, 2, 1, 2, 0, 1, 2, 2, 2, 2, 4, 2, 3, 4, 2, 3, 2, 2 } };
	private static final int[][] offsetTable = { { 0, 0 }, { -24, -24 }, { -24, 24 } };
	/**
	 * Shared counter: step 5 counts it down as a 30-frame delay, and step 11 counts key presses
	 * toward the next arrow sequence.
	 */
	private int stepTimer;
	/**
	 * Letterbox height in pixels, from 0 to 40 in steps of 10; `mainLayer` is shifted up by the
	 * same amount.
	 */
	private int scrollOffset;
	private SceneNode sprite;
	/**
	 * Index of the current dialog line; the dialog branches in `hitTest` compare it so that each
	 * confirmation advances the script only once.
	 */
	private int progress;
	/**
	 * Current script state; change it only through `setStep` so that entry actions run.
	 */
	private int step;
	private String[] dialogLines;
	/**
	 * Off-hero node that becomes the background target in step 4, so the view pans to the mobs and
	 * back.
	 */
	private SceneNode cursor2;
	private Unit enemyA;
	private Unit enemyB;
	private static final int S_GUARD_A_WAIT = 101;
	/**
	 * Set to 20 on entering the final-scene step and decremented per frame; its parity drives the
	 * white flash in `paint`.
	 */
	private int blinkCounter;

	public TutorialStage() {
		super(4);

		// Hero name wrapped in the same colour markup that `TextBlock` text uses elsewhere in
		// these lines.
		heroTag = "|c00ffff" + LabelText.getName("hero", -1) + "|";
		moveHint = "按|cff0000上下左右键|或|cff00002846键|可以进行移动操作。;同时按住方向和数字键可快速移动;|cff0000双击左右或者46键可以向前冲刺|;最后|cff0000按确认键或5键进行攻击|。";
		skillHint = "你可以放置6个主动技能在快捷键上，技能的快捷键分别是|cff00001,3,7,9,*,#键|;按下相应的快捷键，就使用相应的技能。;同时，技能将进入|cff0000冷却时间|，每个技能有不同的冷却时间。;发动技能会消耗|cff0000魔法值|，当魔法值不足时，你就释放不了技能了。";
		// Eighteen lines, indexes 0 to 17, matching the length of each `stepSounds` row;
		// `progress` never goes past 17.
		dialogLines = new String[] {
				"终于到达祭坛了;|c7FCCDE（这里是什么地方？我在哪里？）|",
				heroTag + "等等！这里有埋伏！",
				"放心！我一个人足以收拾这些小脚色！;|c7FCCDE（是...是谁在跟我说话...是这个小精灵吗？）|",
				"请小心一些，殿下还在前方等着我们呢！",
				"我不会让殿下失望的！我以圣光的名义发誓！;|c7FCCDE（殿下？谁是殿下？圣光？那又是什么？？？）|",
				heroTag + "请你听清楚我下面说的话，|cff0000这攸关你的性命！|;",
				moveHint + ";下面，|c00ff00根据指示完成相应的动作吧|。",
				"别忘了，我们时刻处于危险地带，你必须拿出更加有威力的技能招式！;"
						+ skillHint + ";下面，|c00ff00按下根据提示完成相应的操作吧|。",
				"每消灭一只怪物，你就会获得一定的经验，等级越高的怪物会给你越多的经验。当经验累积到一定时候，就会升级。根据你的职业，你每次升级会自动分配属性点。来提高你的各项实质属性。;"
						+ heroTag
						+ "，殿下曾经说过，你的潜力巨大，只是你如今还不懂得如何去运用。那么，就去消灭前面那些怪物吧！一切小心！",
				heroTag + "殿下就在前方等着你，快去吧！",
				heroTag + "，你终于来了...",
				"殿下，您！您受伤了！？;|c7FCCDE（他...他是谁...）|",
				"塔伦......果然是你......",
				"阿加雷斯......",
				"殿下！您受伤了，请赶快撤离！我来挡住他！;|c7FCCDE（这...这究竟是怎么一回事...）",
				"渺小的蚂蚁，安静一点吧。让你...看一场好戏...",
				"殿下！！！！！！！！！！！！！！！",
				"" };
		scrollOffset = 0;
		cursor2 = new SceneNode();
	}

	public final boolean isInteractive() {
		return false;
	}

	// ── 初始化 ──
	public final void initWidgets() {
		super.initWidgets();
		hudBar.setVisible(false);
		statusBar.setVisible(false);
		selector.setVisible(false);
		// Panel is 70 pixels tall inside the 80-pixel frame that `paint` draws at the bottom of
		// the screen.
		tipPanel = new TextBlock(this.dialogLines[0],
				this.getWidth2() - 20, 48 + 22);
		tipPanel.setPosition(5 + 5, this.getHeight2() - 48 - 32 + 5);
		// Row 0, column 0 is 0, so the first portrait is the hero sprite.
		this.setSprite(stepSounds[0][0]);
		// Both layers stay hidden until step 18 turns them back on.
		this.lightLayer.setVisible(false);
		this.shadowLayer.setVisible(false);
	}

	/**
	 * Each case builds a portrait at the same place just above the dialog frame; an index outside
	 * 0 to 3 leaves the previous sprite in place.
	 */
	private void setSprite(byte index) {
		switch (index) {
		case 0:
			this.sprite = (AnimatedSprite) OffsetGraphics.createSprite("hero", -1, 0, 0,
					this.getHeight2() - 48 - 32, 48 - 12);
			break;
		case 1:
			this.sprite = (ImageItem) OffsetGraphics.createSprite("npc", 8, 0, 0,
					this.getHeight2() - 48 - 32, 48 - 12);
			break;
		case 2:
			this.sprite = (ImageItem) OffsetGraphics.createSprite("m", 91, 0, 0,
					this.getHeight2() - 48 - 32, 48 - 12);
			break;
		case 3:
			this.sprite = (ImageItem) OffsetGraphics.createSprite("m", 90, 0, 0,
					this.getHeight2() - 48 - 32, 48 - 12);
			break;
		}
	}

	public final void onFirstUpdate() {
		// Starts the script at step 20, which waits for the hero and the letterbox before moving
		// to the dialog at step 21.
		this.setStep(20);
	}

	public final void initHud() {
		// Playfield rows come from the shared hit table, inset by 8 pixels at the top and 16
		// pixels in total height.
		int mapY = GameScene.getHitTable()[1][0] + 8;
		int mapHeight = GameScene.getHitTable()[1][1] - 16;

		map = new TileCell(this, 1, 1, this.getWidth2(),
				this.getHeight2());
		mainLayer.addChild(map);

		// All four layers go onto the last tile; `initCamera` later needs `npcRoster` and
		// `bottomLayer`, so this must run first.
		int top = map.getTileCount() - 1;
		map.getTile(top).addChild(
				effects = new GroupNode(0, 0, map.getMap().getWidth(), map
						.getMap().getHeight()));
		map.getTile(top).addChild(
				topLayer = new GroupNode(0, mapY, map.getMap().getWidth(),
						mapHeight));
		map.getTile(top).addChild(
				npcRoster = new SlotPanel(0, mapY, map.getMap().getWidth(),
						mapHeight));
		map.getTile(top).addChild(
				bottomLayer = new GroupNode(0, mapY, map.getMap().getWidth(),
						mapHeight));
	}

	public final void enterScene() {
		// `active` guards the transition so that it is added only once.
		if (!active) {
			getRoot().addChild(new TransitionScreen(new StageScene(-1, 0)));
			active = true;
		}
	}

	// 边框动画
	private boolean scrollStep() {
		// From 0 it takes four calls to reach 40; the fifth call returns true, and only then does
		// the caller advance.
		if (scrollOffset < 40) {
			scrollOffset += 10;
			mainLayer.setPosition(0, -scrollOffset);
			return false;
		}
		return true;
	}

	// ── 更新 ──
	public final void beforeUpdate() {
		super.beforeUpdate();
		// Steps not listed here do nothing per frame and wait for input or for an external change.
		switch (step) {
		case 0:
			if (scrollStep())
				this.setStep(step + 1);
			break;

		case 1:
		case 3:
		case 7:
		case 9:
		case 13:
		case 17:
		case STEP_LOCKDOWN_HALF:
		case STEP_LOCKDOWN_QUALIFY:
		case STEP_BATTLE_RESULT:
			this.tipPanel.update();
			break;

		case 2:
			// Walks the hero right 4 pixels per call until x reaches 200, then opens the dialog at
			// step 3.
			this.camera.onHit(4, 0);
			if (this.camera.getX() >= 200)
				this.setStep(3);
			break;

		case 4:
			// Pans the scroll target right 20 pixels per frame until it is 120 pixels short of the
			// roster's right edge.
			if (this.cursor2.getX() < this.npcRoster.getWidth2() - 120)
				this.cursor2.translate(20, 0);
			else {
				this.setStep(5);
				this.stepTimer = 30;
			}
			break;
		// Holds for the 30 frames set when leaving step 4, then pans back in step 6 until the
		// target reaches the hero's x.
		case 5:
			if (this.stepTimer > 0) {
				this.stepTimer--;
				break;
			}
			this.setStep(6);
			break;
		case 6:
			if (this.cursor2.getX() > this.camera.getX())
				this.cursor2.translate(-20, 0);
			else {
				this.setStep(7);
			}
			break;

		// Step 8 exists only to pass through to the dialog at step 9 on the next frame.
		case 8:
			this.setStep(9);
			break;
		// Opens the letterbox 10 pixels per frame and then moves to the following step: 11, 15 or
		// 19.
		case 10:
		case 14:
		case 18:
			if (this.scrollOffset > 0) {
				this.scrollOffset -= 10;
				this.mainLayer.setPosition(0, -this.scrollOffset);
				break;
			}
			this.setStep(step + 1);
			break;

		// Waits until the hero's sequence is 0 and the letterbox has closed before showing the
		// next dialog step.
		case 12:
		case 16:
		case 20:
			if (this.camera.getSequence() == 0 && scrollStep())
				this.setStep(step + 1);
			break;

		// Walks the hero right until it passes 48 pixels from the right edge, then starts the
		// dialog step that spawns the second enemy.
		case 23:
			if (this.camera.getX() > this.npcRoster.getWidth2() - 48)
				this.setStep(STEP_LOCKDOWN_QUALIFY);
			else
				this.camera.onHit(4, 0);
			break;
		// Final walk: once the hero passes 16 pixels from the edge, step 99 marks the main
		// tutorial done and returns to the menu.
		case 25:
			this.camera.onHit(4, 0);
			if (this.camera.getX() > this.npcRoster.getWidth2() - 16)
				this.setStep(99);
			break;
		// Both enemies must finish their sequences and pause timers before the flash starts.
		case S_GUARD_A_WAIT:
			if (this.enemyA.isSequenceEnd() && this.enemyA.getPauseTimer() == 0
					&& this.enemyB.isSequenceEnd()
					&& this.enemyB.getPauseTimer() == 0)
				this.setStep(STEP_FINAL_SCENE);
			break;
		// 20 frames of countdown; reaching 0 opens the battle-result dialog.
		case STEP_FINAL_SCENE:
			if (this.blinkCounter > 0) {
				this.blinkCounter--;
				if (this.blinkCounter <= 0)
					this.setStep(STEP_BATTLE_RESULT);
			}
			break;
		}
	}

	public final void paint(OffsetGraphics g) {
		super.paint(g);
		g.setColor(0);
		// Top bar is `scrollOffset` high and the bottom bar twice that; at 40 the bottom bar is
		// exactly the 80-pixel dialog frame.
		g.fillRect(0, 0, this.getWidth2(), scrollOffset);
		g.fillRect(0, this.getHeight2() - (scrollOffset << 1), this
				.getWidth2(), scrollOffset << 1);

		switch (step) {
		case 1:
		case 3:
		case 7:
		case 9:
		case 13:
		case 17:
		case STEP_LOCKDOWN_HALF:
		case STEP_LOCKDOWN_QUALIFY:
			FramedPanel.drawFrame(g, null, 0, this.getHeight2() - 48 - 32,
					this.getWidth2(), 48 + 32);
			tipPanel.paint(g);
			if (this.sprite != null)
				this.sprite.paint(g);
			break;

		// White fills on even `blinkCounter` values, so it alternates during the countdown; in
		// step 25 the counter is 0, so every frame is white.
		case 25:
		case 26:
		case STEP_FINAL_SCENE:
			if (this.blinkCounter % 2 != 0)
				break;
			g.setColor(0xffffff);
			g.fillRect(0, 0, this.getWidth2(), this.getHeight2());
			break;

		// `blinkCounter` is 0 here, so the dialog is drawn over a white screen.
		case STEP_BATTLE_RESULT:
			if (this.blinkCounter % 2 == 0) {
				g.setColor(0xffffff);
				g.fillRect(0, 0, this.getWidth2(), this.getHeight2());
			}
			FramedPanel.drawFrame(g, null, 0, this.getHeight2() - 48 - 32,
					this.getWidth2(), 48 + 32);
			tipPanel.paint(g);
			if (this.sprite != null)
				this.sprite.paint(g);
			break;
		}
	}

	public final void initCamera() {
		// Builds the hero from the current save slot and its board's weapon type; it needs
		// `npcRoster` from `initHud`.
		this.camera = Hero.create(this, SaveSlot.getCurrentIndex(), SaveSlot.getBoard()
				.getWeaponType());
		// Only row 1 of `offsetTable` is used: x = 48 - 24 = 24, and y = roster half-height - 24.
		this.camera.setPosition(48 + offsetTable[1][0],
				(npcRoster.getHeight2() >> 1) + offsetTable[1][1]);
		this.camera.setSpeed(1);

		npcRoster.addChild(this.camera);

		Hero.setCurrent(this.camera);
		// Calls the skill-assigned hook once per queue index 0 to 3.
		for (int i = 0; i < 4; i++) {
			SaveSlot.getItemInQueue(i);
			Hero.onSkillAssigned();
		}
		// Guide arrow held 64 pixels above the hero on the bottom layer; it stays hidden until
		// steps 11 and 15.
		skillCaster = new Arrow(this.camera, 0, -64);
		skillCaster.setVisible(false);
		this.bottomLayer.addChild(skillCaster);
		setPuzzle(new MermaidPet(this.camera));

		this.npcRoster.addChild(this.getPuzzle());
		// Resets the trail before clamping so that the view starts from the hero's current
		// position.
		this.camera.resetTrail();
		this.clampScroll(this.camera.getTrailX(), this.camera.getY());

	}

	private void buildEnemies(int type) {
		// Type 0 spawns the practice mobs, type 1 the first scripted enemy and type 2 the second;
		// type 2 requires type 1 to have run.
		if (type == 0) {
			int lbx = this.npcRoster.getWidth2() - 80;
			// Fields of the first registry record, each scaled by 100, build the tables; every mob
			// uses only element 0 of each.
			ItemRecord ls = Registry.keys[0];
			int[] acel = Unit.buildAccelTable(
					ls.price * 100, ls.weight * 100, 1,
					1);
			int[] linear = Unit.buildLinearTable(
					ls.slot * 100, ls.rarity * 100, 1, 1);
			int[] slow = Unit.buildSlowTable(
					ls.flags * 100, ls.level * 100, 1, 1);
			for (int i = 0; i < GearMobCount; i++) {
				Unit enemy;
				enemy = Unit.create(this, 0, 1);
				enemy.setup(1, acel[0], linear[0], slow[0]);
				// x is random within 60 pixels of 80 from the right edge, and y stays 20 pixels
				// inside the roster height.
				enemy.setPosition(MathUtils.randomInRange(lbx - 60,
						lbx + 60), MathUtils.randomInRange(
						20, npcRoster.getHeight2() - 20));
				// Staggered timers 8, 16, 24 and 32 for mobs 0 to 3.
				enemy.setPauseTimer(8 + (i << 3));
				enemy.setCooldown(8 + (i << 3));
				enemy.setSpeed(2);
				// Mobs stay inactive until step 18 activates everything in the roster.
				enemy.setActive(false);
				enemy.scaleDown(4);
				this.npcRoster.addChild(enemy);
			}
		} else if (type == 1) {
			// Places `enemyB` 112 pixels from the right edge at mid-height; step 24 calls this
			// before `progress` can reach 12.
			int lbx = this.npcRoster.getWidth2() - 64 - 48;
			enemyB = Unit.create(this, 91, 1);
			enemyB.setPosition(lbx, this.npcRoster.getHeight2() >> 1);
			enemyB.setup(1, 1, 1, 1);
			enemyB.setPauseTimer(1);
			enemyB.setCooldown(1);
			enemyB.setActive(false);
			this.npcRoster.addChild(enemyB);

		} else if (type == 2) {
			// Places `enemyA` 80 pixels left of `enemyB` and then touches `enemyB`, which would
			// throw if type 1 had not run first.
			int lbx = this.npcRoster.getWidth2() - 64 - 48;
			enemyA = Unit.create(this, 90, 1);
			enemyA.setPosition(lbx - 80,
					this.npcRoster.getHeight2() >> 1);
			enemyA.setup(1, 1, 1, 1);
			enemyA.setPauseTimer(1);
			enemyA.setCooldown(1);
			enemyA.setActive(false);
			this.npcRoster.addChild(enemyA);

			// 给二号魔海魔加个速度
			enemyB.setSpeed(2);

		}
	}

	public final void onLevelUp(int levelup) {

	}

	/**
	 * Returns false for input the script swallows; steps outside the listed cases pass input to
	 * the superclass.
	 */
	public final boolean hitTest(int type, int key) {
		switch (this.step) {
		case 0:
		case 2:
		case 4:
		case 5:
		case 6:
		case 8:
		case 10:
		case 14:
		case 16:
		case 18:
		case 20:
		case 22:
		case 23:
		case 25:
		case S_GUARD_A_WAIT:
		case STEP_FINAL_SCENE:
			break;
		case 1:
		case 3:
		case 7:
		case 9:
		case 13:
		case 17:
		case STEP_LOCKDOWN_HALF:
		case STEP_LOCKDOWN_QUALIFY:
		case STEP_BATTLE_RESULT:
			// Dialog steps react only to input type 1.
			if (type != 1)
				break;

			// While the text is still paging, a confirm key completes the page or turns to the
			// next one; the script advances only once the panel is finished.
			if (key == 16 || key == 32 || key == 16384) {
				if (this.tipPanel.isFinished()) {

					switch (this.step) {
					case 1:
						if (this.progress == 0) {
							this.progress = 1;
							this.showHint(this.progress);
							this.setStep(2);
						}
						break;
					case 3:
						if (this.progress == 1) {
							this.progress = 2;
							this.showHint(this.progress);
							this.setStep(4);
						}
						break;
					case 7:
						if (this.progress >= 2 && this.progress <= 5) {
							this.progress++;
							this.showHint(this.progress);
							if (this.progress == 6)
								this.setStep(8);
						}
						break;
					case 9:
						if (this.progress == 6) {
							this.progress = 7;
							this.showHint(this.progress);
							this.setStep(10);
						}
						break;
					case S_LOCKDOWN_CHARGE:
						if (this.progress == 7) {
							this.progress = 8;
							this.showHint(this.progress);
							this.setStep(14);
						}
						break;
					case 17:
						if (this.progress == 8) {
							this.progress = 9;
							this.showHint(this.progress);
							this.setStep(18);
						}
						break;
					case STEP_LOCKDOWN_HALF:
						// Accepts `progress` values of 9 or more, moving one line forward and
						// walking the hero in step 23.
						if (this.progress >= 9) {
							this.progress++;
							this.showHint(this.progress);
							this.setStep(23);
						}
						break;
					case STEP_LOCKDOWN_QUALIFY:
					case STEP_BATTLE_RESULT:
						if (this.progress >= 10 && this.progress <= 16) {
							this.progress++;
							this.showHint(this.progress);
							if (this.progress == 12)
								this.buildEnemies(2);
							if (this.progress == 16) {
								this.npcRoster.copyItems();
								this.setStep(S_GUARD_A_WAIT);
							}
							if (this.progress == 17) {
								this.setStep(25);
							}
						}
						break;
					}
				}

				else {
					// Completes the current page if it is still printing; otherwise it turns to
					// the next page.
					if (this.tipPanel.isPageDone())
						this.tipPanel.nextPage();
					else
						this.tipPanel.jumpToPageEnd();
				}
			}
			break;

		// Movement practice: the arrow's sequence advances through keys 4/8192, 8/32768, 2/131072,
		// 1/2048 and then 16/16384.
		case S_TEAM_WALK:
			if (type == 3) {
				switch (key) {
				case 4:
				case 8:
				case 8192:
				case 32768:
					switch (skillCaster.getSequence()) {
					case 0:
						if (key == 4 || key == 8192) {
							// Type 3 adds 15, so the second qualifying event advances; type 3
							// handles only the first two sequences.
							if (stepTimer < 10) {
								stepTimer += 15;
							} else {
								stepTimer = 0;
								skillCaster.setSequence(1);
							}
						}
						break;
					case 1:
						if (key == 8 || key == 32768) {
							if (stepTimer < 10) {
								stepTimer += 15;
							} else {
								stepTimer = 0;
								skillCaster.setSequence(2);
							}
						}
						break;

					}
					return super.hitTest(type, key);
				}
			} else if (type == 2) {
				// Type 2 adds 1: from 0, ten events bring the timer to 10 and the eleventh
				// advances the sequence.
				switch (key) {
				case 1:
				case 2:
				case 4:
				case 8:
				case 16:
				case 2048:
				case 8192:
				case 16384:
				case 32768:
				case 131072:
					switch (skillCaster.getSequence()) {
					case 0:
						if (key == 4 || key == 8192) {
							if (stepTimer < 10) {
								stepTimer++;
							} else {
								stepTimer = 0;
								skillCaster.setSequence(1);
							}
						}
						break;
					case 1:
						if (key == 8 || key == 32768) {
							if (stepTimer < 10) {
								stepTimer++;
							} else {
								stepTimer = 0;
								skillCaster.setSequence(2);
							}
						}
						break;
					case 2:
						if (key == 2 || key == 131072) {
							if (stepTimer < 10) {
								stepTimer++;
							} else {
								stepTimer = 0;
								skillCaster.setSequence(3);
							}
						}
						break;
					case 3:
						if (key == 1 || key == 2048) {
							if (stepTimer < 10) {
								stepTimer++;
							} else {
								stepTimer = 0;
								skillCaster.setSequence(4);
							}
						}
						break;
					case 4:
						// Last key of the sequence hides the arrow and starts step 12; the key is
						// still passed on to the superclass.
						if (key == 16 || key == 16384) {
							skillCaster.setSequence(5);
							skillCaster.setVisible(false);
							stepTimer = 0;
							this.setStep(12);
						}
						return super.hitTest(type, key);
					}
					return super.hitTest(type, key);
				}
			}
			break;
		// Skill practice: only type-1 key 1024 moves on, to step 16; type-2 movement keys still
		// reach the superclass, and everything else is swallowed.
		case 15:
			if (type == 1) {
				if (key == 1024) {
					skillCaster.setVisible(false);
					this.setStep(16);
					return super.hitTest(type, key);
				}
			} else if (type == 2) {
				switch (key) {
				case 1:
				case 2:
				case 4:
				case 8:
				case 16:
				case 2048:
				case 8192:
				case 16384:
				case 32768:
				case 131072:
					return super.hitTest(type, key);
				}
			}
			break;
		default:
			return super.hitTest(type, key);
		}
		return false;
	}

	/**
	 * Text and portrait are chosen by the same index.
	 */
	private void showHint(int index) {
		this.tipPanel.setText(this.dialogLines[index]);
		this.setSprite(stepSounds[0][index]);
	}

	/**
	 * Entry actions run once per call; steps without a case only change `step`.
	 */
	private void setStep(int step) {
		this.step = step;
		switch (this.step) {
		case 4:
			// View follows `cursor2` from the hero's position while the mobs are spawned off to
			// the right.
			this.setBackground(this.cursor2);
			this.cursor2.setPosition(this.camera.getX(), this.camera.getY());
			buildEnemies(0);
			break;
		case 11:
			// Confines the scene and the hero to 120 pixels on each side of the hero's x, and
			// shows the HUD parts hidden in `initWidgets`.
			this.setBounds(new Rect(this.camera.getX() - 120, 0, 0, this.npcRoster.getHeight2()));
			this.camera.setBounds(new Rect(this.camera.getX() - 120, 0, this.camera
					.getX()
					+ 120, this.npcRoster.getHeight2()));
			this.setBackground(this.camera);
			skillCaster.setVisible(true);
			this.statusBar.setVisible(true);
			this.selector.setVisible(true);
			break;
		case 14:
			Skill skill;
			// Grants a learned skill in slot 0 for weapon types 0 and 1; any other type gets
			// nothing.
			switch (SaveSlot.getBoard()
					.getWeaponType()) {
			case 0:
				skill = SaveSlot.getItemById(14);
				skill.learn(1);
				SaveSlot.assignItem(skill, 0);
				Hero.onSkillAssigned();
				break;
			case 1:
				skill = SaveSlot.getItemById(0);
				skill.learn(1);
				SaveSlot.assignItem(skill,0);
				Hero.onSkillAssigned();
				break;
			}
			break;
		case 15:
			skillCaster.setVisible(true);
			break;
		case 17:
			// Levels the hero up only while the board level is below 2.
			if (SaveSlot.getBoard().getLevel() < 2)
				this.camera.levelUp();
			break;
		case 18:
			// Lifts the limits from step 11 and casts every roster child to `Unit` to activate it.
			this.setBounds((Rect) null);
			this.camera.setBounds(null);
			Vector buff = this.npcRoster.copyItems();
			for (int i = 0; i < buff.size(); i++)
				((Unit) buff.elementAt(i)).setActive(true);
			this.lightLayer.setVisible(true);
			this.shadowLayer.setVisible(true);
			break;
		// Hero speed rises to 2 when the first scripted enemy is spawned.
		case STEP_LOCKDOWN_QUALIFY:
			this.camera.setSpeed(2);
			buildEnemies(1);
			break;
		case S_GUARD_A_WAIT:
			// `enemyA` must exist here, which holds because `progress` passed 12 before reaching
			// 16.
			this.enemyB.setState(2);
			this.enemyA.setState(10);
			break;
		case STEP_FINAL_SCENE:
			// Counted down by `beforeUpdate`, and its parity read by `paint`.
			this.blinkCounter = 20;
			break;
		case 99:
			// Marks the main tutorial done before opening the transition to the main menu.
			SaveSlot.markMainDone(true);
			getRoot().addChild(new TransitionScreen(new MainMenuScreen()));

			break;

		}
	}
}
