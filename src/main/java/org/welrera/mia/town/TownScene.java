/*
 * Shows one town area, chosen by the cursor tile that TownBackdrop holds, and switches area when
 * the hero leaves through an exit. The cursor tile is mapped to one of four place indices, which
 * pick the HUD title, the NPC group to spawn and the row of exitOffsets. initHud builds the map
 * and the layers, and the other init methods fill those layers. Quest progress, read from
 * SaveSlot's score, picks a target NPC. refreshSelection resolves that NPC, or the exit door
 * leading towards it; paint blinks over an NPC that is present, and in touch mode updateSelector
 * turns the arrow towards the target. scrollToStart handles talking to whichever NPC the hero is
 * touching.
 */
package org.welrera.mia.town;

import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.ui.scene.GroupNode;
import app.ui.scene.SceneNode;
import java.util.Vector;
import org.welrera.mia.ChapterScreen;
import org.welrera.mia.GameListener;
import org.welrera.mia.Settings;
import org.welrera.mia.TransitionScreen;
import org.welrera.mia.equip.QuestState;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.SkillLevels;
import org.welrera.mia.scene.BasePanel;
import org.welrera.mia.stage.ActorPanel;
import org.welrera.mia.stage.Arrow;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Hero;
import org.welrera.mia.stage.SlotPanel;
import org.welrera.mia.stage.TileCell;
import org.welrera.mia.entity.ExitDoor;
import org.welrera.mia.pet.MermaidPet;
import org.welrera.mia.npc.NpcActor;
import org.welrera.mia.npc2.NpcMenu;
import org.welrera.mia.npc2.ShopEvent;
import org.welrera.mia.ui2.BlinkEffect;
import org.welrera.mia.ui2.QuestPanel;
import org.welrera.mia.ui2.TaskDialog;
import org.welrera.mia.ui2.TextPopup;

public final class TownScene extends GameScene implements GameListener {
   /**
    * Indexed by toPlaceIndex, so only indices 0 to 3 are used; formatPlaceName also guards against
    * other values.
    */
   private static String[] placeNames = new String[]{"港口", "工业区", "中心区", "旅馆"};
   /**
    * Each row is {left, top, height} of the play area. Row 0 is used for place 3 and row 1 for
    * every other place. initHud adds 8 to top and takes 16 from height, so row 1 gives top 213 and
    * height 78.
    */
   private static final short[][] exitOffsets = new short[][]{{64, 220, 94}, {0, 205, 94}};
   /**
    * One exit door per entry in TileCell.ROTATION_TABLE for the current tile; changeStage sets it
    * to null, which refreshSelection treats as no door found.
    */
   private ExitDoor[] npcSprites;
   /**
    * Holds the cursor tile that every place lookup reads; it is set to null once the scene is
    * detached.
    */
   private TownBackdrop state;
   /**
    * Created in initCamera, so updateSelector must not run before initCamera.
    */
   private Arrow selector2;
   /**
    * The node the arrow points at: an NPC actor, an exit door, or null.
    */
   private SceneNode target;
   /**
    * Template id chosen by resolveSelectedIndex; -1 means no target.
    */
   private int selectedIndex = -1;
   private BasePanel rootGroup;

   public static String formatPlaceName(int index) {
      String name;
      // Index 2 gives the third name wrapped as "|cFFB500" + name + "|"; index 4 gives "", which
      // is returned without markers.
      if ((name = index >= 0 && index < placeNames.length ? placeNames[index] : "").length() > 0) {
         name = new StringBuffer().append("|cFFB500").append(name).append("|").toString();
      }

      return name;
   }

   public TownScene() {
      super(0);
      this.state = new TownBackdrop(this);
   }

   protected final void setParent(GroupNode parent) {
      super.setParent(parent);
      // Recomputes the target each time the scene is attached.
      this.refreshSelection();
      SaveSlot.refreshState();
   }

   protected final void clearParent(GroupNode parent) {
      this.state = null;
      super.clearParent(parent);
   }

   public final void beforeUpdate() {
      super.beforeUpdate();
   }

   public final void onLayout(int oldWidth, int oldHeight, int newWidth, int newHeight) {
      // In touch mode the arrow is re-aimed only when the size really changes.
      if (Settings.isTouchMode() && (oldWidth != newWidth || oldHeight != newHeight)) {
         this.updateSelector();
      }

   }

