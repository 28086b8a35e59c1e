/*
 * A target that points at an object by its position, created from the numeric text that follows
 * the "os-" prefix.
 */
package org.welrera.mia.quest;

/**
 * 索引目标。
 * <p>
 * 指令以指定下标的对象为目标，该对象为索引目标。 */
public final class IndexTarget extends TypedAction {
    /**
     * 指定对象在容器中的下标。 */
    public byte index;

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************

    /**
     * 构造函数。
     * @param index 指定对象的下标文本。 */
    public IndexTarget(String index) {
        super(1);
        // Byte.parseByte throws NumberFormatException if the text is not a decimal number in the
        // range -128 to 127.
        this.index = Byte.parseByte(index);
    }
}
