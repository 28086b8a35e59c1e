/*
 * A full-screen sliding panel that hosts a ClassSelectScreen and draws animated arrows on the
 * sides where that list can still scroll. Arrow keys scroll the list and two confirm keys call
 * getIndex. The list is created in setParent, so paint and hitTest need the panel to be parented
 * first.
 */
package org.welrera.mia.result;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.tilemap.ResourceLoader;
import app.ui.scene.GroupNode;
import javax.microedition.lcdui.Image;
import org.welrera.mia.equip.BoardView;
import org.welrera.mia.ui2.SlidePanel;

public final class ResultMenu extends SlidePanel {
   private BoardView listener;
   private Image arrowImage;
   private int animFrame;
   private ClassSelectScreen cardList;

   public ResultMenu(BoardView board) {
      this.setSize(GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
      this.listener = board;
      this.setSoftKeys((String)null, "返回");
   }

   public final void setParent(GroupNode parent) {
      super.setParent(parent);
      // The arrow image and the list are created only once the menu has a parent.
      this.arrowImage = ResourceLoader.getCachedImage("selectArrow.png");
      this.cardList = new ClassSelectScreen(this, this.listener, 0, 0, this.getWidth2(), this.getHeight2());
      this.addChild(this.cardList);
   }

   public final void paint(OffsetGraphics g) {
      super.paint(g);
      if (this.isVisible()) {
         int x = this.cardList.getPanel().getX();
         int y = this.cardList.getPanel().getY();
         int width = this.cardList.getPanel().getWidth2();
         int height = this.cardList.getPanel().getHeight2();
         // animFrame advances only while the menu is enabled; modulo 8 gives an offset of 0 to 7
         // that makes each arrow creep inward and then jump back.
         int offset = this.animFrame % 8;
         if (this.cardList != null && this.cardList.canScrollDown()) {
            // The arrow for scrolling down sits at the top edge, for up at the bottom, for right
            // at the left edge and for left at the right edge.
            g.drawImageAnchored(this.arrowImage, x + (width >> 1), y + offset, 33, 5);
         }

         if (this.cardList != null && this.cardList.canScrollUp()) {
            g.drawImageAnchored(this.arrowImage, x + (width >> 1), y + (height - offset), 17, 7);
         }

         if (this.cardList != null && this.cardList.canScrollRight()) {
            g.drawImageAnchored(this.arrowImage, x + offset, y + (height >> 1), 10, 0);
         }

         if (this.cardList != null && this.cardList.canScrollLeft()) {
            g.drawImageAnchored(this.arrowImage, x + (width - offset), y + (height >> 1), 6, 2);
         }
      }

   }

   public final void beforeUpdate() {
      super.beforeUpdate();
      if (this.isEnabled()) {
         ++this.animFrame;
      }

   }

   /**
    * Type 1 keys 64 and 524288 call getIndex, type 2 keys scroll the list in one of four
    * directions, and every event is then passed to the superclass, whose result is returned.
    */
   public final boolean hitTest(int type, int key) {
      switch(type) {
      case 1:
         switch(key) {
         case 64:
         case 524288:
            this.getIndex();
         default:
            break;
         }
         break;
      case 2:
         switch(key) {
         case 1:
         case 2048:
            this.cardList.scrollDown();
            break;
         case 2:
         case 131072:
            this.cardList.scrollUp();
            break;
         case 4:
         case 8192:
            this.cardList.scrollRight();
            break;
         case 8:
         case 32768:
            this.cardList.scrollLeft();
         }
      }

      return super.hitTest(type, key);
   }
}