   public final void updateSelector() {
      if (!Settings.isTouchMode()) {
         if (this.selector2.isVisible()) {
            this.selector2.setVisible(false);
         }

      } else {
         SceneNode node;
         if ((node = this.target) == null) {
            this.selector2.setVisible(false);
         } else {
            int direction;
            if (node == null) {
               direction = -1;
            } else {
               // For an exit door the aim point is moved 24 to the right and 14 down from its
               // position.
               int x = node.getX();
               int y = node.getY();
               if (node instanceof ExitDoor) {
                  // aim at the middle of the door
                  x = ((ExitDoor)node).getX() + 24;
                  y = ((ExitDoor)node).getY() + 20 - 6;
               }

               int found;
               // A negative result hides the arrow; otherwise the arrow sequence is the direction
               // plus 11, so direction 2 shows sequence 13.
               direction = (found = MathUtils.directionBetween(this.getCamera().getX(), this.getCamera().getY(), 20, 20, x, y)) < 0 ? -1 : found + 11;
            }

            if (direction >= 0) {
               this.selector2.setVisible(true);
               // The sequence is set only when it changes, so an unchanged direction does not
               // restart it.
               if (direction != this.selector2.getSequence()) {
                  this.selector2.setSequence(direction);
               }

            } else {
               this.selector2.setVisible(false);
            }
         }
      }
   }

   /**
    * Scores 1 to 9 map to fixed template ids, and both 1 and 9 give 0. Any other score falls to
    * quest state: in hard mode it is the level cap for the inventory tier, or -1 when the tier is
    * negative; otherwise it is the first active quest id.
    */
   public static int resolveSelectedIndex() {
      int index = -1;
      switch (SaveSlot.getScore()) {
         case 1:
            index = 0;
            break;
         case 2:
            index = 6;
            break;
         case 3:
            index = 7;
            break;
         case 4:
            index = 3;
            break;
         case 5:
            index = 4;
            break;
         case 6:
            index = 1;
            break;
         case 7:
            index = 2;
            break;
         case 8:
            index = 5;
            break;
         case 9:
            index = 0;
            break;
         default:
            if (Settings.isHardModeEnabled()) {
               if (SaveSlot.getInventory().getTier() >= 0) {
                  index = SkillLevels.levelCaps[SaveSlot.getInventory().getTier()];
               }
            } else {
               index = SaveSlot.getFirstActiveQuestId();
            }
      }

      return index;
   }

   public final void paint(OffsetGraphics graphics) {
      super.paint(graphics);
      SceneNode marker;
      // The marker appears only when the selected NPC stands in this area. Its y is shifted by the
      // actor layer's top and then raised 70.
      if ((marker = this.findMarker(this.selectedIndex)) != null) {
         BlinkEffect.drawFrame(graphics, marker.getX() - this.map.getOffsetX(), marker.getY() - this.map.getOffsetY() + this.actorList.getY() - 70);
      }

   }

   public final void onStageLoaded() {
      Vector npcs;
      // A null or empty group adds no NPCs.
      if ((npcs = NpcTable.getGroupNpcs(toPlaceIndex(this.state.getCursorTile()))) != null && !npcs.isEmpty()) {
         int count = npcs.size();

         for(int i = 0; i < count; ++i) {
            NpcTable entry = (NpcTable)npcs.elementAt(i);
            NpcActor actor;
            (actor = new NpcActor(this, entry, entry.fileName, entry.npcId)).setPosition(entry.unlockCost, 0);
            this.actorList.addChild(actor);
         }

      }
   }

   public final void initWidgets() {
      super.initWidgets();
      this.hudBar.setText(placeNames[toPlaceIndex(this.state.getCursorTile())]);
   }

   public final void initActors() {
      this.state.getCursorTile();
      // The door list is indexed by cursor tile, and each byte is the side passed to one ExitDoor.
      byte[] sides = TileCell.ROTATION_TABLE[this.state.getCursorTile()];
      this.npcSprites = new ExitDoor[sides.length];

      for(int i = 0; i < this.npcSprites.length; ++i) {
         this.getTopLayer().addChild((SceneNode)(this.npcSprites[i] = new ExitDoor(this, this.map, this.state, sides[i], true)));
         // Each door is opened as soon as it is added.
         this.npcSprites[i].open();
      }

   }

