/*
 * Reads the name, kind, text and count that every derived record starts with. A subclass reads its
 * own fields right after this constructor returns, so changing the read order here shifts every
 * subclass.
 */
package org.welrera.mia.quest;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 名字及文本记录的基类。
 * <p>
 * 此类为通用记录。 */
public class BaseRecord {
    /** 记录名字字段。 */
    public String name;
    /** 记录类型字段。 */
    public byte kind;
    /** 记录文本字段。 */
    public String text;
    /** 记录数量。 */
    public short count;

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************
    
    /**
     * 构造函数。 */
    public BaseRecord(DataInputStream stream) throws IOException {
        super();
        this.name = stream.readUTF();
        this.kind = stream.readByte();
        this.text = stream.readUTF();
        // An ignored byte sits between text and count and must be consumed.
        stream.readByte();
        this.count = stream.readShort();
    }
}
