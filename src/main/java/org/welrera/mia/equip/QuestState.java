/*
 * Tracks one quest's progress through five numbered states and turns it into guidance, kill and
 * collect counters, dialog lookups and save data. Each instance reads its fixed rules from the
 * QuestData at the same index in Registry.robots. update re-evaluates the state from the player
 * and the prerequisite quest, and applyState derives phase. refreshTarget then picks the NPC or
 * in-stage marker that describe turns into text. progressKill and progressCollect count stage
 * events, and advance finishes the quest once requirementsMet holds; save and load must keep the
 * same field order.
 */
package org.welrera.mia.equip;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import app.tilemap.MathUtils;
import org.welrera.mia.quest.ValueProcess;
import org.welrera.mia.quest.StageClearProcess;
import org.welrera.mia.quest.StageDialogProcess;
import org.welrera.mia.quest.StageInProcess;
import org.welrera.mia.quest.StageWinProcess;
import org.welrera.mia.quest.TownDialogProcess;
import org.welrera.mia.quest.ItemCollectAction;
import org.welrera.mia.quest.MonsterCreateAction;
import org.welrera.mia.quest.MonsterDeathAction;
import org.welrera.mia.quest.KillMonsterAction;
import org.welrera.mia.quest.DialogAction;
import org.welrera.mia.quest.ZoneRecord;
import org.welrera.mia.quest.QuestData;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.town.TownScene;
import org.welrera.mia.town.NpcTable;
import org.welrera.mia.stage2.StageSelect;

public final class QuestState
{
  private short index;
  /**
   * State number: 0 waits for start conditions, 1 can be accepted, 2 is under way, 3 meets all
   * goals and awaits submission, 4 is closed after a non-repeatable finish.
   */
  private byte state;
  /**
   * Number of completed runs; advance keeps it across reset, and canStart treats any value above
   * zero as a finished prerequisite.
   */
  private short counter;
  /**
   * Index into definition.startActions of the current step, moved only by incrementStage and
   * cleared by reset.
   */
  private short stage;

  /**
   * Each blocked flag suppresses the matching trigger number (one through five) in findActionId
   * once it is set.
   */
  private boolean blockedOne;
  private boolean blockedTwo;
  private boolean blockedThree;
  private boolean blockedFour;
  private boolean blockedFive;
  /**
   * Kill count per entry of definition.killRules, same length, null when there are no kill rules;
   * each value is capped at that rule's num.
   */
  private short[] requirementProgress;
  /**
   * Item count per entry of definition.itemRules, same length, null when there are no item rules;
   * each value is capped at that rule's num.
   */
  private short[] goalProgress;
  private QuestData definition;
  /**
   * Derived from state by applyState when it is told to notify, and passed to callers through
   * getPhase.
   */
  private byte phase;
  /**
   * NPC id for states 1 and 3, a TownDialogProcess npcId for a town dialog step, or 5 for in-stage
   * goals; -1 when there is no target.
   */
  private int targetId;
  private int targetKind;
  /**
   * Stage ids where the goals can be met, computed once in the constructor; null when none are
   * found.
   */
  private int[] candidateIds;

  /**
   * Builds one state per quest definition, so array position i holds the quest whose index is i.
   */
  public static QuestState[] createAll()
  {
    QuestState[] states = new QuestState[Registry.robots.length];

    for (int i = 0; i < states.length; ++i)
      states[i] = new QuestState(i);

    return states;
  }

  private QuestState(int questIndex)
  {
    index = (short)questIndex;

    definition = Registry.robots[index];
    // The progress arrays must be allocated before reset, which clears them in place.
    requirementProgress = (definition.killRules == null) ? null : new short[definition.killRules.length];
    goalProgress = (definition.itemRules == null) ? null : new short[definition.itemRules.length];

    reset();

    candidateIds = null;

    // Candidate stages are gathered only when no start action is pending at stage 0; kill rules
    // take priority over item rules.
    if (definition.startActions == null || stage >= definition.startActions.length)
    {
      if (definition.killRules != null)
        candidateIds = collectKillIds();
      else if (definition.itemRules != null)
        candidateIds = collectCollectIds();
    }
  }

