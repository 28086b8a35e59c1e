/*
 * Runs the role-selection screen: a horizontal row of RoleSlot nodes, one per save slot, set one
 * screen width apart, with a panel describing the selected slot and bouncing arrows at the sides.
 * setParent builds the nodes and picks a stage from SaveSlot flags. Stage 1 plays a BattleFacade
 * effect, then NPC dialog, then a highlighted icon before selection; stage 2 shows one dialog line
 * before selection; stage 0 goes straight to selection. hitTest reads keys per stage and
 * sub-stage, update advances timed sub-stages, and onItemChosen handles the action menu shown for
 * slots that already hold data.
 */
package org.welrera.mia.create;

import app.geom.Point2;
import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.tilemap.ResourceLoader;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import app.ui.scene.IndexSelector;
import app.ui.scene.SceneNode;
import org.welrera.mia.InfoScene;
import org.welrera.mia.MainMenuScreen;
import org.welrera.mia.MenuScene;
import org.welrera.mia.Settings;
import org.welrera.mia.StageScene;
import org.welrera.mia.TextScene;
import org.welrera.mia.TransitionScreen;
import org.welrera.mia.equip.BattleFacade;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.UiImages;
import org.welrera.mia.ui2.BaseScreen;
import org.welrera.mia.ui2.ButtonMenu;
import org.welrera.mia.ui2.FramePanel;
import org.welrera.mia.ui2.HighlightBorder;
import org.welrera.mia.ui2.SpeechDialog;

public final class CreateRoleScreen extends BaseScreen {

 /**
  * selectPrevious and selectNext compare each slot's x with RoleSlot.getTargetX and only shift the
  * row while every slot matches its target.
  */
 private RoleSlot[] slots;
 /**
  * Index of the selected slot; selectPrevious and selectNext keep it within 0 to SLOT_COUNT - 1.
  */
 private int slotIndex;
 private ImageItem leftArrow;
 private ImageItem rightArrow;
 /**
  * Sign of the arrow bounce, flipped by animateArrows; arrowDelay counts frames within one half of
  * the bounce.
  */
 private int arrowOffset = 1;
 private int arrowDelay;
 private ButtonMenu actionMenu;

 private GroupNode slotPanel;
 private EmptySlotHint emptySlotHint;
 private SpeechDialog npcDialog;

 /**
  * stage picks the flow (0 selection only, 1 intro, 2 short reminder); subStage is the step inside
  * it and dialogIndex the dialog line shown.
  */
 private int stage;
 private int subStage;
 private int dialogIndex;

