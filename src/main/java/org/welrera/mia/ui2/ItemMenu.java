/*
 * Pop-up action menu for one equipment item: the player picks a label and onItemChosen runs the
 * matching inventory or shop operation against the shared SaveSlot state (coins, board, hand,
 * saved heroes and config), reporting each outcome through a TextPopup added to the root.
 * Placement is corrected in setParent once the menu is attached, so it stays on screen. When coins
 * run short and coin purchase is enabled, a ConfirmDialog is opened with this menu as its
 * listener, and onComplete then closes the owning panel if it is a ScreenSizedPanel.
 */
package org.welrera.mia.ui2;

import app.tile.math.Fonts;
import app.tile.math.GameLoop;
import app.tilemap.MathUtils;
import app.ui.scene.GroupNode;
import org.welrera.mia.Settings;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.Registry;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.h.enhance.ItemListPanel;
import org.welrera.mia.unlock.CompleteListener;
import org.welrera.mia.unlock.UnlockConfirm;
import org.welrera.mia.npc2.ScreenSizedPanel;

public final class ItemMenu extends ButtonMenu implements CompleteListener {
   /**
    * The item every action works on; discard, sell and the move actions clear this same object
    * rather than replacing the reference.
    */
   private Equipment item;

   public ItemMenu(BaseScreen owner, String[] labels, int x, int y, Equipment item) {
      // The menu sits 11 pixels right of and below the given point and is 64 wide; height gives
      // each label one font line plus 1 pixel, plus 32, so 4 labels with a 15-pixel font give 4 *
      // 16 + 32 = 96.
      super(owner, labels, x + 11, y + 11, 64, labels.length * (Fonts.defaultFont.getHeight() + 1) + 32);
      this.item = item;
   }

   public final void setParent(GroupNode parent) {
      super.setParent(parent);
      // Runs after the base setParent because absolute coordinates depend on the parent. If the
      // right edge would pass the screen width, the menu flips left of its anchor: on a 240-wide
      // screen an absolute x of 200 with width 64 meets 200 >= 176 and moves to 136.
      if(this.getAbsoluteX() >= GameLoop.getInstance().getWidth() - this.getWidth2()) {
         this.translate(-this.getWidth2(), 0);
      }

      // The same flip vertically, so a menu opened near the bottom opens upward.
      if(this.getAbsoluteY() >= GameLoop.getInstance().getHeight() - this.getHeight2()) {
         this.translate(0, -this.getHeight2());
      }

   }

