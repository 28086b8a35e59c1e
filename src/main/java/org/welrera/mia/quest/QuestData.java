/*
 * Reads one quest record from a binary stream and turns its five action descriptions into process
 * objects. The constructor reads fixed-layout fields with DataInputStream, then parses the start,
 * end, kill, item and reward text through the shared parseActions, which splits 'tag|n,n;'
 * segments into MissionProcess subclasses. Kill, item and reward lists are then cast to their
 * concrete types. Each of those strings must therefore yield only instances of that type, or
 * nulls, or the cast throws ClassCastException. An empty description gives a null array, not an
 * empty one.
 */
package org.welrera.mia.quest;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 任务数据
 *
 *
 */
public final class QuestData {

    public String title;
    public byte kind;
    public byte repeatMode;
    public byte minLevel;
    public byte prerequisiteId;
    public byte acceptNpc;
    public short acceptKind;
    public byte submitNpc;
    public short submitKind;
    /**
     * Start and end actions keep the mixed types that parseActions returns, and either array may
     * be null.
     */
    public MissionProcess[] startActions;
    public MissionProcess[] endActions;
    public KillMonsterAction[] killRules;
    public ItemCollectAction[] itemRules;
    public ValueProcess[] rewardRules;
    public short timeLimit;

    public QuestData(DataInputStream in) throws IOException {
        // The field order below is the record's binary layout. Reading out of order, or skipping a
        // field, misaligns every later field. Bytes are signed, so stored values above 127 arrive
        // negative.
        title = in.readUTF();
        // 以下八项的顺序无法从代码中确定：两个 short 为对话ID（acceptKind/submitKind），各自前面是 NPC ID。
        this.kind = in.readByte();
        this.repeatMode = in.readByte();
        this.minLevel = in.readByte();
        this.prerequisiteId = in.readByte();
        this.acceptNpc = in.readByte();
        this.acceptKind = in.readShort();
        this.submitNpc = in.readByte();
        this.submitKind = in.readShort();
        // The five descriptions are read as raw strings first and parsed only after the whole
        // record has been read. A parse failure therefore never leaves the stream in the middle of
        // a record.
        String startDesc = in.readUTF();
        String endDesc = in.readUTF();
        String killDesc = in.readUTF();
        String itemDesc = in.readUTF();
        String rewardDesc = in.readUTF();
        this.timeLimit = in.readShort();
        // This trailing string is read only to move past it; its content is not kept.
        in.readUTF();
        // Parsing can throw NumberFormatException, which is unchecked, out of the constructor when
        // a description is malformed.
        loadStartActions(startDesc);
        loadEndActions(endDesc);
        loadKillRules(killDesc);
        loadItemRules(itemDesc);
        loadRewardRules(rewardDesc);
    }

    private void loadStartActions(String desc) {
        this.startActions = parseActions(desc);
        if (startActions != null) {
            int i = 0;
            while (i < this.startActions.length) {
                i++;
            }
        }
    }

    private void loadEndActions(String desc) {
        this.endActions = parseActions(desc);
        if (endActions != null) {
            int i = 0;
            while (i < this.endActions.length) {
                i++;
            }
        }
    }

    private void loadKillRules(String desc) {
        MissionProcess[] kr;
        kr = parseActions(desc);
        if (kr == null) {
            killRules = null;
        } else {
            // Each parsed entry is cast to KillMonsterAction. Null entries from rejected segments
            // pass through unchanged.
            killRules = new KillMonsterAction[kr.length];
            // 转换类型
            for (int i = 0; i < killRules.length; i++) {
                killRules[i] = (KillMonsterAction) kr[i];
            }
        }
    }

    private void loadItemRules(String desc) {
        MissionProcess[] ir;
        ir = parseActions(desc);
        if (ir == null) {
            itemRules = null;
        } else {
            itemRules = new ItemCollectAction[ir.length];
            // 转换类型
            for (int i = 0; i < itemRules.length; i++) {
                itemRules[i] = (ItemCollectAction) ir[i];
            }
        }
    }

    private void loadRewardRules(String desc) {
        MissionProcess[] rr;
        rr = parseActions(desc);
        if (rr == null) {
            rewardRules = null;
        } else {
            rewardRules = new ValueProcess[rr.length];
            // 转换类型
            for (int i = 0; i < rewardRules.length; i++) {
                rewardRules[i] = (ValueProcess) rr[i];
            }
        }
    }

