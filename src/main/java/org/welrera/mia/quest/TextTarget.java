/*
 * A target that carries a string, built by ActionRecord from the text after the "t-" prefix, with
 * type code 2.
 */
package org.welrera.mia.quest;

/**
 * 文本目标。
 * <p>
 * 指令以某个文本为目标，则该目标为文本目标。 */
public final class TextTarget extends TypedAction {
    /**
     * 保存指定的字符串。 */
    public String text;

    // *******************************************************************************
    // *                类成员函数定义（内部使用）                                   *
    // *******************************************************************************

    /**
     * 构造函数。
     * @param lex 保存的字符串常量。 */
    public TextTarget(String lex) {
        super(2);
        // The text is stored as given, with no trimming or checking.
        this.text = lex;
    }
}