   /**
    * Labels are matched with exact equals, so entries differing only by surrounding spaces ("强化",
    * " 强化 ", "  强化  ") select different operations. A label matching no branch only reaches the
    * base handler and resetState at the end.
    */
   protected final void onItemChosen(String action) {
      if(action.equals("查看")) {
         this.getRoot().addChild(new ItemListPanel(this.item));
      } else {
         int cost;
         if(action.equals("装备")) {
            // Equipping needs the current job to equal the item's required profession and the
            // board level to reach the item level; only then is EquipScreen opened.
            byte profession = this.item.getRequiredProfession();
            byte requiredLevel = this.item.getLevel();
            if(SaveSlot.getBoard().getJob() != profession) {
               // The job value indexes Registry.bases to get the name shown in the message.
               this.getRoot().addChild(new TextPopup(Registry.bases[SaveSlot.getBoard().getJob()].name + "不能装备" + this.item.getName()));
            } else if(requiredLevel > SaveSlot.getBoard().getLevel()) {
               this.getRoot().addChild(new TextPopup("装备" + this.item.getName() + "需要" + requiredLevel + "级"));
            } else {
               this.getRoot().addChild(new EquipScreen(this.item));
            }
         } else if(action.equals("丢弃")) {
            this.item.clear();
         } else if(action.equals("放入")) {
            // The item is cleared only after addToHand reports success, so a false return leaves
            // it untouched; then both heroes and config are saved.
            if(SaveSlot.addToHand(this.item)) {
               this.item.clear();
               SaveSlot.saveHeroes();
               SaveSlot.saveConfig();
            }
         } else if(action.equals("取出")) {
            // Mirror of the case above, moving into the board instead of the hand.
            if(SaveSlot.addToBoard(this.item)) {
               this.item.clear();
               SaveSlot.saveHeroes();
               SaveSlot.saveConfig();
            }
         } else {
            if(action.equals("购买")) {
               // Coins are spent only after addToBoard succeeds, so a full bag costs nothing and
               // shows the full-bag message instead.
               cost = this.item.getPrice();
               if(SaveSlot.getCoins() >= cost) {
                  if(SaveSlot.addToBoard(this.item)) {
                     this.getRoot().addChild(new TextPopup("购买了" + this.item.getName()));
                     SaveSlot.spendCoins(cost);
                  } else {
                     this.getRoot().addChild(new TextPopup("背包已经满了"));
                  }
               } else if(Settings.isCoinPurchaseAllowed()) {
                  this.getRoot().addChild(new ConfirmDialog(this, "金币不足，是否购买金币？", 9));
               } else {
                  this.getRoot().addChild(new TextPopup("所持金币不够"));
               }
            } else if(action.equals("博彩")) {
               // Gambling costs five times the price (price 200 gives 1000) and rerolls quality
               // and value before the add is attempted.
               cost = this.item.getPrice() * 5;
               if(SaveSlot.getCoins() >= cost) {
                  this.item.updateQuality();
                  this.item.rollValue();
                  if(SaveSlot.addToBoard(this.item)) {
                     this.getRoot().addChild(new TextPopup("购买了" + this.item.getName()));
                     SaveSlot.spendCoins(cost);
                     SaveSlot.saveHeroes();
                  } else {
                     this.getRoot().addChild(new TextPopup("背包已经满了"));
                  }
               } else if(Settings.isCoinPurchaseAllowed()) {
                  this.getRoot().addChild(new ConfirmDialog(this, "金币不足，是否购买金币？", 9));
               } else {
                  this.getRoot().addChild(new TextPopup("所持金币不够"));
               }
            } else if(action.equals("卖出")) {
               // The salvage price and name are read before clear() runs on the item.
               SaveSlot.addCoins(this.item.getSalvagePrice());
               this.getRoot().addChild(new TextPopup("出售了" + this.item.getName()));
               this.item.clear();
               SaveSlot.saveHeroes();
            } else if(action.equals("强化")) {
               // Enhancement stops at level 999. Coins are spent before the roll, so a failed
               // attempt still costs the sell price.
               if(this.item.getEnhanceLevel() < 999) {
                  cost = this.item.getSellPrice();
                  if(SaveSlot.getCoins() >= cost) {
                     SaveSlot.spendCoins(cost);
                     int roll;
                     // Success needs the draw bounded by 10000 to fall below rollChance, so
                     // rollChance is on that same 10000 scale; failure applies downgrade(). Stats
                     // are refreshed either way because the item's level may have changed.
                     if((roll = MathUtils.randomBelow(10000)) < this.item.rollChance()) {
                        this.getRoot().addChild(new TextPopup("强化" + this.item.getName() + "成功"));
                        this.item.enhance();
                        SaveSlot.getBoard().refreshStats();
                     } else {
                        this.getRoot().addChild(new TextPopup("强化" + this.item.getName() + "失败"));
                        this.item.downgrade();
                        SaveSlot.getBoard().refreshStats();
                     }

                     SaveSlot.saveHeroes();
                  } else if(Settings.isCoinPurchaseAllowed()) {
                     this.getRoot().addChild(new ConfirmDialog(this, "金币不足，是否购买金币？", 9));
                  } else {
                     this.getRoot().addChild(new TextPopup("所持金币不够"));
                  }
               } else {
                  this.getRoot().addChild(new TextPopup("无法再强化了"));
               }
            } else if(action.equals("  强化  ")) {
               if(this.item.getEnhanceLevel() < 999) {
                  // Costlier variant: ten times the sell price (50 becomes 500), same cap and
                  // roll, but a failure leaves the item's level as it is.
                  cost = this.item.getSellPrice() * 10;
                  if(SaveSlot.getCoins() >= cost) {
                     SaveSlot.spendCoins(cost);
                     int roll;
                     if((roll = MathUtils.randomBelow(10000)) < this.item.rollChance()) {
                        this.getRoot().addChild(new TextPopup("强化" + this.item.getName() + "成功"));
                        this.item.enhance();
                        SaveSlot.getBoard().refreshStats();
                     } else {
                        this.getRoot().addChild(new TextPopup("强化" + this.item.getName() + "失败"));
                        SaveSlot.getBoard().refreshStats();
                     }

                     SaveSlot.saveHeroes();
                  } else if(Settings.isCoinPurchaseAllowed()) {
                     this.getRoot().addChild(new ConfirmDialog(this, "金币不足，是否购买金币？", 9));
                  } else {
                     this.getRoot().addChild(new TextPopup("所持金币不够"));
                  }
               } else {
                  this.getRoot().addChild(new TextPopup("无法再强化了"));
               }
            } else if(action.equals("鉴定")) {
               // The coin check comes before the already-appraised check, so a player short of
               // coins gets the coin message even for an appraised item. Coins are spent after
               // randomizeAffixes, and stats are refreshed only when the item is among the deck
               // cards.
               cost = this.item.getDisplayPrice();
               if(SaveSlot.getCoins() >= cost) {
                  if(this.item.isRandomized()) {
                     this.getRoot().addChild(new TextPopup("该装备已鉴定"));
                  } else {
                     this.item.randomizeAffixes();
                     this.getRoot().addChild(new TextPopup("鉴定" + this.item.getName() + "完成"));
                     SaveSlot.spendCoins(cost);
                     if(SaveSlot.containsDeckCard(this.item)) {
                        SaveSlot.getBoard().refreshStats();
                     }

                     SaveSlot.saveHeroes();
                  }
               } else if(Settings.isCoinPurchaseAllowed()) {
                  this.getRoot().addChild(new ConfirmDialog(this, "金币不足，是否购买金币？", 9));
               } else {
                  this.getRoot().addChild(new TextPopup("所持金币不够"));
               }
            } else if(action.equals(" 强化 ")) {
               if(this.item.getEnhanceLevel() < 999) {
                  // This variant and " 购买 " hand the item to an UnlockConfirm with their own mode
                  // number instead of charging coins here.
                  this.getRoot().addChild(new UnlockConfirm(2, this.item));
               } else {
                  this.getRoot().addChild(new TextPopup("无法再强化了"));
               }
            } else if(action.equals(" 购买 ")) {
               this.getRoot().addChild(new UnlockConfirm(1, this.item));
            }
         }
      }

      // Reached after every branch, matched or not, so the base menu handling and the state reset
      // always follow the action.
      super.onItemChosen(action);
      this.resetState();
   }

   public final void onComplete() {
      // Callback for the ConfirmDialogs created above with this menu as listener; it closes the
      // owner only when the owner is a ScreenSizedPanel and does nothing otherwise.
      if(this.getOwner() instanceof ScreenSizedPanel) {
         ((ScreenSizedPanel)this.getOwner()).onClose();
      }

   }
}
