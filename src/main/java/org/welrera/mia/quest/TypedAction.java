/*
 * Defines an action that carries a one-byte type code, which the constructor sets after the parent
 * Action's no-argument construction.
 */
package org.welrera.mia.quest;

/**
 * 类型化目标。
 * <p>
 * 带有类型编号的目标。 */
public class TypedAction extends Action {
    /**
     * 指定类型。 */
    public byte code;

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************

    /**
     * 构造函数。
     * @param code 指定目标类型。 */
    public TypedAction(int code) {
        super();
        // The cast keeps only the low 8 bits, so 300 is stored as 44 and 200 as -56.
        this.code = (byte) code; 
    }
}
