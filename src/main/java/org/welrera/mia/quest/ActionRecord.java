/*
 * Reads an action record: the common base fields, then one ignored byte, then a target string. The
 * string's prefix picks an IndexTarget, a TextTarget or no target, and the prefix is stripped
 * before the rest is handed on.
 */
package org.welrera.mia.quest;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 动作配置记录。
 * <p>
 * 此类为通用记录。 */
public final class ActionRecord extends BaseRecord {
    /**
     * 保存指定目标。 */
    public TypedAction target;

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************

    /**
     * 构造函数。 */
    public ActionRecord(DataInputStream stream) throws IOException {
        super(stream);
        // This byte is consumed only so that the target string is read from the right position.
        stream.readByte();
        String lex = stream.readUTF();
        // "os-" 前缀为下标目标，"t-" 前缀为文本目标，其它则没有目标。
        this.target = lex.startsWith("os-") ? new IndexTarget(lex.substring(3))
                                            : lex.startsWith("t-") ? new TextTarget(lex.substring(2))
                                                                   : null;
    }
}
