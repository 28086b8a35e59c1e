/*
 * Pop-up action menu for one skill: onItemChosen matches the chosen label and shows details,
 * learns the skill against the board's gold, character level and prerequisites, or binds and
 * unbinds it to hotkey slots held in SaveSlot. Position is corrected at construction so the menu
 * stays on screen, and every action ends with the base handler and resetState.
 */
package org.welrera.mia.ui2;

import app.tile.math.Fonts;
import app.tile.math.GameLoop;
import org.welrera.mia.equip.Registry;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.Skill;
import org.welrera.mia.h.enhance.FilteredItemListPanel;
import org.welrera.mia.stage.Hero;

public final class SkillMenu extends ButtonMenu {
   /**
    * Labels for the hotkey choices handled below: the first six map to slots 0 to 5, "无" unbinds,
    * and "返回" matches no branch so it only reaches the base handler.
    */
   public static final String[] KEY_LABELS = new String[]{"1键", "3键", "7键", "9键", "*键", "#键", "无", "返回"};
   private Skill skill;

   public SkillMenu(BaseScreen owner, String[] labels, int x, int y, Skill skill) {
      // Height is one font line plus 1 pixel per label, plus 32; width is 80. The edge flips below
      // use the position known at construction time.
      super(owner, labels, x + 11, y + 11, 80, labels.length * (Fonts.defaultFont.getHeight() + 1) + 32);
      this.skill = skill;
      if(this.getAbsoluteX() >= GameLoop.getInstance().getWidth() - this.getWidth2()) {
         this.translate(-this.getWidth2(), 0);
      }

      if(this.getAbsoluteY() >= GameLoop.getInstance().getHeight() - this.getHeight2()) {
         this.translate(0, -this.getHeight2());
      }

   }

   protected final void onItemChosen(String action) {
      if(action.equals("查看")) {
         this.getRoot().addChild(new FilteredItemListPanel(this.skill, false));
      } else if(action.equals("详细")) {
         this.getRoot().addChild(new FilteredItemListPanel(this.skill, true));
      } else {
         int cost;
         if(action.equals("学习")) {
            if(this.skill.isMatchingSlot()) {
               // Cost is the bridge table's value for the next level, e.g. offsetOf(3) for a skill
               // at level 2; gold, character level, prerequisites and max level are then checked
               // in that order, each with its own message.
               cost = Registry.bridges[this.skill.getId()].offsetOf(this.skill.getLevel() + 1);
               if(SaveSlot.getBoard().getGold() >= cost) {
                  int requiredLevel = this.skill.getRequiredLevel();
                  if(SaveSlot.getBoard().getLevel() >= requiredLevel) {
                     boolean met;
                     if(met = this.skill.prerequisitesMet(SaveSlot.getItems())) {
                        if(this.skill.getLevel() < this.skill.getMaxLevel()) {
                           if(SaveSlot.getBoard().getGold() >= cost) {
                              // Gold is deducted, the level raised and stats refreshed together,
                              // so the board reflects the new level straight away.
                              SaveSlot.getBoard().setGold(SaveSlot.getBoard().getGold() - cost);
                              this.skill.levelUp();
                              SaveSlot.getBoard().refreshStats();
                              // a newly learned usable skill goes to the first free hotkey slot
                              if(this.skill.isUsable() && this.skill.getLevel() == 1) {
                                 for(int slot = 0; slot < SaveSlot.QUEUE_LENGTH; ++slot) {
                                    // A slot whose item id is below 0 counts as empty; if no slot
                                    // is free the skill is left unbound.
                                    if(SaveSlot.getItemInQueue(slot).getId() < 0) {
                                       SaveSlot.assignItem(this.skill, slot);
                                       break;
                                    }
                                 }
                              }
                           } else {
                              this.getRoot().addChild(new TextPopup("技能点数不够"));
                           }
                        } else {
                           this.getRoot().addChild(new TextPopup(this.skill.getName() + "已达最高级"));
                        }
                     } else {
                        this.getRoot().addChild(new TextPopup("前置条件不满足，请查看详细信息"));
                     }
                  } else {
                     this.getRoot().addChild(new TextPopup("人物等级不足"));
                  }
               } else {
                  this.getRoot().addChild(new TextPopup("技能点数不足"));
               }
            } else {
               this.getRoot().addChild(new TextPopup("职业不符"));
            }
         } else if(action.equals("升级")) {
            ;
         } else if(action.equals("热键")) {
            // Hotkey selection is handed to an ItemGridScreen built with this menu's owner.
            this.getRoot().addChild(new ItemGridScreen(this.getOwner(), this.skill));
         } else if(action.equals("卸下")) {
            // Unbinding calls Hero.onSkillRemoved only when a current hero exists; "无" below
            // repeats this.
            SaveSlot.unassignItem(this.skill);
            if(Hero.getCurrent() != null) {
               Hero.getCurrent();
               Skill removed = this.skill;
               Hero.onSkillRemoved();
            }
         } else if(action.equals("无")) {
            SaveSlot.unassignItem(this.skill);
            if(Hero.getCurrent() != null) {
               Hero.getCurrent();
               Skill removed = this.skill;
               Hero.onSkillRemoved();
            }
         } else if(action.equals("1键")) {
            // Each key label binds to a fixed slot index, in the same order as KEY_LABELS.
            SaveSlot.assignItem(this.skill, 0);
         } else if(action.equals("3键")) {
            SaveSlot.assignItem(this.skill, 1);
         } else if(action.equals("7键")) {
            SaveSlot.assignItem(this.skill, 2);
         } else if(action.equals("9键")) {
            SaveSlot.assignItem(this.skill, 3);
         } else if(action.equals("*键")) {
            SaveSlot.assignItem(this.skill, 4);
         } else if(action.equals("#键")) {
            SaveSlot.assignItem(this.skill, 5);
         }
      }

      super.onItemChosen(action);
      this.resetState();
   }
}
