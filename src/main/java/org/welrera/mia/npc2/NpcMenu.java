/*
 * Full-screen conversation with one NPC, whose npcId indexes both its greeting and its row of menu
 * options. setParent shows the greeting in a speech dialog; once that text is done a confirm key
 * sets a pending flag, and the next beforeUpdate builds a centred NpcOptionMenu from the NPC's
 * option row. The option menu hands each chosen label back to handleAction, which adds the
 * matching shop, dialog or popup to the scene root, usually while turning this screen's updating
 * off. Labels are matched by exact string, so a row entry with no matching branch does nothing.
 */
package org.welrera.mia.npc2;

import app.tile.math.Fonts;
import app.tile.math.GameLoop;
import app.ui.scene.GroupNode;
import app.tilemap.MathUtils;
import org.welrera.mia.ChapterScreen;
import org.welrera.mia.Settings;
import org.welrera.mia.TransitionScreen;
import org.welrera.mia.equip.Hero;
import org.welrera.mia.equip.LabelText;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.ui2.SpeechDialog;
import org.welrera.mia.ui2.TextPopup;

public final class NpcMenu extends ScreenSizedPanel {
   private int npcId;
   private SpeechDialog npcSprite;
   /**
    * Row index is the npc id; row 6 is replaced in the static block depending on the super enhance
    * setting, and rows 2 and 7 hold the same entries.
    */
   private static String[][] menuOptions = new String[][]{{"离开"}, {"打开仓库", "离开"}, {"买卖装备", "学习技能", "转职", "离开"}, {"补给红晶", "补给蓝晶", "离开"}, {"博彩装备", "购买宝物", "离开"}, {"出航", "离开"}, {"强化装备", "高级强化", "超级强化", "离开"}, {"买卖装备", "学习技能", "转职", "离开"}};
   private static String[] greetings;
   private static String[] tips;
   private boolean menuPending;
   private NpcOptionMenu optionMenu;

   static {
      // With the setting off, the super enhance entry is dropped from row 6, so handleAction never
      // receives it from that NPC.
      if (Settings.isSuperEnhanceEnabled()) {
         menuOptions[6] = new String[]{"强化装备", "高级强化", "超级强化", "离开"};
      } else {
         menuOptions[6] = new String[]{"强化装备", "高级强化", "离开"};
      }

      // Indexed by npc id like menuOptions, so both arrays need one entry per NPC; an id past the
      // end throws in setParent.
      greetings = new String[]{"老蔫……咳咳，本座今天心情不好……", "喵呜~~今天天气真不错啦~~", "人剑合一算什么，最高深的武艺在于天人合一。", "今天休息的怎么样啊~", "想……想赌一下运气吗……", "无垠的海洋中有男子汉的梦想！", "咦？这位英雄，你的武器好可爱啊~~", "看什么看！"};
      // Tips shown at random by the 对话 action once the current text has finished.
      tips = new String[]{"在提升等级的同时，别忘了收集更强的装备，这样才能面对更高的挑战。", "BOSS和精英怪物会掉落特别的东西，见到他们不要手软。", "属性点数要根据人物特性配置哦，骑士属于力量型，法师属于智力型，猎手属于敏捷型。", "好好利用装备强化，这会对你帮助很大，暗金色装备的强化效果远远优于普通装备。", "面对强敌时，耐力属性尤为重要。", "不妨试试到西边的遗忘之岛中挑战一下，对于磨练自己的等级很有效。"};
   }

