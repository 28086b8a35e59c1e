/*
 * Holds one stat entry as a kind byte plus an int value. Kinds 0 to 62 form blocks of three, and
 * each block is reported with the stored value by its matching getter or getters (defense 0-2,
 * power 3-5, magic 6-8, up to slot 60-62). Kinds 63 and above return fixed numbers from each
 * getter's switch, and 0 where they are not listed. A negative kind marks an empty entry. describe
 * turns the kind's Registry.fences label into display text and can insert the value.
 */
package org.welrera.mia.h.enhance;

import org.welrera.mia.GameListener;
import org.welrera.mia.equip.Registry;
import app.tilemap.MathUtils;

/**
 * 机体数据
 *
 * 
 */
public final class UnitData implements GameListener {

	/**
	 * -1, or any negative kind, means empty. describe indexes Registry.fences with the kind, so a
	 * non-negative kind must be a valid index there.
	 */
	private byte kind;
	/**
	 * For fixed-number kinds the stat getters ignore this value; getValue and describe still
	 * expose it.
	 */
	private int value;

	static {
		byte[] table = {100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
				100, 100, 100, 100, 100, 100, 100, 1, 1, 1, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
				100, 100, 100, 100, 100, 100, 100, 100, 100, 1, 1, 1, 100, 100, 100, 100, 100, 100, 100, 100, 100};
	}

	/**
	 * Builds an entry whose kind is the table index and whose value is drawn at random between the
	 * x and y of that Registry.fences entry. The index must be valid for fences.
	 */
	public static final UnitData createFromTable(int index) {
		return new UnitData(index, MathUtils.randomInRange(Registry.fences[index].x, Registry.fences[index].y));
	}

	/**
	 * Empty entry: kind -1, value 0.
	 */
	public UnitData() {
		this(-1, 0);
	}

	/**
	 * kind is narrowed to a byte here as well. value is stored as given, with no check against the
	 * fences bounds.
	 */
	public UnitData(int kind, int value) {
		this.kind = (byte) kind;
		this.value = value;
	}

	/**
	 * Copies kind and value from d, so later changes to d do not affect this entry.
	 */
	public UnitData(UnitData d) {
		copyFrom(d);
	}

	/**
	 * 是否属于指定组
	 * 
	 * @param g
	 * @return
	 */
	public final boolean isInGroup(int g) {
		int v, v2;
		// Rounds g down to the start of its block of three. For example, g = 7 gives v = 6, so
		// kinds 6, 7 and 8 match, and g = 9 gives 9 to 11.
		if (g % 3 == 0) {
			v = g;
		} else {
			v = g - g % 3;
		}
		v2 = v + 2;
		// A negative g can still map to block 0-2, because Java's % keeps the sign of g. For
		// example, g = -1 gives v = 0.
		if (kind >= v && kind <= v2) {
			return true;
		}
		return false;
	}

	public final boolean isEmpty() {
		if (this.kind < 0) {
			return true;
		}
		return false;
	}

	/**
	 * 从指定单位复制数据
	 * 
	 * @param d
	 */
	public final void copyFrom(UnitData d) {
		kind = d.kind;
		value = d.value;
	}

	/**
	 * Every stat getter below follows the same pattern: a switch of fixed numbers for particular
	 * kinds of 63 and above, then the stored value if the kind falls in the getter's block, else
	 * 0. For example, kind 4 with value 37 gives 37, while kind 77 gives 50 whatever its value.
	 */
	public final int getPower() {
		switch (kind) {
		case 77:
			return 50;
		case 71:
			return 40;
		case 65:
			return 60;
		case 90:
			return 90;
		case 69:
			return 28;
		default:
			if (kind >= 3 && kind <= 5) {
				return value;
			}
			return 0;
		}
	}

	public final int getDefense() {
		switch (kind) {
		case 70:
			return 45;
		case 64:
			return 40;
		case 76:
			return 38;
		case 66:
			return 68;
		case 78:
			return 75;
		default:
			if (kind >= 0 && kind <= 2) {
				return value;
			}
			return 0;
		}
	}

	public final int getMagic() {
		switch (kind) {
		case 63:
			return 30;
		case 64:
			return 67;
		default:
			if (kind >= 6 && kind <= 8) {
				return value;
			}
			return 0;
		}
	}

	public final int getCost() {
		switch (kind) {
		case 78:
			return 56;
		case 65:
			return 56;
		case 64:
			return 67;
		case 63:
			return 40;
		case 75:
			return 30;
		case 77:
			return 60;
		case 71:
			return 60;
		case 70:
			return 60;
		case 79:
			return 90;
		case 80:
			return 130;
		case 72:
			return 80;
		case 110:
			return 80;
		case 66:
			return 60;
		case 67:
			return 80;
		case 68:
			return 145;
		case 73:
			return 100;
		case 74:
			return 135;
		default:
			if (kind >= 9 && kind <= 11) {
				return value;
			}
			return 0;
		}
	}

