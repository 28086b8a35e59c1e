/*
 * Battle result screen: it grades the fight, grants experience and plays a staged animation that
 * ends in two rows of reward cards. setParent builds every node, computes the scores, the rank and
 * the experience up front, and credits that experience at once. beforeUpdate then walks state2
 * from -1 to 9: the panels slide together, three score bars count up, four win cards and the rank
 * icons appear, the experience counts up, the card rows deal in and take choices under a
 * countdown, and a second countdown or the confirm key leads to the menu. hitTest sends keys to
 * the card rows in state 7 and to the exit in state 9.
 */
package org.welrera.mia.result;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.tilemap.ResourceLoader;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import app.ui.scene.TextItem;
import org.welrera.mia.Settings;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.UiImages;
import org.welrera.mia.stage.BattleScreen;
import org.welrera.mia.ui2.BaseScreen;

public final class ScoreScene extends BaseScreen {
   /**
    * Upper bounds for scores[0]: the index of the first threshold not below the score becomes
    * ranks[0].
    */
   private static final byte[] timeThresholds = new byte[]{40, 50, 60, 80, 100};
   private static final byte[] comboThresholds = new byte[]{20, 40, 60, 70, 100};
   /**
    * Lower bounds for scores[3], checked from 60 down, so higher values give lower rank indices.
    */
   private static final int[] hitThresholds = new int[]{60, 45, 30, 15, 0};
   private GroupNode lowerPanel;
   private GroupNode upperPanel;
   private ScoreBar comboBar;
   private ScoreBar killBar;
   private ScoreBar hitBar;
   /**
    * Card row, 0 or 1, that receives arrow and confirm keys in state 7.
    */
   private int selectedRow;
   private ImageItem[] winCards;
   private ImageItem expIcon;
   private TextItem expText;
   private ImageItem subtitleText;
   private ImageItem headerText;
   private ImageItem[] rankIcons;
   private CardRow[] cardRows;
   private int[] scores;
   private int[] ranks;
   private CountdownDigits timer;
   private int counter;
   private int step;
   private int state2;
   private int rank;
   private int expGained;
   private int expCounter;
   private boolean confirmed;
   private BattleScreen game;

