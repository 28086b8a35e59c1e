/*
 * Runs a scripted two-part tutorial battle as a phase machine. Each tick, beforeUpdate polls
 * timers, animation frames and positions and calls setPhase. setPhase runs a phase's one-time
 * entry actions, and hitTest either lets the confirm key drive advanceDialog through the dialog
 * phases or feeds the tutorial key checks. The field stage2 picks the part: the map layer, the
 * spawned units, and the row of dialogLines and dialogTrackIds that showDialog reads at
 * dialogIndex. Part 0 drops the hero in, teaches movement, attack and a first skill, then clears a
 * wave of units. Reaching the right edge sets stage2 to 1, and part 1 plays a scripted fight that
 * marks the main story done in SaveSlot and returns to the main menu.
 */
package org.welrera.mia.stage;

import app.geom.Point2;
import app.geom.Rect;
import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.tilemap.MarkupText;
import app.tilemap.MathUtils;
import app.ui.scene.AnimatedSprite;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import app.ui.scene.SceneNode;
import app.ui.scene.TextBlock;
import app.ui.scene.TextItem;

import java.util.Vector;

import org.welrera.mia.MainMenuScreen;
import org.welrera.mia.Settings;
import org.welrera.mia.TransitionScreen;
import org.welrera.mia.equip.Registry;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.Skill;
import org.welrera.mia.quest.ItemRecord;
import org.welrera.mia.attack.HitEffect;
import org.welrera.mia.a.a.projectile.SmokeEffect;
import org.welrera.mia.enemy.Boss;
import org.welrera.mia.enemy.Boss2;
import org.welrera.mia.enemy.Bullet;
import org.welrera.mia.pet.MermaidPet;
import org.welrera.mia.ui2.FramedPanel;
import org.welrera.mia.ui2.TextPopup;

/**
 * Fills in the layers, hero, roster and bars that GameScene declares, through the init callbacks
 * below. During play it keeps one focus node, set with setBackground, which beforeUpdate scrolls
 * the view to at the end of every tick.
 */
public final class BattleStage extends GameScene {
	private boolean paused = false;

	/**
	 * Phase ids stored in phase. The value 99, written as a bare literal in paint, setPhase,
	 * beforeUpdate, advanceDialog and hitTest, is the closing dialog after the hero is struck down
	 * in part 1.
	 */
	private static final short PHASE_NONE = 0;
	private static final short PHASE_BOSS_CHARGING = 1;
	private static final short PHASE_PLAYER_KO = 2;
	private static final short PHASE_BOSS_CELEBRATING = 3;
	private static final short PHASE_TRAP_FLYING = 4;
	private static final short PHASE_CUTSCENE_INTRO = 5;
	private static final short PHASE_HERO_IDLE_S1 = 6;
	private static final short PHASE_HERO_MOVING_S1 = 7;
	private static final short PHASE_TUTORIAL_ATTACK = 8;
	private static final short PHASE_CUTSCENE_MID = 9;
	private static final short PHASE_TUTORIAL_SKILL = 10;
	private static final short PHASE_CUTSCENE_POST = 11;
	private static final short PHASE_HERO_IDLE_S2 = 12;
	private static final short PHASE_CUTSCENE_S2 = 13;
	private static final short PHASE_CLEAR_PROMPT = 14;
	private static final short PHASE_HERO_WALKING_IN = 15;
	private static final short PHASE_LEVEL_COMPLETE = 16;
	private static final short PHASE_HERO_STOPPED = 17;
	private static final short PHASE_STAGE2_START = 18;
	private static final short PHASE_BOSS2_INTRO = 19;
	private static final short PHASE_BOSS2_WALK_IN = 20;
	private static final short PHASE_BOSS2_ENTER = 21;
	private static final short PHASE_BOSS2_PAUSE = 22;
	private static final short PHASE_HERO_LAUNCHED = 23;
	private static final short PHASE_BOSS2_TURN = 24;
	private static final short PHASE_BOSS2_DIALOG = 25;
	private static final short PHASE_BOSS2_SPEECH = 26;
	private static final short PHASE_PREP_MOVE_MID = 27;
	private static final short PHASE_SWITCH_FOCUS_MID = 28;
	private static final short PHASE_MID_DIALOG = 29;
	private static final short PHASE_MID_TAUNT = 30;
	private static final short PHASE_MID_CELEBRATE = 31;
	private static final short PHASE_MID_CLEANUP = 32;
	private static final short PHASE_BOSS2_FINAL = 33;
	private static final short PHASE_SUMMON_TRAPS = 34;
	private static final short PHASE_POST_SUMMON_DIALOG = 35;
	private static final short PHASE_MID_2_3_DIALOG = 36;
	private static final short PHASE_BEAM_CHARGE = 37;
	private static final short PHASE_SWITCH_TO_HERO = 38;
	private static final short PHASE_FIRE_ATTACK = 39;
	private static final short PHASE_RESET_POSITION = 40;
	private static final short PHASE_APPROACH_HERO = 41;
	private static final short PHASE_MIRROR_ATTACK = 42;
	private static final short PHASE_MID_DIALOG_3 = 43;
	private static final short PHASE_BOSS_WINDUP = 44;
	private static final short PHASE_MID_FINAL_DIALOG = 45;
	private static final short PHASE_RETURN_TO_TRAP = 46;
	private static final short PHASE_MID_4_5_DIALOG = 47;
	private static final short PHASE_BOSS_CHARGE = 48;
	private static final short PHASE_TRAP_REVEAL = 49;
	private static final short PHASE_TRAP_LAUNCH = 50;
	private static final short PHASE_TRAP_EXPLODE = 51;
	private static final short PHASE_POST_TRAP_DIALOG = 52;
	private static final short PHASE_BOSS_PHASE2_DIALOG = 53;
	private static final short PHASE_BOSS_COLLAPSE_DIALOG = 54;
	private static final short PHASE_BOSS_DISAPPEAR = 55;
	private static final short PHASE_BOSS_REAPPEAR = 56;
	private static final short PHASE_BOSS_APPROACH = 57;
	private static final short PHASE_HERO_FROZEN = 58;
	private static final short PHASE_HERO_EXIT_2 = 60;
	private static final short PHASE_HERO_DANCE_POST = 61;
	private static final short PHASE_POST_CUTSCENE_DIALOG = 62;
	private static final short PHASE_HERO_ATTACK_BOSS = 63;
	private static final short PHASE_BOSS_READY = 64;
	private static final short PHASE_BOSS_SHOT_READY = 65;

	/**
	 * Portrait codes stored in dialogTrackIds and turned into a sprite by loadMainActor.
	 */
	private static final byte ACTOR_NPC = 0;
	private static final byte ACTOR_HERO = 1;
	private static final byte ACTOR_BOSS = 2;
	private static final byte ACTOR_MINION = 3;

	/**
	 * The A texts are used when Settings.isHardMode() is false and the B texts when it is true.
	 * The |c...| segments are markup handed to MarkupText.parseMarkup in showDialog.
	 */
	private String attackTutorialA =
			"按|cFF0000上下左右键|或|cFF00002846键|可以进行移动操作。;" +
					"同时按住方向和数字键可快速移动;" +
					"|cFF0000双击左右或者46键可以向前冲刺|;" +
					"最后|cFF0000按确认键或5键进行攻击|。";

	private String skillTutorialA =
			"你可以放置6个主动技能在快捷键上，技能的快捷键分别是|cFF00001,3,7,9,*,#键|;" +
					"按下相应的快捷键，就使用相应的技能。;" +
					"同时，技能将进入|cFF0000冷却时间|，每个技能有不同的冷却时间。;" +
					"发动技能会消耗|cFF0000魔法值|，当魔法值不足时，你就释放不了技能了。";

	private String attackTutorialB =
			"按|cFF0000上下左右键|可以进行移动操作。;" +
					"|cFF0000双击左右键可以向前冲刺|;" +
					"最后|cFF0000按确认键进行攻击|。";

	private String skillTutorialB =
			"你可以放置6个主动技能在快捷键上;" +
					"按下相应的快捷键，就使用相应的技能。;" +
					"同时，技能将进入|cFF0000冷却时间|，每个技能有不同的冷却时间。;" +
					"发动技能会消耗|cFF0000魔法值|，当魔法值不足时，你就释放不了技能了。";

