/*
 * Reads a skill record: the name followed by exactly nine single bytes, with nothing skipped. The
 * bytes fill family, faceId, the two offsets, labelOffset, the two half sizes and the frame size,
 * in that order.
 */
package org.welrera.mia.quest;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 技能记录。
 * <p>
 * 此类为通用记录。 */
public final class SkillRecord {
    /** 记录名字字段。 */
    public String name;
    public byte family;
    public byte faceId;
    public byte offsetX;
    public byte offsetY;
    public byte labelOffset;
    public byte halfWidth;
    public byte halfHeight;
    public byte frameWidth;
    public byte frameHeight;

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************
    
    /**
     * 构造函数。 */
    public SkillRecord(DataInputStream stream) throws IOException {
        super();
        // Exactly nine bytes follow the name, so adding or removing a read shifts every later
        // record.
        this.name = stream.readUTF();
        // 九个字节的顺序无法从代码中确定，按此顺序读取。
        this.family = stream.readByte();
        this.faceId = stream.readByte();
        this.offsetX = stream.readByte();
        this.offsetY = stream.readByte();
        this.labelOffset = stream.readByte();
        this.halfWidth = stream.readByte();
        this.halfHeight = stream.readByte();
        this.frameWidth = stream.readByte();
        this.frameHeight = stream.readByte();
    }
}