	public final int getSpeed() {
		switch (kind) {
		case 68:
			return 90;
		case 67:
			return 70;
		case 66:
			return 70;
		case 79:
			return 70;
		case 70:
			return 45;
		case 76:
			return 40;
		case 80:
			return 130;
		default:
			if (kind >= 12 && kind <= 14) {
				return value;
			}
			return 0;
		}
	}

	public final int getLuck() {
		switch (kind) {
		case 75:
			return 25;
		case 69:
			return 25;
		case 64:
			return 45;
		case 68:
			return 60;
		default:
			if (kind >= 15 && kind <= 17) {
				return value;
			}
			return 0;
		}
	}

	public final int getRange() {
		switch (kind) {
		case 98:
			return 17;
		case 112:
			return 10;
		case 69:
			return 6;
		case 78:
			return 10;
		case 85:
			return 6;
		case 73:
			return 12;
		case 67:
			return 12;
		case 72:
			return 12;
		case 65:
			return 8;
		case 89:
			return 9;
		case 103:
			return 6;
		case 94:
			return 8;
		case 107:
			return 9;
		case 111:
			return 15;
		case 80:
			return 10;
		case 74:
			return 15;
		case 70:
			return 8;
		case 113:
			return 10;
		case 63:
			return 6;
		default:
			// Range is the only stat read from two blocks, 18-20 and 48-50.
			if (kind >= 18 && kind <= 20 || kind >= 48 && kind <= 50) {
				return value;
			}
			return 0;
		}
	}

	public final int getWeight() {
		switch (kind) {
		case 64:
			return 8;
		case 79:
			return 13;
		case 77:
			return 8;
		case 72:
			return 10;
		case 71:
			return 8;
		case 66:
			return 10;
		case 68:
			return 15;
		case 74:
			return 14;
		default:
			if (kind >= 21 && kind <= 23) {
				return value;
			}
			return 0;
		}
	}

	public final int getHealth() {
		switch (kind) {
		case 67:
			return 50;
		case 73:
			return 55;
		case 71:
			return 40;
		case 76:
			return 55;
		case 112:
			return 10;
		case 72:
			return 60;
		case 116:
			return 25;
		case 113:
			return 25;
		default:
			if (kind >= 24 && kind <= 26) {
				return value;
			}
			return 0;
		}
	}

	public final int getLevel() {
		switch (kind) {
		case 65:
			return 2;
		case 67:
			return 2;
		case 68:
			return 3;
		case 73:
			return 2;
		case 74:
			return 3;
		case 75:
			return 1;
		case 76:
			return 1;
		case 77:
			return 1;
		case 78:
			return 2;
		case 79:
			return 2;
		case 80:
			return 3;
		case 81:
			return 1;
		case 86:
			return 3;
		case 90:
			return 1;
		case 95:
			return 3;
		case 99:
			return 1;
		case 104:
			return 3;
		case 109:
			return 2;
		case 110:
			return 2;
		case 113:
			return 2;
		case 114:
			return 2;
		case 115:
			return 2;
		case 116:
			return 2;
		default:
			if (kind >= 27 && kind <= 29) {
				return value;
			}
			return 0;
		}
	}

	public final int getCharge() {
		switch (kind) {
		case 69:
			return 5;
		case 79:
			return 10;
		case 74:
			return 10;
		case 75:
			return 5;
		case 73:
			return 10;
		case 63:
			return 5;
		case 80:
			return 13;
		default:
			if (kind >= 30 && kind <= 32) {
				return value;
			}
			return 0;
		}
	}

	public final int getGold() {
		switch (kind) {
		case 81:
			return 70;
		case 83:
			return 140;
		case 84:
			return 100;
		case 85:
			return 120;
		case 86:
			return 160;
		case 87:
			return 200;
		case 88:
			return 140;
		case 89:
			return 150;
		case 90:
			return 66;
		case 92:
			return 120;
		case 93:
			return 90;
		case 94:
			return 120;
		case 95:
			return 150;
		case 96:
			return 200;
		case 97:
			return 130;
		case 98:
			return 180;
		case 101:
			return 100;
		case 102:
			return 110;
		case 103:
			return 80;
		case 105:
			return 180;
		case 106:
			return 140;
		case 107:
			return 150;
		default:
			if (kind >= 33 && kind <= 35) {
				return value;
			}
			return 0;
		}
	}

	public final int getExp() {
		switch (kind) {
		case 82:
			return 50;
		case 83:
			return 75;
		case 87:
			return 100;
		case 91:
			return 45;
		case 92:
			return 75;
		case 96:
			return 80;
		case 100:
			return 40;
		case 101:
			return 60;
		case 105:
			return 70;
		case 110:
			return 40;
		default:
			if (kind >= 36 && kind <= 38) {
				return value;
			}
			return 0;
		}
	}

