/*
 * Runs one playable stage as a scene-graph group: it builds its layers, HUD widgets, hero and
 * actors when attached, routes key input to the hero and to menus, keeps the map scrolled around
 * the hero or a background node, and turns unit kills into item drops, experience and score. The
 * constructor registers the object as the static instance. setParent then creates mainLayer and
 * overlayLayer and calls initHud, initCamera, initBackground, initWidgets and initActors in that
 * order; these hooks are empty here. changeStage rebuilds only the stage-specific layers and keeps
 * the overlay widgets, while clearParent releases everything. The static level and elapsedTicks
 * are shared by every instance and feed the delay, price and reward formulas.
 */
package org.welrera.mia.stage;

import app.geom.Point2;
import app.geom.Rect;
import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import app.ui.scene.SceneNode;

import java.util.Vector;

import org.welrera.mia.ChapterScreen;
import org.welrera.mia.CountdownScreen;
import org.welrera.mia.GameListener;
import org.welrera.mia.Settings;
import org.welrera.mia.TileScreen;
import org.welrera.mia.TransitionScreen;
import org.welrera.mia.attack.FollowTrail;
import org.welrera.mia.equip.ActorPainter;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.Registry;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.UiImages;
import org.welrera.mia.npc.NpcActor;
import org.welrera.mia.pet.PetFollower;
import org.welrera.mia.quest.ZoneRecord;
import org.welrera.mia.result.BattleBottomPanel;
import org.welrera.mia.result.BattleHud;
import org.welrera.mia.result.ComboCounter;
import org.welrera.mia.result.PartyStatusPanel;
import org.welrera.mia.result.TextLabel;
import org.welrera.mia.ui.transition.DefeatScreen;
import org.welrera.mia.ui.transition.WorldMapReturnScreen;
import org.welrera.mia.ui2.MenuScreen;
import org.welrera.mia.unlock.UnlockMenu;
import app.tile.math.Fonts;

public class GameScene extends GroupNode implements GameListener {
   /**
    * Six rows of two shorts, exposed only through getHitTable.
    */
   private static final short[][] hitTable = new short[][]{{(short)184, (short)116}, {(short)179, (short)106}, {(short)194, (short)100}, {(short)184, (short)107}, {(short)205, (short)94}, {(short)205, (short)94}};
   public static boolean soundOn = true;
   /**
    * Assigned by every constructor, so it points at the most recently built scene.
    */
   public static GameScene instance;
   /**
    * Grows in update by the loop's frame delay and is not reset anywhere here, so it spans all
    * scenes.
    */
   private static long elapsedTicks = 0L;
   /**
    * Bonus level shared by all scenes; it raises delays, prices, drop chances, gold and
    * experience.
    */
   private static int level = 0;
   protected int stage;
   protected TextLabel hudBar;
   protected GroupNode mainLayer;
   private GroupNode overlayLayer;
   protected BattleHud statusBar;
   private BattleBottomPanel infoPanel;
   private ComboCounter cursor;
   protected PartyStatusPanel selector;
   protected ActorPanel actorList;
   protected SlotPanel npcRoster;
   protected GroupNode effects;
   protected GroupNode topLayer;
   protected GroupNode bottomLayer;
   protected Hero camera;
   protected TileCell map;
   private int maxScore;
   private int combo;
   private int round;
   private int totalScore;
   /**
    * While 0, hitTest handles keys itself; lockInput sets 1 and checkUnlock can set 2, and any
    * nonzero value passes keys straight to the children.
    */
   protected byte mode;
   /**
    * Cleared by setParent and changeStage and set by onUnitUpdate once the roster's checked count
    * reaches zero or below; hitTest also reads it to decide whether saving is offered.
    */
   protected boolean loaded;
   protected boolean wasFull;
   private SceneNode background;
   /**
    * Set by enterScene so a DefeatScreen is added only once until resetCursor clears it.
    */
   protected boolean active;
   /**
    * Optional horizontal scroll limits; while null, clampScroll limits against the map alone.
    */
   private Rect bounds;
   protected ImageItem lightLayer;
   protected ImageItem shadowLayer;
   private PetFollower puzzle;
   protected TileScreen modal;
   /**
    * Created on first use with five slots, which showFloatingText reuses instead of allocating a
    * popup for each message.
    */
   private TextPopup[] popups;

