/*
 * Builds an on-screen touch pad of fourteen image buttons, each sending one key code, and lays the
 * panel over the whole game view. The buttons are static, so every TouchControls instance shares
 * the same button objects. The panel frame image is touch/border.png.
 */
package org.welrera.mia.ui;

import app.tile.math.GameContext;
import app.ui.widget.ButtonPanel;
import app.ui.widget.ImageButton;

public final class TouchControls extends ButtonPanel {
   /**
    * Each button takes a name, the key codes it sends, x, y, width and height, then two image
    * paths. The arrow and fire buttons send negative codes, while the number and symbol keys send
    * character codes such as 48 for '0'.
    */
   private static ImageButton upButton = new ImageButton("up", new short[]{-1}, 76, 243, 88, 57, "touch/up.png", "touch/up2.png");
   private static ImageButton downButton = new ImageButton("down", new short[]{-2}, 76, 332, 89, 52, "touch/down.png", "touch/down2.png");
   private static ImageButton leftButton = new ImageButton("left", new short[]{-3}, 33, 288, 55, 89, "touch/left.png", "touch/left2.png");
   private static ImageButton rightButton = new ImageButton("right", new short[]{-4}, 121, 288, 54, 88, "touch/right.png", "touch/right2.png");
   private static ImageButton fireButton = new ImageButton("fire", new short[]{-5}, 571, 288, 90, 90, "touch/ok.png", "touch/ok2.png");
   /**
    * The two soft keys have no image paths. Each is a 160 by 38 area, and they sit side by side at
    * x 240 and x 400.
    */
   private static ImageButton softLeftButton = new ImageButton("softLeft", new short[]{-6}, 240, 320, 160, 38, null, null);
   private static ImageButton softRightButton = new ImageButton("softRight", new short[]{-7}, 400, 320, 160, 38, null, null);
   private static ImageButton key0Button = new ImageButton("n0", new short[]{48}, 137, 187, 63, 63, "touch/map.png", "touch/round.png");
   private static ImageButton key1Button = new ImageButton("n1", new short[]{49}, 538, 69, 63, 63, "touch/skill.png", "touch/round.png");
   private static ImageButton key3Button = new ImageButton("n3", new short[]{51}, 602, 42, 63, 63, "touch/skill.png", "touch/round.png");
   private static ImageButton key7Button = new ImageButton("n7", new short[]{55}, 538, 134, 63, 63, "touch/skill.png", "touch/round.png");
   private static ImageButton key9Button = new ImageButton("n9", new short[]{57}, 602, 106, 63, 63, "touch/skill.png", "touch/round.png");
   private static ImageButton starButton = new ImageButton("star", new short[]{42}, 538, 197, 63, 63, "touch/skill.png", "touch/round.png");
   private static ImageButton poundButton = new ImageButton("pound", new short[]{35}, 602, 170, 63, 63, "touch/skill.png", "touch/round.png");
   /**
    * Number keys 2, 4, 5, 6 and 8 have no button here.
    */
   private static ImageButton[] buttons = new ImageButton[]{upButton, downButton, leftButton, rightButton, fireButton, softLeftButton, softRightButton, key0Button, key1Button, key3Button, key7Button, key9Button, starButton, poundButton};

   public TouchControls(GameContext context) {
      // Anchors the panel at 0,0 and sizes it to the context's current view width and height.
      super("touch/border.png", buttons, 0, 0, context.getViewWidth(), context.getViewHeight());
   }
}
