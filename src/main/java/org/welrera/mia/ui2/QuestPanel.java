/*
 * Shows a quest dialog whose records come from Registry: lamps when Settings.isHardMode() is true,
 * teleports otherwise, chosen again on each lookup. In state 1, a confirm key either finishes the
 * current text page, moves to the next page, or acts once the text is done. When the text is done,
 * the record's target runs, and then either the chained record given by task.count is shown or the
 * dialog ends. When it ends, hard mode grants rewards keyed by record index and sets the inventory
 * tier; otherwise applyTaskAction updates the attached mission. State is then refreshed and heroes
 * are saved. clearParent runs the follow-ups when the dialog is removed: a menu transition for
 * record 407 and the end of a fight when taskType is 5.
 */
package org.welrera.mia.ui2;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.tilemap.MarkupText;
import app.tilemap.MathUtils;
import app.ui.scene.GroupNode;
import org.welrera.mia.MenuScene;
import org.welrera.mia.Settings;
import org.welrera.mia.TransitionScreen;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.QuestState;
import org.welrera.mia.equip.Registry;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.quest.ActionRecord;
import org.welrera.mia.quest.BaseRecord;
import org.welrera.mia.quest.IndexTarget;
import org.welrera.mia.quest.ItemGrantAction;
import org.welrera.mia.quest.ItemProcess;
import org.welrera.mia.quest.PointAction;
import org.welrera.mia.quest.RandomAddAction;
import org.welrera.mia.quest.ScoreAction;
import org.welrera.mia.quest.TextTarget;
import org.welrera.mia.quest.ValueProcess;
import org.welrera.mia.stage.BattleScreen;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Hero;
import org.welrera.mia.town.TownScene;

public final class QuestPanel extends SpeechDialog {

	private GameScene owner;
	/**
	 * Index of the record on show; showTask changes it and hitTest reads it for the hard-mode
	 * rewards.
	 */
	private int taskIndex;
	private BaseRecord task;
	private QuestState player;
	/**
	 * Action type passed to applyTaskAction as actioType.
	 */
	private int subAction;
	/**
	 * Used both as the blocked-mark level in applyTaskAction and, when it equals 5, as the signal
	 * in clearParent to end the battle.
	 */
	private int taskType;

	public QuestPanel(GameScene owner, int drawable) {
		// The single number becomes the record index. With no mission and both action values 0,
		// applyTaskAction never runs for this dialog.
		this(owner, null, drawable, 0, 0);
	}

	public QuestPanel(GameScene owner, QuestState mission, int type, int amount, int drawable) {
		// Title, kind and parsed text all come from the same record that task is set to below, so
		// the index must be valid for the current mode's array.
		super(
				Settings.isHardMode() ? Registry.lamps[type].name : Registry.teleports[type].name,
				Settings.isHardMode() ? Registry.lamps[type].kind : Registry.teleports[type].kind,
				MarkupText.parseMarkup(Settings.isHardMode() ? Registry.lamps[type].text : Registry.teleports[type].text),
				0,
				0,
				GameLoop.getInstance().getWidth(),
				GameLoop.getInstance().getHeight());
		this.owner = owner;
		this.taskIndex = type;
		this.player = mission;
		this.subAction = amount;
		this.taskType = drawable;
		task = Settings.isHardMode() ? Registry.lamps[taskIndex] : Registry.teleports[this.taskIndex];
	}

	public void setParent(GroupNode parent) {
		super.setParent(parent);
	}

	public void beforeUpdate() {
		switch (getState()) {
			case 0:
				super.beforeUpdate();
				break;
			case 1:
				super.beforeUpdate();
				break;
			case 2:
				super.beforeUpdate();
				break;
		}
	}

