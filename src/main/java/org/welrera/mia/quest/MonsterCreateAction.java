package org.welrera.mia.quest;

/**
 * 怪物创建 dmc
 *
 *
 */
public final class MonsterCreateAction extends StageDialogProcess {

	/** 怪物ID */
	public int monsterId;

	/**
	 * 构造函数
	 * 
	 * @param stage
	 * @param diff
	 * @param dlg
	 * @param mid
	 *            怪物ID
	 */
	public MonsterCreateAction(int stage, int diff, int dlg, int mid) {
		super(stage, diff, dlg, 2);
		monsterId = mid;
	}

	public final String toString() {
		return new StringBuffer().append("monster create mid=").append(
				this.monsterId).toString();
	}
}