   public static final BattleScreen createCharacter(int first, int second) {
      return new BattleScreen(first, second);
   }

   public static final FloorScreen createFloor(int floor) {
      return new FloorScreen(floor);
   }

   public static final BattleStage createSpecial() {
      return new BattleStage();
   }

   public static long getElapsedTicks() {
      return elapsedTicks;
   }

   public static int getLevel() {
      return level;
   }

   /**
    * Delay for the given index at the current shared level; see getDelay.
    */
   public static int getDelayWithLevel(int index) {
      return getDelay(index, level);
   }

   /**
    * Wall level, plus 60 per pending save entry, plus the bonus level: a wall level of 10 with 2
    * pending entries and bonus 3 gives 10 + 120 + 3 = 133.
    */
   public static int getDelay(int index, int bonusLevel) {
      return Registry.walls[index].level + SaveSlot.getPendingCount() * 60 + bonusLevel * 1;
   }

   public static int getPriceWithLevel(int index) {
      return getPriceWithBonus(index, level);
   }

   /**
    * Like getDelay but based on rank, with an extra rank * bonus / 10 in integer division: rank
    * 40, 1 pending entry and bonus 5 give 40 + 60 + 5 + 20 = 125.
    */
   public static int getPriceWithBonus(int index, int bonusLevel) {
      return Registry.walls[index].rank + SaveSlot.getPendingCount() * 60 + bonusLevel * 1 + Registry.walls[index].rank * bonusLevel / 10;
   }

   public static void setLevel(int newLevel) {
      level = newLevel;
   }

