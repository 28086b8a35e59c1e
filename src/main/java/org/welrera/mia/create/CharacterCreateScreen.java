/*
 * Runs a three-stage character creation flow. The stages are class choice, name entry and hair
 * choice, and each is a CreateStep panel that slides in while the previous panel slides out.
 * hitTest handles confirm and back keys by swapping panels and moving the stage counter and
 * indicator; while the NPC speech dialog is active, it takes keys first. On the last confirm, the
 * chosen class, hair index and name are written to the save slot and a transition to the level
 * screen is pushed. Static package helpers expose the dialog state and the text tables.
 */
package org.welrera.mia.create;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.tilemap.MarkupText;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import org.welrera.mia.LevelScreen;
import org.welrera.mia.Settings;
import org.welrera.mia.TransitionScreen;
import org.welrera.mia.equip.Hero;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.UiImages;
import org.welrera.mia.ui2.BaseScreen;
import org.welrera.mia.ui2.SpeechDialog;
import org.welrera.mia.ui2.TextPopup;

public final class CharacterCreateScreen extends BaseScreen {

  // ─── 常量 ─────────────────────────────────────────────────────────────────

  /** 步骤面板的Y起始位置 */
  private static final int PANEL_Y = 30;

  // ─── dialog 字段 ──────────────────────────────────────────────────────────

  /** NPC 对话框 */
  private SpeechDialog npcDialog;

  /** 当前对话文本数组 */
  private String[] dialogLines;

  /** 当前对话行索引 */
  private int lineIndex;

  /** 正在滑出的上一个步骤面板 */
  private CreateStep previousPanel;

  /** 当前激活面板 */
  private CreateStep currentPanel;

  /** 是否需要重绘 */
  private boolean needsRedraw;

  /** 步骤指示器 */
  private NumberPicker stageIndicator;

  /** 当前所在阶段（0~2） */
  private int stage;

  /**
   * Created full-size in the constructor and added last in setParent, after the first panel.
   */
  private GroupNode background;

  // ─── 构造 ──────────────────────────────────────────────────────────────────

