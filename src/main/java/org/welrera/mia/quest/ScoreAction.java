package org.welrera.mia.quest;

/**
 * 奖励分数 re
 *
 *
 */
public final class ScoreAction extends ValueProcess {

    /**
     * 分数值
     */
    public int score;

    /**
     * 构造函数
     *
     * @param v 分数值
     */
    public ScoreAction(int v) {
        super(2);
        score = v;
    }
}
