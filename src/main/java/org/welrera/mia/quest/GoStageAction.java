/*
 * A quest process built for the gs tag. It stores a stage and a difficulty, passes 4 to
 * MissionProcess, and shows both in toString.
 */
package org.welrera.mia.quest;

/**
 * 进入关卡 gs
 *
 *
 */
public final class GoStageAction extends MissionProcess {

    /**
     * 关卡
     */
    private int stage;
    /**
     * 难度
     */
    private int diff;

    /**
     * 构造函数
     *
     * @param l
     * @param d
     */
    public GoStageAction(int l, int d) {
        super(4);
        stage = l;
        diff = d;
    }

    public final String toString() {
        return new StringBuffer().append("go stage process stage=").append(this.stage).append(" diff=").append(this.diff).toString();
    }
}
