/*
 * Option list for an NpcMenu that forwards each chosen label, with its owning menu, to
 * NpcMenu.handleAction.
 */
package org.welrera.mia.npc2;

import org.welrera.mia.ui2.ButtonMenu;

public final class NpcOptionMenu extends ButtonMenu {
   public NpcOptionMenu(NpcMenu owner, String[] options, int x, int y, int width, int height) {
      super(owner, options, 10, y, width, height, true);
   }

   public final void onItemChosen(String action) {
      NpcMenu.handleAction((NpcMenu)this.getOwner(), action);
   }
}