	/**
	 * Turns use block 42-44 and hits use 39-41, so the blocks do not follow the order in which the
	 * getters appear.
	 */
	public final int getTurns() {
		switch (kind) {
		case 83:
			return 20;
		case 87:
			return 30;
		case 91:
			return 10;
		case 100:
			return 10;
		case 101:
			return 20;
		case 105:
			return 30;
		default:
			if (kind >= 42 && kind <= 44) {
				return value;
			}
			return 0;
		}
	}

	public final int getHits() {
		switch (kind) {
		case 82:
			return 10;
		case 91:
			return 10;
		case 100:
			return 10;
		default:
			if (kind >= 39 && kind <= 41) {
				return value;
			}
			return 0;
		}
	}

	public final int getPrice() {
		switch (kind) {
		case 81:
			return 1000;
		case 84:
			return 2000;
		case 86:
			return 3000;
		case 88:
			return 3000;
		case 89:
			return 2500;
		case 90:
			return 1000;
		case 93:
			return 2000;
		case 95:
			return 2500;
		case 97:
			return 2500;
		case 99:
			return 1000;
		case 102:
			return 2000;
		case 106:
			return 3000;
		case 107:
			return 2500;
		case 108:
			return 3000;
		default:
			if (kind >= 45 && kind <= 47) {
				return value;
			}
			return 0;
		}
	}

	public final int getCooldown() {
		switch (kind) {
		case 99:
			return 20;
		case 104:
			return 40;
		case 116:
			return 50;
		default:
			if (kind >= 51 && kind <= 53) {
				return value;
			}
			return 0;
		}
	}

	/**
	 * Armor, shield and barrier read the same fixed kinds and the same block 54-56, so one entry
	 * gives equal numbers from all three.
	 */
	public final int getArmor() {
		switch (kind) {
		case 85:
			return 15;
		case 103:
			return 15;
		case 104:
			return 25;
		default:
			if (kind >= 54 && kind <= 56) {
				return value;
			}
			return 0;
		}
	}

	public final int getShield() {
		switch (kind) {
		case 85:
			return 15;
		case 103:
			return 15;
		case 104:
			return 25;
		default:
			if (kind >= 54 && kind <= 56) {
				return value;
			}
			return 0;
		}
	}

	public final int getBarrier() {
		switch (kind) {
		case 85:
			return 15;
		case 103:
			return 15;
		case 104:
			return 25;
		default:
			if (kind >= 54 && kind <= 56) {
				return value;
			}
			return 0;
		}
	}

	public final int getCritical() {
		switch (kind) {
		case 82:
			return 3;
		case 84:
			return 5;
		case 88:
			return 7;
		case 92:
			return 5;
		case 93:
			return 5;
		case 94:
			return 5;
		case 96:
			return 7;
		case 97:
			return 7;
		case 98:
			return 7;
		case 102:
			return 5;
		case 106:
			return 7;
		default:
			if (kind >= 57 && kind <= 59) {
				return value;
			}
			return 0;
		}
	}

	/**
	 * There are no fixed-number kinds here. Only block 60-62 returns anything other than 0.
	 */
	public final int getSlot() {
		if (kind >= 60 && kind <= 62) {
			return value;
		}
		return 0;
	}

	/**
	 * 设置类型
	 * 
	 * @param i
	 */
	public final void setKind(int i) {
		// The int is narrowed to a byte, so 200 becomes -56 and the entry then reads as empty. The
		// kinds used by the getters go up to 116.
		kind = (byte) i;
	}

	public final byte getKind() {
		return kind;
	}

	public final int getValue() {
		return value;
	}

	/**
	 * 获取当前数据描述文本
	 * 
	 * @param flag
	 *            是否展开
	 * @return 当前数据描述文本
	 */
	public final String describe(boolean flag) {
		// An empty entry gives an empty string without touching Registry.fences.
		if (isEmpty())
			return "";
		// The expanded form walks the label. A '|' followed by 'v' inserts the value, a '|'
		// followed by any other char drops both chars, and all other chars pass through. For
		// example, label ATK +|v with value 12 gives ATK +12. Every '|' needs a character after
		// it.
		if (flag) {
			StringBuffer sb = new StringBuffer();
			char[] data = Registry.fences[kind].label.toCharArray();
			for (int i = 0; i < data.length; i++) {
				if (data[i] == '|') {
					if (data[++i] == 'v') {
						sb.append(value);
					}
				} else {
					sb.append(data[i]);
				}
			}
			return sb.toString();
		}
		// The unexpanded form returns the raw label with its markers still in it.
		return Registry.fences[kind].label;
	}

	/**
	 * 获取当前数据文本
	 * 
	 * @return 当前数据文本
	 */
	public final String describeText() {
		return describe(true);
	}
}