 /**
  * Covers the whole game area; the slot index is kept until setParent uses it to centre the row.
  */
 public CreateRoleScreen(int slotIndex) {
  setBounds(0, 0, GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
  this.setState((byte) 1);
  this.slotIndex = slotIndex;
 }

 /**
  * Builds the children on attach; the order of the addChild calls below sets the child order of
  * this group, with slotPanel added last.
  */
 public final void setParent(GroupNode groupNode) {
  super.setParent(groupNode);

  ImageItem topBorder;
  (topBorder = new ImageItem(UiImages.getInstance().borderBack)).setPosition(
    this.getX() + (this.getWidth2() - topBorder.getWidth2() >> 1),
    this.getY() + (this.getHeight2() >> 1) - topBorder.getHeight2() + 1);
  ImageItem bottomBorder;
  (bottomBorder = new ImageItem(UiImages.getInstance().borderBack)).setPosition(
    this.getX() + (this.getWidth2() - bottomBorder.getWidth2() >> 1),
    this.getY() + (this.getHeight2() >> 1));
  bottomBorder.setWidth(1);
  this.addChild(bottomBorder);
  this.addChild(topBorder);

  this.setSoftKeys("确定", "返回");
  // The panel covers the middle half horizontally and the top quarter vertically; on a 240x320
  // screen it sits at x=60 and is 120 wide and 80 high.
  this.slotPanel = new GroupNode(this.getWidth2() >> 2, 0, this.getWidth2() >> 1, this.getHeight2() >> 2);
  this.slotPanel.addChild(new FramePanel(0, 0, this.slotPanel.getWidth2(), this.slotPanel.getHeight2()));
  this.emptySlotHint = new EmptySlotHint(this.slotIndex);
  // The size must be set before the hint is added to the panel, because its setParent fills it
  // with content sized from it.
  this.emptySlotHint.setSize(this.slotPanel.getWidth2() - 20, this.slotPanel.getHeight2());
  this.emptySlotHint.setPosition(10, 10);
  this.slotPanel.addChild(this.emptySlotHint);
  this.slots = new RoleSlot[SaveSlot.SLOT_COUNT];

  for (int i = 0; i < SaveSlot.SLOT_COUNT; ++i) {
   // Initial spacing of one screen width per slot; the slots are repositioned below around the
   // selected one.
   this.slots[i] = new RoleSlot(this, i, (this.getWidth2() >> 1) + i * this.getWidth2(), this.getHeight2() * 3 / 4);
   this.addChild(this.slots[i]);
  }

  this.actionMenu = new ButtonMenu(this, menuLabels, this.getX() + this.getWidth2() / 2 - 48,
    this.getY() + this.getHeight2() / 2 - 48, 96, 86);
  this.leftArrow = new ImageItem(ResourceLoader.getCachedImage("select" + "Arrow" + ".png"));
  this.leftArrow.setPosition(this.getX() + 15, this.getHeight2() >> 1);
  this.leftArrow.setVisible(false);
  this.addChild(this.leftArrow);
  this.rightArrow = new ImageItem(ResourceLoader.getCachedImage("select" + "Arrow" + ".png"));
  this.rightArrow.setWidth(2);
  this.rightArrow.setPosition(this.getX() + this.getWidth2() - 15 - this.rightArrow.getWidth2(), this.getHeight2() >> 1);
  this.addChild(this.rightArrow);

  // scroll the row of slots so that the selected one is centred
  int selected = this.slotIndex;
  // An out-of-range slotIndex leaves the initial spacing and the arrows as created.
  if (this.slots != null && selected >= 0 && selected < this.slots.length) {
   this.slotIndex = selected;
   for (int i = 0; i < this.slots.length; ++i) {
    // Slot i goes to the centre plus (i - slotIndex) widths, and its target is set to the same x
    // so the row starts at rest and the first key press is accepted; with width 240 and slotIndex
    // 1 this gives x = -120, 120, 360.
    this.slots[i].setPosition((this.getWidth2() >> 1) + this.getWidth2() * (i - this.slotIndex), this.slots[i].getY());
    RoleSlot.setTargetX(this.slots[i], this.slots[i].getX());
   }
   this.updateArrows();
  }

  // If the reward is not yet claimed, the full intro runs (stage 1); if it is claimed but the
  // finale is not unlocked, the reminder runs (stage 2); otherwise plain selection runs.
  if (!SaveSlot.isRewardClaimed()) this.setStage((byte)1); else if (!SaveSlot.isFinaleUnlocked()) this.setStage((byte)2); else this.setStage((byte)0);

  this.addChild(this.slotPanel);
 }

 /**
  * Every known stage enters sub-stage 0; any other value only stores the stage.
  */
 private void setStage(byte newStage) {
  this.stage = newStage;
  switch(newStage) {
  case 0: 
   this.enterSubStage(this.stage, 0);
   break;
  case 1: 
   this.enterSubStage(this.stage, 0);
   break;
  case 2: 
   this.enterSubStage(this.stage, 0);
   break;
  default:
   break;
  }
 }

 /**
  * Performs the entry action of a sub-stage; stage 0 has none. In stage 1, step 1 is reached from
  * update, step 2 from hitTest, and step 3 from update on the next frame while the dialog exists.
  */
 private void enterSubStage(int stageId, int newSubStage) {
  this.subStage = newSubStage;
  switch(stageId) {
  case 0: 
   return;
  case 1: 
   switch(this.subStage) {
   case 0: 
    // Adds a full-screen empty group, starts the effect at bottom centre and dispatches it to the
    // right arrow's absolute position; update waits for BattleFacade.isFinished before moving on
    // to the dialog.
    this.addChild(new GroupNode(0, 0, this.getWidth2(), this.getHeight2()));
    Point2 start = new Point2(this.getWidth2() >> 1, this.getHeight2());
    new Point2(this.rightArrow.getX(), this.rightArrow.getY());
    BattleFacade.start(start.x, start.y, 0);
    BattleFacade.getEngine().setTick(8);
    SceneNode arrow = this.rightArrow;
    BattleFacade.dispatch(arrow.getAbsoluteX(), arrow.getAbsoluteY(), 0);
    break;
   case 1: 
    this.showDialogLine(0);
    break;
   case 2: 
    break;
   case 3: 
    // Highlights a rectangle the size of the command icon at the bottom-left corner.
    this.addChild(new HighlightBorder(new SceneNode(0,
      this.getHeight2() - UiImages.getInstance().commandIcon.getHeight(),
      UiImages.getInstance().commandIcon.getWidth(),
      UiImages.getInstance().commandIcon.getHeight())));
    break;
   default:
    break;
   }
   return;
  case 2: 
   switch(this.subStage) {
   case 0: 
    this.showDialogLine(0);
    break;
   default:
    break;
   }
   break;
  default:
   break;
  }
 }

 /**
  * Creates the full-screen dialog on the first call and afterwards only replaces its text; line
  * must be a valid index into the current stage's group in dialogTexts.
  */
 private void showDialogLine(int line) {
  this.dialogIndex = line;
  if (this.npcDialog == null) {
   this.addChild(this.npcDialog = new SpeechDialog("npc", 8, dialogTexts[dialogGroup(this.stage)][this.dialogIndex], 0, 0, this.getWidth2(), this.getHeight2(), 0));
   return;
  }
  this.npcDialog.getTextBox().setText(dialogTexts[dialogGroup(this.stage)][this.dialogIndex]);
 }
 
 /**
  * Stages 0 and 1 share the four-line group 0; stage 2 uses the one-line group 1.
  */
 private static int dialogGroup(int stageId) {
  switch(stageId) {
  case 0: 
   return 0;
  case 1: 
   return 0;
  case 2: 
   return 1;
  default: 
   return 0;
  }
 }

 protected final void clearParent(GroupNode groupNode) {
  super.clearParent(groupNode);
 }

 /**
  * Reacts only to the action menu, and matches labels by text against menuLabels.
  */
 public final void onItemChosen(IndexSelector selector, String label) {
  if (selector == this.actionMenu) {
   if (label.equals(menuLabels[0])) {
    // The first entry activates the slot. It then opens MenuScene(1) if neither isMainDone nor
    // isSideDone is set, StageScene(-1, 0) if only the side flag is set, and MainMenuScreen once
    // main is done. The finale flag is set and saved only the first time.
    SaveSlot.setCurrentIndex(this.slotIndex);
    SaveSlot.resetPendingCount(0);
    SaveSlot.getBoard().refreshStats();
    if (!SaveSlot.isMainDone()) {
     if (!SaveSlot.isSideDone()) {
      this.getRoot().addChildAndGet(new TransitionScreen(new MenuScene(1)));
     } else {
      this.getRoot().addChildAndGet(new TransitionScreen(new StageScene(-1, 0)));
     }
    } else {
     this.getRoot().addChildAndGet(new TransitionScreen(new MainMenuScreen()));
    }
    if (!SaveSlot.isFinaleUnlocked()) {
     SaveSlot.markFinaleUnlocked();
     SaveSlot.saveConfig();
    }
   } else if (label.equals(menuLabels[1])) {
    // The second entry deactivates the selected slot, stops the menu's updates and redraws the
    // hint for that slot.
    this.slots[this.slotIndex].deactivate();
    this.actionMenu.setUpdatable(false);
    this.emptySlotHint.showSlot(this.slotIndex);
   }
  }
 }

 public final void paint(OffsetGraphics offsetGraphics) {
  offsetGraphics.setColor(0);
  offsetGraphics.fillRect(0, 0, this.getWidth2(), this.getHeight2());
  super.paint(offsetGraphics);
  // The effect is drawn after the children so it appears over them.
  BattleFacade.draw(offsetGraphics);
 }

 /**
  * Each stage 1 branch returns early but still runs super.update and BattleFacade.update, so in
  * every stage children and the effect are ticked once per frame.
  */
 public final void update() {
  switch(this.stage) {
  case 0: 
   this.animateArrows();
   break;
  case 1: 
   this.animateArrows();
   switch(this.subStage) {
   case 0: 
    if (BattleFacade.isFinished()) {
     // Once the effect is done, the engine speed is set to 2 and the first dialog line opens.
     BattleFacade.getEngine().setSpeed(2);
     this.enterSubStage(this.stage, 1);
    }
    super.update();
    BattleFacade.update();
    return;
   case 2: 
    // Sub-stage 2 lasts one update: the dialog was already created in sub-stage 1, so the
    // highlight of sub-stage 3 follows at once.
    if (this.npcDialog != null) {
     this.enterSubStage(this.stage, this.subStage + 1);
    }
    super.update();
    BattleFacade.update();
    return;
   default:
    super.update();
    BattleFacade.update();
    return;
   }
  case 2: 
   this.animateArrows();
   break;
  default:
   break;
  }
  super.update();
  BattleFacade.update();
 }

 /**
  * arrowDelay runs from 0 to 5, and each frame the arrows move by arrowOffset times the new count.
  * With offset 1 the right arrow moves 1+2+3+4+5 = 15 pixels outward; then the count resets, the
  * sign flips and the next five frames move it 15 back. The left arrow mirrors this.
  */
 private void animateArrows() {
  if (this.arrowDelay++ > 4) {
   this.arrowDelay = 0;
   this.arrowOffset = -this.arrowOffset;
  }

  if (this.leftArrow != null) {
   this.leftArrow.translate(-this.arrowOffset * this.arrowDelay, 0);
  }
  if (this.rightArrow != null) {
   this.rightArrow.translate(this.arrowOffset * this.arrowDelay, 0);
  }
 }

 /**
  * Only action 1 is handled. Key codes 4 or 8192 select the previous slot, 8 or 32768 the next,
  * 16, 32 or 16384 confirm, and 64 opens InfoScene. Stage 0 and unknown stages pass input on to
  * super.hitTest, while stages 1 and 2 consume it and return false.
  */
 public final boolean hitTest(int action, int keyCode) {
  switch(this.stage) {
  case 0: 
   if (action == 1) {
    switch(keyCode) {
    case 4: 
    case 8192: 
     this.selectPrevious();
     break;
    case 8: 
    case 32768: 
     this.selectNext();
     break;
    case 16: 
    case 32: 
    case 16384: 
     // A slot holding data opens the action menu at its first entry; an empty slot is reset and
     // the heroes are saved before TextScene opens.
     if (SaveSlot.isSlotDirty(this.slotIndex)) {
      SaveSlot.setCurrentIndex(this.slotIndex);
      this.actionMenu.setIndex(0);
      this.actionMenu.setUpdatable(true);
      this.actionMenu.setVisible(true);
      this.actionMenu.setEnabled(true);
      this.getRoot().addChildAndGet(this.actionMenu);
      break;
     }
     SaveSlot.setCurrentIndex(this.slotIndex);
     SaveSlot.resetCurrentSlot(0, 0);
     SaveSlot.saveHeroes();
     this.getRoot().addChildAndGet(new TransitionScreen(new TextScene()));
     break;
    case 64: 
     this.getRoot().addChildAndGet(new TransitionScreen(new InfoScene()));
     this.getIndex();
     break;
    default:
     break;
    }
   }
   return super.hitTest(action, keyCode);
  case 1: 
   switch(this.subStage) {
   case 1: 
    if (action == 1) {
     switch(keyCode) {
     case 16: 
     case 32: 
     case 16384: 
      // When advanceText returns true the next line shows; after the last line the flow moves to
      // the next sub-stage.
      if (this.npcDialog != null && this.npcDialog.advanceText()) {
       if (this.dialogIndex < dialogTexts[dialogGroup(this.stage)].length - 1) {
        this.showDialogLine(this.dialogIndex + 1);
       } else {
        this.npcDialog.getIndex();
        this.enterSubStage(this.stage, this.subStage + 1);
       }
      }
      break;
     default:
      break;
     }
    }
    break;
   case 3: 
    if (action == 1) {
     switch(keyCode) {
     case 4: 
     case 8192: 
      this.selectPrevious();
      break;
     case 8: 
     case 32768: 
      this.selectNext();
      break;
     case 16: 
     case 32: 
     case 16384: 
      // Same as stage 0, except that the menu keeps its previous index and an empty slot is not
      // reset or saved here; the reward flag is set and saved once before TextScene.
      if (SaveSlot.isSlotDirty(this.slotIndex)) {
       SaveSlot.setCurrentIndex(this.slotIndex);
       this.actionMenu.setUpdatable(true);
       this.actionMenu.setVisible(true);
       this.actionMenu.setEnabled(true);
       this.getRoot().addChildAndGet(this.actionMenu);
       break;
      }
      if (!SaveSlot.isRewardClaimed()) {
       SaveSlot.markRewardClaimed();
       SaveSlot.saveConfig();
      }
      SaveSlot.setCurrentIndex(this.slotIndex);
      this.getRoot().addChildAndGet(new TransitionScreen(new TextScene()));
      break;
     case 64: 
      this.getRoot().addChildAndGet(new TransitionScreen(new InfoScene()));
      this.getIndex();
      break;
     default:
      break;
     }
    }
    break;
   default:
    break;
   }
   return false;
  case 2: 
   switch(this.subStage) {
   case 0: 
    if (action == 1) {
     switch(keyCode) {
     case 16: 
     case 32: 
     case 16384: 
      // Group 1 has a single line, so one confirm for which advanceText returns true moves on to
      // sub-stage 1.
      if (this.npcDialog != null && this.npcDialog.advanceText()) {
       if (this.dialogIndex < dialogTexts[dialogGroup(this.stage)].length - 1) {
        this.showDialogLine(this.dialogIndex + 1);
       } else {
        this.npcDialog.getIndex();
        this.enterSubStage(this.stage, this.subStage + 1);
       }
      }
      break;
     default:
      break;
     }
    }
    break;
   // Same selection handling as stage 1 sub-stage 3.
   case 1: 
    if (action == 1) {
     switch(keyCode) {
     case 4: 
     case 8192: 
      this.selectPrevious();
      break;
     case 8: 
     case 32768: 
      this.selectNext();
      break;
     case 16: 
     case 32: 
     case 16384: 
      if (SaveSlot.isSlotDirty(this.slotIndex)) {
       SaveSlot.setCurrentIndex(this.slotIndex);
       this.actionMenu.setUpdatable(true);
       this.actionMenu.setVisible(true);
       this.actionMenu.setEnabled(true);
       this.getRoot().addChildAndGet(this.actionMenu);
       break;
      }
      if (!SaveSlot.isRewardClaimed()) {
       SaveSlot.markRewardClaimed();
       SaveSlot.saveConfig();
      }
      SaveSlot.setCurrentIndex(this.slotIndex);
      this.getRoot().addChildAndGet(new TransitionScreen(new TextScene()));
      break;
     case 64: 
      this.getRoot().addChildAndGet(new TransitionScreen(new InfoScene()));
      this.getIndex();
      break;
     default:
      break;
     }
    }
    break;
   default:
    break;
   }
   return false;
  default:
   return super.hitTest(action, keyCode);
  }
 }

 private void updateArrows() {
   // The left arrow is hidden on the first slot and the right arrow on the last.
   this.leftArrow.setVisible(this.slotIndex > 0);
   this.rightArrow.setVisible(this.slotIndex < SaveSlot.SLOT_COUNT - 1);
  }

 /**
  * Ignored while any slot has not reached its target x, so steps cannot pile up mid-scroll. Moving
  * left raises every target by one width; with width 240, going from index 1 to 0 turns targets
  * -120, 120, 360 into 120, 360, 600.
  */
 private void selectPrevious() {
   int i;

   for(i = 0; i < this.slots.length; ++i) if (this.slots[i].getX() != RoleSlot.getTargetX(this.slots[i])) return;

   if (this.slotIndex > 0) {
    --this.slotIndex;

    for(i = 0; i < SaveSlot.SLOT_COUNT; ++i) {
    RoleSlot.setTargetX(this.slots[i], RoleSlot.getTargetX(this.slots[i]) + this.getWidth2());
   }

   this.emptySlotHint.showSlot(this.slotIndex);
  }

   this.updateArrows();
  }

 /**
  * Mirror of selectPrevious: every target drops by one width, so the next slot's target becomes
  * the centre x.
  */
 private void selectNext() {
   int i;

   for(i = 0; i < this.slots.length; ++i) if (this.slots[i].getX() != RoleSlot.getTargetX(this.slots[i])) return;

   if (this.slotIndex < SaveSlot.SLOT_COUNT - 1) {
    ++this.slotIndex;

    for(i = 0; i < SaveSlot.SLOT_COUNT; ++i) {
    RoleSlot.setTargetX(this.slots[i], RoleSlot.getTargetX(this.slots[i]) - this.getWidth2());
   }

   this.emptySlotHint.showSlot(this.slotIndex);
  }

   this.updateArrows();
  }
 
 /**
  * Index 0 starts play with the slot; index 1 takes the deactivate branch in onItemChosen.
  */
 private static final String[] menuLabels = {"开始游戏", "删除人物"};
 private static final String[][] dialogTexts;

 static {
  // Built once at class load, so the key hint reflects Settings.hasOkKey() at that moment; group 0
  // has four lines for stages 0 and 1, and group 1 has one line for stage 2.
  dialogTexts = new String[][]{{"冒险家，欢迎来到，这个奇幻的世界，我叫露玛，是你的指引人~~~~", "嘘...不要问你为什么会来到这里，不要问这里是什么样的世界，让露玛带领你，一起进入这个世界吧~~~", "首先，这里是一个充满神奇、充满惊险的世界，我需要你配合我，对你进行一系列的改造~~~", "按下" + (Settings.hasOkKey() ? "|cFF0000确定键|" : "|cFF0000确定键或5键或左软键|") + "进入人物创建步骤吧~~~"}, {"创建好人物后请点击" + (Settings.hasOkKey() ? "|cFF0000确定键|" : "|cFF0000确定键或5键或左软键|") + "开始游戏"}};
  }
}
