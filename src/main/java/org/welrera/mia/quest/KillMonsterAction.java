package org.welrera.mia.quest;

/**
 * 杀死指定怪物 mk
 *
 *
 */
public final class KillMonsterAction extends MissionProcess {

	/**
	 * 关卡
	 */
	public int stage;

	/**
	 * 难度
	 */
	public int diff;

	/**
	 * 怪物ID
	 */
	public int id;

	/**
	 * 怪物数量
	 */
	public int num;

	/**
	 * 构造函数
	 * 
	 * @param s
	 *            关卡
	 * @param d
	 *            难度
	 * @param i
	 *            怪物ID
	 * @param n
	 *            怪物数量
	 */
	public KillMonsterAction(int s, int d, int i, int n) {
		super(2);
		stage = s;
		diff = d;
		id = i;
		num = n;
	}

	public final String toString() {
		return new StringBuffer().append("kill monster id=").append(this.id)
				.append(" num=").append(this.num).append(" stage=").append(
						this.stage).append(" diff=").append(diff).toString();
	}
}
