/*
 * Models one learnable skill as an index into Registry.bridges for its fixed data, plus the
 * learned level and a cooldown counter in milliseconds. Mana cost, cooldown, required level and
 * effect values all come from the bridge entry. Some of them use the effective level, which adds
 * the board's level bonus. updateStatus caches the prerequisite and weapon-type/gender checks that
 * drawNameStatus and drawUpgradeCost later read, so it must run first. Each skill is saved and
 * loaded as two bytes, and EMPTY (id -1) marks an absent skill.
 */
package org.welrera.mia.equip;

import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.tilemap.ResourceLoader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.welrera.mia.GameListener;
import org.welrera.mia.item.ButtonItem;
import org.welrera.mia.item.CheckItem;
import org.welrera.mia.item.ComponentItem;
import org.welrera.mia.item.RequirementItem;
import org.welrera.mia.item.SeparatorItem;
import org.welrera.mia.item.SkillLearnItem;
import org.welrera.mia.item.SpacerItem;
import org.welrera.mia.item.TitleItem;

/**
 * 技能。
 */
public final class Skill implements GameListener {
	/**
	 * 每个技能对应的效果数值表索引。
	 */
	private static final byte[][] effectIndexes;
	
	/**
	 * Index 0 labels active skills and index 1 passive ones; drawDetail picks the label with
	 * isActive.
	 */
	private static String[] typeNames;
	public static final Skill EMPTY;
	
	private int id;
	private int level;
	// 技能剩余充能时间，单位为毫秒。
	private int charge;
	
	private boolean prerequisitesMet; // 前提技能是否满足。
	private boolean matchesSlot; // 是否符合角色的职业与性别要求。
	
	/**
	 * 创建指定类型的全部技能列表，没有则返回null。
	 */
	public static Skill[] getSkillsOfType(int type) {
		// A bridge belongs to a type by the tens digit of its kind, so kind 31 is type 3. Each
		// match becomes an unlearned Skill whose id is the bridge index, so the result follows
		// registry order.
		Vector collector = new Vector();
		int currentType;
		for (int i = 0; i < Registry.bridges.length; i++) {
			if ((currentType = Registry.bridges[i].kind / 10) == type) {
				collector.addElement(new Skill(i, 0));
			}
		}
		// Callers get null, not an empty array, when no bridge matches.
		if (collector.isEmpty()) {
			return null;
		}
		Skill[] all = new Skill[collector.size()];
		for (int i = 0; i < all.length; i++) {
			all[i] = (Skill) collector.elementAt(i);
		}
		return all;
	}
	
	/**
	 * 获取剩余充能时间，单位是毫秒。
	 */
	public final int getCharge() {
		return this.charge;
	}
	
	/**
	 * 设置剩余充能时间。
	 */
	public final void setCharge(int seconds) {
		// The value is stored unchanged, so callers must pass milliseconds, as refreshCharge and
		// isReady expect.
		this.charge = seconds;
	}
	
	private Skill(int id, int level) {
		this.id = id;
		this.level = 0;
	}
	
	public final void resetLevel() {
		this.level = 0;
	}
	
	public final void load(DataInputStream in) throws IOException {
		// Each field is one signed byte, read in the same order save writes it, so ids and levels
		// must stay within -128..127 to round-trip.
		this.id = in.readByte();
		this.level = in.readByte();
	}
	
	public final int getManaCost() {
		// With a nonzero per-level step, the cost is (x + y * (effective level - 1)) * 100. For
		// example, x=5, y=2 at effective level 3 gives (5+4)*100 = 900, and an unlearned skill is
		// clamped to the base x*100.
		if (Registry.bridges[this.id].y > 0) {
			int level = this.getEffectiveLevel() - 1;
			if (level < 0) {
				level = 0;
			}
			return (Registry.bridges[this.id].x
					+ Registry.bridges[this.id].y
					* level) * 100;
		} else {
			return Registry.bridges[this.id].x * 100;
		}
	}
	