   /**
    * Sizes the scene to the full game screen, which the HUD layout and popup centring later rely
    * on.
    */
   public GameScene(int stage) {
      instance = this;
      this.stage = stage;
      this.setBounds(0, 0, GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
   }

   public final void setBackground(SceneNode background) {
      this.background = background;
   }

   public final SceneNode getBackground() {
      return this.background;
   }

   public void onLevelUp(int newLevel) {
   }

   /**
    * Returns the roster's items, not this group's own child nodes.
    */
   public final Vector getChildren() {
      return this.npcRoster.copyItems();
   }

   public final Unit getRosterUnit(int index) {
      return this.npcRoster.getUnit(index);
   }

   public final int getStage() {
      return this.stage;
   }

   public boolean isInteractive() {
      return true;
   }

   /**
    * The order matters: initWidgets hands this.camera to BattleHud and PartyStatusPanel, so
    * initCamera has to set it first, and the overlay layer has to exist before any widget is added
    * to it.
    */
   protected void setParent(GroupNode parent) {
      super.setParent(parent);
      this.loaded = false;
      this.addChild((SceneNode)(this.mainLayer = new GroupNode()));
      this.addChild((SceneNode)(this.overlayLayer = new GroupNode()));
      this.initHud();
      this.initCamera();
      this.initBackground();
      this.initWidgets();
      this.initActors();
   }

   /**
    * Empties each layer before dropping it, and unloads the hero's sprite sheet before releasing
    * the hero; after this call the scene must be rebuilt by setParent before use.
    */
   protected void clearParent(GroupNode parent) {
      super.clearParent(parent);
      this.removeAll();
      this.statusBar = null;
      this.infoPanel = null;
      this.cursor = null;
      this.selector = null;
      this.npcRoster.removeAll();
      this.npcRoster = null;
      this.effects.removeAll();
      this.effects = null;
      this.topLayer.removeAll();
      this.topLayer = null;
      this.bottomLayer.removeAll();
      this.bottomLayer = null;
      this.camera.getSheet().unload();
      this.camera = null;
      this.mainLayer.removeAll();
      this.mainLayer = null;
      this.overlayLayer.removeAll();
      this.overlayLayer = null;
   }

   /**
    * Under the touch layout the selector lives in the loop's global scene rather than in this
    * group, so it is hidden, frozen and removed there explicitly.
    */
   public final void attachSelector() {
      if (GameLoop.getInstance().getScene() != null) {
         this.selector.setUpdatable(false);
         this.selector.setVisible(false);
         GameLoop.getInstance().getScene().removeChild(this.selector);
      }

   }

   public void initHud() {
   }

   public void initCamera() {
   }

   public void initBackground() {
   }

   public void initActors() {
   }

   public void onStageLoaded() {
   }

   /**
    * Linear scan that returns the first actor with a matching template id, or null when the sprite
    * list is null or holds no match.
    */
   public final NpcActor findActorById(int templateId) {
      Vector actors;
      if ((actors = this.actorList.getSprites()) == null) {
         return null;
      } else {
         for(int i = 0; i < actors.size(); ++i) {
            if (templateId == ((NpcActor)actors.elementAt(i)).getTemplateId()) {
               return (NpcActor)actors.elementAt(i);
            }
         }

         return null;
      }
   }

   public final Vector getActors() {
      return this.actorList == null ? null : this.actorList.getSprites();
   }

   /**
    * Every branch ends by adding a TransitionScreen to a ChapterScreen on the root. In story mode
    * on stage 24, tiers 81 to 89 first set mode to 2 and then carry on into the same default
    * action.
    */
   public final void checkUnlock() {
      if (Settings.isStoryMode()) {
         if (this.stage == 24) {
            switch(SaveSlot.getInventory().getTier()) {
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
               this.mode = 2;
            default:
               this.getRoot().addChild(new TransitionScreen(new ChapterScreen()));
            }
         } else {
            this.getRoot().addChild(new TransitionScreen(new ChapterScreen()));
         }
      } else {
         this.getRoot().addChild(new TransitionScreen(new ChapterScreen()));
      }
   }

   public void onFirstUpdate() {
   }

   public final void openMenu() {
      this.addChild(new WorldMapReturnScreen(this));
   }

   public void onUnitTurn(Unit unit) {
   }

   /**
    * Runs once per activation: it increments the collection score by one, overlays a DefeatScreen
    * and sets active so that repeated calls do nothing until resetCursor.
    */
   public void enterScene() {
      if (!this.active) {
         SaveSlot.getCollection().setScore(SaveSlot.getCollection().getScore() + 1);
         this.addChild((SceneNode)(new DefeatScreen(this)));
         this.active = true;
      }

   }

   public final void resetCursor() {
      this.active = false;
      this.selector.refreshHpText();
   }

   /**
    * A BattleScreen gets a CountdownScreen on the root; any other scene gets a TileScreen as its
    * own child. Either one is stored in modal, which hitTest gives priority to while it is
    * updatable.
    */
   public void changeStage(int target) {
      this.loaded = false;
      if (this instanceof BattleScreen) {
         this.getRoot().addChild(this.modal = new CountdownScreen((BattleScreen)this));
      } else {
         this.addChild(this.modal = new TileScreen(target));
      }

      this.loaded = false;
      this.mainLayer.removeAll();
      this.npcRoster.removeAll();
      this.npcRoster = null;
      this.effects.removeAll();
      this.effects = null;
      this.topLayer.removeAll();
      this.topLayer = null;
      this.bottomLayer.removeAll();
      this.bottomLayer = null;
      this.map.removeAll();
      this.map = null;
      // The init hooks must recreate npcRoster, camera and the other layers, because the lines
      // right after this use npcRoster and camera directly. initWidgets is not called again, so
      // the overlay widgets stay in place.
      this.initHud();
      this.initCamera();
      this.initBackground();
      this.initActors();
      this.npcRoster.addChild(this.camera);
      this.camera.setSequence(0);
      this.onStageLoaded();
   }

   /**
    * Fixed layout: a text bar across the top whose height is the font height plus 3, the status
    * bar at (2, 20), the info panel 112 px from the right edge at y 90, and the combo counter 40
    * px from the right edge, 15 px below the panel.
    */
   public void initWidgets() {
      this.hudBar = new TextLabel(0, 2, this.getWidth2(), Fonts.defaultFont.getHeight() + 3);
      this.overlayLayer.addChild(this.hudBar);
      this.statusBar = new BattleHud(this, this.camera);
      this.statusBar.setPosition(2, 20);
      this.overlayLayer.addChild(this.statusBar);
      this.infoPanel = new BattleBottomPanel(this, null);
      this.infoPanel.setPosition(this.getWidth2() - 112, 90);
      this.overlayLayer.addChild(this.infoPanel);
      this.cursor = new ComboCounter(this);
      this.cursor.setPosition(this.getWidth2() - 40, this.infoPanel.getY() + 15);
      this.overlayLayer.addChild(this.cursor);
      // One x,y pair per queue slot; the touch branch writes six rows, so it assumes QUEUE_LENGTH
      // is at least 6.
      int[][] slotPositions = new int[SaveSlot.QUEUE_LENGTH][2];
      if (Settings.isTouchLayout()) {
         slotPositions[0][0] = GameLoop.getInstance().getScene().findButton("n1").getX();
         slotPositions[0][1] = GameLoop.getInstance().getScene().findButton("n1").getY();
         slotPositions[1][0] = GameLoop.getInstance().getScene().findButton("n3").getX();
         slotPositions[1][1] = GameLoop.getInstance().getScene().findButton("n3").getY();
         slotPositions[2][0] = GameLoop.getInstance().getScene().findButton("n7").getX();
         slotPositions[2][1] = GameLoop.getInstance().getScene().findButton("n7").getY();
         slotPositions[3][0] = GameLoop.getInstance().getScene().findButton("n9").getX();
         slotPositions[3][1] = GameLoop.getInstance().getScene().findButton("n9").getY();
         slotPositions[4][0] = GameLoop.getInstance().getScene().findButton("star").getX();
         slotPositions[4][1] = GameLoop.getInstance().getScene().findButton("star").getY();
         slotPositions[5][0] = GameLoop.getInstance().getScene().findButton("pound").getX();
         slotPositions[5][1] = GameLoop.getInstance().getScene().findButton("pound").getY();
      } else {
         // Slots alternate between the left edge and the right edge, two per row, with rows 25 px
         // apart starting 30 px below the info panel. With the panel at y 90, slot 3 lands at x =
         // width - 25 and y = 90 + 30 + 25 = 145.
         for(int i = 0; i < slotPositions.length; ++i) {
            slotPositions[i][0] = i % 2 == 0 ? 5 : this.getWidth2() - 5 - 20;
            slotPositions[i][1] = this.infoPanel.getY() + 30 + i / 2 * 25;
         }
      }

      this.selector = new PartyStatusPanel(this, this.camera, slotPositions);
      // With the touch layout the selector joins the loop's global scene so that it sits with the
      // on-screen buttons; attachSelector undoes this.
      if (Settings.isTouchLayout()) {
         GameLoop.getInstance().getScene().addChild(this.selector);
      } else {
         this.overlayLayer.addChild(this.selector);
      }

      // Corner images pinned to the bottom-left and bottom-right of the screen; the left one is
      // shown only when the menu is enabled.
      this.lightLayer = new ImageItem(UiImages.getInstance().mainLeft);
      this.lightLayer.setPosition(0, GameLoop.getInstance().getHeight());
      this.lightLayer.setAnchor(36);
      if (Settings.isMenuEnabled()) {
         this.overlayLayer.addChild(this.lightLayer);
      }

      this.shadowLayer = new ImageItem(UiImages.getInstance().mainRight);
      this.shadowLayer.setPosition(GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
      this.shadowLayer.setAnchor(40);
      this.overlayLayer.addChild(this.shadowLayer);
   }

   public final void onCursorHit() {
      this.cursor.onHit();
   }

   public final boolean isLoaded() {
      return this.loaded;
   }

   /**
    * Counts every unit update as a round. The first time the roster's checked count is zero or
    * less, it calls onFirstUpdate once and marks the stage loaded.
    */
   public void onUnitUpdate(Unit unit) {
      ++this.round;
      if (this.npcRoster.countChecked() <= 0 && !this.loaded) {
         this.onFirstUpdate();
         this.loaded = true;
      }

      ActorPainter.drawActors(unit);
   }

   public final void showCursor() {
      this.selector.healWithPotion();
   }

   public final void hideCursor() {
      this.selector.healWithMagic();
   }

   public final void refreshStatus(Hero hero) {
      if (this.statusBar != null) {
         this.statusBar.setLevel(hero.getLevel());
      }

   }

   /**
    * The unit's rank picks the base drop, near-drop and table-drop chances (out of 10000), the
    * number of rolls, and multipliers for gold and experience. A rank outside 0 to 3 leaves every
    * base value at zero, so only the level terms apply.
    */
   public void onUnitKilled(Unit unit) {
      int rolls = 0;
      int dropChance = 0;
      int gold = 0;
      int exp = 0;
      boolean tableDropped = false;
      boolean nearDropped = false;
      int tableChance = 0;
      int nearChance = 0;
      switch(unit.getRank()) {
      case 0:
         nearChance = 10;
         tableChance = 0;
         rolls = 1;
         dropChance = 500;
         gold = unit.getRandomValue();
         exp = unit.getBonus();
         break;
      case 1:
         nearChance = 100;
         tableChance = 0;
         rolls = 1;
         dropChance = 1000;
         gold = unit.getRandomValue() << 1;
         exp = unit.getBonus() << 1;
         break;
      case 2:
         nearChance = 300;
         tableChance = 0;
         rolls = 1;
         dropChance = 1500;
         gold = unit.getRandomValue() * 5;
         exp = unit.getBonus() * 3;
         break;
      case 3:
         nearChance = 0;
         tableChance = 500;
         rolls = 2;
         dropChance = 2000;
         gold = unit.getRandomValue() * 10;
         exp = unit.getBonus() << 2;
      }

      // Level and unlock scaling: rank 1 at level 2 gives dropChance 1000 + 100 = 1100 and
      // nearChance 100 + 400 = 500. With the extra unlock these double to 2200 and 1000, which is
      // 22% and 10%.
      dropChance += level * 50;
      gold += MathUtils.scaleProportion(level, 3, gold);
      nearChance += level * 200;
      tableChance += level * 200;
      if (SaveSlot.isExtraUnlocked()) {
         dropChance <<= 1;
         nearChance <<= 1;
         tableChance <<= 1;
      }

      // each roll drops at most one item; table and near drops happen once per kill
      for(int roll = 0; roll < rolls; ++roll) {
         // Within a roll that passes dropChance, the table pick is tried first, then the near
         // pick, then a generated rare. A later source is used only when the earlier ones failed
         // their chance or returned null.
         boolean pending = true;
         if (MathUtils.randomBelow(10000) < dropChance) {
            Equipment item;
            if (!tableDropped && MathUtils.randomBelow(10000) < tableChance && (item = Equipment.pickFromTable(unit.getTypeIndex(), SaveSlot.getPendingCount())) != null) {
               tableDropped = true;
               this.dropEquipment(unit, item);
               pending = false;
            }

            if (pending && !nearDropped && MathUtils.randomBelow(10000) < nearChance && (item = Equipment.pickNear(unit.getLevel(), SaveSlot.getPendingCount())) != null) {
               nearDropped = true;
               this.dropEquipment(unit, item);
               pending = false;
            }

            // The rare item's quality input is the board's price bonus plus 100 per shared level.
            if (pending && (item = Equipment.generateRare(unit.getLevel(), SaveSlot.getBoard().getPriceBonus() + level * 100, SaveSlot.getPendingCount())) != null) {
               this.dropEquipment(unit, item);
            }
         }
      }

      // The 2500-in-10000 roll gives a 25% chance that the gold amount is passed to onUnitHit.
      // Experience gets a quarter bonus per level in integer maths: exp 10 at level 3 gives 10 +
      // 30/4 = 17, so score rises by 8 and the hero gains 17, or 34 with the bonus unlock.
      int goldRoll = MathUtils.randomBelow(10000);
      int gainedExp = exp + exp * level / 4;
      int scoreGain = gainedExp >> 1;
      int heroExp = SaveSlot.isBonusUnlocked() ? gainedExp << 1 : gainedExp;
      if (goldRoll < 2500) {
         this.onUnitHit(unit, gold);
      }

      this.camera.gainLevelExp(heroExp);
      this.totalScore += scoreGain;
   }

   public final void showMessage(String text, int x, int y, int duration) {
      this.showFloatingText(text, 0, 16777215);
   }

   /**
    * Shows the item's name as a floating popup, coloured by the item's own border and frame
    * colours.
    */
   public void showItemMessage(Equipment item) {
      String name = item.getName();
      this.camera.getX();
      MathUtils.randomInRange(-16, 16);
      this.camera.getY();
      MathUtils.randomInRange(-16, 16);
      MathUtils.randomInRange(6, 10);
      this.showFloatingText(name, item.getBorderColor(), item.getFrameColor());
   }

   /**
    * Scans the slots up to the first empty or finished popup and shifts each live popup it passes
    * up by one line height, so older messages stack above the new one. It also tracks the live
    * popup with the lowest serial, which is reused when all five are busy. For example, with slots
    * 0 and 1 live and slot 2 empty, slots 0 and 1 move up and the new text goes into slot 2.
    */
   private void showFloatingText(String text, int borderColor, int frameColor) {
      if (this.popups == null) {
         this.popups = new TextPopup[5];
      }

      int freeSlot = -1;
      int oldestSlot = -1;

      for(int i = 0; i < this.popups.length; ++i) {
         if (this.popups[i] == null) {
            freeSlot = i;
            break;
         }

         if (!this.popups[i].isUpdatable()) {
            freeSlot = i;
            break;
         }

         if (oldestSlot < 0) {
            oldestSlot = i;
         } else if (this.popups[i].getSerial() < this.popups[oldestSlot].getSerial()) {
            oldestSlot = i;
         }

         this.popups[i].translate(0, -TextPopup.lineHeight);
      }

      int slot = freeSlot;
      if (freeSlot < 0) {
         slot = oldestSlot;
      }

      // A slot is allocated on first use and reinitialised afterwards. The popup width is the
      // scene width minus 20, and the popup is placed at the scene centre.
      if (this.popups[slot] == null) {
         this.popups[slot] = new TextPopup(text, this.getWidth2() - 20, borderColor, frameColor, 20);
      } else {
         this.popups[slot].init(text, this.getWidth2() - 20, borderColor, frameColor, 20);
      }

      this.popups[slot].setUpdatable(true);
      this.popups[slot].setPosition(this.getWidth2() >> 1, this.getHeight2() >> 1);
      this.overlayLayer.addChild(this.popups[slot]);
   }

   /**
    * Credits coins equal to the drop's index, then shows a message that embeds the same amount.
    */
   public void showGoldMessage(PathStep drop) {
      SaveSlot.addCoins(drop.getIndex());
      this.showMessage(new StringBuffer().append("\u83b7\u5f97").append(drop.getIndex()).append("\u91d1\u5e01").toString(), this.camera.getX() + MathUtils.randomInRange(-16, 16), this.camera.getY() + MathUtils.randomInRange(-16, 16) - 64, MathUtils.randomInRange(6, 10));
   }

   /**
    * Builds text of the form "name current/total", for example "name 3/10", and shows it as a
    * floating popup.
    */
   public final void showProgress(ZoneRecord record, int current, int total) {
      String text = new StringBuffer().append(record.name).append(" ").append(current).append("/").append(total).toString();
      this.camera.getX();
      this.camera.getY();
      this.showFloatingText(text, 16711680, 16776960);
   }

   /**
    * Switches hitTest to passing keys to the children and shakes the root; unlockInput restores
    * direct key handling.
    */
   public final void lockInput() {
      this.mode = 1;
      this.getRoot().startShake(4, 1);
   }

   public void unlockInput() {
      this.mode = 0;
   }

   public final int getStageDelay() {
      return getDelay(this.stage, level);
   }

   public final int getStagePrice() {
      return getPriceWithBonus(this.stage, level);
   }

   /**
    * Keeps the highest score reported so far; lower values are ignored.
    */
   public final void recordScore(int score) {
      this.maxScore = Math.max(this.maxScore, score);
   }

   public final void addCombo() {
      ++this.combo;
   }

   public final int getMaxScore() {
      return this.maxScore;
   }

   public final int getCombo() {
      return this.combo;
   }

   public final int getRound() {
      return this.round;
   }

   public final int getTotalScore() {
      return this.totalScore;
   }

   public void onItemDrop(Point2 position, Equipment item) {
   }

   /**
    * Forwards the unit's current position and the item to the onItemDrop hook, which does nothing
    * here.
    */
   private void dropEquipment(Unit unit, Equipment item) {
      this.onItemDrop(unit.getPosition((Point2)null), item);
   }

   public void onUnitHit(Unit unit, int amount) {
   }

   public final BattleHud getStatusBar() {
      return this.statusBar;
   }

   public final GroupNode getOverlayLayer() {
      return this.overlayLayer;
   }

   public final SlotPanel getNpcRoster() {
      return this.npcRoster;
   }

   public final GroupNode getTopLayer() {
      return this.topLayer;
   }

   public final GroupNode getBottomLayer() {
      return this.bottomLayer;
   }

   public final Hero getCamera() {
      return this.camera;
   }

   public final TileCell getMap() {
      return this.map;
   }

   public final void showUnitInfo(Unit unit) {
      this.infoPanel.setUnit(unit);
   }

   /**
    * The horizontal offset centres x on the screen (left = x - width/2). Without bounds it is
    * clamped to [0, map right]; with bounds the lower limit is checked before the upper, so the
    * upper limit wins if the two overlap. The vertical offset is y plus half the roster height,
    * capped only at the map bottom. Example: screen width 240 and x 100 give left -20, which
    * becomes 0.
    */
   public final void clampScroll(int x, int y) {
      int left;
      int top;
      if (this.bounds == null) {
         if ((left = x - (GameLoop.getInstance().getWidth() >> 1)) > this.map.getRight()) {
            left = this.map.getRight();
         }

         if (left < 0) {
            left = 0;
         }

         if ((top = y + (this.npcRoster.getHeight2() >> 1)) > this.map.getBottom()) {
            top = this.map.getBottom();
         }

         this.map.setOffset(left, top);
      } else {
         if ((left = x - (GameLoop.getInstance().getWidth() >> 1)) < this.bounds.x) {
            left = this.bounds.x;
         }

         if (left > this.bounds.getRight()) {
            left = this.bounds.getRight();
         }

         if ((top = y + (this.npcRoster.getHeight2() >> 1)) > this.map.getBottom()) {
            top = this.map.getBottom();
         }

         this.map.setOffset(left, top);
      }
   }

   public final void setScrollBounds(Rect bounds) {
      this.bounds = bounds;
   }

   public void scrollToStart() {
      this.camera.startIdleIfReady();
   }

   public void onLayout(int x, int y, int width, int height) {
   }

   /**
    * An updatable modal screen or a nonzero mode sends every key straight to the children.
    * Otherwise key type 1 opens menus or casts queued items, type 2 moves the hero, and type 3
    * triggers hero skills; the handled codes return false without reaching the children.
    */
   public boolean hitTest(int keyType, int keyCode) {
      if (this.modal != null && this.modal.isUpdatable()) {
         return super.hitTest(keyType, keyCode);
      } else {
         if (this.mode != 0) {
            return super.hitTest(keyType, keyCode);
         } else {
            switch(keyType) {
            case 1:
               switch(keyCode) {
               case 32:
                  if (Settings.isMenuEnabled()) {
                     this.getRoot().addChild(new UnlockMenu());
                  }
                  break;
               case 64:
                  boolean canSave = true;
                  // Saving is refused only in story mode at tier 81 or above once the stage is
                  // loaded and wasFull is set; isInteractive can veto it as well.
                  if (Settings.isStoryMode() && SaveSlot.getInventory().getTier() >= 81 && this.loaded && this.wasFull) {
                     canSave = false;
                  }

                  this.getRoot().addChild(new MenuScreen(canSave && this.isInteractive()));
                  return false;
               case 1024:
                  // Each of these six codes casts the item in one queue slot and flashes the
                  // matching selector slot; the last two codes use slots 5 and 4 in that order.
                  this.camera.castSpell(SaveSlot.getItemInQueue(0));
                  this.selector.flashSkillSlot(0);
                  break;
               case 4096:
                  this.camera.castSpell(SaveSlot.getItemInQueue(1));
                  this.selector.flashSkillSlot(1);
                  break;
               case 65536:
                  this.camera.castSpell(SaveSlot.getItemInQueue(2));
                  this.selector.flashSkillSlot(2);
                  return false;
               case 262144:
                  this.camera.castSpell(SaveSlot.getItemInQueue(3));
                  this.selector.flashSkillSlot(3);
                  break;
               case 1048576:
                  this.camera.castSpell(SaveSlot.getItemInQueue(5));
                  this.selector.flashSkillSlot(5);
                  break;
               case 2097152:
                  this.camera.castSpell(SaveSlot.getItemInQueue(4));
                  this.selector.flashSkillSlot(4);
               }

               return false;
            case 2:
               switch(keyCode) {
               case 1:
               case 2048:
                  // Vertical moves pass the hero's heading as the y step, and horizontal moves
                  // pass the heading plus the cell size as the x step, negated for the opposite
                  // direction.
                  this.camera.onHit(0, -this.camera.getHeading());
                  return false;
               case 2:
               case 131072:
                  this.camera.onHit(0, this.camera.getHeading());
                  return false;
               case 4:
               case 8192:
                  this.camera.onHit(-this.camera.getHeading() - this.camera.getCellSize(), 0);
                  return false;
               case 8:
               case 32768:
                  this.camera.onHit(this.camera.getHeading() + this.camera.getCellSize(), 0);
                  return false;
               case 16:
               case 16384:
                  // After jumping back to the start, the break falls through to the default child
                  // handling.
                  this.scrollToStart();
               }
               break;
            case 3:
               switch(keyCode) {
               case 4:
               case 8192:
                  this.camera.onSkill(20, 2, 3);
                  return false;
               case 8:
               case 32768:
                  this.camera.onSkill(20, 0, 3);
                  return false;
               }
            }

            return super.hitTest(keyType, keyCode);
         }
      }
   }

   /**
    * Fills the scene's full area with colour 0.
    */
   protected final void beforePaint(OffsetGraphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.getWidth2(), this.getHeight2());
   }

   /**
    * Advances the shared tick counter by the loop's frame delay after the children have been
    * updated.
    */
   public final void update() {
      super.update();
      elapsedTicks += GameLoop.getInstance().getFrameDelay();
   }

   /**
    * Scrolls to follow the background node when one is set; otherwise it follows the hero's trail
    * x and current y, and skips scrolling while there is no hero.
    */
   public void beforeUpdate() {
      if (this.background == null) {
         if (this.camera != null) {
            this.clampScroll(this.camera.getTrailX(), this.camera.getY());
         }
      } else {
         this.clampScroll(this.background.getX(), this.background.getY());
      }
   }

   public final void playColoredEffect(Monster monster, int duration, int color) {
      this.playEffects(monster, new int[]{16777215}, 5);
   }

   public final void playEffect(Monster monster, int duration) {
      this.playEffects(monster, new int[]{0}, 5);
   }

   /**
    * Freezes the roster and the monster for the given duration, then adds a FollowTrail in those
    * colours to the effects layer.
    */
   public final void playEffects(Monster monster, int[] colors, int duration) {
      this.applyTint(monster, duration);
      this.effects.addChild(new FollowTrail(this, colors, duration));
   }

   // holds every unit on the roster and the given monster for the given number of frames
   public final void applyTint(Monster monster, int duration) {
      Vector units;
      if ((units = this.npcRoster.copyItems()) != null) {
         for(int i = 0; i < units.size(); ++i) {
            ((Unit)units.elementAt(i)).setPauseTimer(duration);
         }
      }

      monster.setPauseTimer(duration);
   }

   public final PetFollower getPuzzle() {
      return this.puzzle;
   }

   public final void setPuzzle(PetFollower puzzle) {
      this.puzzle = puzzle;
   }

   /**
    * Gives each actor the current quest state so it can refresh its items; does nothing when there
    * are no actors.
    */
   public final void refreshAchievements() {
      Vector actors;
      if ((actors = this.getActors()) != null && !actors.isEmpty()) {
         for(int i = 0; i < actors.size(); ++i) {
            ((NpcActor)actors.elementAt(i)).refreshItems(SaveSlot.getQuests());
         }

      }
   }

   /**
    * Returns the shared array itself, so any write through it changes the table for every caller.
    */
   static short[][] getHitTable() {
      return hitTable;
   }
}