	public void paint(OffsetGraphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, getWidth2(), 0);
		super.paint(graphics);
	}

	/**
	 * Reloads the dialog contents from another record in the current mode's array without closing
	 * the dialog.
	 */
	private void showTask(int index) {
		this.taskIndex = index;
		this.task = Settings.isHardMode() ? Registry.lamps[taskIndex] : Registry.teleports[this.taskIndex];
		super.setData(this.task);
	}

	/**
	 * Applies the given task action to the specified mission.
	 * <p/>
	 * Action type 1 handles the mission by its state: accepting it, advancing its
	 * stage or handing out its rewards. Action type 2 sets one of its blocked marks.
	 *
	 * @param qs the mission to apply the action to
	 * @param actioType  the action type to apply
	 * @param qsLevel which blocked mark to set for action type 2
	 * @return false if a follow-up record is shown instead, true if the dialog should close
	 */
	private boolean applyTaskAction(QuestState qs, int actioType, int qsLevel) {
		// Stays true unless a reward hands off to a follow-up record, which keeps the dialog open.
		boolean done = true;
		switch (actioType) {
		case 1:
			switch (qs.getState()) {
			case 1:
				if (qs.getKind() == 0) {
					// The mission starts only if canStart allows it, but the acceptance popup is
					// shown either way.
					if (qs.canStart(SaveSlot.getBoard())) {
						qs.setState((byte)2);
						SaveSlot.refreshState();
					}
					getRoot().addChild(new TextPopup(new String[] {
							"接受任务", qs.getName() }));
				} else if (qs.getKind() == 1) {
					
				}
				break;
			case 2:
				if (qs.getKind() == 0) {			
					qs.incrementStage();
				} else if (qs.getKind() == 1) {
					qs.incrementStage();
				}
				break;
			case 3:
				ValueProcess[] qr;
				// Missions with no reward list skip to the plain completion popup and are not
				// advanced.
				if ((qr = qs.getRewardList()) != null && qr.length > 0) {
					int cb = qs.countSpecialRewards();
					// Nothing is granted unless the bag has room for every special reward, so
					// rewards are never handed out in part for lack of space.
					if (SaveSlot.countEmptyCells() < cb)
						getRoot().addChild(new TextPopup("包裹空间不足！"));
					else {
						// Slot 0 holds the heading. n advances only when a reward is actually
						// granted, so a skipped reward leaves its slot unfilled.
						String[] tips = new String[qr.length + 1];
						tips[0] = "任务奖励";
						int n = 1;
						
						for (int i = 0; i < qr.length; i++) {
							if (qr[i] != null) {
								switch (qr[i].value) {
								case 1:									
									// Which of the two shorts sets the generated level depends on
									// whether the board's gender value is 0.
									short lv = ((PointAction)qr[i]).pointX;
									short id = ((PointAction)qr[i]).pointY;
									Equipment e;
									if (SaveSlot.addToBoard(
											e = Equipment.generate(
													SaveSlot.getBoard().getGender() == 0 ? lv :id, SaveSlot.getPendingCount())
											)) {
										tips[n++] = e.getName();
									}
									break;
								case 2:
									int exp = ((ScoreAction)qr[i]).score;
									// Experience is granted and listed only when a current hero
									// exists.
									if (Hero.getCurrent() != null) {
										Hero.getCurrent().gainLevelExp(exp);
										tips[n++] = new StringBuffer().append("经验增加").append(exp).append("").toString();
									}
									break;
								case 3:
									short sk = ((ItemProcess)qr[i]).code;
									SaveSlot.getBoard().addGold(sk);
									tips[n++] = new StringBuffer().append("技能点增加").append(sk).toString();
									break;
								case 4:
									// The kind byte is used both as the attribute to raise and as
									// the column of StatusPanel.LABELS[0] shown in the popup.
									byte ai = ((RandomAddAction)qr[i]).kind;
									short ac = ((RandomAddAction)qr[i]).amount;
									SaveSlot.getBoard().addAttribute(ai, ac);
									tips[n++] = new StringBuffer().append(StatusPanel.LABELS[0][ai]).append("提高").append(ac).append("点").toString();
									break;
								case 5:
									int gd;
									SaveSlot.addCoins(gd = ((ItemGrantAction)qr[i]).itemId);
									tips[n++] = new StringBuffer().append("金币增加").append(gd).toString();
									break;
								}
							}
						}					
						getRoot().addChild(new TextPopup(tips));					
						// The mission advances only after every reward has been applied. A
						// non-negative reward id then chains to that record and returns false.
						qs.advance();
						int ts;
						if ((ts = qs.getRewardId()) >= 0) {	
							done = false;
							this.showTask(ts);
						}
					}
				} else
					getRoot().addChild(new TextPopup("任务完成！"));
			}
			// Runs after every state in action type 1, including states with no case.
			qs.refreshTarget();
			break;
		case 2:
			switch (qsLevel) {
			case 1:
				qs.markBlockedOne();
				break;
			case 2:
				qs.markBlockedTwo();
				break;
			case 3:
				qs.markBlockedThree();
				break;
			case 4:
				qs.markBlockedFour();
				break;
			case 5:
				qs.markBlockedFive();
				break;
			}
			break;
		}
		return done;
	}

	/**
	 * Only state 1 and input type 1 with keys 16, 32 or 16384 are handled. The method returns
	 * false in every case and never calls the superclass.
	 */
	public boolean hitTest(int type, int keyCode) {
		if (this.getState() == 1) {
			switch (type) {
			case 1:
				switch (keyCode) {
				case 16:
				case 32:
				case 16384:
					// Input is ignored until the text box exists.
					if (this.getTextBox() == null)
						return false;
					if (this.getTextBox().isFinished()) {
						ActionRecord act;
						if (this.task instanceof ActionRecord && (act = (ActionRecord)this.task).target != null) {
							// Target code 1 stores an index in the bank state. Code 2 shows extra
							// text wrapped to the dialog width minus 32.
							switch (act.target.code) {
							case 1:
								byte data = ((IndexTarget)act.target).index;
								SaveSlot.getBank().setState(data);
								break;
							case 2:
								String text = ((TextTarget)act.target).text;
								this.getRoot().addChild(new TextPopup(MathUtils.wrapText(MarkupText.parseMarkup(text), this.getWidth2() - 32)));
								break;
							}
						}
						// A positive count is the index of the next record, so chained records
						// play in order within one dialog.
						if (this.task.count > 0) {
							this.showTask(this.task.count);
						} else {
							// The index is copied before removeAll, so the reward switches below
							// still see the record that just finished.
							int index = this.taskIndex;
							this.removeAll();
							boolean checkActive = true;
							// Index 26 is in both hard-mode switches, so it earns an inventory
							// point and also coins.
							if (Settings.isHardMode())
								switch (index) {
								case 0:
								case 4:
								case 7:
								case 19:
								case 26:
								case 30:
								case 37:
								case 42:
								case 51:
								case 56:
								case 62:
								case 65:
								case 72:
									SaveSlot.getInventory().addPoint();
									break;
								}
							if (Settings.isHardMode()) {
								switch (index) {			
								case 2:
									SaveSlot.getBoard().addGold(1);
									this.getRoot().addChild(new TextPopup(new String[] {
											"任务奖励:", "获得1技能点" }));
									break;
								case 6:
									// Gender values 0, 1 and 2 give levels 1, 10 and 19; any other
									// value generates at level 0.
									int minLevel = 0;
									switch (SaveSlot.getBoard().getGender()) {
									case 0:
										minLevel = 1;
										break;
									case 1:
										minLevel = 10;
										break;
									case 2:
										minLevel = 19;
										break;
									}
									Equipment item;
									if (SaveSlot.addToBoard(item = Equipment.generate(
											minLevel, SaveSlot.getPendingCount()))) {
										this.getRoot().addChild(new TextPopup(new String[] {
												"任务奖励:",
												new StringBuffer().append("获得").append(item.getName())
														.toString() }));
									}
									break;
								case 18:
									// Coin rewards scale with the pending count. For example, a
									// count of 2 gives 5000 + 5000 × 2 = 15000.
									int reward = 5000 + 5000 * SaveSlot.getPendingCount();
									SaveSlot.getBoard().addGold(1);
									SaveSlot.addCoins(reward);
									this.getRoot().addChild(new TextPopup(new String[] {
											"任务奖励:", "获得1技能点",
											new StringBuffer().append("获得").append(reward)
													.append("金币").toString() }));
									break;
								case 26:
									// The reward variable declared in case 18 is in scope here,
									// but it is assigned again rather than reusing any value.
									SaveSlot.addCoins(reward = 5000 + 5000 * SaveSlot.getPendingCount());
									this.getRoot().addChild(new TextPopup(new String[] {
											"任务奖励:",
											new StringBuffer().append("获得").append(reward)
													.append("金币").toString() }));
									break;
								case 29:
									SaveSlot.getBoard().addPoints(2);
									this.getRoot().addChild(new TextPopup(new String[] {
											"任务奖励:", "获得2属性点" }));
									break;
								case 35:
									reward = 10000 + 10000 * SaveSlot.getPendingCount();
									SaveSlot.getBoard().addGold(1);
									SaveSlot.addCoins(reward);
									this.getRoot().addChild(new TextPopup(new String[] {
											"任务奖励:", "获得1技能点",
											new StringBuffer().append("获得").append(reward)
													.append("金币").toString() }));
									break;
								case 41:
									minLevel = 0;
									switch (SaveSlot.getBoard().getGender()) {
									case 0:
										minLevel = 3;
										break;
									case 1:
										minLevel = 12;
										break;
									case 2:
										minLevel = 21;
										break;
									}

									if (SaveSlot.addToBoard(item = Equipment.generate(
											minLevel, SaveSlot.getPendingCount()))) {
										this.getRoot().addChild(new TextPopup(new String[] {
												"任务奖励:",
												new StringBuffer().append("获得").append(item.getName())
														.toString() }));
									}
									break;
								case 50:
									reward = 15000 + 15000 * SaveSlot.getPendingCount();
									SaveSlot.getBoard().addGold(1);
									SaveSlot.addCoins(reward);
									this.getRoot().addChild(new TextPopup(new String[] {
											"任务奖励:", "获得1技能点",
											new StringBuffer().append("获得").append(reward)
													.append("金币").toString() }));
									break;
								case 55:
									SaveSlot.addCoins(reward = 15000 + 15000 * SaveSlot.getPendingCount());
									this.getRoot().addChild(new TextPopup(new String[] {
											"任务奖励:",
											new StringBuffer().append("获得").append(reward)
													.append("金币").toString() }));
									break;
								case 61:
									reward = 20000 + 20000 * SaveSlot.getPendingCount();
									SaveSlot.getBoard().addGold(1);
									SaveSlot.addCoins(reward);
									this.getRoot().addChild(new TextPopup(new String[] {
											"任务奖励:", "获得1技能点",
											new StringBuffer().append("获得").append(reward)
													.append("金币").toString() }));
									break;
								case 64:
									SaveSlot.getBoard().addPoints(4);
									this.getRoot().addChild(new TextPopup(new String[] {
											"任务奖励:", "获得4属性点" }));
									break;
								case 71:
									reward = 50000 + 50000 * SaveSlot.getPendingCount();
									SaveSlot.getBoard().addGold(1);
									SaveSlot.addCoins(reward);
									this.getRoot().addChild(new TextPopup(new String[] {
											"任务奖励:", "获得1技能点",
											new StringBuffer().append("获得").append(reward)
													.append("金币").toString() }));
									break;
								}
								// Every finished hard-mode record sets the tier to its index plus
								// one, whether or not a reward case matched.
								SaveSlot.getInventory().setTier(index + 1);
							} else if (this.player != null)
								checkActive = this.applyTaskAction(this.player, this.subAction, this.taskType);
							// State is refreshed, the town selection updated and heroes saved for
							// every finished record, in either mode.
							SaveSlot.refreshState();
							if (this.player != null)
								this.player.refreshTarget();
							if (this.owner != null) {
								if (this.owner instanceof TownScene) {
									((TownScene)this.owner).refreshSelection();
									((TownScene)this.owner).updateSelector();
								}
							}
							SaveSlot.saveHeroes();
							// Skipped when applyTaskAction has shown a follow-up record.
							if (checkActive)
								this.getIndex();
						}
					} else if (this.getTextBox().isPageDone())
						this.getTextBox().nextPage();
					else
						this.getTextBox().jumpToPageEnd();
					break;
				}
			}
		}
		return false;
	}

	public void clearParent(GroupNode parent) {
		// Record 407 queues a transition to MenuScene 2 when the dialog is removed.
		if (taskIndex == 407)
			getRoot().addChild(new TransitionScreen(new MenuScene(2)));
		super.clearParent(parent);
		// A taskType of 5 requires the owner to be a BattleScreen; any other owner makes the cast
		// throw ClassCastException.
		if (owner != null && taskType == 5) {
			owner.onFirstUpdate();
			((BattleScreen) owner).endFight();
		}
	}

}
