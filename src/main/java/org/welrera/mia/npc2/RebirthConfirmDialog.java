/*
 * Centred confirm dialog for a class change picked in RebirthMenu. Confirming stores the new level
 * on the hero, recomputes its stats and saves. It then hides both this dialog and the menu before
 * showing a success popup.
 */
package org.welrera.mia.npc2;

import app.tile.math.GameLoop;
import app.ui.scene.GroupNode;
import app.ui.scene.TextItem;
import org.welrera.mia.equip.Hero;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.ui2.BaseScreen;
import org.welrera.mia.ui2.FramePanel;
import org.welrera.mia.ui2.TextPopup;

public final class RebirthConfirmDialog extends BaseScreen {
   private String rebirthName;
   private Hero classHelper;
   private RebirthMenu parentMenu;
   private byte rebirthLevel;

   public RebirthConfirmDialog(RebirthMenu parentMenu, Hero classHelper, int cursorIndex) {
      this.parentMenu = parentMenu;
      this.classHelper = classHelper;
      // Menu index 0 becomes level 1, so the stored value is always one above the cursor position
      // and therefore positive.
      this.rebirthLevel = (byte)(cursorIndex + 1);
      this.rebirthName = Hero.getClassTitle(this.classHelper.getWeaponType(), this.rebirthLevel);
      // 80 pixels tall with 8-pixel side margins; y is (height-80)>>1 to centre it vertically.
      this.setBounds(8, GameLoop.getInstance().getHeight() - 80 >> 1, GameLoop.getInstance().getWidth() - 16, 80);
      this.setSoftKeys("转职", "取消");
   }

   public final void setParent(GroupNode root) {
      super.setParent(root);
      this.addChild(new FramePanel(0, 0, this.getWidth2(), this.getHeight2()));
      this.addChild(new TextItem("是否转职为" + this.rebirthName + "?", this.getWidth2() >> 1, this.getHeight2() >> 1, 3, 0, 16777215, true));
   }

   public final boolean hitTest(int eventType, int eventValue) {
      switch(eventType) {
      case 1:
         switch(eventValue) {
         case 32:
            // The level is set before basics and stats are refreshed from it, and all three steps
            // come before the save calls write the result out.
            this.classHelper.setGender(this.rebirthLevel);
            this.classHelper.refreshBasics();
            this.classHelper.refreshStats();
            SaveSlot.refreshCurrent();
            SaveSlot.saveHeroes();
            SaveSlot.saveConfig();
            this.setUpdatable(false);
            this.setVisible(false);
            this.parentMenu.setUpdatable(false);
            this.parentMenu.setVisible(false);
            this.getRoot().addChild(new TextPopup("转职成功！"));
            return false;
         // Cancelling stops only this dialog's updates and leaves RebirthMenu as it was, so
         // another title can be picked.
         case 64:
            this.setUpdatable(false);
            return false;
         default:
            return false;
         }
      default:
         return false;
      }
   }
}
