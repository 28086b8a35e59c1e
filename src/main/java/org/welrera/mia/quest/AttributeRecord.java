package org.welrera.mia.quest;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 属性记录。
 * <p>
 * 此类为通用记录。 */
public final class AttributeRecord {
    public short idA, idB;
    public byte mode;
    /** 保存数值。 */
    public int amount;
    public byte extra;

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************
    
    /**
     * 构造函数。 */
    public AttributeRecord(DataInputStream stream) throws IOException {
        super();
        this.idA = stream.readShort();
        stream.readByte();
        this.idB = stream.readShort();
        this.mode = stream.readByte();
        this.amount = stream.readInt();
        stream.readByte();
        this.extra = stream.readByte();
    }
}