   public NpcMenu(GroupNode root, int npcId) {
      this.setBounds(0, 0, GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
      this.npcId = npcId;
   }

   protected final void setParent(GroupNode root) {
      super.setParent(root);
      // The speech dialog covers the whole panel and starts with this NPC's greeting.
      this.npcSprite = new SpeechDialog("npc", this.npcId, greetings[this.npcId], 0, 0, this.getWidth2(), this.getHeight2());
      this.addChild(this.npcSprite);
      this.setState((byte)1);
   }

   public final void beforeUpdate() {
      // Opening the menu is deferred from hitTest to here, and the flag is cleared first so one
      // confirm creates only one option menu.
      if (this.menuPending && this.npcSprite != null && this.npcSprite.isFinished()) {
         this.menuPending = false;
         this.setUpdatable(false);
         this.setUpdatable(false);
         int w = GameLoop.getInstance().getWidth() - 20;
         // Worked example: 4 options with a 12-pixel font give h = 4*12+20 = 68; on a 240x320
         // screen w is 220 and y is (320-68)>>1 = 126, centring the menu vertically.
         int h = menuOptions[this.npcId].length * Fonts.defaultFont.getHeight() + 20;
         int y = GameLoop.getInstance().getHeight() - h >> 1;
         this.optionMenu = new NpcOptionMenu(this, menuOptions[this.npcId], 10, y, w, h);
         this.getRoot().addChild(this.optionMenu);
      }

   }

   /**
    * Values 16 and 16384 are consumed here, returning false without reaching the superclass even
    * while the greeting is still printing; value 64 stops updates and then passes on.
    */
   public final boolean hitTest(int eventType, int arg) {
      switch(eventType) {
      case 1:
         switch(arg) {
         case 16:
         case 16384:
            // once the greeting is fully shown, the option menu opens on the next update
            if (this.npcSprite != null && this.npcSprite.isTextDone()) {
               this.npcSprite.getIndex();
               this.menuPending = true;
            }
            return false;
         case 64:
            this.setUpdatable(false);
            return super.hitTest(eventType, arg);
         default:
            return super.hitTest(eventType, arg);
         }
      default:
         return super.hitTest(eventType, arg);
      }
   }

   /**
    * Trainer check by the NPC's display name: one name matches weapon type 0 and the other type 1;
    * any other NPC or type gives false.
    */
   private static boolean isTrainerFor(int npcId) {
      int jobType = SaveSlot.getBoard().getWeaponType();
      if ("卡斯特".equals(LabelText.getName("npc", npcId))) {
         if (jobType == 0) {
            return true;
         }
      } else if ("阿伦".equals(LabelText.getName("npc", npcId)) && jobType == 1) {
         return true;
      }

      return false;
   }

   /**
    * Dispatches on the exact option label; most branches add a new screen to the dialog's root and
    * stop this menu updating, while unlisted labels and the empty 任务 branch have no effect.
    */
   static void handleAction(NpcMenu dialog, String action) {
      if (action.equals("离开")) {
         dialog.setUpdatable(false);
         dialog.optionMenu.select();
      } else if (action.equals("出航")) {
         dialog.getRoot().addChild(new TransitionScreen(new ChapterScreen()));
      } else if (action.equals("对话")) {
         // Talking cycles three ways: finished text gets a random tip, a finished page moves to
         // the next one, otherwise the current page jumps to its end.
         if (dialog.npcSprite.isTextDone()) {
            dialog.npcSprite.setMessage(tips[MathUtils.randomBelow(tips.length)]);
         } else if (dialog.npcSprite.getTextBox().isPageDone()) {
            dialog.npcSprite.getTextBox().nextPage();
         } else {
            dialog.npcSprite.getTextBox().jumpToPageEnd();
         }
      } else if (action.equals("打开仓库")) {
         dialog.setUpdatable(false);
         dialog.getRoot().addChild(new WarehouseDialog());
      } else if (action.equals("买卖装备")) {
         dialog.getRoot().addChild(new EquipmentTradeMenu());
         dialog.setUpdatable(false);
      } else if (action.equals("强化装备")) {
         dialog.getRoot().addChild(new EquipEnhanceMenu());
         dialog.setUpdatable(false);
      } else if (action.equals("高级强化")) {
         dialog.getRoot().addChild(new AdvancedEnhanceMenu());
         dialog.setUpdatable(false);
      } else if (action.equals("补给红晶")) {
         // At or above the maximum, a "full" popup replaces the buying dialog; both paths stop
         // this menu updating, and the blue branch below works the same way on stamina.
         if (SaveSlot.getEnergy() >= SaveSlot.getMaxEnergy()) {
            dialog.getRoot().addChild(new TextPopup("晶石已满，无需购买"));
         } else {
            dialog.getRoot().addChild(new BuyGoldDialog(0));
         }

         dialog.setUpdatable(false);
      } else if (action.equals("补给蓝晶")) {
         if (SaveSlot.getStamina() >= SaveSlot.getMaxStamina()) {
            dialog.getRoot().addChild(new TextPopup("晶石已满，无需购买"));
         } else {
            dialog.getRoot().addChild(new BuyGoldDialog(1));
         }

         dialog.setUpdatable(false);
      } else if (action.equals("鉴定装备")) {
         dialog.getRoot().addChild(new EquipmentAppraisalDialog());
         dialog.setUpdatable(false);
      } else if (action.equals("购买宝物")) {
         dialog.getRoot().addChild(new TreasureShopMenu());
         dialog.setUpdatable(false);
      } else if (action.equals("博彩装备")) {
         dialog.getRoot().addChild(new GamblingDialog());
         dialog.setUpdatable(false);
      } else if (action.equals("超级强化")) {
         dialog.getRoot().addChild(new SuperEnhanceMenu());
         dialog.setUpdatable(false);
      } else if (action.equals("学习技能")) {
         // Skill learning opens only for the NPC matching the hero's weapon type; otherwise a
         // popup appears and this menu keeps updating.
         if (isTrainerFor(dialog.npcId)) {
            dialog.getRoot().addChild(new SkillLearnMenu());
            dialog.setUpdatable(false);
         } else {
            dialog.getRoot().addChild(new TextPopup("没有可以学习的技能"));
         }
      } else if (action.equals("转职")) {
         if (isTrainerFor(dialog.npcId)) {
            // Class change needs level 18 or more and a getGender value of 0; RebirthConfirmDialog
            // stores a positive value there, which this check reads as an advanced class already
            // held.
            if (SaveSlot.getBoard().getLevel() < 18) {
               dialog.getRoot().addChild(new TextPopup("等级不足无法转职"));
            } else if (SaveSlot.getBoard().getGender() > 0) {
               dialog.getRoot().addChild(new TextPopup("已经是高级职业！"));
            } else {
               // The title list for the current weapon type becomes the rebirth menu's options.
               int charClass = SaveSlot.getBoard().getWeaponType();
               String[] options = Hero.titlesOf(charClass);
               dialog.getRoot().addChild(new RebirthMenu(dialog, options, SaveSlot.getBoard()));
               dialog.setUpdatable(false);
            }
         } else {
            dialog.getRoot().addChild(new TextPopup("我不是你的导师"));
         }
      } else if (action.equals("任务")) {
         ;
      }

   }
}
