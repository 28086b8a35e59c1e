package org.welrera.mia.quest;

/**
 * 怪物死亡 dmd
 *
 *
 */
public final class MonsterDeathAction extends StageDialogProcess {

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
	public MonsterDeathAction(int stage, int diff, int dlg, int mid) {
		super(stage, diff, dlg, 3);
		monsterId = mid;
	}

	public final String toString() {
		return new StringBuffer().append("monster death mid=").append(
				this.monsterId).toString();
	}
}
