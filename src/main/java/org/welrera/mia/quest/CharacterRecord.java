/*
 * Reads a character record: an unused string, the name, another unused string, five shorts into
 * stats, four bytes into codes, and then rank and level. Both discarded strings must still be read
 * to keep the stream aligned.
 */
package org.welrera.mia.quest;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 人物记录。
 * <p>
 * 此类为通用记录。 */
public final class CharacterRecord {
    /** 名字。 */
    public String name;
    /** 记录 5 项属性值。 */
    public short[] stats;
    /** 记录 4 个编码。 */
    public byte[] codes;
    public byte rank;
    public byte level;

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************
    
    /**
     * 构造函数。 */
    public CharacterRecord(DataInputStream stream) throws IOException {
        super();

        stream.readUTF();
        this.name = stream.readUTF();
        stream.readUTF();
        this.stats = new short[5];
        // The array lengths fix the layout: exactly 5 shorts are read, then exactly 4 bytes.
        for (short i = 0; i < stats.length; i++) {
            this.stats[i] = stream.readShort();
        }
        this.codes = new byte[4];
        for (byte i = 0; i < codes.length; i++) {
            this.codes[i] = stream.readByte();
        }
        this.rank = stream.readByte();            // 基础生命（×100）；rank/level 的顺序由使用处推定。
        this.level = stream.readByte();           // 基础暴击（×100）
    }
}