   public final void initHud() {
      // Place 3 uses row 0 of exitOffsets and every other place uses row 1.
      int row = toPlaceIndex(this.state.getCursorTile()) == 3 ? 0 : 1;
      short left = exitOffsets[row][0];
      int top = exitOffsets[row][1] + 8;
      int height = exitOffsets[row][2] - 16;
      this.map = new TileCell(this, 6, this.state.getCursorTile(), this.getWidth2(), this.getHeight2());
      this.mainLayer.addChild((SceneNode)this.map);
      int lastLayer = this.map.getTileCount() - 1;
      // The root group hangs on the map's last tile layer and is as large as the whole map. Every
      // gameplay layer below is a child of it.
      this.map.getTile(lastLayer).addChild((SceneNode)(this.rootGroup = new BasePanel(0, 0, this.map.getMap().getWidth(), this.map.getMap().getHeight())));
      this.rootGroup.addChild((SceneNode)(this.effects = new GroupNode(0, 0, this.map.getMap().getWidth(), this.map.getMap().getHeight())));
      // The four gameplay layers share the same inset rectangle: left, top + 8, map width minus
      // left, height - 16.
      this.rootGroup.addChild((SceneNode)(this.topLayer = new GroupNode(left, top, this.map.getMap().getWidth() - left, height)));
      this.rootGroup.addChild((SceneNode)(this.actorList = new ActorPanel(left, top, this.map.getMap().getWidth() - left, height)));
      this.rootGroup.addChild((SceneNode)(this.npcRoster = new SlotPanel(left, top, this.map.getMap().getWidth() - left, height)));
      this.rootGroup.addChild((SceneNode)(this.bottomLayer = new GroupNode(left, top, this.map.getMap().getWidth() - left, height)));
   }

   public final void initCamera() {
      // The hero is created once and kept for later stage changes.
      if (this.camera == null) {
         this.camera = Hero.forScene(this);
         this.npcRoster.addChild(this.camera);
      }

      for(int slot = 0; slot < 4; ++slot) {
         Hero hero = this.camera;
         SaveSlot.getItemInQueue(slot);
         Hero.onEnterStage();
      }

      // Entry tiles put the hero at an edge. 1/16 is the left edge at mid height (height 78 gives
      // y 39), 2/17 is the top, 3/18 is the right and 4/19 is the bottom. Other tiles leave the
      // position unchanged.
      switch (this.state.getCursorTile()) {
         case 1:
         case 16:
            this.camera.setPosition(16, this.npcRoster.getHeight2() >> 1);
            break;
         case 2:
         case 17:
            this.camera.setPosition(this.npcRoster.getWidth2() >> 1, 12);
            break;
         case 3:
         case 18:
            this.camera.setPosition(this.npcRoster.getWidth2() - 16, this.npcRoster.getHeight2() >> 1);
            break;
         case 4:
         case 19:
            this.camera.setPosition(this.npcRoster.getWidth2() >> 1, this.npcRoster.getHeight2() - 12);
      }

      // The pet is bound to the hero and added to the same layer.
      this.setPuzzle(new MermaidPet(this.camera));
      this.npcRoster.addChild(this.getPuzzle());
      this.camera.resetTrail();
      // The scroll is clamped around the hero's trail x after the trail is reset, so the view
      // starts on the hero.
      this.clampScroll(this.camera.getTrailX(), this.camera.getY());
      // The arrow sits 32 above the hero and stays hidden until updateSelector shows it.
      this.selector2 = new Arrow(this.camera, 0, -32);
      this.selector2.setVisible(false);
      this.bottomLayer.addChild(this.selector2);
   }

   public final void changeStage(int exitSide) {
      // The cursor moves first, so the place looked up after the base change is the new area.
      this.state.moveCursor(exitSide);
      this.npcSprites = null;
      super.changeStage(exitSide);
      int place = toPlaceIndex(this.state.getCursorTile());
      this.hudBar.setText(placeNames[place]);
      // Exit side decides the entry point. Side 0 is 20 above the bottom at the map's bonus x,
      // side 1 is y 20 at the map's price x, side 2 is 50 from the right and side 3 is 50 from the
      // left, both at mid height.
      switch (exitSide) {
         case 0:
            this.camera.setPosition(this.map.getBonus(), this.npcRoster.getHeight2() - 20);
            break;
         case 1:
            this.camera.setPosition(this.map.getPrice(), 20);
            break;
         case 2:
            this.camera.setPosition(this.npcRoster.getWidth2() - 50, this.npcRoster.getHeight2() >> 1);
            break;
         case 3:
            this.camera.setPosition(50, this.npcRoster.getHeight2() >> 1);
      }

      // The pet jumps to the hero instead of trailing across the map.
      this.getPuzzle().snapTo(this.camera);
      this.camera.resetTrail();
      this.clampScroll(this.camera.getTrailX(), this.camera.getY());
      // Only touch mode recomputes the target before the arrow is re-aimed.
      if (Settings.isTouchMode()) {
         this.refreshSelection();
      }

      this.updateSelector();
      SaveSlot.refreshState();
   }

