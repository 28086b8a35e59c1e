/*
 * Centred list of class titles; picking one opens a RebirthConfirmDialog with the chosen index and
 * the hero passed in, while value 64 stops the menu updating.
 */
package org.welrera.mia.npc2;

import app.tile.math.Fonts;
import app.ui.scene.GroupNode;
import org.welrera.mia.equip.Hero;
import org.welrera.mia.ui2.BaseScreen;
import org.welrera.mia.ui2.ButtonMenu;

public final class RebirthMenu extends ButtonMenu {
   private Hero classHelper;

   public RebirthMenu(BaseScreen owner, String[] options, Hero classHelper) {
      // Width is fixed at 170; height gives each option one font line plus 1 pixel, plus 32, so 3
      // options with a 12-pixel font give 3*13+32 = 71.
      super(owner, options, 170, options.length * (Fonts.defaultFont.getHeight() + 1) + 32);
      this.classHelper = classHelper;
   }

   public final void setParent(GroupNode root) {
      super.setParent(root);
      this.setPosition(root.getWidth2() - this.getWidth2() >> 1, root.getHeight2() - this.getHeight2() >> 1);
   }

   protected final void onItemChosen(String item) {
      int index = this.getIndex();
      this.getRoot().addChild(new RebirthConfirmDialog(this, this.classHelper, index));
   }

   public final boolean hitTest(int eventType, int eventValue) {
      switch(eventType) {
      case 1:
         switch(eventValue) {
         // There is no break here: after updating stops, the value still goes on to the base menu.
         case 64:
            this.setUpdatable(false);
         default:
            return super.hitTest(eventType, eventValue);
         }
      default:
         return super.hitTest(eventType, eventValue);
      }
   }
}