    /**
     * 分析行为定义
     *
     * @param desc
     * @return 处理器集合
     */
    private MissionProcess[] parseActions(String desc) {
        // null, an empty string and the literal text null all mean no actions.
        if (desc == null) {
            return null;
        }
        if (desc.length() == 0 || "null".equals(desc)) {
            return null;
        }
        char[] data = desc.toCharArray();
        // t is the current tag code and keeps its value across segments. It starts at 0 (dt), so a
        // leading segment with no 'tag|' prefix, such as 5,7; becomes TownDialogProcess(5,7). b is
        // 1 when the current char should be buffered.
        int t = 0, b;
        MissionProcess mp = null;
        // sb buffers the tag or number being read, and args collects the numbers of the current
        // segment.
        StringBuffer sb = new StringBuffer();
        Vector args = new Vector();
        Vector processes = new Vector();
        int i = 0, le = data.length;
        // Example with gs|3,1;mk|5,2,0,10; : gs then '|' sets t = 6. '3' is buffered and ','
        // stores 3, then '1' is buffered and ';' stores 1, giving GoStageAction(3,1). The next
        // segment sets t = 7 and yields KillMonsterAction(5,2,0,10).
        for (; i < le; i++) {
            b = 1;
            switch (data[i]) {
                case ',':
                    // ',' ends a number. The buffer must hold a valid int (digits with an optional
                    // sign), so input like 1,,2 or input with spaces throws NumberFormatException.
                    args.addElement(Integer.valueOf(sb.toString()));
                    sb.delete(0, sb.length());
                    b = 0;
                    break;
                case ';':
                    // ';' ends a segment. The last number is flushed, args is copied into temps,
                    // and the process for tag t is built.
                    if (sb.length() > 0) {
                        args.addElement(Integer.valueOf(sb.toString()));
                        sb.delete(0, sb.length());
                    }
                    int[] temps = null;
                    if (!args.isEmpty()) {
                        temps = new int[args.size()];
                        for (int j = 0; j < temps.length; j++) {
                            temps[j] = ((Integer) args.elementAt(j)).intValue();
                        }
                    }
                    mp = null;
                    // Each tag needs an exact argument count. A wrong count, or t = -1 from an
                    // unknown tag, leaves mp null, and that null entry is still appended.
                    switch (t) {
                        case 0: // dt
                            if (temps.length == 2) {
                                mp = new TownDialogProcess(temps[0], temps[1]);
                            }
                            break;
                        case 1: // dsi
                            if (temps.length == 3) {
                                mp = new StageInProcess(temps[0], temps[1], temps[2]);
                            }
                            break;
                        case 2: // dmc
                            if (temps.length == 4) {
                                mp = new MonsterCreateAction(temps[0], temps[1], temps[2], temps[3]);
                            }
                            break;
                        case 3: // dmd
                            if (temps.length == 4) {
                                mp = new MonsterDeathAction(temps[0], temps[1], temps[2], temps[3]);
                            }
                            break;
                        case 4: // dsc
                            if (temps.length == 5) {
                                mp = new StageClearProcess(temps[0], temps[1], temps[2], temps[3], temps[4]);
                            }
                            break;
                        case 5: // dsw
                            if (temps.length == 3) {
                                mp = new StageWinProcess(temps[0], temps[1], temps[2]);
                            }
                            break;
                        case 6: // gs
                            if (temps.length == 2) {
                                mp = new GoStageAction(temps[0], temps[1]);
                            }
                            break;
                        case 7: // mk
                            if (temps.length == 4) {
                                mp = new KillMonsterAction(temps[0], temps[1], temps[2], temps[3]);
                            }
                            break;
                        case 8: // ic
                            if (temps.length == 2) {
                                mp = new ItemCollectAction(temps[0], temps[1]);
                            }
                            break;
                        case 9: // ri
                            if (temps.length == 2) {
                                mp = new PointAction(temps[0], temps[1]);
                            }
                            break;
                        case 10: // re
                            if (temps.length == 1) {
                                mp = new ScoreAction(temps[0]);
                            }
                            break;
                        case 11: // rs
                            if (temps.length == 1) {
                                mp = new ItemProcess(temps[0]);
                            }
                            break;
                        case 12: // ra
                            if (temps.length == 2) {
                                mp = new RandomAddAction(temps[0], temps[1]);
                            }
                            break;
                        case 13: // rm
                            if (temps.length == 1) {
                                mp = new ItemGrantAction(temps[0]);
                            }
                            break;
                        default:
                            break;
                    }
                    // Entries are appended in string order, so each index in the result matches
                    // the segment order.
                    processes.addElement(mp);
                    sb.delete(0, sb.length());
                    // The buffers are cleared so the next segment starts fresh, while t keeps its
                    // value.
                    args.removeAllElements();
                    b = 0;
                    break;
                case '|':
                    // '|' ends a tag name. The buffered text picks the code, unknown names give
                    // -1, and the buffer is cleared for the first number.
                    String type = sb.toString();
                    t = -1;
                    if ("dt".equals(type)) {// dt 对话，默认动作
                        t = 0;
                    } else if ("dsi".equals(type)) { // dsi 入场
                        t = 1;
                    } else if ("dmc".equals(type)) { // dmc 怪物创建
                        t = 2;
                    } else if ("dmd".equals(type)) { // dmd 怪物死亡
                        t = 3;
                    } else if ("dsc".equals(type)) { // dsc 关卡通关
                        t = 4;
                    } else if ("dsw".equals(type)) { // 关卡胜利
                        t = 5;
                    } else if ("gs".equals(type)) { // 进入关卡
                        t = 6;
                    } else if ("mk".equals(type)) { // 杀死指定怪物
                        t = 7;
                    } else if ("ic".equals(type)) { // 收集指定道具
                        t = 8;
                    } else if ("ri".equals(type)) {
                        t = 9;
                    } else if ("re".equals(type)) {
                        t = 10;
                    } else if ("rs".equals(type)) {
                        t = 11;
                    } else if ("ra".equals(type)) {
                        t = 12;
                    } else if ("rm".equals(type)) {// 发放道具
                        t = 13;
                    }
                    sb.delete(0, sb.length());
                    b = 0;
                    break;
            }
            // Only chars other than ',', ';' and '|' reach the buffer.
            if (b != 0) {
                sb.append(data[i]);
            }
        }
        // Characters after the final ';' never form a segment, so each segment must end with ';'.
        // With no segments the result is null, not an empty array.
        if (processes.isEmpty()) {
            return null;
        }
        MissionProcess[] ba = new MissionProcess[processes.size()];
        for (i = 0; i < ba.length; i++) {
            ba[i] = (MissionProcess) processes.elementAt(i);
        }
        return ba;
    }
}
