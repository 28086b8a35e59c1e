/*
 * Base for stage dialog processes: it passes preId to the parent action and stores the stage, the
 * difficulty and a mode value.
 */
package org.welrera.mia.quest;

/**
 * 副本对话流程基类。
 * <p>
 * 对话流程中的副本相关流程的基类。 */
public class StageDialogProcess extends DialogAction {
    public int stage, diff, mode;

    /**
     * 构造函数。 */
    public StageDialogProcess(int preId, int stage, int diff, int ext) {
        super(preId);
        this.stage = stage; this.diff = diff;

        // Subclasses choose ext. For example, StageClearProcess always passes 4.
        this.mode = ext;
    }
    
    /**
     * 把当前流程的信息以文本方式返回。 */
    public String toString() {
        return "stage dialog stage=" + stage + " diff=" + diff + " mode=" + mode;
    }
}
