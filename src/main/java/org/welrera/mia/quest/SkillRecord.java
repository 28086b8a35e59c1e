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
    public byte typeA;
    public byte typeB;
    public byte param1;
    public byte param2;
    public byte param3;
    public byte param4;
    public byte param5;
    public byte param6;
    public byte param7;

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************
    
    /**
     * 构造函数。 */
    public SkillRecord(DataInputStream stream) throws IOException {
        super();
        this.name = stream.readUTF();
        this.typeA = stream.readByte();
        this.typeB = stream.readByte();
        this.param1 = stream.readByte();
        this.param2 = stream.readByte();
        this.param3 = stream.readByte();
        this.param4 = stream.readByte();
        this.param5 = stream.readByte();
        this.param6 = stream.readByte();
        this.param7 = stream.readByte();
    }
}