	/**
	 * One row per stage2 value, indexed by dialogIndex. Row 0 holds 20 lines (0 to 19) and row 1
	 * holds 22 (0 to 21), and each row must keep the length of the matching dialogTrackIds row.
	 * The two built lines read the tutorial fields above, which works only because instance
	 * initialisers run in textual order, so those fields must stay declared first. The hard-mode
	 * choice is fixed once, when the object is constructed.
	 */
	private String[][] dialogLines = new String[][] {
			{ "|nh，|nh快醒醒！",
					"|c7FCCDE（我这是怎么了？这是在哪里？头……头好疼……）|",
					"|nh，小心，我们已经到达了祭坛的深处，这里危机四伏。",
					"|c7FCCDE（这是谁的声音……是这个小精灵吗？祭坛？什么祭坛……我究竟是怎么了？）|",
					"殿下应该就在不远的地方了，我们必须马上赶到，阻止那个阴谋！",
					"|c7FCCDE（殿下……？那是谁？阴谋……？那又是什么……？我究竟是怎么了？难道……这是在梦中……？）|",
					"不要发呆了，|nh！快点拿起你的武器，检查你的装备。",
					"|c7FCCDE（对了，她是露玛，是接引我的精灵！可是……呃……头好痛！什么也想不起来！）|",

					new StringBuffer().append("|nh，你看起来很不好，你没有忘记你的武技吧。;")
							.append(Settings.isHardMode() ? attackTutorialB : attackTutorialA)
							.append(";下面，|c00ff00根据指示完成相应的动作吧|。").toString(),
					new StringBuffer()
							.append("别忘了，我们时刻处于危险地带，你必须拿出更加有威力的技能招式！;")
							.append(Settings.isHardMode() ? skillTutorialB : skillTutorialA)
							.append(";现在我就赋予你一个初始的技能，下面，|c00ff00根据提示完成相应的操作吧|。")
							.toString(),
					"太棒了！你所学会的技能都在你的|cFF0000技能状态|里，将技能设定为|cFF0000快捷键|，就可以在游戏中按相应的按键使用技能了。",
					"那么我们快走吧。",
					"啊！小心！",
					"|cff0000注意左上角的状态栏|;红色的是血条，代表你的生命值，如果生命值降为0，你将会“死亡”。",
					"蓝色的是魔法条，代表你的魔法值，如果魔法值降为0，你将无法使用技能。",
					"魔法值下面的是你的经验条，击杀怪物会得到一定的经验，当经验累积到一定程度，你就会升级，各种属性都会得到提升。",
					"经验条下面，有两种晶石，红色的晶石可以在你生命值不足的时候自动帮你补充30%生命值。",
					"蓝色的晶石可以再你魔法值不足时自动帮你补充30%魔法值。",
					"万事小心！", "好了，我们继续前进吧。" },

			{ "殿下！您……您受伤了？！;|c7FCCDE（这个人是谁……）|", "…………;|nh，你是怎么到这里的？",
					"我听说剑圣背叛了联盟，所以赶来通知殿下！;|c7FCCDE（剑圣……那又是谁……）",
					"看来……我小看你了……;你身上有着我也无法估量的潜力，就让我帮你把它发掘出来吧。",
					"啊！殿下，我感觉到了力量！", "…………", "塔伦……果然是你……", "阿加雷斯……",
					"殿下，您受了伤，我来挡住他，您快走！", "渺小的蚂蚁，给我滚到一边去！", "可恶！！！",
					"不堪一击，就让你看场好戏吧，你们所崇拜的团长，你们的战神……", "哼，精灵族的杂种！你觉悟吧！",
					"什么？！你！", "要觉悟的应该是你吧，让你看看混血精灵的究极奥义！", "殿下！！！！！！！！！",
					"|nh，我来帮你！", "可恶的家伙！我要杀了你！！！", "居然能逃脱我的枷锁......;看来，也不能留你活着......",
					"哼，可笑的爬虫，妄想打败我。", "卑微的人类，就让我带你进入地狱，让炼狱之火重新淬炼你已经肮脏的灵魂吧。",
					"\u4e0d\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01" },
	};

	/**
	 * 每句对话对应的说话者图像.
	 */
	private static final byte dialogTrackIds[][] = new byte[][] {
			{ 0, 1, 0, 1, 1, 1, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1 },
			{ 1, 2, 1, 2, 1, 2, 3, 2, 1, 3, 1, 3, 2, 2, 3, 1, 0, 1, 3, 3, 3, 1 }
	};

	/**
	 * 敌方的boss.
	 */
	private Unit boss;

	/**
	 * 游戏状态.
	 */
	private int phase;

	/**
	 * Part index: 0 for the tutorial, 1 for the boss fight. PHASE_HERO_STOPPED switches it to 1,
	 * and it chooses the dialog row, the map layer and the branches in the init methods.
	 */
	private int stage2;

	/**
	 * Companion sprite that moves along a Point2 path or follows a target. Part 0 creates it in
	 * PHASE_BOSS_CELEBRATING, and changeStage recreates it for part 1.
	 */
	private MermaidPet trap;

	/**
	 * 游戏过程使用的计数器.
	 */
	private int timer;

	/**
	 * 对话的索引.
	 */
	private int dialogIndex;

	/**
	 * 对话框.
	 */
	private TextBlock dialogBox;

	/**
	 * 对话中说话者的图像.
	 */
	private SceneNode mainActor;

	/**
	 * 聚焦标记，用于关注敌人或者主角的动画.
	 */
	private SceneNode focusMarker = new SceneNode();

	/**
	 * 箭头指示.
	 */
	private Arrow arrow;

	/**
	 * 攻击按键的说明文字.
	 */
	private TextItem attackLabel;

	/**
	 * 教程按键的计数.
	 */
	private int hitCounter;

	/**
	 * Part 1 unit from registry key 91, created by spawnEvent(1). The casts in
	 * PHASE_SWITCH_TO_HERO and PHASE_FIRE_ATTACK require it to be a Boss2.
	 */
	private Unit minion;

	/**
	 * 清怪阶段的标记.
	 */
	private int cleanupPhase;

	/**
	 * Ring created around the hero in PHASE_SUMMON_TRAPS. Its positions later become the trap's
	 * path, and it is frozen once all its nodes stop.
	 */
	private OrbitRing summon;

	/**
	 * Refreshes derived stats and refills energy and stamina so the tutorial starts from full
	 * values. The closing dialog of part 1 repeats the same refill before leaving.
	 */
	public BattleStage() {
		super(4);
		SaveSlot.getBoard().refreshStatus();

		SaveSlot.setEnergy(SaveSlot.getMaxEnergy());
		SaveSlot.setStamina(SaveSlot.getMaxStamina());
	}

	public boolean isInteractive() {
		return false;
	}

	/**
	 * Replaces mainActor with a new sprite for the given portrait code on every call. A code
	 * outside 0 to 3 leaves the previous portrait in place. Every portrait is given getHeight2() -
	 * 80, the y at which paint draws the 80-pixel dialog frame.
	 */
	private void loadMainActor(byte actor) {
		switch (actor) {
			case ACTOR_NPC:
				mainActor = (ImageItem) OffsetGraphics.createSprite("npc", 8, 0, 0,
						getHeight2() - 80, 36);
				break;

			case ACTOR_HERO:
				mainActor = (AnimatedSprite) OffsetGraphics.createSprite("hero", -1, 0, 0,
						getHeight2() - 80, 36);
				break;

			case ACTOR_BOSS:
				mainActor = (ImageItem) OffsetGraphics.createSprite("m", 91, 0, 0,
						getHeight2() - 80, 36);
				break;

			case ACTOR_MINION:
				mainActor = (ImageItem) OffsetGraphics.createSprite("m", 90, 0, 0,
						getHeight2() - 80, 36);
				break;
		}
	}

	public void onUnitKilled(Unit sprite) {
	}

	/**
	 * Called in the shown code only from PHASE_HERO_STOPPED, after stage2 has become 1. The stage2
	 * switch builds part 1's trap and shows the bars, and the steps after it always re-centre the
	 * view and the puzzle on the hero.
	 */
	public void changeStage(int phase) {
		super.changeStage(phase);
		switch (stage2) {
			case 1:
				camera.setVisible(true);
				setBackground(null);
				trap = new MermaidPet(camera);
				setPuzzle(trap);
				// Attaches the new trap to npcRoster only when it has no parent yet, so it is
				// never added to two parents.
				if (trap.getParent() == null) {
					npcRoster.addChild(trap);
				}
				statusBar.setVisible(true);
				hudBar.setVisible(true);
				break;

			default:
				break;
		}
		// 将镜头设定在角色身上.
		camera.resetTrail();
		clampScroll(camera.getX(), camera.getY());
		// The null check covers the case where setPuzzle has not been given a trap yet.
		if (getPuzzle() != null) {
			getPuzzle().snapTo(camera);
		}
	}

	public void initWidgets() {
		super.initWidgets();
		switch (stage2) {
			case 0:
				selector.setVisible(false);
				statusBar.setVisible(false);
				hudBar.setVisible(false);
				loadMainActor(dialogTrackIds[stage2][0]);
				lightLayer.setVisible(false);
				shadowLayer.setVisible(false);
				break;
			case 1:
				loadMainActor(dialogTrackIds[stage2][0]);
			default:
				break;
		}
	}

	/**
	 * 构建地图场景的图层.
	 */
	public void initHud() {
		// Vertical band for the unit layers, taken from row 1 of the shared hit table: 8 pixels
		// lower at the top and 16 smaller at the bottom. For example, a row of {40, 200} gives top
		// 48 and bottom 184.
		int top = GameScene.getHitTable()[1][0] + 8, bottom = GameScene.getHitTable()[1][1] - 16;
		// Part 0 uses map layer 1 and part 1 uses layer 2.
		map = new TileCell(this, 1, stage2 == 0 ? 1 : 2, getWidth2(), getHeight2());

		mainLayer.addChild(map);
		// All four groups go on the last tile layer, in the order effects, topLayer, npcRoster,
		// bottomLayer. effects spans the whole map, and the other three start at y = top with
		// bottom as their last size argument.
		int index = map.getTileCount() - 1;
		map.getTile(index).addChild(effects = new GroupNode(0, 0, map.getMap().getWidth(), map
				.getMap().getHeight()));

		map.getTile(index).addChild(topLayer = new GroupNode(0, top, map.getMap().getWidth(),
				bottom));

		// 角色层.
		map.getTile(index).addChild(npcRoster = new SlotPanel(0, top, map.getMap()
				.getWidth(), bottom));

		map.getTile(index).addChild(bottomLayer = new GroupNode(0, top, map.getMap()
				.getWidth(), bottom));
	}