   public final void refreshSelection() {
      this.selectedIndex = resolveSelectedIndex();
      int npcId = this.selectedIndex;
      SceneNode found;
      if (npcId < 0) {
         found = null;
      } else {
         NpcActor marker;
         if ((marker = this.findMarker(npcId)) != null) {
            found = marker;
         } else {
            // the NPC lives elsewhere: point at the exit leading towards it
            int place = toPlaceIndex(this.state.getCursorTile());
            // When the NPC is not here, the route is chosen from the current place and, for place
            // 2, from the NPC's group.
            int group = NpcTable.findGroupIndex(npcId);
            byte side = -1;
            // Place 0 uses side 2, place 1 side 0 and place 3 side 1. In place 2, group 0 gives
            // side 3, group 1 side 1 and group 3 side 0. Any other case keeps -1, which matches no
            // door.
            switch (place) {
               case 0:
                  side = 2;
                  break;
               case 1:
                  side = 0;
                  break;
               case 2:
                  switch (group) {
                     case 0:
                        side = 3;
                        break;
                     case 1:
                        side = 1;
                     case 2:
                     default:
                        break;
                     case 3:
                        side = 0;
                  }
                  break;
               case 3:
                  side = 1;
            }

            int wantedSide = side;
            // The first door whose side matches wins; with no doors or no match the target is null
            // and the arrow hides.
            search: {
               if (this.npcSprites != null) {
                  for(int i = 0; i < this.npcSprites.length; ++i) {
                     if (this.npcSprites[i].getSide() == wantedSide) {
                        found = this.npcSprites[i];
                        break search;
                     }
                  }
               }

               found = null;
            }
         }
      }

      this.target = found;
   }

   public final boolean hitTest(int type, int key) {
      // For type 1 the listed keys return false without reaching the base class, and 524288 also
      // opens a ShopEvent on the current backdrop state.
      switch (type) {
         case 1:
            switch (key) {
               case 1024:
               case 4096:
               case 65536:
               case 262144:
               case 1048576:
               case 2097152:
                  return false;
               case 524288:
                  this.getRoot().addChild(new ShopEvent(this.state));
                  return false;
               default:
                  return super.hitTest(type, key);
            }
         default:
            return super.hitTest(type, key);
      }
   }

   public final void scrollToStart() {
      // The place is the template id of the NPC the hero's attack box touches; a negative value
      // means nothing is touched.
      int place = this.getCamera().findHitIndex(this.getCamera().createAttackBox());
      // Each score step from 1 to 9 expects the same NPC that resolveSelectedIndex picks, and
      // score 0 is treated like 1. A match opens onLevelUp(score); otherwise a popup names the
      // character to visit first.
      switch (SaveSlot.getScore()) {
         case 0:
         case 1:
            if (place == 0) {
               this.onLevelUp(1);
            } else {
               this.getRoot().addChild(new TextPopup("先去拜访莫法雷拉吧！"));
            }
            break;
         case 2:
            if (place == 6) {
               this.onLevelUp(2);
            } else {
               this.getRoot().addChild(new TextPopup("先去拜访比古比古吧！"));
            }
            break;
         case 3:
            if (place == 7) {
               this.onLevelUp(3);
            } else {
               this.getRoot().addChild(new TextPopup("先去拜访卡斯特吧！"));
            }
            break;
         case 4:
            if (place == 3) {
               this.onLevelUp(4);
            } else {
               this.getRoot().addChild(new TextPopup("先去拜访洛丽塔吧！"));
            }
            break;
         case 5:
            if (place == 4) {
               this.onLevelUp(5);
            } else {
               this.getRoot().addChild(new TextPopup("先去拜访无名吧！"));
            }
            break;
         case 6:
            if (place == 1) {
               this.onLevelUp(6);
            } else {
               this.getRoot().addChild(new TextPopup("先去拜访呜咪吧！"));
            }
            break;
         case 7:
            if (place == 2) {
               this.onLevelUp(7);
            } else {
               this.getRoot().addChild(new TextPopup("先去拜访阿伦吧！"));
            }
            break;
         case 8:
            if (place == 5) {
               this.onLevelUp(8);
            } else {
               this.getRoot().addChild(new TextPopup("先去拜访罗杰吧！"));
            }
            break;
         case 9:
            if (place == 0) {
               this.onLevelUp(9);
            } else {
               this.getRoot().addChild(new TextPopup("先去拜访莫法雷拉吧！"));
            }
            break;
         default:
            // Past step 9, a place at or beyond the NPC count opens the chapter screen. Otherwise
            // NPC 5 always gets the menu. In hard mode the tier's capped NPC opens the quest panel
            // and the others get the menu. In normal mode the other NPCs are asked to interact
            // directly.
            if (place >= 0) {
               if (place >= NpcTable.getNpcCount()) {
                  this.getRoot().addChild(new TransitionScreen(new ChapterScreen()));
               } else if (Settings.isHardModeEnabled()) {
                  if (place == 5) {
                     this.getRoot().addChildAndGet(new NpcMenu(this, place));
                  } else if (SaveSlot.getInventory().getTier() >= 0 && place == SkillLevels.levelCaps[SaveSlot.getInventory().getTier()]) {
                     this.getRoot().addChild(new QuestPanel(this, SaveSlot.getInventory().getTier()));
                  } else {
                     this.getRoot().addChildAndGet(new NpcMenu(this, place));
                  }
               } else if (place == 5) {
                  this.getRoot().addChildAndGet(new NpcMenu(this, place));
               } else {
                  NpcActor actor;
                  if ((actor = this.findMarker(place)) != null) {
                     actor.interact();
                  }
               }
            }
      }

   }