  /**
   * Puts the quest back to state 0 with cleared counters and flags; advance saves and restores
   * counter around this call.
   */
  private void reset()
  {
    applyState((byte)0, true);

    counter = 0;
    stage = 0;

    blockedOne = false;
    blockedTwo = false;
    blockedThree = false;
    blockedFour = false;
    blockedFive = false;

    if (requirementProgress != null)
    {
      for (int i = 0; i < requirementProgress.length; ++i)
        requirementProgress[i] = 0;
    }

    if (goalProgress != null)
    {
      for (int i = 0; i < goalProgress.length; ++i)
        goalProgress[i] = 0;
    }
  }

  /**
   * Called repeatedly; missing data or arguments leave everything untouched, and each path ends by
   * recomputing the target.
   */
  public final void update(Hero player, QuestState[] quests)
  {
    if (definition == null || player == null || quests == null)
      return;

    switch (state)
    {
      case 0:
        // Repeat mode 0 allows one run: once counter is above zero the quest is closed as state 4.
        // Mode 1 checks canStart on every call, and any other mode stays in state 0.
        switch (definition.repeatMode)
        {
          case 0:
            if (counter == 0)
            {
              if (canStart(player))
                applyState((byte)1, true);

              refreshTarget();
              return;
            }

            applyState((byte)4, true);
            refreshTarget();
            return;

          case 1:
            if (canStart(player))
              applyState((byte)1, true);

            refreshTarget();
            return;
        }

        refreshTarget();
        return;

      // State 1 falls back to 0 if the start conditions stop holding, for example when the hero's
      // level no longer meets minLevel.
      case 1:
        if (!canStart(player))
          applyState((byte)0, true);
        else
          applyState((byte)1, true);

        break;

      // States 2 and 3 switch both ways, so a quest that loses a goal returns from 3 to 2. State 4
      // has no case and keeps its value.
      case 2:
        if (!requirementsMet())
          applyState((byte)2, true);
        else
          applyState((byte)3, true);

        break;

      case 3:
        if (!requirementsMet())
          applyState((byte)2, true);
        else
          applyState((byte)3, true);

        break;
    }

    refreshTarget();
  }

  public final void setState(byte newState)
  {
    applyState(newState, true);
  }

  /**
   * With notify false only state changes, so phase keeps its earlier value until the next
   * notifying call.
   */
  private void applyState(byte newState, boolean notify)
  {
    state = newState;

    if (!notify)
      return;

    switch (state)
    {
      case 0:
        phase = 0;
        return;

      case 1:
        phase = 1;
        return;

      case 2:
        // A pending DialogAction step gives phase 1 and any other pending step gives phase 2. Kill
        // goals also give phase 2, and item goals give 2 only when some zone entry names a stage.
        if (definition.startActions != null && stage < definition.startActions.length)
        {
          if (definition.startActions[stage] instanceof DialogAction)
          {
            phase = 1;
            return;
          }

          phase = 2;
          return;
        }

        if (definition.killRules != null)
        {
          phase = 2;
          return;
        }

        if (definition.itemRules != null)
        {
          if (firstTargetOf(definition.itemRules) >= 0)
          {
            phase = 2;
            return;
          }

          phase = 1;
          return;
        }

        phase = 1;
        return;

      case 4:
        phase = 0;
        return;

      case 3:
        phase = 1;
        return;
    }
  }

  /**
   * Returns the stage of the first zone entry with a non-negative stage, scanning rules in order,
   * or -1 when none has one.
   */
  private static int firstTargetOf(ItemCollectAction[] targets)
  {
    if (targets == null)
      return -1;

    for (int i = 0; i < targets.length; ++i)
    {
      ZoneRecord zone = Registry.crates[targets[i].id];

      if (zone.entries == null)
        continue;

      for (int j = 0; j < zone.entries.length; ++j)
      {
        if (zone.entries[j].stage >= 0)
          return zone.entries[j].stage;
      }
    }

    return -1;
  }

