/*
 * A row of four cards that slide in, let the player move a cursor and pick one, then reveal a
 * generated equipment drop on the picked card. The constructor only builds the cards and the
 * cursor; they join the scene graph in setParent. update drives a state machine: 0 waits for the
 * slide-in, 1 accepts input, 2 to 4 run the reveal after confirm, 10 and 11 sweep every card aside
 * after startFlip, and 99 marks the row finished. selectCard, confirm and startFlip act only in
 * state 1, so input before the cards land or after a choice is ignored.
 */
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
   /**
    * Passed to every CardSprite as its index, so it selects the pair of animation sequences that
    * all four cards use.
    */
   private int cardType;
   private int infoId;
   private Equipment infoPanel;
   private HighlightBorder cursor;
   private GameScene owner;
   private int state;
   /**
    * Counts updates in state 3 before the cards are sent to their final places.
    */
   private int stateTimer;
   private int cardCount;

   public CardRow(GameScene scene, int type, int dropId, int x, int y, int width, int height, int count) {
      super(0, y, width, 52);
      this.owner = scene;
      this.cardType = type;
      this.infoId = dropId;
      // The row always holds four cards, whatever count is passed.
      this.cardCount = 4;
      this.cards = new CardSprite[this.cardCount];
      // Splits the width into five gaps so the cards sit at one to four spacings; in a row 240
      // wide the spacing is 48 and the targets are x 48, 96, 144 and 192.
      this.cardSpacing = this.getWidth2() / (this.cardCount + 1);

      for(int i = 0; i < this.cards.length; ++i) {
         this.cards[i] = new CardSprite(ResourceLoader.getSprite("card.xma"), this.cardType, this.cardSpacing * (i + 1), this.getHeight2());
         // Cards start 40 px left of the row, and CardSprite.update slides them to their targets;
         // state 0 waits for that.
         this.cards[i].setPosition(-40, this.getHeight2());
      }

      // The cursor starts on the first card but stays hidden until setSelection shows it.
      this.cursor = new HighlightBorder(this.cards[0], 34, 52);
      this.cursor.setVisible(false);
   }

   public final void setParent(GroupNode parent) {
      super.setParent(parent);

      for(int i = 0; i < this.cards.length; ++i) {
         this.addChild(this.cards[i]);
      }

      this.addChild(this.cursor);
   }

   public final void paint(OffsetGraphics g) {
      super.paint(g);
      // infoPanel is set only by confirm, so a row finished through startFlip draws no drop.
      if (this.infoPanel != null) {
         int x = this.getX() + this.cards[this.selectedIndex].getX();
         int y = this.getY() + this.cards[this.selectedIndex].getY();
         // Places the drop's slot 36 px above the selected card; the name goes 10 px lower and 50
         // px to the right.
         y += -16 - 20;
         // The slot appears only once the card's reveal sequence has reached its hit frame.
         if (this.cards[this.selectedIndex].isHit()) {
            this.infoPanel.drawSlot(g, x - 10, y);
         }

         y += 10;
         if (this.isDone()) {
            this.infoPanel.drawName(g, x + 50, y, 6);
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
         // Waits for the chosen card's reveal animation to reach its marked frame.
         if (this.cards[this.selectedIndex].isHit()) {
            this.state = 3;
            this.stateTimer = 0;
         }
         break;
      case 3:
         // The post-increment makes this fire on the seventh update in state 3, after timer values
         // 0 to 6.
         if (this.stateTimer++ > 5) {
            this.stateTimer = 0;
            // The chosen card moves to the first slot and the rest to the fourth; applyFrame
            // clears their arrived flags, so state 4 waits for these new moves.
            this.cards[this.selectedIndex].applyFrame(this.cardSpacing, this.getHeight2());

            for(int i = 0; i < this.cards.length; ++i) {
               if (i != this.selectedIndex) {
                  this.cards[i].applyFrame(this.cardSpacing * this.cardCount, this.getHeight2());
               }
            }

            this.state = 4;
         }
         break;
      case 4:
         if (this.allFlipped()) {
            for(int i = 0; i < this.cards.length; ++i) {
               if (i != this.selectedIndex) {
                  // Cards other than the chosen one stop updating once they land.
                  this.cards[i].setUpdatable(false);
               }
            }

            this.state = 99;
            this.cursor.setVisible(false);
         }
         break;
      case 10:
         // With no choice made, every card goes to the fourth slot.
         for(int i = 0; i < this.cards.length; ++i) {
            this.cards[i].applyFrame(this.cardSpacing * this.cardCount, this.getHeight2());
         }

         this.state = 11;
         break;
      case 11:
         if (this.allFlipped()) {
            for(int i = 0; i < this.cards.length; ++i) {
               this.cards[i].setUpdatable(false);
            }

            this.state = 99;
            this.cursor.setVisible(false);
         }
      }

   }

   /**
    * The argument is ignored; the cursor is always shown on the current card.
    */
   public final void selectCurrent(boolean active) {
      this.setSelection(true, this.selectedIndex);
   }

   public final void setSelection(boolean active, int index) {
      // Cursor visibility changes even when selectCard rejects the index.
      this.cursor.setVisible(active);
      this.selectCard(index);
   }

   public final boolean allFlipped() {
      for(int i = 0; i < this.cards.length; ++i) {
         if (!this.cards[i].isArrived()) {
            return false;
         }
      }

      return true;
   }

   /**
    * Ignores the request unless the row is enabled, in state 1 and the index is within 0 to 3, so
    * moving past either end leaves the selection as it is.
    */
   private void selectCard(int index) {
      if (!this.isEnabled()) {
      } else if (this.state != 1) {
      } else if (index >= 0 && index < this.cards.length) {
         this.selectedIndex = index;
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
      this.selectCard(this.selectedIndex - 1);
   }

   public final void moveRight() {
      this.selectCard(this.selectedIndex + 1);
   }

   public final void confirm() {
      if (this.state != 1) {
      } else {
         // Builds the drop from infoId with the board's price bonus and the pending count.
         this.infoPanel = Equipment.generateDrop(this.infoId, SaveSlot.getBoard().getPriceBonus(), SaveSlot.getPendingCount());
         this.infoPanel.getName();
         // If the board does not take the item, the scene receives it as a drop at the camera
         // position instead.
         if (!SaveSlot.addToBoard(this.infoPanel)) {
            this.owner.onItemDrop(this.owner.getCamera().getPosition((Point2)null), this.infoPanel);
         }

         // Starts the card's reveal sequence; state 2 then waits for its hit frame.
         this.cards[this.selectedIndex].select();
         this.state = 2;
         // confirmed stays true as the state moves on; the owning screen polls it through
         // isConfirmed.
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
