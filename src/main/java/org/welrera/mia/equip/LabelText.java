/*
 * Resolves display names from a category string and an index: the player character from the
 * current save, fixed lists filled by the static initializer, and monster names from Registry. A
 * lookup that misses, or any unknown category, returns an empty string instead of throwing.
 */
package org.welrera.mia.equip;

/**
 * 各种很难分类的特殊标签文本。
 */
public final class LabelText {
	private static String[] heroNames;
	private static String[] jobNames;
	
	public static String getName(String category, int index) {
		if ("hero".equals(category)) {
			if (SaveSlot.getCurrent() != null && SaveSlot.getBoard() != null) {
				return SaveSlot.getBoard().getName();
			} else {
				return "亚特鲁";
			}
		} else if ("npc".equals(category) && index >= 0 && index < heroNames.length) {
			return heroNames[index];
		} else if ("m".equals(category) && index >= 0) {
			// Falls back to the empty string when the key table is not loaded yet or the index is
			// past its end.
			if (Registry.keys != null && index < Registry.keys.length) {
				return Registry.keys[index].name;
			}
		} else if ("boss".equals(category) && index >= 0) {
			try {
				// 取该组的最后一个怪物作为首领。
				byte monsterId = Registry.walls[index].data[Registry.walls[index].data.length - 1];
				// A stored id above 127 reads as a negative byte, so it and any bad group index
				// end up in the catch and give an empty name.
				return Registry.keys[monsterId].name;
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}
	
	public static String getColoredName(String category, int index) {
		// An empty lookup still comes back wrapped in the prefix and closing bar.
		return "|c00ffff" + LabelText.getName(category, index) + "|";
	}
	
	public static final String getJobName(int index) {
		return index >= 0 && index < jobNames.length ? jobNames[index] : "";
	}
	
	static {
		heroNames = new String[] {"莫法雷拉", "呜咪", "阿伦", "洛丽塔", "无名", "罗杰", "比古比古", "卡斯特",
				"露玛", "阿加雷斯", "塔伦", "米洛斯", "巴尔蒂亚"};
		jobNames = new String[] {"祭祀长老", "仓库管理员", "剑士导师", "旅店招待员",
				"神秘人", "伟大的船长", "万能合成机", "枪手导师", "时空精灵", "剑圣", "战神", "音乐女神", "妖精女王"};
	}
}