  /**
   * Clears the target to -1/-1 first, so states 0 and 4, and steps not covered below, end with no
   * target.
   */
  public final void refreshTarget()
  {
    targetId = -1;
    targetKind = -1;

    switch (state)
    {
      case 0:
        return;

      case 1:
        targetId = definition.acceptNpc;
        targetKind = definition.acceptKind;
        return;

      case 2:
        // Here the step must be below length minus one, so the final start action falls through to
        // the goal checks.
        if (definition.startActions != null && stage < definition.startActions.length - 1)
        {
          if (!(definition.startActions[stage] instanceof TownDialogProcess))
            break;

          targetId = ((TownDialogProcess)definition.startActions[stage]).npcId;
          targetKind = ((TownDialogProcess)definition.startActions[stage]).dialogId;
          return;
        }

        // The value 5 marks an in-stage goal, and describe tests for the same value to list the
        // counters.
        if (definition.killRules != null)
        {
          targetId = 5;
          return;
        }

        if (definition.itemRules != null && firstTargetOf(definition.itemRules) >= 0)
        {
          targetId = 5;
          return;
        }

        break;

      case 3:
        targetId = definition.submitNpc;
        targetKind = definition.submitKind;
        return;
    }
  }

  /**
   * Copies each non-negative kill-rule stage in rule order, duplicates included; returns null when
   * none qualify.
   */
  private int[] collectKillIds()
  {
    Vector ids = new Vector();

    for (int i = 0; i < definition.killRules.length; ++i)
    {
      if (definition.killRules[i].stage < 0)
        continue;

      ids.addElement(new Integer(definition.killRules[i].stage));
    }

    if (ids.isEmpty())
      return null;

    int[] values = new int[ids.size()];

    for (int i = 0; i < values.length; ++i)
      values[i] = ((Integer)ids.elementAt(i)).intValue();

    return values;
  }

  /**
   * Collects every non-negative entry stage from each rule's zone, skipping missing zones or entry
   * lists.
   */
  private int[] collectCollectIds()
  {
    Vector ids = new Vector();

    for (int i = 0; i < definition.itemRules.length; ++i)
    {
      ZoneRecord zone = Registry.crates[definition.itemRules[i].id];

      if (zone == null || zone.entries == null)
        continue;

      for (int j = 0; j < zone.entries.length; ++j)
      {
        if (zone.entries[j].stage >= 0)
          ids.addElement(new Integer(zone.entries[j].stage));
      }
    }

    if (ids.isEmpty())
      return null;

    int[] values = new int[ids.size()];

    for (int i = 0; i < values.length; ++i)
      values[i] = ((Integer)ids.elementAt(i)).intValue();

    return values;
  }

  public final int getState()
  {
    return state;
  }

  public final int getPhase()
  {
    return phase;
  }

  public final boolean canStart(Hero player)
  {
    // A negative minLevel turns the level check off.
    if (definition.minLevel >= 0 && player.getLevel() < definition.minLevel)
      return false;

    if (definition.prerequisiteId == -1)
      return true;

    // A prerequisite that SaveSlot cannot find does not block the start.
    QuestState prerequisite = SaveSlot.findQuestById(definition.prerequisiteId);

    if (prerequisite == null)
      return true;

    // The prerequisite counts once it has been finished at least once or is closed
    if (prerequisite.counter > 0 || prerequisite.state == 4)
      return true;

    return false;
  }

  /**
   * A pending DialogAction step always fails the check. Otherwise every kill and item counter must
   * reach its rule's num, and a quest with no goals passes.
   */
  private boolean requirementsMet()
  {
    if (definition.startActions != null && stage < definition.startActions.length
        && definition.startActions[stage] instanceof DialogAction)
      return false;

    if (definition.killRules != null)
    {
      for (int i = 0; i < requirementProgress.length; ++i)
      {
        if (requirementProgress[i] < definition.killRules[i].num)
          return false;
      }
    }

    if (definition.itemRules != null)
    {
      for (int i = 0; i < goalProgress.length; ++i)
      {
        if (goalProgress[i] < definition.itemRules[i].num)
          return false;
      }
    }

    return true;
  }

