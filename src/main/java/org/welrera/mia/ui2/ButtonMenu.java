/*
 * Pop-up vertical menu of text labels that opens by growing from a one-pixel line at its middle.
 * While open it lets the inherited index selection run, and it shrinks back before hiding. The
 * phase field state3 drives both update and paint: 0 grows, 1 accepts input and draws the pointer,
 * and 2 shrinks and then stops updating. Choices and index changes are passed to the owning
 * BaseScreen.
 */
package org.welrera.mia.ui2;

import app.tile.math.Fonts;
import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.ui.scene.GroupNode;
import app.ui.scene.IndexSelector;
import app.ui.scene.SceneNode;
import app.ui.scene.TextItem;

public class ButtonMenu extends IndexSelector {
   private BaseScreen owner;
   private TextItem[] buttons;
   private FramePanel background;
   private PointerIcon cursor;
   private boolean canSelect = true;
   /**
    * Top y of the fully open menu; the grow animation never moves above it.
    */
   private int baseX;
   private int height4;
   private int state3;
   private int rowHeight;

   public ButtonMenu(BaseScreen owner, String[] labels, int width, int height) {
      this(owner, labels, 0, 0, width, height);
   }

   public ButtonMenu(BaseScreen owner, String[] labels, int x, int y, int width, int height) {
      this(owner, labels, x, y, width, height, true);
   }

   public ButtonMenu(BaseScreen owner, String[] labels, int x, int y, int width, int height, boolean flag) {
      // A menu that would run past the bottom of the screen is moved up to end 5 pixels above it.
      if(y + height > GameLoop.getInstance().getHeight()) {
         y = GameLoop.getInstance().getHeight() - height - 5;
      }

      this.setBounds(x, y, width, height);
      this.owner = owner;
      int centerX = width >> 1;
      // Labels are spread evenly: height 100 with 3 labels gives spacing 25, with rows at 25, 50
      // and 75 relative to the menu.
      int spacing = height / (labels.length + 1);
      this.background = new FramePanel(0, 0, width, height);
      this.buttons = new TextItem[labels.length];

      for(int i = 0; i < labels.length; ++i) {
         this.buttons[i] = new TextItem(labels[i]);
         this.buttons[i].setPosition(centerX, (i + 1) * spacing);
         this.buttons[i].setShadowColor(3);
         this.buttons[i].setBackColor(0);
         this.buttons[i].setColor(16777215);
         this.addChild(this.buttons[i]);
      }

      // Needs at least one label, because the pointer is placed from the first row.
      this.cursor = new PointerIcon(10, this.buttons[0].getY() - 12, width - 20, 24);
      this.baseX = y;
      this.height4 = height;
      this.rowHeight = Fonts.defaultFont.getHeight() + 2;
      // start collapsed to a single line in the vertical middle
      this.setBounds(x, y + (height >> 1), width, 1);
   }

   public final BaseScreen getOwner() {
      return this.owner;
   }

   /**
    * Attaching resets to phase 0 with input off, so each attach replays the opening animation.
    */
   public void setParent(GroupNode parent) {
      super.setParent(parent);
      this.state3 = 0;
      this.setEnabled(false);
   }

   public final void update() {
      switch(this.state3) {
      case 0:
         if(this.getHeight2() < this.height4) {
            // Grows by twice the step while moving up one step, so it stays centered: height 100
            // gives step 12, so heights run 1, 25, 49, 73, 97 and are then clamped to 100.
            int step = this.height4 >> 3;
            step = step <= 0?2:step;
            this.setSize(this.getWidth2(), MathUtils.min(this.height4, this.getHeight2() + (step << 1)));
            this.setPosition(this.getX(), MathUtils.max(this.baseX, this.getY() - step));
            return;
         }

         this.state3 = 1;
         this.setEnabled(true);
         return;
      case 1:
         super.update();
         return;
      case 2:
         if(this.getHeight2() > 1) {
            int step = this.height4 >> 3;
            step = step <= 0?2:step;
            this.setSize(this.getWidth2(), MathUtils.max(1, this.getHeight2() - (step << 1)));
            this.setPosition(this.getX(), MathUtils.min(this.baseX + (this.height4 >> 1), this.getY() + step));
            return;
         }

         // Once fully collapsed, the menu stops updating and hides itself.
         this.setUpdatable(false);
         this.setVisible(false);
      default:
      }
   }

   public final void paint(OffsetGraphics graphics) {
      if(this.state3 == 1) {
         super.paint(graphics);
         // Button y values are relative to the menu, so each frame the pointer is moved onto the
         // selected row.
         this.cursor.setPosition(this.getX() + 10, this.getY() + this.buttons[this.getIndex()].getY() - 12);
         this.cursor.paint(graphics);
      } else {
         this.beforePaint(graphics);
      }

   }

   public final void beforePaint(OffsetGraphics graphics) {
      int x = this.getX();
      int y = this.getY();
      if(this.background != null) {
         FramedPanel.drawFrame(graphics, (SceneNode)null, x, y, this.getWidth2(), this.getHeight2());
      }

      // Input is off during the animations, so then only the frame is drawn, without the highlight
      // bar.
      if(this.isEnabled()) {
         graphics.setColor(6621612);
         graphics.fillRect(x + 6, y + this.buttons[this.getIndex()].getY() - (this.rowHeight >> 1), this.getWidth2() - 12, this.rowHeight);
      }

   }

   protected void onItemChosen(String label) {
      this.owner.onItemChosen(this, label);
   }

   protected final void onIndexChanged(int oldIndex, int newIndex) {
      this.owner.onTick(newIndex);
   }

   public boolean hitTest(int type, int key) {
      // Key 64 starts closing only when the owner is in state 1, the menu is open and selection is
      // allowed. The event is still passed on to the inherited handler.
      if(this.owner.getState() == 1 && this.state3 == 1) {
         switch(type) {
         case 1:
            switch(key) {
            case 64:
               if(this.isEnabled() && this.canSelect) {
                  this.select();
               }
            default:
            }
         default:
         }
      }

      return super.hitTest(type, key);
   }

   /**
    * Starts the shrink animation and blocks further input.
    */
   public final void select() {
      this.state3 = 2;
      this.setEnabled(false);
   }

   /**
    * Hides at once, skipping the closing animation.
    */
   public final void resetState() {
      this.setEnabled(false);
      this.setUpdatable(false);
      this.setVisible(false);
   }

   public final void disableSelect(boolean enabled) {
      this.canSelect = false;
   }
}
