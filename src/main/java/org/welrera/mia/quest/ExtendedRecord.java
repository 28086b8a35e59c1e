/*
 * Extends the common base record with one flag byte that is read immediately after the base
 * fields.
 */
package org.welrera.mia.quest;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 带扩展字段的记录。
 * <p>
 * 此类为通用记录。 */
public final class ExtendedRecord extends BaseRecord {
    /**
     * 记录扩展字段。 */
    public byte flag;

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************
    
    /**
     * 构造函数。 */
    public ExtendedRecord(DataInputStream stream) throws IOException {
        // The base fields must be read first, because the flag byte follows them in the stream.
        super(stream);
        this.flag = stream.readByte();
    }
}
