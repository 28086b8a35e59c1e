/*
 * Town background view that loads the t-1.xmm board through BoardView.
 */
package org.welrera.mia.town;

import org.welrera.mia.equip.BoardView;
import org.welrera.mia.stage.GameScene;

public final class TownBackdrop extends BoardView {
   public TownBackdrop(GameScene scene) {
      super(scene, "t-1.xmm", 1, 0);
   }
}
