/*
 * Consumes four bytes as two shorts and keeps nothing, so that the stream moves past this record.
 */
package org.welrera.mia.quest;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 占位记录。
 * <p>
 * 读取并丢弃两个短整数。 */
public final class PaddingRecord {
    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************
    
    /**
     * 构造函数。 */
    public PaddingRecord(DataInputStream stream) throws IOException {
        // Both reads are required even though the values are dropped, or later reads would start
        // mid-record.
        super();
        stream.readShort();
        stream.readShort();
    }
}
