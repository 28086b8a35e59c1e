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

   public ResultMenu(BoardView var1) {
      this.setSize(GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
      this.listener = var1;
      this.setSoftKeys((String)null, "返回");
   }

   public final void setParent(GroupNode var1) {
      super.setParent(var1);
      this.arrowImage = ResourceLoader.getCachedImage("selectArrow.png");
      this.cardList = new ClassSelectScreen(this, this.listener, 0, 0, this.getWidth2(), this.getHeight2());
      this.addChild(this.cardList);
   }

   public final void paint(OffsetGraphics var1) {
      super.paint(var1);
      if (this.isVisible()) {
         int var2 = this.cardList.getPanel().getX();
         int var3 = this.cardList.getPanel().getY();
         int var4 = this.cardList.getPanel().getWidth2();
         int var5 = this.cardList.getPanel().getHeight2();
         int var6 = this.animFrame % 8;
         if (this.cardList != null && this.cardList.canScrollDown()) {
            var1.drawImageAnchored(this.arrowImage, var2 + (var4 >> 1), var3 + var6, 33, 5);
         }

         if (this.cardList != null && this.cardList.canScrollUp()) {
            var1.drawImageAnchored(this.arrowImage, var2 + (var4 >> 1), var3 + (var5 - var6), 17, 7);
         }

         if (this.cardList != null && this.cardList.canScrollRight()) {
            var1.drawImageAnchored(this.arrowImage, var2 + var6, var3 + (var5 >> 1), 10, 0);
         }

         if (this.cardList != null && this.cardList.canScrollLeft()) {
            var1.drawImageAnchored(this.arrowImage, var2 + (var4 - var6), var3 + (var5 >> 1), 6, 2);
         }
      }

   }

   public final void beforeUpdate() {
      super.beforeUpdate();
      if (this.isEnabled()) {
         ++this.animFrame;
      }

   }

   public final boolean hitTest(int var1, int var2) {
      switch(var1) {
      case 1:
         switch(var2) {
         case 64:
         case 524288:
            this.getIndex();
         default:
            break;
         }
         break;
      case 2:
         switch(var2) {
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

      return super.hitTest(var1, var2);
   }
}
