/*
 * Reads a zone record: the name and an entry string. parseEntries turns the string into ZoneEntry
 * objects, each made from exactly four numbers. The constructor then gathers into ids the
 * non-negative id of each entry. Both entries and ids stay null when there is nothing to hold.
 */
package org.welrera.mia.quest;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 区域记录。
 * <p>
 * 此类为通用记录。 */
public final class ZoneRecord {
    /** 保存区域名。 */
    public String name;
    /** 保存所包含区域数据集。 */
    public ZoneEntry[] entries;

    private int[] ids;

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************

    /**
     * 构造函数。 */
    public ZoneRecord(DataInputStream stream) throws IOException {
        super();
        this.name = stream.readUTF();
        this.entries = parseEntries(stream.readUTF());
        // When parsing gives nothing, ids also stays null.
        if (this.entries != null) {
            Vector vector = new Vector();
            for (int i = 0; i < entries.length; i++) {
                // Entries with a negative id are left out, so ids can be shorter than entries, and
                // it stays null if every id is negative.
                if (entries[i].id >= 0) {
                    vector.addElement(new Integer(entries[i].id));
                }
            }

            if (!vector.isEmpty()) {
                ids = new int[vector.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = ((Integer) vector.elementAt(i)).intValue();
                }
            }
        }
    }
    
    // *******************************************************************************
    // *                类成员函数定义（外部使用）                                   *
    // *******************************************************************************

    /**
     * 解析区域数据。
     * @param data 解析包含的所有区域数据。 */
    private static ZoneEntry[] parseEntries(String data) {
        // Null, empty or the literal "null" all give no entries.
        if (data == null || data.length() == 0 || "null".equals(data)) {
            return null;
        }

        // 把字符串转换为字符数组。
        char[] array = data.toCharArray();

        // 创建一个文本分析器。
        StringBuffer buffer = new StringBuffer();

        // 创建一个临时存储分析结果。
        Vector int_array = new Vector();

        // 创建一个临时存储分析结果。
        Vector result = new Vector();

        for (int i = 0, len = array.length; i < len; i++) {
            char elem = array[i];

            boolean append = true;        // 是否添加数据到分析器。
            switch (elem) {
                // A '|' clears only the characters gathered since the last separator. Values
                // already ended by a comma are kept, so text before '|' acts as a label that is
                // dropped. For example, "a|1,2,3,4;" gives the four numbers 1, 2, 3 and 4.
                case '|':            // 丢弃缓冲区中已有的字符。
                    buffer.delete(0, buffer.length());            // 清空缓冲区。
                    append = false;
                    break;
                case ',':
                    // 如果碰到分隔符时，则表示缓冲区内保存的是
                    // 一个值，并存入临时数组中。
                    int_array.addElement(Integer.valueOf(buffer.toString()));
                    buffer.delete(0, buffer.length());            // 清空缓冲区。
                    append = false;
                    break;

                case ';':
                    // This picks up the last value, which has no comma after it. A trailing comma,
                    // as in "1,2,3,4,;", leaves the buffer empty here, and it still gives four
                    // values.
                    if (buffer.length() > 0) {            // 如果缓冲区内仍保存有字符，则强制通过一次新数据读取。
                        int_array.addElement(Integer.valueOf(buffer.toString()));
                        buffer.delete(0, buffer.length());    // 清空缓冲区。
                    }

                    // 创建一个区域数据数组。
                    int int_arr[] = null;

                    if (!int_array.isEmpty()) {                // 得到区域中的数据
                        int_arr = new int[int_array.size()];
                        for (int int_i = 0; int_i < int_arr.length; int_i++) {
                            int_arr[int_i] = ((Integer) int_array.elementAt(int_i)).intValue();
                        }
                    }

                    // 根据数据创建区域对象。
                    if (int_arr != null && int_arr.length == 4) {
                        // An entry is built only from exactly four values. For example,
                        // "1,2,3,4;5,6;" keeps (1,2,3,4) and silently drops the group "5,6".
                        result.addElement(new ZoneEntry(int_arr[0], int_arr[1], int_arr[2], int_arr[3]));
                    }

                    buffer.delete(0, buffer.length());            // 清空缓冲区。
                    // The collected values must be cleared here, or the next group would start
                    // with this group's numbers.
                    int_array.removeAllElements();
                    append = false;
                    break;
            }

            if (append) {
                buffer.append(array[i]);
            }
        }

        // Text with no valid group, or a final group without its ';', contributes nothing, and a
        // result with no entries gives null.
        if (result.isEmpty()) {
            return null;
        }

        ZoneEntry entry_sets[] = new ZoneEntry[result.size()];
        for (int i = 0; i < entry_sets.length; i++) {
            entry_sets[i] = (ZoneEntry) result.elementAt(i);
        }

        return entry_sets;
    }}