   /**
    * Score 1 or lower gives 0, scores 2 to 8 give 1, and 9 or higher gives 2; for example, score 5
    * gives 1.
    */
   public static byte levelForIndex(int score) {
      if (score <= 1) {
         return 0;
      } else {
         return (byte)(score < 9 ? 1 : 2);
      }
   }

   public static String buildTitle() {
      StringBuffer buffer = new StringBuffer();
      int score = SaveSlot.getScore();
      int npcId;
      // Uses the same mapping as resolveSelectedIndex, except that score 0 and any score above 9
      // use NPC 0 instead of quest state.
      switch (score) {
         case 0:
         case 1:
            npcId = 0;
            break;
         case 2:
            npcId = 6;
            break;
         case 3:
            npcId = 7;
            break;
         case 4:
            npcId = 3;
            break;
         case 5:
            npcId = 4;
            break;
         case 6:
            npcId = 1;
            break;
         case 7:
            npcId = 2;
            break;
         case 8:
            npcId = 5;
            break;
         case 9:
            npcId = 0;
            break;
         default:
            npcId = 0;
      }

      // The task text is built from the NPC and the level band of the score.
      buffer.append(QuestState.describeTask(npcId, levelForIndex(score)));
      return buffer.toString();
   }

   /**
    * A linear scan that casts each actor to NpcActor and returns the first one with the given
    * template id; a null or empty list gives null.
    */
   private NpcActor findMarker(int npcId) {
      Vector actors;
      if ((actors = this.getActors()) != null && !actors.isEmpty()) {
         int count = actors.size();

         for(int i = 0; i < count; ++i) {
            NpcActor actor;
            if ((actor = (NpcActor)actors.elementAt(i)).getTemplateId() == npcId) {
               return actor;
            }
         }

         return null;
      } else {
         return null;
      }
   }

   public final void onLevelUp(int stage) {
      // Each stage opens a TaskDialog at a fixed start id, for example stage 3 opens 17. A stage
      // outside 0 to 9 opens nothing.
      switch (stage) {
         case 0:
            this.getRoot().addChild(new TaskDialog(this, 0));
            break;
         case 1:
            this.getRoot().addChild(new TaskDialog(this, 6));
            break;
         case 2:
            this.getRoot().addChild(new TaskDialog(this, 11));
            break;
         case 3:
            this.getRoot().addChild(new TaskDialog(this, 17));
            break;
         case 4:
            this.getRoot().addChild(new TaskDialog(this, 24));
            break;
         case 5:
            this.getRoot().addChild(new TaskDialog(this, 31));
            break;
         case 6:
            this.getRoot().addChild(new TaskDialog(this, 39));
            break;
         case 7:
            this.getRoot().addChild(new TaskDialog(this, 46));
            break;
         case 8:
            this.getRoot().addChild(new TaskDialog(this, 51));
            break;
         case 9:
            this.getRoot().addChild(new TaskDialog(this, 57));
      }

   }

   // maps a town map tile to its index in placeNames
   private static int toPlaceIndex(short tile) {
      // Any tile other than 2, 3, 4 or 9 maps to 0, the same as tile 3.
      switch (tile) {
         case 2:
            return 3;
         case 3:
            return 0;
         case 4:
            return 1;
         case 9:
            return 2;
         default:
            return 0;
      }
   }
}
