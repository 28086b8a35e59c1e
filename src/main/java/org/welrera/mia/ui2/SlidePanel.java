/*
 * Screen that slides down from above its parent to the vertical middle, then slides back up out of
 * view. The inherited state drives it: 0 entering, 1 shown, 2 leaving.
 */
package org.welrera.mia.ui2;

import app.ui.scene.GroupNode;

public class SlidePanel extends BaseScreen {
   private int maxOffset;
   private int stepSize;

   public SlidePanel() {
      this(170, 200);
   }

   public SlidePanel(int width, int height) {
      this.setBounds(0, -height, width, height);
   }

   public void setParent(GroupNode parent) {
      super.setParent(parent);
      // Subtraction binds before the shift, so this centers the panel. Parent 320 and height 200
      // give 60 with step 80, so y goes -200, -120, -40, 40, 60.
      this.maxOffset = parent.getHeight2() - this.getHeight2() >> 1;
      this.stepSize = parent.getHeight2() >> 2;
   }

   public void beforeUpdate() {
      switch(this.getState()) {
      case 0:
         if(this.getY() < this.maxOffset) {
            int step = this.stepSize;
            this.setPosition(this.getX(), Math.min(this.maxOffset, this.getY() + step));
            return;
         }

         this.setState((byte)1);
         return;
      case 2:
         if(this.getY() > -this.getHeight2()) {
            int step = this.stepSize;
            this.setPosition(this.getX(), this.getY() - step);
            return;
         }

         // Once fully above the parent, the panel stops updating.
         this.setUpdatable(false);
      default:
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
}