  public CharacterCreateScreen() {



    // The bounds must be set first because the background group below is sized from getWidth2 and
    // getHeight2.
    setBounds(0, 0, GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
    background = new GroupNode(0, 0, getWidth2(), getHeight2());
    setState((byte) 1);
  }

  // ─── BaseScreen 生命周期 ──────────────────────────────────────────────────

  public final void setParent(GroupNode parent) {
    super.setParent(parent);

    ImageItem topArc = new ImageItem(UiImages.getInstance().borderBack);
    topArc.setPosition(getX() + ((getWidth2() - topArc.getWidth2()) >> 1), getY() + (getHeight2() >> 1) - topArc.getHeight2() + 1);

    ImageItem bottomArc = new ImageItem(UiImages.getInstance().borderBack);
    bottomArc.setPosition(getX() + ((getWidth2() - bottomArc.getWidth2()) >> 1), getY() + (getHeight2() >> 1));
    bottomArc.setWidth(1);

    addChild(bottomArc);
    addChild(topArc);

    stageIndicator = new NumberPicker();
    addChild(stageIndicator);
    // Centred horizontally at y 15, above the panels that start at PANEL_Y; setSelected(stage)
    // keeps it in step with the stage counter.
    stageIndicator.setPosition(getWidth2() >> 1, 15);

    setSoftKeys("继续", "返回");


    // With direction 1 and x 0, CreateStep starts the centre at width/2 + width. For a width of
    // 240 it starts at 360 and moves 50 per tick (310, 260, 210, 160), then 40 to reach its target
    // of 120.
    currentPanel = new AppearanceStep(this, getX(), getY() + PANEL_Y, getWidth2(), getHeight2(), 1);
    addChild(currentPanel);
    addChild(background);
    // Cleared in update once the current panel reaches state 1, which CreateStep sets when its
    // slide-in ends.
    needsRedraw = true;
  }

  /** 显示 NPC 对话框中的指定行（对话框不存在或已移除时重新创建） */
  private void showDialog(String[] message, int scrollPos) {
    if (message == null) {
      return;
    }
    dialogLines = message;
    lineIndex = scrollPos;
    if (npcDialog == null) {
      npcDialog = new SpeechDialog("npc", 8, message[lineIndex], 0, 0, getWidth2(), getHeight2(), 0);
      addChild(npcDialog);
    } else {
      if (npcDialog.getParent() == null) {
        npcDialog = new SpeechDialog("npc", 8, message[lineIndex], 0, 0, getWidth2(), getHeight2(), 0);
        addChild(npcDialog);
      } else {
        npcDialog.getTextBox().setText(message[lineIndex]);
      }
    }
  }

  // ─── 输入分发 ───────────────────────────────────────────────────

  public final boolean hitTest(int inputType, int keyCode) {
    // NPC 对话优先
    if (npcDialog != null && npcDialog.getState() == 1) {
      // Only input type 1 is acted on. Keys 16, 32 and 16384 advance the text, and key 64 closes
      // the dialog at once.
      if (inputType == 1) {
        if (keyCode == 16 || keyCode == 32 || keyCode == 16384) {
          if (npcDialog != null && npcDialog.advanceText()) {
            // With three lines, index 2 is the last one, so the next advance goes to the else
            // branch and calls the panel's onExit instead of showing more.
            if (lineIndex < dialogLines.length - 0x1) {
              showDialog(dialogLines, lineIndex + 0x1);
            } else {
              npcDialog.getIndex();
              currentPanel.onExit();
            }
          }
        } else if (keyCode == 64) {
          if (npcDialog != null) {
            npcDialog.getIndex();
            currentPanel.onExit();
          }
        }
      }
      // Returning here means keys pressed while the dialog is active never reach the stage switch
      // below.
      return super.hitTest(inputType, keyCode);
    }
    // 游戏按键处理
    switch (inputType) {
      case 1:
        switch (keyCode) {
          // 返回
          case 64:
          case 2048:
            switch (stage) {
              case 0:
                // 第一步返回时直接进入关卡
                getRoot().addChildAndGet(new TransitionScreen(new LevelScreen(SaveSlot.getCurrentIndex())));
                getIndex();
                break;
              case 1:
                // The outgoing panel is kept in previousPanel with direction -1. In CreateStep's
                // slide-out, that moves it by +50 per tick toward targetX + width, to the right.
                previousPanel = currentPanel;
                previousPanel.setDirection(-1);
                previousPanel.getIndex();
                // Once removed from the children, the old panel is painted and updated only
                // through previousPanel in paint and update.
                removeChild(currentPanel);
                // Direction -1 starts the new panel's centre at width/2 - width, off the left
                // edge, and it then moves right.
                currentPanel = new AppearanceStep(this, getX(), getY() + PANEL_Y, getWidth2(), getHeight2(), -1);
                addChild(currentPanel);
                stage--;
                stageIndicator.setSelected(stage);
                break;
              case 2:
                previousPanel = currentPanel;
                previousPanel.setDirection(-1);
                previousPanel.getIndex();
                removeChild(currentPanel);
                currentPanel = new NameStep(this, chosenClass, getX(), getY() + PANEL_Y, getWidth2(), 120, -1);
                addChild(currentPanel);
                NameStep nameStep = (NameStep) currentPanel;
                // A new NameStep is built, so the name typed earlier is put back from playerName.
                nameStep.getNameField().setText(playerName);
                stage--;
                stageIndicator.setSelected(stage);
                // Restores the label that stage 1 changed to 完成 when entering the last stage.
                setSoftKeys("继续", "返回");
                break;
            }
            needsRedraw = true;
            break;
          // 确认
          case 32:
          case 131072:
            switch (stage) {
              case 0:
                // The side picked here is passed to both NameStep and HairStep and later saved as
                // weapon type and job.
                chosenClass = ((AppearanceStep) currentPanel).getSide();
                previousPanel = currentPanel;
                previousPanel.setDirection(1);
                previousPanel.getIndex();
                removeChild(currentPanel);
                currentPanel = new NameStep(this, chosenClass, getX(), getY() + PANEL_Y, getWidth2(), 120, 1);
                addChild(currentPanel);
                stage++;
                stageIndicator.setSelected(stage);
                break;
              case 1:
                playerName = ((NameStep) currentPanel).getNameField().getText();
                // A null or empty name keeps the flow on stage 1 and shows a popup instead.
                boolean hasName = playerName != null && playerName.length() > 0;

                if (hasName) {
                  previousPanel = currentPanel;
                  previousPanel.setDirection(1);
                  previousPanel.getIndex();
                  removeChild(currentPanel);
                  currentPanel = new HairStep(this, chosenClass, getX(), getY() + PANEL_Y, getWidth2(), 120, 1);
                  addChild(currentPanel);
                  stage++;
                  stageIndicator.setSelected(stage);
                  setSoftKeys("完成", "返回");
                } else {
                  getRoot().addChildAndGet(new TextPopup("请先输入名字！"));
                }
                break;
              case 2:
                // The hair index is read before the panel is left. It and chosenClass are cast to
                // byte for the board, so values above 127 wrap to negative.
                avatarIndex = ((HairStep) currentPanel).getHairIndex();
                SaveSlot.markAchievementDone();
                // The slot is reset for the chosen class before the board fields below are set,
                // and the two save calls follow those changes.
                SaveSlot.resetSlotAndSave(chosenClass, 0);
                SaveSlot.getBoard().setSubType((byte) avatarIndex);
                SaveSlot.getBoard().setWeaponType((byte) chosenClass);
                SaveSlot.getBoard().setJob((byte) chosenClass);
                SaveSlot.getBoard().setName(playerName);
                SaveSlot.saveHeroes();
                SaveSlot.saveConfig();
                getRoot().addChildAndGet(new TransitionScreen(new LevelScreen(SaveSlot.getCurrentIndex())));
                getIndex();
                break;
            }
            needsRedraw = true;
            break;
        }
        break;
    }
    return super.hitTest(inputType, keyCode);
  }

  /**
   * Clears the whole screen to black, draws the children, then draws the detached outgoing panel
   * on top while it is still updatable.
   */
  public final void paint(OffsetGraphics g) {
    g.setColor(0x0);
    g.fillRect(0, 0, getWidth2(), getHeight2());
    super.paint(g);

    if (previousPanel != null && previousPanel.isUpdatable()) {
      previousPanel.paint(g);
    }

  }

  public final void update() {
    super.update();

    // The outgoing panel stops being updated and painted once its slide-out calls
    // setUpdatable(false).
    if (previousPanel != null && previousPanel.isUpdatable()) {
      previousPanel.update();
    }

    // needsRedraw stays true until the current panel's slide-in has finished.
    if (needsRedraw && currentPanel != null && currentPanel.getState() == 1) {
      needsRedraw = false;
    }

  }

  public final SpeechDialog getDialog() {
    return npcDialog;
  }



  // ─── 静态文和常量 ─────────────────────────────────────


  /** 职业描述文本 [classId][行] */
  private static final String[][] classDescriptions = {
    {
      MarkupText.colorize(Hero.getClassTitle(0, 0), "ffff00") + "是一个远程系的攻击职业，拥有强大的控制能力和瞬间爆发力。在你" + "|c00ffff18级|" + "的时候可以进行转职，成为更高级的职业",
      MarkupText.colorize(Hero.getClassTitle(0, 0), "ffff00") + "可以转职为" + MarkupText.colorize(Hero.getClassTitle(0, 1), "ffff00") + "和" + MarkupText.colorize(Hero.getClassTitle(0, 2), "ffff00"),
      MarkupText.colorize(Hero.getClassTitle(0, 1), "ffff00") + "擅长布置陷阱，在躲闪中发动攻击，生存能力强，技巧性高。",
      MarkupText.colorize(Hero.getClassTitle(0, 2), "ffff00") + "擅长提升自身的火力打击对手，善于乱战，爆发伤害。"
    },
    {
      MarkupText.colorize(Hero.getClassTitle(1, 0), "ffff00") + "是一个近战系的攻击职业，拥有高超的连击技能和强大的攻击力。在你" + "|c00ffff18级|" + "的时候可以进行转职，成为更高级的职业",
      MarkupText.colorize(Hero.getClassTitle(1, 0), "ffff00") + "可以转职为" + MarkupText.colorize(Hero.getClassTitle(1, 1), "ffff00") + "和" + MarkupText.colorize(Hero.getClassTitle(1, 2), "ffff00"),
      MarkupText.colorize(Hero.getClassTitle(1, 1), "ffff00") + "擅长将敌人击打浮空，发动连续招数让敌人躲挡不急，连招华丽，技巧性高。",
      MarkupText.colorize(Hero.getClassTitle(1, 2), "ffff00") + "擅长提升自身攻击和防御，群体技能伤害多，攻击密集，爆发力超强。"
    }
  };
  /** 介绍文本 [步骤][行] */
  private static final String[][] introTexts = {
    {
      "在冒险的开始，首先咱们来选择一个喜欢的职业吧~~",
      "可以选择的职业有" + MarkupText.colorize(Hero.getClassTitle(0, 0), "ffff00") + "和" + MarkupText.colorize(Hero.getClassTitle(1, 0), "ffff00"),
      "我先做一个简单的介绍吧~~", classDescriptions[0][0],
      classDescriptions[1][0],
      "如果忘记了各个职业的特性，稍候按" + (Settings.isTouchMode() ? "|cFF0000地图键|" : "|cFF00000键|") + "我就会详细的为你重新讲解一下各个职业的特性",
      "下面，按" + (Settings.isTouchMode() ? "|cFF0000左键|" : "|cFF0000左键或4键|") + "或" + (Settings.isTouchMode() ? "|cFF0000右键|" : "|cFF0000右键或6键|") + "选择喜欢的角色，然后按" + (Settings.isTouchMode() ? "|cFF0000继续键|" : "|cFF0000左软键|") + "结束职业选择，进行下一步选择。"
    },
    {
      "对了！你还没有告诉我你的名字呢！你已经知道了我的名字，却不告诉我你的名字，什么意思嘛！",
      "按" + (Settings.isTouchMode() ? "|cFF0000确定键|" : "|cFF0000确定键或5键|") + "就可以输入名字了哦~~，不输入就无法继续游戏！"
      + "因为......英雄总要留一个名字在历史上嘛~~~~呵呵~~~~",
      "在输入名字页面确定了你的名字之后，就按" + (Settings.isTouchMode() ? "|cFF0000继续键|" : "|cFF0000左软键|") + "继续创建人物吧~~~"
    },
    {
      "",
      "按" + (Settings.isTouchMode() ? "|cFF0000左键|" : "|cFF0000左键或4键|") + "和" + (Settings.isTouchMode() ? "|cFF0000右键|" : "|cFF0000右键或6键|") + "进行选择，最后按" + (Settings.isTouchMode() ? "|cFF0000继续键|" : "|cFF0000左软键|") + "完成创建人物！",

    }
  };

  /**
   * These static helpers give other classes in the package access to this screen's private dialog
   * state and text.
   */
  static String[] getDialogLines(CharacterCreateScreen target) {
    return target.dialogLines;
  }

  static String[][] getClassDescriptions() {
    return classDescriptions;
  }

  static String[][] getIntroTexts() {
    return introTexts;
  }

  /** 从第一行开始显示对话 */
  static void showLines(CharacterCreateScreen target, String[] text, int index) {
    target.showDialog(text, 0);
  }

  static SpeechDialog getNpcDialog(CharacterCreateScreen target) {
    return target.npcDialog;
  }

  static String getPlayerName(CharacterCreateScreen target) {
    return target.playerName;
  }
  // ─── 角色信息字段 ──────────────────────────────────────────────────────────

  /** 选择的职业ID */
  private int chosenClass;

  /** 玩家名字 */
  private String playerName;

  /** 头像/发型索引 */
  private int avatarIndex;

}
