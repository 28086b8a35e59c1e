/*
 * Reads a trigger record in a fixed order: type, text, a repeat flag, title and description, three
 * area bytes, an ID base and step, a string of index pairs, and the area rectangle. parseTriggers
 * turns the pair string into IndexPair objects, and offsetOf turns a position into an ID using the
 * stored base and step.
 */
package org.welrera.mia.quest;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 事件触发记录。
 * <p>
 * 此类为通用记录。 */
public final class TriggerRecord {
    /** 记录类型。 */
    public byte kind;
    /** 记录文本。 */
    public String text;
    /** 记录此区域是否可重复触发。 */
    public boolean repeatable;
    /** 记录标题。 */
    public String title;
    /** 记录描述。 */
    public String description;
    public byte areaType;
    public byte areaId;
    public byte mode;
    /** 记录ID基数及步长。 */
    private byte baseValue, stepValue;
    /** 记录下标对。 */
    public IndexPair[] triggers;
    /** 记录触发区域的位置及长宽。 */
    public byte x, y, width, height;

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************

    /**
     * 构造函数。 */
    public TriggerRecord(DataInputStream stream) throws IOException {
        super();
        this.kind = stream.readByte();
        this.text = stream.readUTF();
        this.repeatable = stream.readBoolean();
        this.title = stream.readUTF();
        this.description = stream.readUTF();
        this.areaType = stream.readByte();
        this.areaId = stream.readByte();
        this.mode = stream.readByte();
        this.baseValue = stream.readByte();        // 保存ID基数。
        this.stepValue = stream.readByte();        // 保存ID步长。
        // The pair string comes between the ID bytes and the rectangle bytes, so it must be parsed
        // at this point in the read order.
        this.triggers = parseTriggers(stream.readUTF());    // 保存下标对的信息。
        this.x = stream.readByte();
        this.y = stream.readByte();
        this.width = stream.readByte();            // 记录触发区域的宽度。
        this.height = stream.readByte();        // 记录触发区域的高度。
    }
    
    // *******************************************************************************
    // *                类成员函数定义（外部使用）                                   *
    // *******************************************************************************
    
    /**
     * 解析下标对的信息。
     * @param text 以 ',' 分隔两个值、以 ';' 结束一对的文本。 */
    private static IndexPair[] parseTriggers(String text) {
        // The literal text "null" means there are no pairs, and the caller gets null rather than
        // an empty array.
        if ("null".equals(text)) {
            return null;
        }

        int i;

        Vector xy = new Vector();

        int length = text.length();
        StringBuffer buffer = new StringBuffer();
        // Each pair starts as (-1, 0). A group with no comma, such as "5;", keeps first at -1 and
        // sets second to 5.
        IndexPair pair = new IndexPair(-1, 0);
        for (i = 0; i < length; i++) {
            char elem = text.charAt(i);
            switch (elem) {
                case ',':
                    // Integer.parseInt throws NumberFormatException on an empty or non-numeric
                    // buffer. For example, ",4;" or " 1,2;" fails, because spaces are not trimmed.
                    pair.first = Integer.parseInt(buffer.toString());
                    buffer.delete(0, buffer.length());
                    break;
                case ';':
                    pair.second = Integer.parseInt(buffer.toString());
                    buffer.delete(0, buffer.length());
                    // A pair is stored only when its ';' is reached. For example, "1,2;3,4;7,8"
                    // gives (1,2) and (3,4), and the unterminated "7,8" is dropped.
                    xy.addElement(pair);
                    pair = new IndexPair(-1, 0);
                    break;
                default:
                    buffer.append(elem);
            }
        }

        // Text with no ';', including an empty string, yields null rather than an empty array.
        if (xy.isEmpty()) {
            return null;
        }

        IndexPair[] pairs = new IndexPair[xy.size()];
        for (i = 0; i < pairs.length; i++) {
            pairs[i] = (IndexPair) xy.elementAt(i);
        }
        return pairs;
    }

    /**
     * 根据ID基数与步长计算实际ID。
     * @param index 下标。
     * @return 返回ID。 */
    final public int offsetOf(int index) {
        // The sum is done in int on signed bytes. For example, a base of 10, a step of 3 and an
        // index of 2 give 10 + 2 * 3 = 16.
        return baseValue + index * stepValue;
    }
}