	public final void save(DataOutputStream out) throws IOException {
		out.writeByte(this.id);
		out.writeByte(this.level);
	}
	
	public final boolean isUsable() {
		return this.isActive();
	}
	
	public final boolean isActive() {
		// The bridge's repeatable flag decides active versus usable, the type label and colour in
		// drawDetail, and whether createMenuItems adds a ButtonItem.
		return Registry.bridges[this.id].repeatable;
	}
	
	public final short getBaseValue(int index) {
		return this.lookupValue(index, this.level);
	}
	
	public final short getCurrentValue(int index) {
		return this.lookupValue(index, this.getEffectiveLevel());
	}
	
	private short lookupValue(int index, int level) {
		// The effectIndexes row for this id maps a value slot to a Registry.exits entry whose
		// levelExp is indexed directly by level. It therefore needs entries for bonus-raised
		// effective levels and for level+1 in descriptions.
		return Registry.exits[Skill.effectIndexes[this.id][index]].levelExp[level];
	}
	
	public final void levelUp() {
		this.level++;
		// Stats are refreshed before the hero is touched, so the HP clamp below already uses the
		// new maximum.
		SaveSlot.refreshCurrent();
		SaveSlot.getBoard().refreshStats();
		if (org.welrera.mia.stage.Hero.getCurrent() != null) {
			// 确保当前生命值不超过上限。
			org.welrera.mia.stage.Hero.getCurrent().setHp(MathUtils.min(org.welrera.mia.stage.Hero.getCurrent().getHp(),
					org.welrera.mia.stage.Hero.getCurrent().getMaxHp()));
			org.welrera.mia.stage.Hero.getCurrent().initSprite();
			org.welrera.mia.stage.Hero.getCurrent().addMp(0); // refresh()：按上下文（上一行修正生命值）取为修正魔法值上限。
		}
	}
	
	public final void learn(int price) {
		// Learning always sets level 1, whatever the current level is.
		level = 1;
	}
	
	public final int getLevel() {
		return this.level;
	}
	
	public final int getMaxLevel() {
		return Registry.bridges[this.id].mode;
	}
	
	public final int getEffectiveLevel() {
		if (this.level == 0) {
			return 0;
		}
		// The bonus applies only to learned skills: level 2 with bonus 1 gives 3, while level 0
		// stays 0.
		return this.level + SaveSlot.getBoard().getLevelBonus();
	}
	
	public final int getId() {
		return this.id;
	}
	
	/**
	 * 获取技能的冷却时间（秒），考虑奖励等级。
	 */
	private int computeManaCost() {
		int currentLevel = this.getEffectiveLevel();
		// With a zero step the cooldown is the fixed width in seconds; otherwise width + effective
		// level * height. For example, width 10 and height 2 at effective level 3 gives 16
		// seconds.
		if (Registry.bridges[this.id].height == 0) {
			// 不需要动态计算的部分。
			return Registry.bridges[this.id].width;
		} else {
			if (currentLevel < 0) {
				currentLevel = 0;
			}
			return Registry.bridges[this.id].width
					+ currentLevel * Registry.bridges[this.id].height;
		}
	}
	
	private int getRequiredPoints() {
		return Registry.bridges[this.id].offsetOf(this.level);
	}
	
	/**
	 * 学习这个技能需要多高的等级。
	 */
	public final int getRequiredLevel() {
		// The requirement grows linearly with the current level: areaType 5 and areaId 3 at level
		// 2 give 5 + 2*3 = 11.
		return Registry.bridges[this.id].areaType
				+ this.level * Registry.bridges[this.id].areaId;
	}
	
	/**
	 * 获取名字。
	 */
	public final String getName() {
		if (this.id >= 0) {
			return Registry.bridges[this.id].text;
		} else {
			return "";
		}
	}
	
