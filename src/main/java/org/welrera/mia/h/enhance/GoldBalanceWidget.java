package org.welrera.mia.h.enhance;

import org.welrera.mia.equip.SaveSlot;

/**
 * 金钱余额
 *
 * 
 */
public final class GoldBalanceWidget extends LabeledWidget {

	/**
	 * 构造函数
	 * 
	 * @param x
	 * @param y
	 */
	public GoldBalanceWidget(int x, int y) {
		super("\u6240\u6301\u91d1\u5e01:", SaveSlot.getCoins(), x, y);
	}
}
