package org.welrera.mia.result;

import app.geom.Point2;
import app.tile.math.OffsetGraphics;
import app.tilemap.ResourceLoader;
import app.ui.scene.GroupNode;
import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.ui2.HighlightBorder;

public final class CardRow extends GroupNode {
   private CardSprite[] cards;
   private int cardSpacing;
   private int selectedIndex;
   private boolean confirmed;
   private int cardType;
   private int infoId;
   private Equipment infoPanel;
   private HighlightBorder cursor;
   private GameScene owner;
   private int state;
   private int stateTimer;
   private int cardCount;

   public CardRow(GameScene var1, int var2, int var3, int var4, int var5, int var6, int var7, int var8) {
      super(0, var5, var6, 52);
      this.owner = var1;
      this.cardType = var2;
      this.infoId = var3;
      this.cardCount = 4;
      this.cards = new CardSprite[this.cardCount];
      this.cardSpacing = this.getWidth2() / (this.cardCount + 1);

      for(int var10 = 0; var10 < this.cards.length; ++var10) {
         this.cards[var10] = new CardSprite(ResourceLoader.getSprite("card.xma"), this.cardType, this.cardSpacing * (var10 + 1), this.getHeight2());
         this.cards[var10].setPosition(-40, this.getHeight2());
      }

      this.cursor = new HighlightBorder(this.cards[0], 34, 52);
      this.cursor.setVisible(false);
   }

   public final void setParent(GroupNode var1) {
      super.setParent(var1);

      for(int var2 = 0; var2 < this.cards.length; ++var2) {
         this.addChild(this.cards[var2]);
      }

      this.addChild(this.cursor);
   }

   public final void paint(OffsetGraphics var1) {
      super.paint(var1);
      if (this.infoPanel != null) {
         int var2 = this.getX() + this.cards[this.selectedIndex].getX();
         int var3 = this.getY() + this.cards[this.selectedIndex].getY();
         var3 += -16 - 20;
         if (this.cards[this.selectedIndex].isHit()) {
            this.infoPanel.drawSlot(var1, var2 - 10, var3);
         }

         var3 += 10;
         if (this.isDone()) {
            this.infoPanel.drawName(var1, var2 + 50, var3, 6);
         }
      }

   }

   public final boolean isReady() {
      return this.state == 1;
   }

   public final void update() {
      super.update();
      switch(this.state) {
      case 0:
         if (this.allFlipped()) {
            this.state = 1;
         }
         break;
      case 1:
      default:
         break;
      case 2:
         if (this.cards[this.selectedIndex].isHit()) {
            this.state = 3;
            this.stateTimer = 0;
         }
         break;
      case 3:
         if (this.stateTimer++ > 5) {
            this.stateTimer = 0;
            this.cards[this.selectedIndex].applyFrame(this.cardSpacing, this.getHeight2());

            for(int var2 = 0; var2 < this.cards.length; ++var2) {
               if (var2 != this.selectedIndex) {
                  this.cards[var2].applyFrame(this.cardSpacing * this.cardCount, this.getHeight2());
               }
            }

            this.state = 4;
         }
         break;
      case 4:
         if (this.allFlipped()) {
            for(int var1 = 0; var1 < this.cards.length; ++var1) {
               if (var1 != this.selectedIndex) {
                  this.cards[var1].setUpdatable(false);
               }
            }

            this.state = 99;
            this.cursor.setVisible(false);
         }
         break;
      case 10:
         for(int var3 = 0; var3 < this.cards.length; ++var3) {
            this.cards[var3].applyFrame(this.cardSpacing * this.cardCount, this.getHeight2());
         }

         this.state = 11;
         break;
      case 11:
         if (this.allFlipped()) {
            for(int var4 = 0; var4 < this.cards.length; ++var4) {
               this.cards[var4].setUpdatable(false);
            }

            this.state = 99;
            this.cursor.setVisible(false);
         }
      }

   }

   public final void selectCurrent(boolean var1) {
      this.setSelection(true, this.selectedIndex);
   }

   public final void setSelection(boolean var1, int var2) {
      this.cursor.setVisible(var1);
      this.removeChildAt(var2);
   }

   public final boolean allFlipped() {
      for(int var1 = 0; var1 < this.cards.length; ++var1) {
         if (!this.cards[var1].isArrived()) {
            return false;
         }
      }

      return true;
   }

   private void removeChildAt(int var1) {
      if (!this.isEnabled()) {
      } else if (this.state != 1) {
      } else if (var1 >= 0 && var1 < this.cards.length) {
         this.selectedIndex = var1;
         this.cursor.setTarget(this.cards[this.selectedIndex]);
      }
   }

   public final boolean isDone() {
      return this.state == 99;
   }

   public final int getSelectedIndex() {
      return this.selectedIndex;
   }

   public final void moveLeft() {
      this.removeChildAt(this.selectedIndex - 1);
   }

   public final void moveRight() {
      this.removeChildAt(this.selectedIndex + 1);
   }

   public final void confirm() {
      if (this.state != 1) {
      } else {
         this.infoPanel = Equipment.generateDrop(this.infoId, SaveSlot.getBoard().getPriceBonus(), SaveSlot.getPendingCount());
         this.infoPanel.getName();
         if (!SaveSlot.addToBoard(this.infoPanel)) {
            this.owner.onItemDrop(this.owner.getCamera().getPosition((Point2)null), this.infoPanel);
         }

         this.cards[this.selectedIndex].select();
         this.state = 2;
         this.confirmed = true;
         this.cursor.setVisible(false);
      }
   }

   public final void startFlip() {
      if (this.state != 1) {
      } else {
         this.state = 10;
      }
   }

   public final boolean isConfirmed() {
      return this.confirmed;
   }
}
