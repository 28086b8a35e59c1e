/*
 * A quest process that holds a dialog id. It passes 1 to MissionProcess, and its text form shows
 * the id.
 */
package org.welrera.mia.quest;

/**
 * 对话行为
 *
 *
 */
public class DialogAction extends MissionProcess {

	/** 对话ID */
	public int dialogId;

	/**
	 * 构造函数
	 * 
	 * @param dlg
	 *            对话ID
	 */
	public DialogAction(int dlg) {
		super(1);
		dialogId = dlg;
	}

	public String toString() {
		return new StringBuffer().append("dialog process dlg=")
				.append(this.dialogId).toString();
	}
}