  /**
   * True for states 1, 2 and 3.
   */
  public final boolean isActive()
  {
    if (!isStateOne() && !isStateTwoOrThree() && state != 3)
      return false;

    return true;
  }

  public final boolean isStateOne()
  {
    if (state == 1)
      return true;

    return false;
  }

  public final boolean isStateTwoOrThree()
  {
    if (state == 2 || state == 3)
      return true;

    return false;
  }

  public final int getTargetId()
  {
    return targetId;
  }

  public final int getTargetKind()
  {
    return targetKind;
  }

  public final int[] getCandidateIds()
  {
    return candidateIds;
  }

  /**
   * Returns the dialogId of the first end action of the trigger's type whose conditions match, or
   * -1. The value argument is compared with a monster or stage id, depending on the trigger.
   */
  public final int findActionId(int trigger, int value)
  {
    if (definition == null || definition.endActions == null)
      return -1;

    switch (trigger)
    {
      case 1:
        if (blockedOne)
          return -1;
        break;

      case 2:
        if (blockedTwo)
          return -1;
        break;

      case 3:
        if (blockedThree)
          return -1;
        break;

      case 4:
        if (blockedFour)
          return -1;
        break;

      case 5:
        if (blockedFive)
          return -1;
        break;
    }

    // Only StageDialogProcess entries whose mode equals the trigger are considered. Each trigger
    // then casts to its own subclass: 1 StageInProcess, 2 MonsterCreateAction, 3
    // MonsterDeathAction, 4 StageClearProcess, 5 StageWinProcess.
    for (int i = 0; i < definition.endActions.length; ++i)
    {
      if (!(definition.endActions[i] instanceof StageDialogProcess) || ((StageDialogProcess)definition.endActions[i]).mode != trigger)
        continue;

      StageDialogProcess action = (StageDialogProcess)definition.endActions[i];

      switch (trigger)
      {
        case 1:
          StageInProcess enterAction = (StageInProcess)action;

          if (enterAction.stage >= 0)
          {
            // A stage-bound rule needs the current stage and at least its difficulty; otherwise
            // the loop moves on to the next action.
            if (!(enterAction.stage == GameScene.instance.getStage() && GameScene.getLevel() >= enterAction.diff))
              continue;

            return enterAction.dialogId;
          }

          if (GameScene.getLevel() >= enterAction.diff)
            return enterAction.dialogId;

          break;

        case 2:
          MonsterCreateAction spawnAction = (MonsterCreateAction)action;

          if (spawnAction.stage >= 0)
          {
            // For a stage-bound spawn rule, monsterId indexes that stage's walls data, and the
            // entry found there is compared with value.
            if (!(spawnAction.stage == GameScene.instance.getStage() && GameScene.getLevel() >= spawnAction.diff && Registry.walls[spawnAction.stage].data[spawnAction.monsterId] == value))
              continue;

            return spawnAction.dialogId;
          }

          if (GameScene.getLevel() >= spawnAction.diff && value == spawnAction.monsterId)
            return spawnAction.dialogId;

          break;

        case 3:
          MonsterDeathAction killAction = (MonsterDeathAction)action;

          if (killAction.stage >= 0)
          {
            if (!(killAction.stage == GameScene.instance.getStage() && GameScene.getLevel() >= killAction.diff && Registry.walls[killAction.stage].data[killAction.monsterId] == value))
              continue;

            return killAction.dialogId;
          }

          // Without a stage, a death rule matches on monster id alone and ignores difficulty.
          if (value == killAction.monsterId)
            return killAction.dialogId;

          break;

        case 4:
          StageClearProcess clearAction = (StageClearProcess)action;

          if (clearAction.stage >= 0)
          {
            if (!(clearAction.stage == GameScene.instance.getStage() && GameScene.getLevel() >= clearAction.diff))
              continue;

            return clearAction.dialogId;
          }

          // A clear rule with no stage matches on any stage and at any difficulty.
          return clearAction.dialogId;

        case 5:
          StageWinProcess winAction = (StageWinProcess)action;

          if (winAction.stage >= 0)
          {
            // A win rule compares value with its stage; win rules without a stage never match.
            if (!(GameScene.getLevel() >= winAction.diff && value == winAction.stage))
              continue;

            return winAction.dialogId;
          }

          break;
      }
    }

    return -1;
  }

