/*
 * Reads a status record: an unused string, then five shorts into values, then a count byte.
 */
package org.welrera.mia.quest;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 状态记录。
 * <p>
 * 此类为通用记录。 */
public final class StatRecord {
    /** 记录 5 项属性值。 */
    public short[] values;
    public byte count;

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************

    /**
     * 构造函数。 */
    public StatRecord(DataInputStream stream) throws IOException {
        super();

        // The leading string is read and thrown away so that the five shorts line up.
        stream.readUTF();
        this.values = new short[5];
        // The array length fixes the layout at exactly five shorts before count.
        for (short i = 0; i < values.length; i++) {
            this.values[i] = stream.readShort();
        }
        this.count = stream.readByte();
    }
}
