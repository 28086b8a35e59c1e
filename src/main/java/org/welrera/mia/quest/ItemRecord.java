/*
 * Reads an item record in a fixed layout: the name, then twelve bytes made of three bytes, a short
 * price, two bytes, a short weight and three more bytes. Each field is read in declaration order,
 * so reordering these lines changes which value lands in which field.
 */
package org.welrera.mia.quest;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 道具记录。
 * <p>
 * 此类为通用记录。 */
public final class ItemRecord {
    /** 记录名字字段。 */
    public String name;
    public byte kind;
    public byte grade;
    public byte tier;
    /** 记录价格。 */
    public short price;
    public byte slot;
    public byte flags;
    public short weight;
    public byte rarity;
    public byte level;
    public byte count;

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************
    
    /**
     * 构造函数。 */
    public ItemRecord(DataInputStream stream) throws IOException {
        // The fields are read strictly in sequence, and there are no skipped bytes in this layout.
        super();
        this.name = stream.readUTF();
        this.kind = stream.readByte();
        this.grade = stream.readByte();           // 变体（精灵序列）；顺序由使用处推定。
        this.tier = stream.readByte();            // 传给怪物类的参数
        this.price = stream.readShort();
        this.slot = stream.readByte();
        this.flags = stream.readByte();
        this.weight = stream.readShort();
        this.rarity = stream.readByte();
        this.level = stream.readByte();
        this.count = stream.readByte();           // 移动方式（Unit.statTable 行 0-3）
    }
}
