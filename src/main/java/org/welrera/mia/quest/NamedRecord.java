/*
 * Reads a record that holds a name and a size: the name, one ignored byte, then width and height
 * as shorts.
 */
package org.welrera.mia.quest;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 名字及尺寸记录。
 * <p>
 * 此类为通用记录。 */
public final class NamedRecord {
    /** 记录名字字段。 */
    public String name;
    /** 记录宽度。 */
    public short width;
    /** 记录高度。 */
    public short height;

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************
    
    /**
     * 构造函数。 */
    public NamedRecord(DataInputStream stream) throws IOException {
        super();
        this.name = stream.readUTF();
        // This byte is discarded, but it must be consumed before the two sizes are read.
        stream.readByte();
        this.width = stream.readShort();
        this.height = stream.readShort();
    }
}