  /**
   * Does nothing until requirementsMet holds. Otherwise it counts a finished run, clears progress
   * and moves to state 4 in repeat mode 0 or to state 0 otherwise, so a repeatable quest can start
   * again.
   */
  public final void advance()
  {
    if (!requirementsMet())
      return;

    ++counter;

    short completed = counter;
    reset();
    counter = completed;

    applyState((definition.repeatMode == 0) ? (byte)4 : 0, true);

    SaveSlot.refreshState();
  }

  public final String getName()
  {
    return definition.title;
  }

  /**
   * Writes state, counter, stage, the five flags, then each progress array as a short length
   * followed by its values; a null or empty array is written as length 0.
   */
  public final void save(DataOutputStream output)
    throws IOException
  {
    output.writeByte(state);
    output.writeShort(counter);
    output.writeShort(stage);
    output.writeBoolean(blockedOne);
    output.writeBoolean(blockedTwo);
    output.writeBoolean(blockedThree);
    output.writeBoolean(blockedFour);
    output.writeBoolean(blockedFive);

    if (requirementProgress == null || requirementProgress.length == 0)
    {
      output.writeShort(0);
    }
    else
    {
      output.writeShort(requirementProgress.length);

      for (int i = 0; i < requirementProgress.length; ++i)
        output.writeShort(requirementProgress[i]);
    }

    if (goalProgress == null || goalProgress.length == 0)
    {
      output.writeShort(0);
      return;
    }

    output.writeShort(goalProgress.length);

    for (int i = 0; i < goalProgress.length; ++i)
      output.writeShort(goalProgress[i]);
  }

  /**
   * Reads fields in the exact order save wrote them. State is set directly, so phase and target
   * only follow after update, setState or refreshTarget.
   */
  public final void load(DataInputStream input)
    throws IOException
  {
    state = input.readByte();

    counter = input.readShort();
    stage = input.readShort();

    blockedOne = input.readBoolean();
    blockedTwo = input.readBoolean();
    blockedThree = input.readBoolean();
    blockedFour = input.readBoolean();
    blockedFive = input.readBoolean();

    // A count of zero leaves the array untouched, which matches a quest without that kind of goal.
    int count = input.readShort();

    if (count > 0)
    {
      for (int i = 0; i < count; ++i)
        requirementProgress[i] = input.readShort();
    }

    count = input.readShort();

    if (count > 0)
    {
      for (int i = 0; i < count; ++i)
        goalProgress[i] = input.readShort();
    }
  }

  public final byte getKind()
  {
    return definition.kind;
  }

  public final boolean hasKillGoals()
  {
    return (definition != null && definition.killRules != null);
  }

  public final boolean hasCollectGoals()
  {
    return (definition != null && definition.itemRules != null);
  }

  /**
   * targetId is the stage id and tileIndex is compared with rule.diff. For a stage-bound rule,
   * walkValue must equal that stage's walls data at rule.id; for other rules it must equal
   * rule.id.
   */
  public final void progressKill(int targetId, int tileIndex, int walkValue, int monsterKind)
  {
    boolean updated = false;

    for (int i = 0; i < definition.killRules.length; ++i)
    {
      // Finished counters are skipped, so extra kills never count twice.
      if (requirementProgress[i] >= definition.killRules[i].num)
        continue;

      KillMonsterAction rule;

      if ((rule = definition.killRules[i]).stage >= 0)
      {
        if (!(rule.stage == targetId && tileIndex >= rule.diff && walkValue == Registry.walls[targetId].data[rule.id]))
          continue;

        // Capped at num: with num 3 and count 2, min(3, 3) stores 3.
        requirementProgress[i] = (short)MathUtils.min(rule.num, (requirementProgress[i] + 1));
        updated = true;
      }
      else
      {
        if (!(tileIndex >= rule.diff && rule.id == walkValue))
          continue;

        requirementProgress[i] = (short)MathUtils.min(rule.num, (requirementProgress[i] + 1));
        updated = true;
      }
    }

    // Marks the quest ready without notifying, so phase is not recomputed here.
    if (updated && requirementsMet())
      applyState((byte)3, false);
  }