   public ScoreScene(BattleScreen screen) {
      this.game = screen;
      this.setBounds(0, 0, GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
   }

   public final void setParent(GroupNode parent) {
      super.setParent(parent);
      // The lower half starts below the screen and the upper half half a screen above it; state -1
      // slides them together.
      this.lowerPanel = new GroupNode(0, this.getHeight2(), this.getWidth2(), this.getHeight2() >> 1);
      this.addChild(this.lowerPanel);
      this.upperPanel = new GroupNode(0, -this.getHeight2() >> 1, this.getWidth2(), this.getHeight2() >> 1);
      this.addChild(this.upperPanel);
      this.headerText = new ImageItem(UiImages.getInstance().borderBack);
      this.headerText.setPosition(this.upperPanel.getWidth2() - this.headerText.getWidth2() >> 1, this.headerText.getY());
      this.upperPanel.addChild(this.headerText);
      this.subtitleText = new ImageItem(UiImages.getInstance().borderBack);
      this.subtitleText.setWidth(1);
      this.subtitleText.setPosition(this.lowerPanel.getWidth2() - this.subtitleText.getWidth2() >> 1, this.subtitleText.getY());
      this.lowerPanel.addChild(this.subtitleText);
      // The bars count to the max score, the round and the combo, and are stacked 30 px apart at y
      // 5, 35 and 65.
      this.comboBar = new ScoreBar(ResourceLoader.getCachedImage("score-border.png"), ResourceLoader.getCachedImage("score-combo.png"), this.game.getMaxScore(), 16, 5, this.getWidth2(), 30);
      this.killBar = new ScoreBar(ResourceLoader.getCachedImage("score-border.png"), ResourceLoader.getCachedImage("score-kill.png"), this.game.getRound(), 8, 35, this.getWidth2(), 30);
      this.hitBar = new ScoreBar(ResourceLoader.getCachedImage("score-border.png"), ResourceLoader.getCachedImage("score-hit.png"), this.game.getCombo(), 0, 65, this.getWidth2(), 30);
      this.winCards = new ImageItem[4];

      for(int i = 0; i < 4; ++i) {
         this.winCards[i] = new ImageItem(ResourceLoader.getCachedImage("score-win-" + i + ".png"));
         this.winCards[i].setPosition(10 + i * 28, 125);
         this.winCards[i].setAnchor(36);
         this.winCards[i].setVisible(false);
      }

      this.expIcon = new ImageItem(ResourceLoader.getCachedImage("score-exp.png"));
      this.scores = new int[4];
      // scores[0] is MathUtils.scaleProportion of getFacingAlt over getFacing to 100; scores[1] to
      // scores[3] copy the values the bars count to.
      this.scores[0] = MathUtils.scaleProportion(this.game.getFacingAlt(), this.game.getFacing(), 100);
      this.scores[1] = this.game.getRound();
      this.scores[2] = this.game.getMaxScore();
      this.scores[3] = this.game.getCombo();
      this.ranks = new int[4];

      int i;
      // If scores[0] is above every threshold, the loop leaves ranks[0] at its default 0.
      for(i = 0; i < timeThresholds.length; ++i) {
         if (this.scores[0] <= timeThresholds[i]) {
            this.ranks[0] = i;
            break;
         }
      }

      // ranks[1] reuses ranks[0], and ranks[2] stays 4 when scores[2] is above 100.
      this.ranks[1] = this.ranks[0];
      this.ranks[2] = 4;

      for(i = 0; i < comboThresholds.length; ++i) {
         if (this.scores[2] <= comboThresholds[i]) {
            this.ranks[2] = i;
            break;
         }
      }

      // The last threshold is 0, so any non-negative scores[3] gets a rank: 70 gives 0 and 20
      // gives 3.
      for(i = 0; i < hitThresholds.length; ++i) {
         if (this.scores[3] >= hitThresholds[i]) {
            this.ranks[3] = i;
            break;
         }
      }

      // Averages ranks 1 to 3 in tenths and rounds half up: ranks 1, 2 and 2 give 50 / 3 = 16,
      // which becomes 1 plus 1 for the remainder 6, so the rank is 2.
      this.rank = (this.ranks[1] + this.ranks[2] + this.ranks[3]) * 10 / 3;
      this.rank = this.rank / 10 + (this.rank % 10 >= 5 ? 1 : 0);
      // Each test adds one, so a scores[2] of 60 adds two; the rank therefore ranges from 0 to 6.
      if (this.scores[2] > 20) {
         ++this.rank;
      }

      if (this.scores[2] > 50) {
         ++this.rank;
      }

      // Ranks 0 to 4 show one icon named after the rank; ranks 5 and 6 show two or three copies of
      // score-4.png.
      if (this.rank <= 4) {
         this.rankIcons = new ImageItem[1];
         this.rankIcons[0] = new ImageItem(ResourceLoader.getCachedImage("score-" + this.rank + ".png"));
      } else {
         this.rankIcons = new ImageItem[this.rank - 3];

         for(i = 0; i < this.rankIcons.length; ++i) {
            this.rankIcons[i] = new ImageItem(ResourceLoader.getCachedImage("score-4.png"));
         }
      }

      this.expGained = this.game.getTotalScore();
      // Adds a bonus of rank sixths: a total of 120 at rank 3 yields 120 + 60 = 180.
      this.expGained += this.expGained * this.rank / 6;
      // Experience is credited here, before any of the animation plays.
      this.game.getCamera().gainLevelExp(this.expGained);
      this.cardRows = new CardRow[2];

      for(i = 0; i < this.cardRows.length; ++i) {
         // Each row gets its own random drop id from the stage's range; row i uses card type i and
         // sits 55 px below the previous one.
         this.cardRows[i] = new CardRow(this.game, i, MathUtils.randomInRange(this.game.getStageDelay(), this.game.getStagePrice()), 0, i * 55, this.getWidth2(), 52, 4);
      }

      // Starts at 9, right-aligned 10 px from the right edge, ticking once a second and sliding
      // from y 10 to y 5.
      this.timer = new CountdownDigits(UiImages.getInstance().countDigits, 9, this.getWidth2() - 10, 10, 24, 1000, 5);
      this.state2 = -1;
   }

   public final void paint(OffsetGraphics g) {
      g.setColor(0);
      g.fillRect(0, 0, this.getWidth2(), this.getHeight2());
      super.paint(g);
   }

   public final void beforeUpdate() {
      switch(this.state2) {
      case -1:
         // Both halves move a quarter of their height per update; on a 320 px screen the upper
         // half goes -160, -120, -80, -40, 0 while the lower goes from 320 down to 160.
         if (this.upperPanel.getY() < 0) {
            this.upperPanel.setPosition(0, MathUtils.min(this.getHeight2() >> 1, this.upperPanel.getY() + (this.upperPanel.getHeight2() >> 2)));
            this.lowerPanel.setPosition(0, MathUtils.max(this.getHeight2() >> 1, this.lowerPanel.getY() - (this.lowerPanel.getHeight2() >> 2)));
         } else {
            // Once in place the upper half is pinned at y 1 and the bars are added; the kill and
            // hit bars wait 3 and 6 updates and stay hidden until they start.
            this.upperPanel.setPosition(this.upperPanel.getX(), 1);
            this.getRoot().startShake(4, 1);
            this.state2 = 0;
            this.upperPanel.addChild(this.comboBar);
            this.upperPanel.addChild(this.killBar);
            this.upperPanel.addChild(this.hitBar);
            this.killBar.setPauseFrames(3);
            this.killBar.setHideDelay(3);
            this.hitBar.setPauseFrames(6);
            this.hitBar.setHideDelay(6);
         }
         break;
      case 0:
         if (this.comboBar.isDone() && this.killBar.isDone() && this.hitBar.isDone()) {
            this.step = 0;
            this.counter = 0;
            this.state2 = 1;

            for(int i = 0; i < this.winCards.length; ++i) {
               this.upperPanel.addChild(this.winCards[i]);
            }
         }
         break;
      case 1:
         // counter++ > 3 is true on every fifth update, so the four win cards appear one by one
         // with a small shake, and the fifth firing moves on to state 2.
         if (this.counter++ > 3) {
            this.counter = 0;
            if (this.step < this.winCards.length) {
               this.winCards[this.step++].setVisible(true);
               this.getRoot().startShake(2, 1);
            } else {
               this.state2 = 2;
               this.step = 0;
               this.counter = 0;
            }
         }
         break;
      case 2:
         // Waits twelve updates, then lines up the rank icons 15 px apart to the right of the last
         // win card.
         if (this.step++ > 10) {
            this.step = 0;
            if (this.rankIcons != null && this.rankIcons.length > 0) {
               for(int i = 0; i < this.rankIcons.length; ++i) {
                  this.upperPanel.addChild(this.rankIcons[i]);
                  this.rankIcons[i].setPosition(10 + this.winCards[3].getRight() + i * 15, this.winCards[3].getY());
                  this.rankIcons[i].setAnchor(36);
               }
            }

            this.getRoot().startShake(4, 1);
            this.state2 = 3;
         }
         break;
      case 3:
         // Waits seven updates; the experience icon and text are added only on screens taller than
         // 240, though the animation runs either way.
         if (this.step++ > 5) {
            this.step = 0;
            if (this.getHeight2() > 240) {
               this.upperPanel.addChild(this.expIcon);
            }

            this.expIcon.setPosition(-(this.expIcon.getWidth2() << 1), this.winCards[0].getY() + 30);
            this.expIcon.setAnchor(36);
            this.state2 = 4;
         }
         break;
      case 4:
         if (this.expIcon.getX() < 5) {
            this.expIcon.setPosition(MathUtils.min(5, this.expIcon.getX() + (this.expIcon.getWidth2() >> 1)), this.expIcon.getY());
         } else {
            this.expText = new TextItem(this.expCounter + "", 15 + this.expIcon.getRight(), this.expIcon.getY(), 36, 16711680, 16776960, true);
            if (this.getHeight2() > 240) {
               this.upperPanel.addChild(this.expText);
            }

            this.state2 = 5;
         }
         break;
      case 5:
         // Twenty updates count the shown experience toward expGained, after which the card rows
         // are dealt into the lower panel.
         if (this.expCounter < 20) {
            ++this.expCounter;
            this.expText.setText(MathUtils.scaleProportion(this.expCounter, 20, this.expGained) + "");
         } else {
            for(int i = 0; i < this.cardRows.length; ++i) {
               this.lowerPanel.addChild(this.cardRows[i]);
            }

            this.state2 = 6;
         }
         break;
      case 6:
         boolean allDone = true;

         // Waits until every card in both rows has reached its slide-in target, then starts the
         // countdown and shows the cursor on row 0.
         for(int i = 0; i < this.cardRows.length; ++i) {
            if (!this.cardRows[i].allFlipped()) {
               allDone = false;
               break;
            }
         }

         if (allDone) {
            this.state2 = 7;
            this.upperPanel.addChild(this.timer);
            this.cardRows[0].selectCurrent(true);
         }
         break;
      case 7:
         // Once both rows have chosen, the countdown stops early.
         if (this.cardRows[0].isConfirmed() && this.cardRows[1].isConfirmed()) {
            this.timer.setUpdatable(false);
            this.state2 = 8;
         }

         // On timeout row 0 is made to pick its current card while row 1 sweeps its cards away
         // without a drop; each call does nothing if that row has already chosen.
         if (this.timer.isFinished()) {
            this.timer.setUpdatable(false);
            this.state2 = 8;
            if (!this.cardRows[0].isDone()) {
               this.cardRows[0].confirm();
            }

            if (!this.cardRows[1].isDone()) {
               this.cardRows[1].startFlip();
            }
         }
         break;
      case 8:
         // Waits for both rows to finish their reveal or sweep, then restarts the timer at 9 for
         // the exit countdown.
         allDone = true;

         for(int i = 0; i < this.cardRows.length; ++i) {
            if (!this.cardRows[i].isDone()) {
               allDone = false;
               break;
            }
         }

         if (allDone) {
            this.state2 = 9;
            this.timer.reset(9);
            this.timer.setUpdatable(true);
            this.upperPanel.addChild(this.timer);
            this.setSoftKeys((String)null, "返回");
         }
         break;
      case 9:
         // On the confirm key or when the second countdown ends, getIndex stops this screen's
         // updates, raiseLevel on the inventory or raiseSlot on the bank is called for this stage
         // and sub index as Settings.useInventory picks, and the game menu opens.
         if (this.confirmed || this.timer.isFinished()) {
            this.getIndex();
            if (Settings.useInventory()) {
               SaveSlot.getInventory().raiseLevel(this.game.getStageIndex(), this.game.getSubIndex());
            } else {
               SaveSlot.getBank().raiseSlot(this.game.getStageIndex(), this.game.getSubIndex());
            }

            this.game.openMenu();
         }
      }

   }

   public final void getIndex() {
      super.getIndex();
      this.setUpdatable(false);
   }

   /**
    * Every event ends at the default branch, so this always returns false.
    */
   public final boolean hitTest(int type, int key) {
      switch(type) {
      case 1:
         if (this.state2 == 7) {
            switch(key) {
            case 1:
            case 2048:
               // Moving between rows carries the cursor's column across and hides the cursor in
               // the row being left.
               if (this.selectedRow > 0) {
                  this.selectedRow = 0;
                  this.cardRows[0].setSelection(true, this.cardRows[1].getSelectedIndex());
                  this.cardRows[1].setSelection(false, 0);
               }
               break;
            case 2:
            case 131072:
               if (this.selectedRow <= 0) {
                  this.selectedRow = 1;
                  this.cardRows[1].setSelection(true, this.cardRows[0].getSelectedIndex());
                  this.cardRows[0].setSelection(false, 0);
               }
               break;
            case 4:
            case 8192:
               this.cardRows[this.selectedRow].moveLeft();
               break;
            case 8:
            case 32768:
               this.cardRows[this.selectedRow].moveRight();
               break;
            case 16:
            case 16384:
               // After a confirm the cursor jumps to the other row if that row is still waiting
               // for a choice.
               this.cardRows[this.selectedRow].confirm();
               int otherRow = 1 - this.selectedRow;
               if (this.cardRows[otherRow].isReady()) {
                  this.selectedRow = otherRow;
                  this.cardRows[this.selectedRow].selectCurrent(true);
               }
            }
         } else if (this.state2 == 9) {
            switch(key) {
            // In state 9 key 64 sets the flag that the next beforeUpdate acts on to leave the
            // screen.
            case 64:
               this.confirmed = true;
            }
         }
      default:
         return false;
      }
   }
}
