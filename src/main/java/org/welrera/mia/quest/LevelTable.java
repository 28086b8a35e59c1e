/*
 * Reads a table of 30 short values into slots 1 to 30, so that a level number can index the array
 * directly.
 */
package org.welrera.mia.quest;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 等级表。
 * <p>
 * 该类保存各等级对应的数值。 */
public final class LevelTable {
    /**
     * 保存各等级对应的数值，下标 0 不使用。 */
    public short[] levelExp;

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************
    
    /**
     * 构造函数。 */
    public LevelTable(DataInputStream stream) throws IOException {
        super();

        levelExp = new short[31];
        // Slot 0 is never read and stays 0. The loop reads exactly 30 shorts, which fixes the
        // record size at 60 bytes.
        for (int i = 1/* 除去 0 以外 */; i < levelExp.length; i++) {
            levelExp[i] = stream.readShort(); 
        }
    }
}