  /**
   * For each unfinished item rule it finds the first zone entry matching the stage and difficulty,
   * or the monster, and rolls once for a drop.
   */
  public final void progressCollect(int targetId, int tileIndex, int walkValue, int monsterKind)
  {
    boolean updated = false;

    for (int i = 0; i < definition.itemRules.length; ++i)
    {
      if (goalProgress[i] >= definition.itemRules[i].num)
        continue;

      boolean matched = false;
      int zoneId;
      ItemCollectAction rule;
      ZoneRecord zone = Registry.crates[(zoneId = (rule = definition.itemRules[i]).id)];

      // A stage-bound entry with a negative monster matches any kill on that stage at enough
      // difficulty. An entry without a stage matches on its monster value alone.
      for (int j = 0; !matched && j < zone.entries.length; ++j)
      {
        if (zone.entries[j].stage >= 0)
        {
          if (zone.entries[j].stage == targetId && tileIndex >= zone.entries[j].difficulty)
          {
            int walkCheck;

            if (zone.entries[j].monster < 0)
            {
              matched = true;
            }
            else
            {
              if ((walkCheck = Registry.walls[zone.entries[j].stage].data[zone.entries[j].monster]) == walkValue)
                matched = true;
            }
          }

        }
        else if (zone.entries[j].monster == walkValue)
        {
          matched = true;
        }

        if (!matched)
          continue;

        int dropChance;

        // Drop chance grows by ten points per difficulty level
        if ((dropChance = MathUtils.randomBelow(100)) < (zone.entries[j].chance + tileIndex * 10))
        {
          goalProgress[i] = (short)MathUtils.min(rule.num, (goalProgress[i] + 1));

          if (GameScene.instance != null)
            GameScene.instance.showProgress(zone, goalProgress[i], definition.itemRules[i].num);

          updated = true;
        }

        // Only the first matching entry of a zone rolls, whether or not the drop succeeded.
        break;
      }
    }

    if (updated && requirementsMet())
      applyState((byte)3, false);
  }

  public final void checkProgress()
  {
    int zoneId;

    if (requirementProgress != null)
    {
      for (int i = 0; i < requirementProgress.length; ++i)
      {
        if (definition.killRules[i].stage >= 0)
        {
          byte[] walkRule = Registry.walls[definition.killRules[i].stage].data;
          int walkKey = definition.killRules[i].id;
        }
        else
        {
          int walkKey = definition.killRules[i].id;
        }
      }
    }

    if (goalProgress != null)
    {
      for (int i = 0; i < goalProgress.length; ++i)
      {
        zoneId = definition.itemRules[i].id;
      }
    }
  }

  /**
   * Phase 0 asks the player to go to the NPC's place and accept the task, 1 to talk there, and 2
   * to hand the task in. Any other phase yields an empty string.
   */
  public static final String describeTask(int townIndex, int phase)
  {
    StringBuffer description = new StringBuffer();

    switch (phase)
    {
      case 0:
        description.append(new StringBuffer().append("请前往").append(TownScene.formatPlaceName(NpcTable.findGroupIndex(townIndex))).append("找").append(LabelText.getColoredName("npc", townIndex)).append("接任务").toString());
        break;

      case 1:
        description.append(new StringBuffer().append("请前往").append(TownScene.formatPlaceName(NpcTable.findGroupIndex(townIndex))).append("找").append(LabelText.getColoredName("npc", townIndex)).append("交谈").toString());
        break;

      case 2:
        description.append(new StringBuffer().append("请前往").append(TownScene.formatPlaceName(NpcTable.findGroupIndex(townIndex))).append("找").append(LabelText.getColoredName("npc", townIndex)).append("交任务").toString());
    }

    if (description.length() == 0)
      return "";

    return description.toString();
  }