	public void initCamera() {
		switch (stage2) {
			case 0: {
				// Part 0 hero starts hidden and outside npcRoster. PHASE_PLAYER_KO later makes it
				// visible, drops it in and adds it to the roster.
				camera = Hero.forScene(this);
				camera.setVisible(false);
				Hero.setCurrent(camera);
				// 箭头指示.
				arrow = new Arrow(camera, 0, -64);
				// The arrow is built from the hero and (0, -64) and stays hidden until the
				// tutorial phases. beforeUpdate moves attackLabel to 2 pixels below it every tick.
				arrow.setVisible(false);
				bottomLayer.addChild(arrow);
				// 攻击按键的说明文字.
				attackLabel = new TextItem("攻击键");
				attackLabel.enableBorder(true);
				attackLabel.setBackColor(0xff0000);
				attackLabel.setColor(0xffff00);
				attackLabel.setVisible(false);
				attackLabel.setShadowColor(0x11);
				attackLabel.setPosition(arrow.getX(), arrow.getY() + 2);
				bottomLayer.addChild(attackLabel);
				break;
			}
			case 1: {
				// Part 1 normally reuses the hero from part 0. One is created and attached only
				// when none exists yet.
				if (camera == null) {
					camera = Hero.forScene(this);
					npcRoster.addChild(camera);
				}
				// 更新角色的技能状态信息.
				for (int i = 0; i < 4; i++) {
					SaveSlot.getItemInQueue(i);
					Hero.onSkillAssigned();
				}
				// Places the hero 30 pixels from the left, 2 pixels below the roster's vertical
				// middle. It then snaps the trail and scroll so the first frame starts on the hero
				// instead of panning to it.
				camera.setPosition(30, (npcRoster.getHeight2() >> 1) + 2);
				camera.resetTrail();
				clampScroll(camera.getX(), camera.getY());
			}
			default:
				break;
		}
	}


	/**
	 * In part 1 the hero starts at 1 hp in PHASE_HERO_FROZEN, which moves to phase 99 once the
	 * hero's knockback force reads 0.
	 */
	public void enterScene() {
		switch (stage2) {
			case 0:
				break;

			case 1:
				// 标记为残血状态.
				camera.setHp(1);
				setPhase(PHASE_HERO_FROZEN);
				break;

			default:
				break;
		}
	}


	/**
	 * 根据当前的场景的不同，配置人物.
	 */
	public void initBackground() {
		// Part 0 spawns the scattered opening units (event 0) and part 1 spawns the minion (event
		// 1). The boss and the second wave come later from setPhase.
		switch (stage2) {
			case 0:
				spawnEvent(0);
				break;

			case 1:
				spawnEvent(1);
				break;
		}
	}


	/**
	 * 创建一些事件.
	 * @param eventType
	 */
	private void spawnEvent(int eventType) {
		// Event 0 puts three type-0 units near the right edge, event 1 puts the minion ahead of
		// the hero, event 2 puts the boss beyond the minion, and event 3 puts three type-0 units
		// behind the hero. Every unit starts inactive. Only PHASE_CLEAR_PROMPT activates the
		// roster, and PHASE_BOSS_PHASE2_DIALOG activates the boss.
		if (eventType == 0) {
			int width = npcRoster.getWidth2();
			clampScroll(width, npcRoster.getHeight2() >> 1);
			ItemRecord data = Registry.keys[0];
			// Stat tables come from the registry record's fields scaled by 100. Only element 0 of
			// each table reaches setup, and every event type repeats this pattern.
			int[] fx = Unit.buildAccelTable(data.price * 100, data.weight * 100, 1, 1);
			int[] fy = Unit.buildLinearTable(data.slot * 100, data.rarity * 100, 1, 1);
			int[] diagonal = Unit.buildSlowTable(data.flags * 100, data.level * 100, 1, 1);
			for (int i = 0; i < 3; i++) {
				Unit actor = Unit.create(this, 0, 1);
				actor.setup(1, fx[0], fy[0], diagonal[0]);
				// The units scatter around a point 30 pixels inside the right edge and at mid
				// height, offset by random amounts within about ±20 horizontally and ±30
				// vertically.
				actor.setPosition(width - 30 + MathUtils.randomInRange(-20, 20),
						(npcRoster.getHeight2() >> 1) + MathUtils.randomInRange(-30, 30));
				actor.setSpeed(2);
				actor.setActive(false);
				actor.scaleDown(4);
				npcRoster.addChild(actor);
			}
		} else if (eventType == 1) {
			// The minion is placed 120 pixels right of the hero, at the roster's mid height, and
			// stands still at speed 0 until PHASE_BOSS2_WALK_IN.
			int baseX = camera.getX() + 120;
			ItemRecord hatProps = Registry.keys[91];
			int[] fx = Unit.buildAccelTable(hatProps.price * 100, hatProps.weight * 100, 1, 1);
			int[] fy = Unit.buildLinearTable(hatProps.slot * 100, hatProps.rarity * 100, 1, 1);
			int[] diagonal = Unit.buildSlowTable(hatProps.flags * 100, hatProps.level * 100, 1, 1);
			minion = Unit.create(this, 91, 1);
			minion.setPosition(baseX, npcRoster.getHeight2() >> 1);
			minion.setup(1, fx[0], fy[0], diagonal[0]);
			minion.setActive(false);
			minion.setSpeed(0);
			npcRoster.addChild(minion);
		} else if (eventType == 2) {
			// Must run after event 1, since it reads minion's position and would fail on a null
			// minion. The boss is placed 150 pixels beyond the minion at the same y.
			int baseX = minion.getX() + 150;
			ItemRecord hatProps = Registry.keys[90];
			int[] fx = Unit.buildAccelTable(hatProps.price * 100, hatProps.weight * 100, 1, 1);
			int[] fy = Unit.buildLinearTable(hatProps.slot * 100, hatProps.rarity * 100, 1, 1);
			int[] diagonal = Unit.buildSlowTable(hatProps.flags * 100, hatProps.level * 100, 1, 1);
			boss = Unit.create(this, 90, 1);
			boss.setPosition(baseX, minion.getY());
			boss.setup(1, fx[0], fy[0], diagonal[0]);
			// A pause timer and cooldown of 9999 keep the boss idle through the dialog.
			// PHASE_SWITCH_FOCUS_MID later sets both to 1.
			boss.setPauseTimer(9999);
			boss.setCooldown(9999);
			boss.setActive(false);
			boss.setSpeed(2);
			npcRoster.addChild(boss);
		} else if (eventType == 3) {
			// The view is clamped to a point 80 pixels behind the hero. The three units line up
			// there at the roster's mid height -30, 0 and +30, each with a small random x offset.
			int baseX = camera.getX() - 80;
			clampScroll(baseX, npcRoster.getHeight2() >> 1);
			ItemRecord data = Registry.keys[0];
			int[] fx = Unit.buildAccelTable(data.price * 100, data.weight * 100, 1, 1);
			int[] fy = Unit.buildLinearTable(data.slot * 100, data.rarity * 100, 1, 1);
			int[] diagonal = Unit.buildSlowTable(data.flags * 100, data.level * 100, 1, 1);
			for (int i = 0; i < 3; i++) {
				Unit actor = Unit.create(this, 0, 1);
				actor.setup(1, fx[0], fy[0], diagonal[0]);
				actor.setPosition(baseX + MathUtils.randomInRange(-20, 20),
						(npcRoster.getHeight2() >> 1) - 30 + i * 30);
				actor.setActive(false);
				actor.scaleDown(4);
				actor.setSpeed(0);
				npcRoster.addChild(actor);
			}
		}
	}

	/**
	 * cleanupPhase is 0 until PHASE_CLEAR_PROMPT sets it to 1. After that, this callback starts
	 * PHASE_HERO_WALKING_IN, the end of part 0.
	 */
	public void onFirstUpdate() {
		switch (cleanupPhase) {
			case 1:
				setPhase(PHASE_HERO_WALKING_IN);
				break;

			case 0:
				return;
		}
	}

