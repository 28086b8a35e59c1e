/*
 * Reads an event record: the name, a skipped byte and short, three stored bytes, and a trailing
 * string that is read and discarded. Reading the trailing string leaves the stream at the start of
 * the next record.
 */
package org.welrera.mia.quest;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 事件记录。
 * <p>
 * 此类为通用记录。 */
public final class EventRecord {
    /** 记录名字字段。 */
    public String name;
    public byte kind;
    public byte grade;    
    public byte tier;

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************
    
    /**
     * 构造函数。 */
    public EventRecord(DataInputStream stream) throws IOException {
        super();
        this.name = stream.readUTF();
        // These two reads are discarded; they only advance past three bytes.
        stream.readByte();
        stream.readShort();
        // 三项顺序无法从代码中确定，取：kind = 类型（0-4），grade = 职业（0/1），tier = 图标。
        this.kind = stream.readByte();
        this.grade = stream.readByte();
        this.tier = stream.readByte();
        stream.readUTF();
    }
}
