/*
 * Reads a monster record: the name, then exactly ten bytes. These are typeId, subtype, five bytes
 * into data, then level and rank. Nothing is skipped, so every byte lands in a field.
 */
package org.welrera.mia.quest;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 怪物记录。
 * <p>
 * 此类为通用记录。 */
public final class MonsterRecord {
    /** 记录名字字段。 */
    public String name;
    /** 记录类型ID字段。 */
    public byte typeId;
    /** 记录子类型字段。 */
    public byte subtype;
    /** 记录扩展数据字段（5 个字节）。 */
    public byte[] data;
    /** 记录等级。 */
    public byte level;
    /** 记录级别。 */
    public byte rank;

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************
    
    /**
     * 构造函数。 */
    public MonsterRecord(DataInputStream stream) throws IOException {
        super();
        this.name = stream.readUTF();
        this.typeId = stream.readByte();          // 地图编号（"m-" + typeId + ".xmm"）
        this.subtype = stream.readByte();         // 地图种类（0-5）
        // The array length fixes the layout at five bytes between subtype and level.
        this.data = new byte[5];
        for (int i = 0; i < data.length; i++) {
            this.data[i] = stream.readByte();
        }
        this.level = stream.readByte();           // 怪物最低等级基数；level/rank 的顺序由使用处推定。
        this.rank = stream.readByte();            // 怪物最高等级基数
    }
}