	public void paint(OffsetGraphics g) {
		super.paint(g);
		g.setColor(0);
		// This list of dialog phases must stay identical to the ones in beforeUpdate and hitTest,
		// or a phase would take confirm input without drawing or updating its box.
		switch (phase) {
			// 对话阶段绘制对话框.
			case PHASE_CUTSCENE_INTRO:
			case PHASE_HERO_MOVING_S1:
			case PHASE_CUTSCENE_MID:
			case PHASE_CUTSCENE_POST:
			case PHASE_CUTSCENE_S2:
			case PHASE_BOSS2_INTRO:
			case PHASE_BOSS2_ENTER:
			case PHASE_BOSS2_SPEECH:
			case PHASE_MID_DIALOG:
			case PHASE_MID_TAUNT:
			case PHASE_MID_CLEANUP:
			case PHASE_POST_SUMMON_DIALOG:
			case PHASE_MID_2_3_DIALOG:
			case PHASE_MID_DIALOG_3:
			case PHASE_RETURN_TO_TRAP:
			case PHASE_TRAP_REVEAL:
			case PHASE_POST_TRAP_DIALOG:
			case PHASE_BOSS_COLLAPSE_DIALOG:
			case PHASE_BOSS_REAPPEAR:
			case PHASE_POST_CUTSCENE_DIALOG:
			case PHASE_BOSS_SHOT_READY:
			case 99:
				// Draws the frame across the full width in the bottom 80 pixels, then the text and
				// portrait on top of it. The null checks cover the time before showDialog first
				// creates the box and before the first portrait is loaded.
				FramedPanel.drawFrame(g, null, 0, getHeight2() - 80, getWidth2(),
						80);
				if (dialogBox != null) {
					dialogBox.paint(g);
				}
				if (mainActor != null) {
					mainActor.paint(g);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 设定游戏的状态
	 * @param phase
	 */
	private void setPhase(int phase) {
		// The phase is stored before the switch because advanceDialog switches on this.phase.
		// Entry actions can call advanceDialog, which may call setPhase again, so one call can
		// chain through several phases in a single tick.
		this.phase = phase;
		switch (this.phase) {
			case PHASE_PLAYER_KO:
				camera.setVisible(true);
				// Puts the hero at the roster centre, offset upward by the screen height plus 100.
				// beforeUpdate waits for getOffsetY() to reach 0 before playing the landing
				// effects.
				camera.setPosition(npcRoster.getWidth2() >> 1, (npcRoster.getHeight2() >> 1) + 1);
				camera.setSequence(4);
				camera.setOffsetY(GameLoop.getInstance().getHeight() + 100);
				camera.applyPoison(5, 5);
				npcRoster.addChild(camera);
				Hero.setCurrent(camera);
				// Re-announces every skill queue slot so the skill display matches what the save
				// holds.
				for (int i = 0; i < SaveSlot.QUEUE_LENGTH; i++) {
					SaveSlot.getItemInQueue(i);
					Hero.onSkillAssigned();
				}
				setBackground(null);
				camera.resetTrail();
				clampScroll(camera.getX(), camera.getY());
				break;

			case PHASE_CUTSCENE_INTRO:
				GameLoop.getInstance().clearKeys();
				showDialog(0);
				break;

			case PHASE_HERO_IDLE_S1:
				camera.setPauseTimer(1);
				break;

			case PHASE_TUTORIAL_ATTACK:
				GameLoop.getInstance().clearKeys();
				// The view follows the hero from here on. The trap's path is cleared before it is
				// given the hero as its target.
				setBackground(camera);
				arrow.setVisible(true);
				statusBar.setVisible(true);
				hudBar.setVisible(true);

				trap.setPath((Point2[]) null);
				trap.setTarget(camera);
				trap.setScene(this);
				break;

			case PHASE_CUTSCENE_MID:
				GameLoop.getInstance().clearKeys();
				advanceDialog();
				break;

			case PHASE_TUTORIAL_SKILL:
				GameLoop.getInstance().clearKeys();
				// Weapon type 0 learns item 14 and type 1 learns item 0, each at level 1 into
				// quick slot 0. Any other type learns nothing and skillFrag stays null.
				Skill skillFrag = null;
				switch (SaveSlot.getBoard().getWeaponType()) {
					case 0:
						skillFrag = SaveSlot.getItemById(14);
						skillFrag.learn(1);
						// 放入第0号技能快捷键上.
						SaveSlot.assignItem(skillFrag, 0);
						Hero.onSkillAssigned();
						break;
					case 1:
						skillFrag = SaveSlot.getItemById(0);
						skillFrag.learn(1);
						SaveSlot.assignItem(skillFrag, 0);
						Hero.onSkillAssigned();
						break;
				}

				arrow.setVisible(true);
				// Only hard mode labels the arrow, with the skill-key text.
				if (Settings.isHardMode()) {
					attackLabel.setText("技能键");
					attackLabel.setVisible(true);
				}
				break;

			case PHASE_CUTSCENE_POST:
				advanceDialog();
				break;

			case PHASE_HERO_IDLE_S2:
				// Speed 0 here and speed 2 in PHASE_CUTSCENE_S2 bracket the automatic walk to the
				// right edge in beforeUpdate.
				camera.setSpeed(0);
				break;

			case PHASE_CUTSCENE_S2:
				camera.setSpeed(2);
				spawnEvent(3);
				GameLoop.getInstance().clearKeys();
				advanceDialog();
				break;

			case PHASE_CLEAR_PROMPT:
				GameLoop.getInstance().clearKeys();
				// Removes the scroll and hero bounds so the player can roam the whole map while
				// fighting.
				setScrollBounds((Rect) null);
				camera.setOverrideBounds(null);
				// Every element is cast to Unit, so each child in npcRoster at this point has to
				// be one.
				Vector children = npcRoster.copyItems();
				for (int i = 0; i < children.size(); i++) {
					((Unit) children.elementAt(i)).setActive(true);
				}
				lightLayer.setVisible(true);
				shadowLayer.setVisible(true);
				loaded = false;
				// 设定目标.
				cleanupPhase = 1;
				getRoot().addChild(new TextPopup("请消灭所有怪物！"));
				break;

			case PHASE_LEVEL_COMPLETE:
				camera.setSpeed(0);
				break;

			case PHASE_STAGE2_START:
				// Resets the shared timer on entry, since the part-switch tick arrives here
				// without passing through a transition that clears it.
				timer = 0;
				break;

			case PHASE_BOSS2_INTRO:
				dialogIndex = 0;
				showDialog(dialogIndex);
				break;

			case PHASE_BOSS2_WALK_IN:
				minion.setSpeed(2);
				break;

			case PHASE_BOSS2_PAUSE:
				minion.setSequence(6);
				break;

			case PHASE_HERO_LAUNCHED:
				camera.setSequence(3);
				// Knocks the hero back with force 10 in direction 180 and shakes the root node.
				// PHASE_HERO_LAUNCHED ends when the force reads 0.
				camera.applyKnockback(10, 180, 1);
				getRoot().startShake(4, 0);
				break;

			case PHASE_BOSS2_TURN:
				minion.setSequence(0);
				camera.setSequence(19);
				break;

			case PHASE_BOSS2_DIALOG:
				camera.setSequence(0);
				Skill skill = null;
				// Weapon type 0 learns items 15, 21 and 24, and type 1 learns items 2, 4 and 10.
				// Each goes in at level 1, into quick slots 1, 2 and 3 in that order, and slot 0
				// keeps the tutorial skill. Other weapon types learn nothing.
				switch (SaveSlot.getBoard().getWeaponType()) {
					case 0:
						skill = SaveSlot.getItemById(15);
						skill.learn(1);
						SaveSlot.assignItem(skill, 1);
						Hero.onSkillAssigned();
						skill = SaveSlot.getItemById(21);
						skill.learn(1);
						SaveSlot.assignItem(skill, 2);
						Hero.onSkillAssigned();
						skill = SaveSlot.getItemById(24);
						skill.learn(1);
						SaveSlot.assignItem(skill, 3);
						Hero.onSkillAssigned();
						break;

					case 1:
						skill = SaveSlot.getItemById(2);
						skill.learn(1);
						SaveSlot.assignItem(skill, 1);
						Hero.onSkillAssigned();
						skill = SaveSlot.getItemById(4);
						skill.learn(1);
						SaveSlot.assignItem(skill, 2);
						Hero.onSkillAssigned();
						skill = SaveSlot.getItemById(10);
						skill.learn(1);
						SaveSlot.assignItem(skill, 3);
						Hero.onSkillAssigned();
						break;
				}
				break;

			case PHASE_BOSS2_SPEECH:
				advanceDialog();
				break;

			case PHASE_PREP_MOVE_MID:
				// Creates the boss and puts the bare focusMarker on the minion. beforeUpdate then
				// slides the marker toward the boss, so the view pans without moving any sprite.
				spawnEvent(2);
				focusMarker.setPosition(minion.getX(), minion.getY());
				setBackground(focusMarker);
				break;

			case PHASE_SWITCH_FOCUS_MID:
				// Lowers the 9999 pause timer and cooldown set in spawnEvent(2), releasing the
				// boss.
				boss.setPauseTimer(1);
				boss.setCooldown(1);
				break;

			case PHASE_MID_DIALOG:
				advanceDialog();
				break;

			case PHASE_MID_TAUNT:
				minion.setSpeed(0);
				advanceDialog();
				break;

			case PHASE_MID_CELEBRATE:
				setBackground(null);
				break;

			case PHASE_MID_CLEANUP:
				advanceDialog();
				break;

			case PHASE_BOSS2_FINAL:
				// Focuses the boss and starts its sequence 11. beforeUpdate waits for frame 3 of
				// it before knocking the hero back.
				focusMarker.setPosition(boss.getX(), boss.getY());
				setBackground(focusMarker);
				boss.setSequence(11);
				break;

			case PHASE_SUMMON_TRAPS:
				camera.setSequence(19);
				// The ring is built around the hero and added to npcRoster. PHASE_SUMMON_TRAPS
				// waits for allReady before moving on.
				summon = new OrbitRing(camera, 40);
				npcRoster.addChild(summon);
				break;

			case PHASE_POST_SUMMON_DIALOG:
				advanceDialog();
				break;

			case PHASE_MID_2_3_DIALOG:
				advanceDialog();
				break;

			case PHASE_BEAM_CHARGE:
				// Moves the focus to the minion and starts its sequence 7. The next tick switches
				// to PHASE_SWITCH_TO_HERO without waiting for anything.
				focusMarker.setPosition(minion.getX(), minion.getY());
				setBackground(focusMarker);
				minion.setSequence(7);
				break;

			case PHASE_FIRE_ATTACK:
				setBackground(boss);
				boss.setSequence(12);
				break;

			case PHASE_RESET_POSITION:
				setBackground(minion);
				minion.setSequence(8);
				break;

			case PHASE_APPROACH_HERO:
				boss.setSequence(13);
				break;

			case PHASE_MIRROR_ATTACK:
				minion.setSpeed(2);
				break;

			case PHASE_MID_DIALOG_3:
				boss.setSequence(0);
				boss.setSpeed(0);
				advanceDialog();
				break;

			case PHASE_BOSS_WINDUP:
				setBackground(minion);
				minion.setSequence(9);
				break;

			case PHASE_MID_FINAL_DIALOG:
				setBackground(boss);
				boss.setSequence(14);
				break;

			case PHASE_RETURN_TO_TRAP:
				minion.setSequence(0);
				advanceDialog();
				break;

			case PHASE_MID_4_5_DIALOG:
				setBackground(boss);
				boss.setSequence(15);
				break;

			case PHASE_BOSS_CHARGE:
				// Throws the minion with sequence 3, knockback and poison and sets its hp to 0.
				// beforeUpdate then waits for it to be gone and for the boss sequence to return to
				// 0.
				minion.setSequence(3);
				minion.applyKnockback(5, 0, 1);
				minion.applyPoison(8, 1);
				minion.setHp(0);
				applyTint(boss, 5); // 设定sprite的摇晃.
				playColoredEffect(boss, 5, 0xffffff); // 设定sprite，颜色闪烁.
				break;

			case PHASE_TRAP_REVEAL:
				setBackground(camera);
				advanceDialog();
				break;

			case PHASE_TRAP_LAUNCH:
				// The trap flies through the ring's positions. PHASE_TRAP_LAUNCH waits for the
				// path to finish, plus 21 more ticks.
				trap.setPath(summon.getPositions());
				break;

			case PHASE_TRAP_EXPLODE:
				// Sets off the ring nodes and sends the trap back to the hero. beforeUpdate waits
				// until the ring reports allStopped.
				summon.activateNodes();
				trap.setPath((Point2[]) null);
				trap.setTarget(camera);
				break;

			case PHASE_POST_TRAP_DIALOG:
				camera.setSequence(0);
				advanceDialog();
				break;

			case PHASE_BOSS_PHASE2_DIALOG:
				((Boss) boss).setVisible2(true);
				boss.setActive(true);
				boss.setState(0);
				setBackground(null);
				lightLayer.setVisible(true);
				shadowLayer.setVisible(true);
				setBackground(null);
				GameLoop.getInstance().clearKeys();
				getRoot().addChild(new TextPopup("挑战阿加雷斯！"));
				break;

			case PHASE_BOSS_COLLAPSE_DIALOG:
				setBackground(boss);
				boss.setActive(false);
				advanceDialog();
				break;

			case PHASE_BOSS_DISAPPEAR:
				setBackground(null);
				npcRoster.addChild(new SmokeEffect(boss));
				boss.setVisible(false);
				break;

			case PHASE_BOSS_REAPPEAR:
				// Reappears the boss 40 pixels ahead of the hero when the hero's speed is 2,
				// otherwise 40 pixels behind, and never above y 0. For example, a hero at (200, 1)
				// moving at speed 2 puts the boss at (240, 0).
				int posX = camera.getX(), offsetX = 0;
				if (camera.getSpeed() == 2) {
					offsetX = 40;
				} else {
					offsetX = -40;
				}
				boss.setPosition((posX + offsetX), MathUtils.max(0, camera
						.getY() - 2));
				npcRoster.addChild(new SmokeEffect(boss));
				boss.setVisible(true);
				boss.setSpeed(camera.getSpeed());
				advanceDialog();
				break;

			case PHASE_BOSS_APPROACH:
				boss.setSequence(15);
				break;

			case PHASE_HERO_FROZEN:
				setBackground(camera);
				break;

			case PHASE_POST_CUTSCENE_DIALOG:
				advanceDialog();
				break;

			case PHASE_HERO_ATTACK_BOSS:
				// The same launch as PHASE_HERO_LAUNCHED but with force 14. beforeUpdate cuts it
				// short near the left edge.
				setBackground(camera);
				camera.setSequence(3);
				camera.applyKnockback(14, 180, 1);
				getRoot().startShake(4, 0);
				break;

			case PHASE_BOSS_SHOT_READY:
				setBackground(boss);
				// Gives the boss speed 2 and a HitEffect, then moves the dialog from 17 to 18.
				boss.setSpeed(2);
				npcRoster.addChild(new HitEffect(boss, 16));
				advanceDialog();
				break;

			case 99:
				boss.setActive(false);
				camera.setPauseTimer(999);
				advanceDialog();
				break;

			default:
				break;
		}
	}

	/**
	 * Runs once per tick: it re-pins the label to the arrow, runs the current phase's polling, and
	 * finally scrolls to the focus node. Counters use timer++ > N, which fires on the call N + 2
	 * after the reset. With N = 10, timer is 11 on the 12th tick.
	 */
	public void beforeUpdate() {
		// arrow and attackLabel are only built by initCamera in part 0, and the single null check
		// guards both of them.
		if (arrow != null) {
			attackLabel.setPosition(arrow.getX(), arrow.getY() + 2);
		}
		switch (phase) {
			// The first tick of part 0. While the focus unit from getRosterUnit(0) is right of the
			// roster's middle, every child receives onHit with that middle x. Once it passes the
			// middle, all children reset to sequence 0 and state 0, get a HitEffect, and the scene
			// moves to PHASE_BOSS_CHARGING.
			case PHASE_NONE: {
				SceneNode element = null;
				if ((element = getRosterUnit(0)) != null) {
					if (element.getX() > npcRoster.getWidth2() >> 1) {
						Vector children = getChildren();
						for (int i = 0; i < children.size(); i++) {
							Unit enemy = (Unit) children.elementAt(i);
							enemy.onHit(npcRoster.getWidth2() >> 1, enemy.getY());
						}
					} else {
						Vector children = getChildren();
						for (int i = 0; i < children.size(); i++) {
							Unit actor = (Unit) children.elementAt(i);
							actor.setSequence(0);
							actor.setState(0);
							actor.getParent().addChild(new HitEffect(actor, 15));
						}
						setPhase(PHASE_BOSS_CHARGING);
					}
					setBackground(element);
				}
			}
			break;

			case PHASE_BOSS_CHARGING:
				// A new shake starts each time the previous one ends. Each child then has a
				// 5-in-10 chance of a new speed of 0 or 2, because randomBelow(2) << 1 gives 0 or
				// 2.
				if (getRoot().getShakeTime() == 0) {
					getRoot().startShake(MathUtils.randomInRange(2, 4), 1);
					Vector children = getChildren();
					for (int i = 0; i < children.size(); i++) {
						ActorSprite enemy = (Unit) children.elementAt(i);
						if (MathUtils.randomBelow(10) < 5) {
							enemy.setSpeed(MathUtils.randomBelow(2) << 1);
						}
					}
				}
				// With timer starting at 0, the check first passes on the 32nd tick.
				if (timer++ > 30) {
					timer = 0;
					setPhase(PHASE_PLAYER_KO);
				}
				break;

			case PHASE_PLAYER_KO:
				// Waits for the falling hero's offset to reach 0. Then it spawns two fire circles
				// and smoke at the hero, and flings every child away along its own facing with hp
				// set to 0.
				if (camera != null && camera.getOffsetY() == 0) {
					getRoot().startShake(4, 1);
					camera.getParent().addChild(new Effect(camera, "FireCircle.xma", camera.getX(),
							camera.getY() - 1, camera.getOffsetY() - 1, 0, camera.getSpeed()));
					camera.getParent().addChild(new Effect(camera, "FireCircle.xma", camera.getX(),
							camera.getY() - 1, camera.getOffsetY() - 1, 1, camera.getSpeed()));
					camera.getParent().addChild(new Effect(camera, "miaSmoke.xma", camera.getX(),
							camera.getY() + 1, 0, 6, camera.getSpeed()));
					camera.setPauseTimer(999);
					Vector children = getChildren();
					for (int i = 0; i < children.size(); i++) {
						Unit actor = (Unit) children.elementAt(i);
						actor.setSequence(3);
						// 向当前行动的方向飞走.
						actor.applyKnockback(4, actor.getFacing(), 1);
						actor.applyPoison(10, 1);
						actor.setHp(0);
					}
					setPhase(PHASE_BOSS_CELEBRATING);
				}
				break;

			case PHASE_BOSS_CELEBRATING: {
				// Waits until every child is invisible, not updatable, and has a cooldown of 0 or
				// less. An empty list passes on the first check.
				boolean overEntities = true;
				Vector items = getChildren();
				for (int i = 0; i < items.size(); i++) {
					Unit minion = (Unit) items.elementAt(i);
					if (minion.isVisible() || minion.isUpdatable()
							|| minion.getCooldown() > 0) {
						overEntities = false;
						break;
					}
				}
				if (overEntities) {
					trap = new MermaidPet(null);
					// The trap starts one screen width left of the view centre, raised by 50. It
					// then flies along a one-point path to 30 pixels left of that centre, and
					// PHASE_TRAP_FLYING ends when the path is done.
					trap.setPosition(getCamera().getX()
							- GameLoop.getInstance().getWidth(), getCamera().getY());
					trap.setOffsetY(50);
					setPuzzle(trap);
					Point2[] points = new Point2[] { new Point2(
							getCamera().getX() - 30, getCamera().getY()) };
					trap.setPath(points);

					npcRoster.addChild(trap);

					setPhase(PHASE_TRAP_FLYING);
				}
			}
			break;

			case PHASE_TRAP_FLYING:
				if (trap.isPathDone()) {
					setPhase(PHASE_CUTSCENE_INTRO);
				}
				break;

			// 对话阶段，更新对话框.
			case PHASE_CUTSCENE_INTRO:
			case PHASE_HERO_MOVING_S1:
			case PHASE_CUTSCENE_MID:
			case PHASE_CUTSCENE_POST:
			case PHASE_CUTSCENE_S2:
			case PHASE_BOSS2_INTRO:
			case PHASE_BOSS2_ENTER:
			case PHASE_BOSS2_SPEECH:
			case PHASE_MID_DIALOG:
			case PHASE_MID_TAUNT:
			case PHASE_MID_CLEANUP:
			case PHASE_POST_SUMMON_DIALOG:
			case PHASE_MID_2_3_DIALOG:
			case PHASE_MID_DIALOG_3:
			case PHASE_RETURN_TO_TRAP:
			case PHASE_TRAP_REVEAL:
			case PHASE_POST_TRAP_DIALOG:
			case PHASE_BOSS_COLLAPSE_DIALOG:
			case PHASE_BOSS_REAPPEAR:
			case PHASE_POST_CUTSCENE_DIALOG:
			case PHASE_BOSS_SHOT_READY:
			case 99:
				if (dialogBox != null) {
					dialogBox.update();
				}
				break;

			case PHASE_HERO_IDLE_S1:
				// Polls only while the hero's sequence is 0. A stopped hero waits 12 ticks and
				// then gets speed 2. A moving hero waits another 12 ticks before the dialog
				// resumes in PHASE_HERO_MOVING_S1.
				if (camera.getSequence() == 0) {
					if (camera.getSpeed() == 0) {
						if (timer++ > 10) {
							timer = 0;
							camera.setSpeed(2);
						}
						break;
					}
					if (camera.getSpeed() == 2 && timer++ > 10) {
						timer = 0;
						setPhase(PHASE_HERO_MOVING_S1);
					}
				}
				break;

			case PHASE_HERO_IDLE_S2:
				// Walks the hero each tick through onHit until it is within 20 pixels of the right
				// edge. For example, with a roster width of 480 it stops walking at x 460.
				if (camera.getX() < (npcRoster.getWidth2() - 20)) {
					camera.onHit(camera.getHeading(), 0);
				} else {
					setPhase(PHASE_CUTSCENE_S2);
				}
				break;

			case PHASE_HERO_WALKING_IN:
				if (camera.getSequence() == 0) {
					setPhase(PHASE_POST_CUTSCENE_DIALOG);
				}
				break;

			case PHASE_LEVEL_COMPLETE:
				if (camera.getX() < (npcRoster.getWidth2() - 20)) {
					camera.onHit(camera.getHeading(), 0);
				} else {
					setPhase(PHASE_HERO_STOPPED);
				}
				break;

			case PHASE_HERO_STOPPED:
				// The part switch happens here: stage2 becomes 1 before changeStage so its stage2
				// switch builds part 1. PHASE_STAGE2_START then waits for the modal to close.
				stage2 = 1;
				changeStage(0);
				setPhase(PHASE_STAGE2_START);
				break;

			case PHASE_STAGE2_START:
				// The timer only counts while the modal is not updatable, and && short-circuits
				// before timer++ otherwise.
				if (!modal.isUpdatable() && timer++ > 10) {
					timer = 0;
					setPhase(PHASE_BOSS2_INTRO);
				}
				break;

			case PHASE_BOSS2_WALK_IN:
				if (timer++ > 10) {
					timer = 0;
					setPhase(PHASE_BOSS2_ENTER);
				}
				break;

			case PHASE_BOSS2_PAUSE:
				// isSequenceEnd comes first, so the 21-tick wait begins only after sequence 6
				// finishes. PHASE_BOSS_WINDUP, PHASE_SUMMON_TRAPS and PHASE_TRAP_LAUNCH gate their
				// timers the same way.
				if (minion.isSequenceEnd() && timer++ > 20) {
					timer = 0;
					setPhase(PHASE_HERO_LAUNCHED);
				}
				break;

			case PHASE_HERO_LAUNCHED:
				if (camera.getKnockbackForce() == 0) {
					setPhase(PHASE_BOSS2_TURN);
				}
				break;

			case PHASE_BOSS2_TURN:
				if (timer++ > 20) {
					timer = 0;
					setPhase(PHASE_BOSS2_DIALOG);
				}
				break;

			case PHASE_BOSS2_DIALOG:
				if (timer++ > 30) {
					timer = 0;
					setPhase(PHASE_BOSS2_SPEECH);
				}
				break;

			case PHASE_PREP_MOVE_MID:
				// Slides the focus marker 5 pixels per tick, capped at 40 pixels short of the
				// boss. For example, from x 100 with the boss at 250, the marker moves to 105, 110
				// and so on up to 210, and the tick after that changes phase.
				if (getBackground().getX() < boss.getX() - 40) {
					getBackground().setPosition(MathUtils.min(boss.getX() - 40, getBackground().getX() + 5), getBackground().getY());
				} else {
					setPhase(PHASE_SWITCH_FOCUS_MID);
				}
				break;

			case PHASE_SWITCH_FOCUS_MID:
				setPhase(PHASE_MID_DIALOG);
				break;

			case PHASE_MID_CELEBRATE:
				// Walks the hero with onHit(8, 0) until it is 20 pixels past the minion.
				if (camera.getX() < (minion.getX() + 20)) {
					camera.onHit(8, 0);
				} else {
					setPhase(PHASE_MID_CLEANUP);
				}
				break;

			case PHASE_BOSS2_FINAL:
				if (boss.getFrame() == 3) {
					setPhase(PHASE_HERO_ATTACK_BOSS);
				}
				break;

			case PHASE_SUMMON_TRAPS:
				if (summon.allReady() && timer++ > 20) {
					timer = 0;
					setPhase(PHASE_POST_SUMMON_DIALOG);
				}
				break;

			case PHASE_BEAM_CHARGE:
				setPhase(PHASE_SWITCH_TO_HERO);
				break;

			case PHASE_SWITCH_TO_HERO: {
				Bullet icons[];
				// Waits until Boss2's array holds exactly three entries with the third present.
				// The view follows that third bullet until it comes within 75 pixels of the boss.
				if ((icons = ((Boss2) minion).getInfoIndex()) != null && icons.length == 3 && icons[2] != null) {
					setBackground(icons[2]); // 第3个sprite.
					if (icons[2].getX() >= boss.getX() - 75) {
						setPhase(PHASE_FIRE_ATTACK);
					}
				}
			}
			break;

			case PHASE_FIRE_ATTACK:
				// On frame 3 of the boss's sequence 12, stops every bullet in the array from
				// updating, then starts the short PHASE_BOSS_READY wait.
				if (boss.getFrame() == 3) {
					Bullet icons[];
					if ((icons = ((Boss2) minion).getInfoIndex()) != null) {
						for (int i = 0; i < icons.length; i++) {
							if (icons[i] != null && icons[i].isUpdatable()) {
								icons[i].setUpdatable(false);
							}
						}
					}
					setPhase(PHASE_BOSS_READY);
				}
				break;

			case PHASE_RESET_POSITION:
				// Waits until the minion's sequence 8 brings it within 50 pixels of the boss.
				if (minion.getX() >= boss.getX() - 50) {
					setPhase(PHASE_APPROACH_HERO);
				}
				break;

			case PHASE_APPROACH_HERO:
				if (minion.getSequence() == 0) {
					setPhase(PHASE_MIRROR_ATTACK);
				}
				break;

			case PHASE_MIRROR_ATTACK:
				if (timer++ > 15) {
					timer = 0;
					setPhase(PHASE_MID_DIALOG_3);
				}
				break;

			case PHASE_BOSS_WINDUP:
				if (minion.isSequenceEnd() && timer++ > 20) {
					timer = 0;
					setPhase(PHASE_MID_FINAL_DIALOG);
				}
				break;

			case PHASE_MID_FINAL_DIALOG:
				// Counts only after the boss sequence returns to 0. The focus moves to the minion
				// on count 10, and count 20 resumes the dialog.
				if (boss.getSequence() == 0) {
					timer++;
					if (timer == 10) {
						setBackground(minion);
					} else if (timer >= 20) {
						timer = 0;
						setPhase(PHASE_RETURN_TO_TRAP);
					}
				}
				break;

			case PHASE_MID_4_5_DIALOG:
				if (boss.getX() >= minion.getX() - 100) {
					setPhase(PHASE_BOSS_CHARGE);
				}
				break;

			case PHASE_BOSS_CHARGE: {
				// Proceeds only when the boss sequence is 0 and the minion is invisible, not
				// updatable and off cooldown, followed by a 21-tick pause.
				boolean disabled = true;
				if (boss.getSequence() != 0) {
					disabled = false;
				}
				if (minion.isVisible() || minion.isUpdatable() || minion.getCooldown() > 0) {
					disabled = false;
				}
				if (disabled && timer++ > 20) {
					timer = 0;
					setPhase(PHASE_TRAP_REVEAL);
				}
			}
			break;

			case PHASE_TRAP_LAUNCH:
				if (trap.isPathDone() && timer++ > 20) {
					timer = 0;
					setPhase(PHASE_TRAP_EXPLODE);
				}
				break;

			case PHASE_TRAP_EXPLODE:
				// Once every ring node has stopped, the ring stops updating so it no longer moves.
				if (summon.allStopped()) {
					summon.setUpdatable(false);
					setPhase(PHASE_POST_TRAP_DIALOG);
				}
				break;

			case PHASE_BOSS_PHASE2_DIALOG:
				// A quarter of max hp is a floor: for example, with max 400 the hp is set back to
				// 100 as soon as it drops below 100. This stops the player from finishing the
				// boss, and the script takes over.
				if (boss.getHp() < (boss.getMaxHp() >> 2)) {
					boss.setHp(boss.getMaxHp() >> 2);
					setPhase(PHASE_BOSS_COLLAPSE_DIALOG);
				}
				break;

			case PHASE_BOSS_DISAPPEAR:
				// While the hero is within 80 pixels of the left edge it keeps walking. After
				// that, a 21-tick count leads to PHASE_BOSS_REAPPEAR.
				if (camera.getX() < 80) {
					camera.onHit(camera.getHeading(), 0);
				} else if (getX() > npcRoster.getWidth2() - 80) {
					camera.onHit(camera.getHeading(), 0);
				} else if (timer++ > 20) {
					timer = 0;
					setPhase(PHASE_BOSS_REAPPEAR);
				}
				break;

			case PHASE_BOSS_APPROACH:
				// Fires once the boss reaches frame 10 of sequence 15 and is within 100 pixels of
				// the hero. The hero is then knocked back, poisoned and left at 1 hp, while the
				// hero shakes and the boss flashes.
				if (boss.getFrame() >= 10 && boss.getX() >= camera.getX() - 100) {
					setPhase(PHASE_HERO_FROZEN);
					camera.setSequence(3);
					camera.applyKnockback(5, camera.getFacing(), 1);
					camera.applyPoison(8, 1);
					camera.setHp(1);
					applyTint(camera, 10); // 设定sprite的摇晃.
					playEffects(boss, new int[] { 0xffffff, 0 }, 10); // 设定sprite，颜色闪烁.
				}
				break;

			case PHASE_HERO_FROZEN:
				if (camera.getKnockbackForce() == 0) {
					setPhase(99);
				}
				break;

			case PHASE_HERO_EXIT_2:
				if (camera.getSequence() == 0) {
					setPhase(PHASE_CUTSCENE_MID);
				}
				break;

			case PHASE_HERO_DANCE_POST:
				if (camera.getSequence() == 0) {
					setPhase(PHASE_CUTSCENE_POST);
				}
				break;

			case PHASE_HERO_ATTACK_BOSS:
				setBackground(camera);
				// Stops the knockback once another step of its current force would reach x 50. For
				// example, x 60 with force 14 gives 46, which is 50 or less, so the force is
				// cleared.
				if ((camera.getX() - camera.getKnockbackForce()) <= 50) {
					camera.clearKnockback();
				}
				if (camera.getKnockbackForce() == 0 && timer++ > 1) {
					timer = 0;
					setPhase(PHASE_SUMMON_TRAPS);
				}
				break;

			case PHASE_BOSS_READY:
				if (timer++ > 5) {
					timer = 0;
					setPhase(PHASE_RESET_POSITION);
				}
				break;

			default:
				break;
		}
		// 镜头跟随聚焦的角色.
		if (getBackground() == null) {
			if (camera != null && camera.isVisible()) {
				clampScroll(camera.getX(), camera.getY());
			}
		} else {
			clampScroll(getBackground().getX(), getBackground().getY());
		}
	}

	/**
	 * 推进对话.
	 */
	private void advanceDialog() {
		// Each dialog phase owns a span of dialogIndex. Inside the span it steps forward and shows
		// the next line, and on the last line it hands over to the next phase. For example,
		// PHASE_HERO_MOVING_S1 entered at 1 shows 2 through 8 on successive confirms, and the
		// confirm on 8 starts PHASE_TUTORIAL_ATTACK. An index outside a phase's checks does
		// nothing, so the spans must meet exactly.
		switch (phase) {
			case PHASE_CUTSCENE_INTRO:
				if (dialogIndex == 0) {
					dialogIndex = 1;
					showDialog(dialogIndex);
					setPhase(PHASE_HERO_IDLE_S1);
				}
				break;

			case PHASE_HERO_MOVING_S1:
				if (dialogIndex > 0 && dialogIndex <= 7) {
					dialogIndex++;
					showDialog(dialogIndex);
				} else if (dialogIndex == 8) {
					setPhase(PHASE_TUTORIAL_ATTACK);
				}
				break;

			case PHASE_CUTSCENE_MID:
				if (dialogIndex == 8) {
					dialogIndex = 9;
					showDialog(dialogIndex);
				} else if (dialogIndex == 9) {
					setPhase(PHASE_TUTORIAL_SKILL);
				}
				break;

			case PHASE_CUTSCENE_POST:
				if (dialogIndex >= 9 && dialogIndex <= 10) {
					dialogIndex++;
					showDialog(dialogIndex);
				} else if (dialogIndex == 11) {
					setPhase(PHASE_HERO_IDLE_S2);
				}
				break;

			case PHASE_CUTSCENE_S2:
				if (dialogIndex >= 11 && dialogIndex <= 17) {
					dialogIndex++;
					showDialog(dialogIndex);
				} else if (dialogIndex == 18) {
					setPhase(PHASE_CLEAR_PROMPT);
				}
				break;

			case PHASE_BOSS2_INTRO:
				if (dialogIndex == 0) {
					dialogIndex = 1;
					showDialog(dialogIndex);
					setPhase(PHASE_BOSS2_WALK_IN);
				}
				break;

			case PHASE_BOSS2_ENTER:
				if (dialogIndex > 0 && dialogIndex <= 2) {
					dialogIndex++;
					showDialog(dialogIndex);
				} else if (dialogIndex == 3) {
					setPhase(PHASE_BOSS2_PAUSE);
				}
				break;

			case PHASE_BOSS2_SPEECH:
				if (dialogIndex >= 3 && dialogIndex <= 4) {
					dialogIndex++;
					showDialog(dialogIndex);
				} else if (dialogIndex == 5) {
					setPhase(PHASE_PREP_MOVE_MID);
				}
				break;

			case PHASE_MID_DIALOG:
				if (dialogIndex == 5) {
					dialogIndex = 6;
					showDialog(dialogIndex);
				} else if (dialogIndex == 6) {
					setPhase(PHASE_MID_TAUNT);
				}
				break;

			case PHASE_MID_TAUNT:
				if (dialogIndex == 6) {
					dialogIndex = 7;
					showDialog(dialogIndex);
				} else if (dialogIndex == 7) {
					setPhase(PHASE_MID_CELEBRATE);
				}
				break;

			case PHASE_MID_CLEANUP:
				if (dialogIndex >= 7 && dialogIndex <= 8) {
					dialogIndex++;
					showDialog(dialogIndex);
				} else if (dialogIndex == 9) {
					setPhase(PHASE_BOSS2_FINAL);
				}
				break;

			case PHASE_POST_SUMMON_DIALOG:
				if (dialogIndex == 9) {
					dialogIndex = 10;
					showDialog(dialogIndex);
				} else if (dialogIndex == 10) {
					setPhase(PHASE_MID_2_3_DIALOG);
				}
				break;

			case PHASE_MID_2_3_DIALOG:
				if (dialogIndex == 10) {
					dialogIndex = 11;
					showDialog(dialogIndex);
				} else if (dialogIndex == 11) {
					setPhase(PHASE_BEAM_CHARGE);
				}
				break;

			case PHASE_MID_DIALOG_3:
				if (dialogIndex == 11) {
					dialogIndex = 12;
					showDialog(dialogIndex);
				} else if (dialogIndex == 12) {
					setPhase(PHASE_BOSS_WINDUP);
				}
				break;

			case PHASE_RETURN_TO_TRAP:
				if (dialogIndex >= 12 && dialogIndex <= 13) {
					dialogIndex++;
					showDialog(dialogIndex);
				} else if (dialogIndex == 14) {
					setPhase(PHASE_MID_4_5_DIALOG);
				}
				break;

			case PHASE_TRAP_REVEAL:
				if (dialogIndex >= 14 && dialogIndex <= 15) {
					dialogIndex++;
					showDialog(dialogIndex);
				} else if (dialogIndex == 16) {
					setPhase(PHASE_TRAP_LAUNCH);
				}
				break;

			case PHASE_POST_TRAP_DIALOG:
				if (dialogIndex == 16) {
					dialogIndex = 17;
					showDialog(dialogIndex);
				} else if (dialogIndex == 17) {
					setPhase(PHASE_BOSS_SHOT_READY);
				}
				break;

			case PHASE_BOSS_COLLAPSE_DIALOG:
				if (dialogIndex == 18) {
					dialogIndex = 19;
					showDialog(dialogIndex);
				} else if (dialogIndex == 19) {
					setPhase(PHASE_BOSS_DISAPPEAR);
				}
				break;

			case PHASE_BOSS_REAPPEAR:
				if (dialogIndex == 19) {
					dialogIndex = 20;
					showDialog(dialogIndex);
				} else if (dialogIndex == 20) {
					setPhase(PHASE_BOSS_APPROACH);
				}
				break;

			case PHASE_POST_CUTSCENE_DIALOG:
				if (dialogIndex == 18) {
					dialogIndex = 19;
					showDialog(dialogIndex);
				} else if (dialogIndex == 19) {
					setPhase(PHASE_LEVEL_COMPLETE);
				}
				break;

			case PHASE_BOSS_SHOT_READY:
				if (dialogIndex == 17) {
					dialogIndex = 18;
					showDialog(dialogIndex);
				} else if (dialogIndex == 18) {
					setPhase(PHASE_BOSS_PHASE2_DIALOG);
				}
				break;

			case 99:
				// Any index other than 21 jumps straight to the last line of row 1. The next
				// confirm resets the score, marks the main story done, refills energy and stamina,
				// and adds a transition to MainMenuScreen.
				if (dialogIndex != 21) {
					dialogIndex = 21;
					showDialog(dialogIndex);
				} else if (dialogIndex == 21) {
					// 完成
					camera.getStats().refreshStatus();
					SaveSlot.setScore(0);
					SaveSlot.markMainDone(true);
					SaveSlot.setEnergy(SaveSlot.getMaxEnergy());
					SaveSlot.setStamina(SaveSlot.getMaxStamina());
					getRoot().addChild(new TransitionScreen(new MainMenuScreen()));
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 显示对话.
	 * @param line
	 */
	private void showDialog(int line) {
		// Creates the box on first use and afterwards only swaps its text, so its size and place
		// come from the first call. It is getWidth2() - 20 wide and 70 high at (10, getHeight2() -
		// 75), inside paint's frame; for example, a screen height of 320 puts it at y 245. The
		// portrait switches on every call, and line must be valid for the current stage2 row.
		if (dialogBox == null) {
			dialogBox = new TextBlock(MarkupText.parseMarkup(dialogLines[stage2][line]), (getWidth2() - 20), 70);
			dialogBox.setPosition(10, getHeight2() - 80 + 5);
		} else {
			dialogBox.setText(MarkupText.parseMarkup(dialogLines[stage2][line]));
		}
		// 切换说话者的图像.
		loadMainActor(dialogTrackIds[stage2][line]);
	}

	public boolean hitTest(int eventType, int keyCode) {
		// Returning false without calling super swallows the input, so every scripted phase in the
		// first list ignores the player.
		switch (phase) {
			case PHASE_NONE:
			case PHASE_BOSS_CHARGING:
			case PHASE_PLAYER_KO:
			case PHASE_BOSS_CELEBRATING:
			case PHASE_TRAP_FLYING:
			case PHASE_HERO_IDLE_S1:
			case PHASE_HERO_IDLE_S2:
			case PHASE_HERO_WALKING_IN:
			case PHASE_LEVEL_COMPLETE:
			case PHASE_HERO_STOPPED:
			case PHASE_STAGE2_START:
			case PHASE_BOSS2_WALK_IN:
			case PHASE_BOSS2_PAUSE:
			case PHASE_HERO_LAUNCHED:
			case PHASE_BOSS2_TURN:
			case PHASE_BOSS2_DIALOG:
			case PHASE_PREP_MOVE_MID:
			case PHASE_SWITCH_FOCUS_MID:
			case PHASE_MID_CELEBRATE:
			case PHASE_BOSS2_FINAL:
			case PHASE_SUMMON_TRAPS:
			case PHASE_BEAM_CHARGE:
			case PHASE_SWITCH_TO_HERO:
			case PHASE_FIRE_ATTACK:
			case PHASE_RESET_POSITION:
			case PHASE_APPROACH_HERO:
			case PHASE_MIRROR_ATTACK:
			case PHASE_BOSS_WINDUP:
			case PHASE_MID_FINAL_DIALOG:
			case PHASE_MID_4_5_DIALOG:
			case PHASE_BOSS_CHARGE:
			case PHASE_TRAP_LAUNCH:
			case PHASE_TRAP_EXPLODE:
			case PHASE_BOSS_DISAPPEAR:
			case PHASE_BOSS_APPROACH:
			case PHASE_HERO_FROZEN:
			case PHASE_HERO_ATTACK_BOSS:
			case PHASE_BOSS_READY:
				return false;

			// 对话阶段，确认键推进对话.
			case PHASE_CUTSCENE_INTRO:
			case PHASE_HERO_MOVING_S1:
			case PHASE_CUTSCENE_MID:
			case PHASE_CUTSCENE_POST:
			case PHASE_CUTSCENE_S2:
			case PHASE_BOSS2_INTRO:
			case PHASE_BOSS2_ENTER:
			case PHASE_BOSS2_SPEECH:
			case PHASE_MID_DIALOG:
			case PHASE_MID_TAUNT:
			case PHASE_MID_CLEANUP:
			case PHASE_POST_SUMMON_DIALOG:
			case PHASE_MID_2_3_DIALOG:
			case PHASE_MID_DIALOG_3:
			case PHASE_RETURN_TO_TRAP:
			case PHASE_TRAP_REVEAL:
			case PHASE_POST_TRAP_DIALOG:
			case PHASE_BOSS_COLLAPSE_DIALOG:
			case PHASE_BOSS_REAPPEAR:
			case PHASE_POST_CUTSCENE_DIALOG:
			case PHASE_BOSS_SHOT_READY:
			case 99:
				// Confirm works in three steps. An unfinished page is first skipped to its end, a
				// finished page turns to the next, and only when the whole text is finished does
				// advanceDialog run. dialogBox is non-null here because PHASE_CUTSCENE_INTRO and
				// PHASE_BOSS2_INTRO show a line on entry, and phase 99 gets one from its own
				// advanceDialog call.
				if (eventType == 1 && (keyCode == 16 || keyCode == 32 || keyCode == 16384)) {
					if (dialogBox.isFinished()) {
						advanceDialog();
					} else if (dialogBox.isPageDone()) {
						dialogBox.nextPage();
					} else {
						dialogBox.jumpToPageEnd();
					}
				}
				return false;

			case PHASE_TUTORIAL_ATTACK:
				// Event type 3 only counts toward arrow steps 0 and 1, adding 15 per event, so the
				// second matching event advances the arrow. Event type 2 adds 1, so 10 events
				// bring hitCounter to 10 and the 11th advances. Matching keys are still passed to
				// super so the hero actually moves.
				if (eventType == 3) {
					switch (keyCode) {
						case 4:
						case 8:
						case 8192:
						case 32768:
							// Arrow steps 0 and 1 each accept one pair of key codes. hitCounter is
							// shared between steps and reset to 0 whenever the arrow advances.
							switch (arrow.getSequence()) {
								case 0:
									if (keyCode == 4 || keyCode == 8192) {
										if (hitCounter < 10) {
											hitCounter += 15;
										} else {
											arrow.setSequence(1);
											hitCounter = 0;
										}
									}
									break;
								case 1:
									if (keyCode == 8 || keyCode == 32768) {
										if (hitCounter < 10) {
											hitCounter += 15;
										} else {
											arrow.setSequence(2);
											hitCounter = 0;
										}
									}
									break;
								default:
									break;
							}
							return super.hitTest(eventType, keyCode);
						default:
							break;
					}
				} else if (eventType == 2) {
					switch (keyCode) {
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
							switch (arrow.getSequence()) {
								case 0:
									if (keyCode == 4 || keyCode == 8192) {
										if (hitCounter < 10) {
											hitCounter++;
										} else {
											arrow.setSequence(1);
											hitCounter = 0;
										}
									}
									break;
								case 1:
									if (keyCode == 8 || keyCode == 32768) {
										if (hitCounter < 10) {
											hitCounter++;
										} else {
											arrow.setSequence(2);
											hitCounter = 0;
										}
									}
									break;
								case 2:
									if (keyCode == 2 || keyCode == 131072) {
										if (hitCounter < 10) {
											hitCounter++;
										} else {
											arrow.setSequence(3);
											hitCounter = 0;
										}
									}
									break;
								case 3:
									if (keyCode == 1 || keyCode == 2048) {
										if (hitCounter < 10) {
											hitCounter++;
										} else {
											// After the fourth movement step, hard mode shows the
											// attack label and uses arrow sequence 23, and normal
											// mode uses 4. Both then wait for key 16 or 16384.
											if (Settings.isHardMode()) {
												attackLabel.setText("攻击键");
												attackLabel.setVisible(true);
												arrow.setSequence(23);
											} else {
												arrow.setSequence(4);
											}
											hitCounter = 0;
										}
									}
									break;
								case 4:
								case 23:
									// The attack key hides the hints and starts PHASE_HERO_EXIT_2.
									// It is also forwarded to super so the attack plays, and that
									// phase waits for the hero's sequence to return to 0.
									if (keyCode == 16 || keyCode == 16384) {
										if (Settings.isHardMode()) {
											arrow.setSequence(23);
										} else {
											arrow.setSequence(5);
										}
										arrow.setVisible(false);
										attackLabel.setVisible(false);
										hitCounter = 0;
										setPhase(PHASE_HERO_EXIT_2);
										return super.hitTest(eventType, keyCode);
									}
									break;
								default:
									break;
							}
							return super.hitTest(eventType, keyCode);
						default:
							break;
					}
				}
				return false;

			case PHASE_TUTORIAL_SKILL:
				if (eventType == 1) {
					// Only key code 1024 with event type 1 finishes the skill tutorial. Other type
					// 1 keys are swallowed, and type 2 movement and attack keys still reach super.
					if (keyCode == 1024) {
						arrow.setVisible(false);
						attackLabel.setVisible(false);
						setPhase(PHASE_HERO_DANCE_POST);
						return super.hitTest(eventType, keyCode);
					}
					return false;
				}
				if (eventType == 2) {
					switch (keyCode) {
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
							return super.hitTest(eventType, keyCode);
						default:
							break;
					}
				}
				return false;

			// In these phases, the free fight of part 0 and the boss fight, every event goes to
			// the base class. The default branch does the same for any phase not listed.
			case PHASE_CLEAR_PROMPT:
			case PHASE_BOSS_PHASE2_DIALOG:
				return super.hitTest(eventType, keyCode);

			default:
				return super.hitTest(eventType, keyCode);
		}
	}
}
