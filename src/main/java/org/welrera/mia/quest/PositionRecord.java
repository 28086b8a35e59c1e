/*
 * Reads a position record. The stream order is description, x, y, label, then min and max, which
 * differs from the order in which the fields are declared.
 */
package org.welrera.mia.quest;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 位置记录。
 * <p>
 * 此类为通用记录。 */
public final class PositionRecord {
    /** 记录横坐标值。 */
    public short x;
    /** 记录纵坐标值。 */
    public short y;
    /** 记录标签文本。 */
    public String label;
    /** 记录描述文本。 */
    public String description;
    public byte min;
    public byte max;

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************

    /**
     * 构造函数。 */
    public PositionRecord(DataInputStream stream) throws IOException {
        super();
        // The description comes first in the stream even though it is declared last among the
        // strings, so this read must stay first.
        this.description = stream.readUTF();
        this.x = stream.readShort();            // 记录横坐标值。
        this.y = stream.readShort();            // 记录纵坐标值。
        this.label = stream.readUTF();          // 文本模板，"|v" 替换为数值。
        // min/max：宝石（0..62）为最低等级与类型掩码；套装属性（63..107）的 min 为套装下标（itemset）。
        // x/y 为数值范围（UnitData.createFromTable）。顺序由使用处推定。
        this.min = stream.readByte();
        this.max = stream.readByte();
    }
}