  /**
   * Builds the quest log line from state and the current target. State 2 with target 5 lists goal
   * counters joined by ";", and other targets produce NPC guidance.
   */
  public final String describe()
  {
    int townIndex = targetId;

    StringBuffer buffer = new StringBuffer();

    switch (state)
    {
      case 1:
        buffer.append(describeTask(townIndex, 0));
        break;

      case 2:
        if (townIndex == 5)
        {
          // A single kill rule bound to a stage, with id 4 and num 1, is shown as clearing that
          // stage's route, with a difficulty note when diff is above zero.
          if (requirementProgress != null && requirementProgress.length == 1 && goalProgress == null)
          {
            KillMonsterAction rule = definition.killRules[0];

            if (rule.stage >= 0 && rule.id == 4 && rule.num == 1)
            {
              buffer.append(new StringBuffer().append("通关").append(StageSelect.getStageTitle(rule.stage)).append("航线").toString());

              if (rule.diff > 0)
                buffer.append(new StringBuffer().append(";要求难度等级为").append(StageSelect.getDifficultyLabel(rule.diff)).append("级").toString());
              break;
            }
          }

          if (requirementProgress != null)
          {
            for (int i = 0; i < requirementProgress.length; ++i)
            {
              KillMonsterAction rule = definition.killRules[i];

              // Stage-bound rules look up the monster kind from that stage's walls data, and
              // others use rule.id directly; each entry reads like "name 2/5".
              int monsterKind = (rule.stage < 0) ? rule.id : Registry.walls[rule.stage].data[rule.id];

              if (buffer.length() > 0)
                buffer.append(";");

              buffer.append(new StringBuffer().append(LabelText.getName("m", monsterKind)).append(" ").append(requirementProgress[i]).append("/").append(rule.num).toString());
            }
          }

          if (goalProgress != null)
          {
            for (int i = 0; i < goalProgress.length; ++i)
            {
              ItemCollectAction rule = definition.itemRules[i];

              int zoneId = rule.id;

              if (buffer.length() > 0)
                buffer.append(";");

              buffer.append(new StringBuffer().append(Registry.crates[zoneId].name).append(" ").append(goalProgress[i]).append("/").append(rule.num).toString());
            }
          }
        }
        else
        {
          buffer.append(describeTask(townIndex, 1));
        }

        break;

      case 3:
        buffer.append(describeTask(townIndex, 2));
        break;
    }

    if (buffer.length() == 0)
      return "";

    return buffer.toString();
  }

  public final int getIndex()
  {
    return index;
  }

  public final void markBlockedOne()
  {
    blockedOne = true;
  }

  public final void markBlockedTwo()
  {
    blockedTwo = true;
  }

  public final void markBlockedThree()
  {
    blockedThree = true;
  }

  public final void markBlockedFour()
  {
    blockedFour = true;
  }

  public final void markBlockedFive()
  {
    blockedFive = true;
  }

  /**
   * Moves to the next start action; the next update or setState recomputes phase and target for
   * the new step.
   */
  public final void incrementStage()
  {
    ++stage;
  }

  public final int getRewardId()
  {
    return definition.timeLimit;
  }

  public final ValueProcess[] getRewardList()
  {
    return definition.rewardRules;
  }

  /**
   * Counts non-null reward rules whose value is exactly 1; returns 0 when there are no rules.
   */
  public final int countSpecialRewards()
  {
    if (definition == null || definition.rewardRules == null)
      return 0;

    int count = 0;

    for (int i = 0; i < definition.rewardRules.length; ++i)
    {
      if (definition.rewardRules[i] == null)
        continue;
      if (definition.rewardRules[i].value != 1)
        continue;

      ++count;
    }

    return count;
  }
}
