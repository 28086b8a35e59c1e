/*
 * A stage dialog process of mode 4 that also stores two extra values, which are used only when it
 * is rendered as text.
 */
package org.welrera.mia.quest;

/**
 * 通关流程。
 * <p>
 * 对话流程中的副本通关流程。 */
public final class StageClearProcess extends StageDialogProcess {
    private int px, py;

    /**
     * 构造函数。 */
    public StageClearProcess(int preId, int stage, int diff, int mode, int nextId) {
        // The constructor's mode argument is not passed up; the parent's mode is fixed to 4, and
        // the argument is kept in px instead.
        super(preId, stage, diff, 4);
        this.px = mode;
        this.py = nextId;
    }

    /**
     * 把当前流程的信息以文本方式返回。 */
    public final String toString() {
        return "stage clear px=" + px + " py=" + py;
    }
}