	/**
	 * 获取描述文字。
	 */
	public final String getDescription(boolean next) {
		if (this.id >= 0) {
			boolean hasNext = true;
			int level = this.getEffectiveLevel();
			// Previewing uses the raw level and ignores the board bonus.
			if (next) {
				level = this.level;
			}
			// An unlearned skill is described at level 1 and, like a maxed one, gets no next-level
			// section.
			if (level <= 0) {
				level = 1;
				hasNext = false;
			} else if (level >= this.getMaxLevel()) {
				hasNext = false;
			}
			
			char[] chars = Registry.bridges[this.id].title.toCharArray();
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < chars.length; i++) {
				if (chars[i] == '|') {
					// A '|v' followed by one digit becomes the coloured value for that slot, read
					// as the digit character minus '0'. So '|v1' at level 2 inserts lookupValue(1,
					// 2); any other '|' is copied as is.
					if (i + 1 < chars.length && i + 2 < chars.length) {
						if (chars[i + 1] == 'v') {
							i += 2;
							buffer.append("|c3A76D9"
									+ this.lookupValue(chars[i] - 48, level)
									+ "|");
						} else {
							buffer.append(chars[i]);
						}
					} else {
						buffer.append(chars[i]);
					}
				} else {
					buffer.append(chars[i]);
				}
			}
			if (hasNext) {
				buffer.append(";");
				buffer.append("|c7FCCDE下一等级:|;");
				
				// The description text gets the same substitution at level+1, except that a '|'
				// that does not start a complete '|v' placeholder is dropped instead of copied.
				chars = Registry.bridges[this.id].description.toCharArray();
				for (int i = 0; i < chars.length; i++) {
					if (chars[i] == '|') {
						if (i + 1 < chars.length && i + 2 < chars.length) {
							if (chars[i + 1] == 'v') {
								i += 2;
								buffer.append("|c3A76D9"
										+ this.lookupValue(chars[i] - 48, level + 1)
										+ "|");
							}
						}
					} else {
						buffer.append(chars[i]);
					}
				}
			}
			return buffer.toString();
		}
		return "";
	}
	
	public final void drawIcon(OffsetGraphics g, int bottomX, int bottomY) {
		this.drawIconState(g, bottomX, bottomY, true);
	}
	
	public final void drawIconState(OffsetGraphics g, int bottomX, int bottomY, boolean active) {
		this.drawIconAt(g, bottomX, bottomY, 0, active);
	}
	
	public final void drawIconDefault(OffsetGraphics g, int bottomX, int bottomY, int slotIndex) {
		this.drawIconAt(g, bottomX, bottomY, 36, true);
	}
	
	private void drawIconAt(OffsetGraphics g, int bottomX, int bottomY, int slotIndex, boolean active) {
		if (this.id >= 0) {
			// Icons sit in 20x20 cells: column id*20, row 0 when active and row 20 when inactive.
			g.drawImageRegion(UiImages.getInstance().skillIcon, this.id * 20,
					active ? 0 : 20, 20, 20, 0, bottomX, bottomY, slotIndex);
		}
	}
	
	public final void drawName(OffsetGraphics g, int x, int y, int slotIndex) {
		g.drawOutlinedString(this.getName(), x, y, 6, 0, 0xFFFFFF);
	}
	
	/**
	 * 绘制名字，可以学习时为白色，否则为红色。
	 */
	public final void drawNameStatus(OffsetGraphics g, int x, int y, int slotIndex) {
		String name = this.getName();
		int level = SaveSlot.getBoard().getLevel();
		int gold = SaveSlot.getBoard().getGold();
		// These flags come from the last updateStatus call, so they reflect the hero and skills as
		// they were then. Gold is compared against getRequiredPoints.
		boolean learnable = this.matchesSlot && level >= this.getRequiredLevel()
				&& gold >= this.getRequiredPoints() && this.prerequisitesMet;
		g.drawOutlinedString(name, x, y, 36, 0, learnable ? 0xFFFFFF : 0xFF0000);
	}
	
	public final void drawCost(OffsetGraphics g, int x, int y) {
		// Green marks a cost raised by the level bonus; it only applies when the cost scales per
		// level. The formula matches getManaCost without the *100.
		int color = (SaveSlot.getBoard().getLevelBonus() > 0
				&& Registry.bridges[this.id].y > 0) ? 0x00FF00 : 0xFFFFFF;
		int cost;
		if (Registry.bridges[this.id].y > 0) {
			int level = this.getEffectiveLevel() - 1;
			if (level < 0) {
				level = 0;
			}
			cost = Registry.bridges[this.id].x
					+ Registry.bridges[this.id].y * level;
		} else {
			cost = Registry.bridges[this.id].x;
		}
		g.drawOutlinedString("消耗魔法值：" + cost, x, y, 0, 0, color);
		y += Fonts.defaultFont.getHeight();
		// The cooldown line follows the same rule: green only when a bonus exists and the cooldown
		// scales with level.
		int delayColor = (SaveSlot.getBoard().getLevelBonus() > 0
				&& Registry.bridges[this.id].height > 0)
				? 0x00FF00 : 0xFFFFFF;
		g.drawOutlinedString("冷却时间：" + this.computeManaCost() + "秒",
				x, y, 0, 0, delayColor);
	}
	
	public final void drawDetail(OffsetGraphics g, int x, int y, int width, boolean noValues) {
		int level = this.level;
		int maxLevel = this.getMaxLevel();
		int bonus = SaveSlot.getBoard().getLevelBonus();
		int typeColor = 0xFFFF00;
		int contentColor = 0xFFFFFF;
		// Green content is used only for a learned skill under a positive bonus.
		if (level > 0 && bonus > 0) {
			contentColor = 0x00FF00;
		}
		if (!this.isActive()) {
			typeColor = 0x5AE7FF;
		}
		if (noValues) {
			// The noValues form omits the bonus suffix and always draws white.
			g.drawOutlinedString((level > 0) ? ("Lv " + level + "/" + maxLevel) : "未学习",
					x, y, 20, 0, 0xFFFFFF);
		} else {
			g.drawOutlinedString((level > 0) ? ("Lv " + level + "/" + maxLevel
					+ ((bonus > 0) ? ("+" + bonus) : "")) : "未学习",
					x, y, 20, 0, contentColor);
		}
		g.drawOutlinedString(Skill.typeNames[this.isActive() ? 0 : 1],
				x + width, y, 24, 0, typeColor);
	}
	
	public final void drawUpgradeCost(OffsetGraphics g, int x, int y, int width) {
		// This moves y down by half the taller of the level icon and a text line, so both sit on
		// one row.
		y += (MathUtils.max(UiImages.getInstance().levelIcon.getHeight(),
				Fonts.defaultFont.getHeight()) >> 1);
		// A current hero is required here, and the thresholds come from its stats rather than from
		// the board used by drawNameStatus.
		int level = org.welrera.mia.stage.Hero.getCurrent().getStats().getLevel();
		int gold = org.welrera.mia.stage.Hero.getCurrent().getStats().getGold();
		g.drawImage(UiImages.getInstance().levelIcon, x,
				y, 6);
		int cursor = x + UiImages.getInstance().levelIcon.getWidth() + 1;
		g.drawOutlinedString(this.getRequiredLevel() + "",
				cursor, y, 6, 0,
				(level < this.getRequiredLevel()) ? 0xFF0000 : 0xFFFFFF);
		cursor += Fonts.defaultFont.stringWidth(this.getRequiredLevel() + "")
				+ 5;
		g.drawImage(UiImages.getInstance().spIcon, cursor, y,
				6);
		cursor += UiImages.getInstance().spIcon.getWidth() + 1;
		g.drawOutlinedString(this.getRequiredPoints() + "",
				cursor, y, 6, 0,
				(gold < this.getRequiredPoints()) ? 0xFF0000 : 0xFFFFFF);
		if (!this.prerequisitesMet) {
			g.drawImage(ResourceLoader.getCachedImage("skill-prev.png"),
					x + width, y, 10);
		}
	}
	
	public final Vector createMenuItems(boolean showUpgrade) {
		Vector collector = new Vector();
		collector.addElement(new TitleItem(this));
		collector.addElement(new SeparatorItem());
		collector.addElement(new CheckItem(this, showUpgrade));
		// Only active skills get a ButtonItem; the other items are added for every skill in this
		// fixed order.
		if (this.isActive()) {
			collector.addElement(new ButtonItem(this));
		}
		collector.addElement(new SkillLearnItem(this));
		collector.addElement(new RequirementItem(this));
		
		collector.addElement(new SpacerItem());
		collector.addElement(new ComponentItem(this, showUpgrade));
		return collector;
	}
	
	public final void updateStatus(Skill[] all, Hero ToastMan) {
		this.prerequisitesMet = this.prerequisitesMet(all);
		// Kind 31 requires weapon type 3 and gender 1, while kind 30 accepts any gender; a null
		// hero never matches.
		this.matchesSlot = (ToastMan == null)
				? false
				: (Registry.bridges[this.id].kind / 10
				 == (ToastMan.getWeaponType()))
				&& (Registry.bridges[this.id].kind % 10 == 0
				 || Registry.bridges[this.id].kind % 10
				 == ToastMan.getGender());
	}
	
	public final boolean isMatchingSlot() {
		return this.matchesSlot;
	}
	
	public final boolean prerequisitesMet(Skill[] all) {
		// Each trigger pairs a skill id with a minimum raw level. No triggers means met and a null
		// list means not met. A required skill missing from all is not checked.
		if (Registry.bridges[this.id].triggers == null) {
			return true;
		} else if (all != null) {
			for (int i = 0; i < Registry.bridges[this.id].triggers.length; i++) {
				for (int j = 0; j < all.length; j++) {
					if (Registry.bridges[this.id].triggers[i].first == all[j].id) {
						if (all[j].level
								< Registry.bridges[this.id].triggers[i].second) {
							return false;
						}
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean isEmpty() {
		return this.id < 0;
	}
	
	public final void refreshCharge() {
		// This converts the cooldown from seconds to milliseconds, so a 16-second cooldown sets
		// charge to 16000.
		this.charge = this.computeManaCost() * 1000;
	}
	
	public final boolean isReady() {
		// Only an exact zero counts as ready.
		return this.charge == 0;
	}
	
	public final int getRemainingSeconds(int manaCost) {
		// The remaining charge is scaled with MathUtils.scaleProportion against the full cooldown,
		// then divided by 1000.
		return MathUtils.scaleProportion(this.charge, this.computeManaCost(), 20) / 1000;
	}
	
	static {
		String[] magicNames = new String[] {
				"魔法", "魔法", "魔法"
		};
		Skill.typeNames = new String[] {
				"主动技能", "被动技能"
		};
		int[] levelSteps = new int[] {
				0, 10, 20
		};
		// There is one row per skill id in registry order, and each entry is a Registry.exits
		// index used by lookupValue.
		effectIndexes = new byte[][] {
			{ 0 }, { 1, 2 }, { 3 }, { 4 },
			{ 5, 6 }, { 7 }, { 8 }, { 9, 10 },
			{ 11, 12 }, { 13 }, { 14 }, { 15 },
			{ 16, 17, 18 }, { 19, 20, 21, 22, 23 }, { 24, 25 }, { 26 },
			{ 27 }, { 28, 29 }, { 30, 31 }, { 32 },
			{ 33, 34 }, { 35, 36 }, { 37 }, { 38, 39 },
			{ 40 }, { 41 }, { 42, 43 }, { 44 },
			{ 32 }, { 33 }
		};
		// EMPTY has id -1, which isEmpty, getName, getDescription and the icon drawing check for.
		EMPTY = new Skill(-1, 0);
	}
}
