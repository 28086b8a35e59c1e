/*
 * Reads twelve bytes from the stream in a fixed order: a short, a byte, a short, a byte, an int,
 * one skipped byte and a last byte. The stream order differs from the order in which the fields
 * are declared.
 */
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
    /** 装备等级。 */
    public byte level;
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
        this.idA = stream.readShort();            // 装备模板（itembase 下标）
        this.level = stream.readByte();
        this.idB = stream.readShort();            // 基础数值
        this.mode = stream.readByte();            // 数值浮动
        this.amount = stream.readInt();           // 价格
        // This byte is discarded, but it must still be read so that extra and any following record
        // stay aligned.
        stream.readByte();
        this.extra = stream.readByte();
    }
}
