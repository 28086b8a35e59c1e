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
    public byte min;
    public byte max;

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************

    /**
     * 构造函数。 */
    public PositionRecord(DataInputStream stream) throws IOException {
        super();
        stream.readUTF();
        this.x = stream.readShort();            // 记录横坐标值。
        this.y = stream.readShort();            // 记录纵坐标值。
        this.label = stream.readUTF();
        this.min = stream.readByte();
        this.max = stream.readByte();
    }
}
