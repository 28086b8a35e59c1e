/*
 * A trade menu that adds a coin balance widget and an item stats panel to the equipment panel. The
 * stats panel follows whichever store or bag item the cursor is on, and the coin text is refreshed
 * after the first popup option is chosen and on close. On certain key events in state 1 it either
 * opens an item popup or switches the store's board to another part. setParent must run first,
 * since it creates both widgets.
 */
package org.welrera.mia.npc2;

import app.tile.math.Fonts;
import app.ui.scene.GroupNode;
import app.ui.scene.IndexSelector;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.h.enhance.EnhanceSuccessPanel;
import org.welrera.mia.h.enhance.GoldBalanceWidget;
import org.welrera.mia.h.enhance.GoldWidget;
import org.welrera.mia.ui2.ItemMenu;

public final class AdvancedEnhanceMenu extends TradeMenuBase {
   private GoldWidget infoLabel;
   /**
    * Row 0 holds the five store-item options and row 1 the three bag-item options; onItemChosen
    * matches the shared first label, so both rows must keep it identical.
    */
   private static final String[][] menuLabels = new String[][]{{"  强化  ", "查看", "装备", "丢弃", "返回"}, {"  强化  ", "查看", "返回"}};
   private EnhanceSuccessPanel statsPanel;

   public AdvancedEnhanceMenu() {
      super("高级强化");
      this.setSoftKeys((String)null, "返回");
   }

   protected final void setParent(GroupNode root) {
      super.setParent(root);
      // Both widgets are built here rather than in the constructor, so statsPanel stays null until
      // setParent runs, which is why setCursor checks it.
      this.getEquipPanel().addChild(this.infoLabel = new GoldBalanceWidget(8, 2 + Fonts.defaultFont.getHeight()));
      this.getEquipPanel().addChild(this.statsPanel = new EnhanceSuccessPanel(this.getStoreSlot(0).getHost(), 8, 28));
   }

   public final void onItemChosen(IndexSelector source, String option) {
      if (option.equals("  强化  ")) {
         this.infoLabel.getSlot().setText(String.valueOf(SaveSlot.getCoins()));
      }

   }

   public final void onClose() {
      this.infoLabel.getSlot().setText(String.valueOf(SaveSlot.getCoins()));
   }

   public final void setCursor(int position) {
      super.setCursor(position);
      if (this.statsPanel != null) {
         // The cursor's parent decides which slot array the position indexes; any other parent
         // leaves the panel's host unchanged.
         if (this.getCursor().getParent() == this.getStorePanel()) {
            this.statsPanel.setHost(this.getStoreSlot(position).getHost());
         } else if (this.getCursor().getParent() == this.getBagPanel()) {
            this.statsPanel.setHost(this.getBagSlot(position).getHost());
         }
      }

   }

   public final boolean hitTest(int eventType, int eventValue) {
      if (this.getState() == 1) {
         switch(eventType) {
         case 1:
            switch(eventValue) {
            case 16:
            case 32:
            case 16384:
               Equipment equipment;
               if (this.getCursor().getParent() == this.getStorePanel()) {
                  // An empty slot opens no popup.
                  if (!(equipment = this.getStoreSlot(this.getCursorPos()).getHost()).isEmpty()) {
                     this.getRoot().addChild(new ItemMenu(this, menuLabels[0], this.getCursor().getAbsoluteX(), this.getCursor().getAbsoluteY(), equipment));
                  }
               } else if (this.getCursor().getParent() == this.getBagPanel()) {
                  if (!(equipment = this.getBagSlot(this.getCursorPos()).getHost()).isEmpty()) {
                     this.getRoot().addChild(new ItemMenu(this, menuLabels[1], this.getCursor().getAbsoluteX(), this.getCursor().getAbsoluteY(), equipment));
                  }
               } else if (this.getCursor().getParent() == null) {
                  if (SaveSlot.getPart(this.getCursorPos()).isActive()) {
                     if (SaveSlot.getPart(this.getCursorPos()).isReady()) {
                        // All parts are reverted before the chosen one advances; the reverse order
                        // would revert the part just advanced.
                        for(int i = 0; i < SaveSlot.PART_COUNT; ++i) {
                           SaveSlot.getPart(i).revert();
                        }

                        SaveSlot.getPart(this.getCursorPos()).advance();

                        // The first GRID_WIDTH store slots are refilled from the chosen part's
                        // board cells.
                        for(int i = 0; i < SaveSlot.GRID_WIDTH; ++i) {
                           this.getStoreSlot(i).setHost(SaveSlot.getCurrentBoardCell(this.getCursorPos(), i));
                        }
                     }
                  }
               }
               break;
            default:
               break;
            }
            break;
         default:
            break;
         }
      }

      // The base handler always runs, whether or not an event was handled above.
      return super.hitTest(eventType, eventValue);
   }
}
