/*
 * Panel that grows open from a 1-pixel strip, shows its content, then shrinks back, driven once
 * per update by a state value: 0 expands, 1 is open and fully painted, 2 collapses until updates
 * are switched off.
 */
package org.welrera.mia.ui2;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.ui.scene.SceneNode;

public class PullDownPanel extends BaseScreen {
   private int maxHeight = 200;
   private int stepSize = 30;

   public PullDownPanel() {
      this.setBounds(0, 0, 170, 1);
   }

   public final void paint(OffsetGraphics graphics) {
      // Until the panel is open only its frame is drawn, at the current bounds.
      if(this.getState() == 1) {
         super.paint(graphics);
      } else {
         FramedPanel.drawFrame(graphics, (SceneNode)null, this.getX(), this.getY(), this.getWidth2(), this.getHeight2());
      }

   }

   public void beforeUpdate() {
      int top;
      int height;
      switch(this.getState()) {
      case 0:
         if(this.getHeight2() < this.maxHeight) {
            height = MathUtils.min(this.maxHeight, this.getHeight2() + this.stepSize);
            // Shift binds looser than minus, so top is (screen height - height) / 2 and the panel
            // stays vertically centred; with max 200 and step 30 heights go 1, 31, 61 ... 181,
            // 200, and state 1 is set one update later.
            top = GameLoop.getInstance().getHeight() - height >> 1;
            this.setBounds(this.getX(), top, this.getWidth2(), height);
         } else {
            this.setState((byte)1);
         }
         break;
      case 2:
         if(this.getHeight2() > 1) {
            // Collapse mirrors this down to 1 pixel, e.g. 200, 170 ... 20, 1, then stops updating.
            height = MathUtils.max(1, this.getHeight2() - this.stepSize);
            top = GameLoop.getInstance().getHeight() - height >> 1;
            this.setBounds(this.getX(), top, this.getWidth2(), height);
         } else {
            this.setUpdatable(false);
         }
      }

   }

   public boolean hitTest(int type, int key) {
      if(this.getState() == 1) {
         switch(type) {
         case 1:
            switch(key) {
            case 64:
               this.getIndex();
            default:
            }
         default:
         }
      }

      return super.hitTest(type, key);
   }

   public final void setMaxHeight(int height) {
      this.maxHeight = height;
   }
}
