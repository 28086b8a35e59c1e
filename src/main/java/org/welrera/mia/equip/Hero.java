/*
 * Holds one character's level, experience, gold, unspent points and four attribute values, and
 * derives its combat figures from the class tables, the Registry and the equipment deck kept by
 * SaveSlot. The constructor, load and refreshStats all recalculate through equip. equip sets the
 * skill book's level from the deck's set match. recalcEquip then adds card affixes and socket
 * stats onto the skill book's odds, and recalcBase turns the four attribute totals into base HP,
 * crit rate and the weapon, armor, hit and evade bases. Each recalc step reads the other's
 * results, so one pass leaves recalcEquip working from the previous base values.
 */
package org.welrera.mia.equip;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import app.tilemap.MathUtils;
import org.welrera.mia.GameListener;
import org.welrera.mia.h.enhance.EnhanceLevel;
import org.welrera.mia.h.enhance.UnitData;

public final class Hero implements GameListener
{
    public static final String[] classNames;
	private int baseHp;
	private int critRate;
	private int armorBase;
	private int evadeBase;
	private int hitBase;
    /**
     * Indexed as [weaponType][gender] with three entries per weapon type; getClassTitle and
     * getTitle fall back to entry [0][0] whenever the indices fall outside these bounds.
     */
    public static final String[][] classTitles;
    public static final byte[][] classBonus;
    /**
     * Indexed as [weaponType][gender][stat][level % 4]; levelUp reads one column for each new
     * level and spends those amounts on the four attributes.
     */
    private static final int[][][][] growthTable;
    /**
     * Indexed as [weaponType][gender][stat][column]. recalcBase multiplies each attribute total by
     * columns 0 to 5 to build weaponBase, armorBase, hitBase, evadeBase, baseHp and critRate, in
     * that order.
     */
    private static int[][][][] statTable;
    private int weaponBase;
    private int maxHp;
    private int weaponDamage;
    private int armor;
    private int evade;
    private int hit;
    private int critBonus;
    private int powerBonus;
    private int magicBonus;
    private int magic;
    private int armorBonus;
    private int magicAtk;
    private int magicDef;
    private int magicRes;
    private int critDef;
    private int dodgeBonus;
    private int blockBonus;
    private int powerRatio;
    private int evadeRate;
    private int hitRate;
    private int hitBonus;
    private int attack;
    private int defense;
    private int mpBonus;
    private int regen;
    private int levelBonus;
    private int range;
    private int evadeBonus;
    private int slot;
    private int priceBonus;
    private int cooldownBonus;
    private byte subType;
    private byte job;
    private String name;
    private byte gender;
    private byte weaponType;
    private int level;
    private int experience;
    private int statPoints;
    private int gold;
    private int skillPoints;
    private int goldBonus;
    /**
     * Points put into each of the four attributes. statValue adds them to the Registry value for
     * the weapon type, and totalStat adds equipStats and buffStats on top; save writes each one as
     * a single byte.
     */
    private int[] baseStats = new int[4];
    private int[] equipStats = new int[4];
    private int[] buffStats = new int[4];
    /**
     * Its level is set in equip from the deck's set match, and its odds are the starting values
     * that recalcEquip builds its bonus totals on.
     */
    private EnhanceLevel skillBook;
    
    /**
     * Type 1 gets the same two strings as classTitles[1][1] and [1][2]; any other value gets those
     * of classTitles[0][1] and [0][2]. Each call returns a new array.
     */
    public static String[] titlesOf(final int type) {
        switch (type) {
            case 1: {
                return new String[] { "\u4fee\u7f57\u5251\u5723", "\u5929\u542f\u6218\u795e" };
            }
            default: {
                return new String[] { "\u9b42\u7075\u730e\u624b", "\u672b\u65e5\u72c2\u5f92" };
            }
        }
    }
    
    static {
        // Descriptions and attribute orders for three classes; not referenced.
        final String[] classDescriptions = { "\u5251\u7c7b\u6b66\u5668\u5927\u5e08\uff0c\u529b\u91cf\u662f\u4ed6\u7684\u4e3b\u8981\u5c5e\u6027",
                "\u730e\u624b\u4e13\u7cbe\u4e8e\u5f13\u7684\u4f7f\u7528\uff0c\u4e3b\u8981\u5c5e\u6027\u662f\u654f\u6377",
                "\u5973\u5deb\u62e5\u6709\u5f3a\u5927\u7684\u9b54\u529b\uff0c\u4e3b\u8981\u5c5e\u6027\u662f\u667a\u529b" };
        final byte[][] attributeOrder = { { 0, 3, 4, 5, 6 }, { 1, 3, 4, 5, 6 }, { 2, 3, 4, 5, 6 } };
        classBonus = new byte[][] { { 2, 1, 1, 1 }, { 2, 1, 1, 1 } };
        classNames = new String[] { "\u67aa\u7cfb", "\u5251\u7cfb" };
        classTitles = new String[][] { { "\u67aa\u624b", "\u9b42\u7075\u730e\u624b", "\u672b\u65e5\u72c2\u5f92" }, { "\u5251\u58eb", "\u4fee\u7f57\u5251\u5723", "\u5929\u542f\u6218\u795e" } };
        // In every weapon type and gender block, each level column sums to 4 across the four
        // attributes. For example, [0][1] at level % 4 == 2 gives 1, 2, 1 and 0. This matches the
        // four stat points that levelUp grants just before spending them.
        growthTable = new int[][][][] { { { { 1, 1, 1, 1 }, { 1, 1, 1, 1 }, { 1, 1, 1, 1 }, { 1, 1, 1, 1 } },
                { { 0, 1, 1, 0 }, { 3, 1, 2, 2 }, { 0, 0, 1, 1 }, { 1, 2, 0, 1 } },
                { { 2, 2, 2, 1 }, { 0, 1, 0, 1 }, { 1, 0, 1, 1 }, { 1, 1, 1, 1 } } },
                { { { 1, 1, 1, 1 }, { 1, 1, 1, 1 }, { 1, 1, 1, 1 }, { 1, 1, 1, 1 } },
                { { 1, 2, 2, 3 }, { 2, 1, 0, 0 }, { 0, 0, 1, 0 }, { 1, 1, 1, 1 } },
                { { 0, 0, 1, 1 }, { 1, 0, 0, 1 }, { 2, 2, 1, 1 }, { 1, 2, 2, 1 } } } };
        // Worked row, weapon type 0 and gender 0: baseHp is rank*100 plus attribute 3 times 2000,
        // and critRate is level*100 plus attribute 2 times 1600. weaponBase is 100, 20 and 10
        // times attributes 0, 1 and 2, and armorBase is 10 times attribute 0 plus 100 times
        // attribute 3.
        statTable = new int[][][][] { { { { 100, 10, 0, 0, 0, 0 }, { 20, 0, 0, 1, 0, 0 }, { 10, 0, 0, 0, 0, 1600 },
                { 0, 100, 0, 0, 2000, 0 } },
                { { 110, 10, 0, 0, 0, 0 }, { 20, 0, 0, 1, 0, 0 }, { 10, 0, 0, 0, 0, 2700 }, { 0, 150, 0, 0, 2700, 0 } },
                { { 130, 10, 0, 0, 0, 0 }, { 20, 0, 0, 1, 0, 0 }, { 10, 0, 0, 0, 0, 1700 }, { 0, 110, 0, 0, 2200, 0 } } },
                { { { 100, 10, 0, 0, 0, 0 }, { 20, 0, 0, 1, 0, 0 }, { 10, 0, 0, 0, 0, 700 }, { 0, 100, 0, 0, 2000, 0 } },
                { { 150, 10, 0, 0, 0, 0 }, { 20, 0, 0, 1, 0, 0 }, { 10, 0, 0, 0, 0, 1300 }, { 0, 90, 0, 0, 2200, 0 } },
                { { 80, 10, 0, 0, 0, 0 }, { 20, 0, 0, 1, 0, 0 }, { 20, 10, 0, 0, 300, 800 }, { 0, 80, 0, 0, 2300, 0 } } } };
    }
    
    /**
     * job starts equal to the weapon type and level starts at 1. The closing refreshStats reads
     * the current SaveSlot deck, so a new hero's derived figures depend on whatever deck is loaded
     * at that moment.
     */
    public Hero(final int weaponType, final int gender) {
        this.name = "";
        this.weaponType = (byte)weaponType;
        this.job = this.weaponType;
        this.subType = 0;
        this.gender = (byte)gender;
        this.setLevel(1);
        this.gold = 0;
        this.statPoints = 0;
        this.skillPoints = 0;
        this.goldBonus = 0;
        this.skillBook = new EnhanceLevel(-1);
        this.refreshStats();
    }
    
    /**
     * Picks one of three fixed values, one each for equal, value below reference, and value above
     * reference.
     */
    public static int compareColor(final int value, final int reference) {
        if (value == reference) {
            return 16777215;
        }
        if (value < reference) {
            return 61440;
        }
        return 16711680;
    }
    
    /**
     * The constructor has already recalculated the copy from the deck, so the stored fields are
     * overwritten here. The copy keeps the constructor's zero stat points, skill points, gold and
     * gold bonus, and its skill book comes from the constructor rather than from this hero.
     */
    public final Hero copy() {
        final Hero hero = new Hero(this.weaponType, this.gender);
        hero.name = this.name;
        hero.job = this.job;
        hero.subType = this.subType;
        hero.gender = this.gender;
        hero.level = this.level;
        hero.experience = this.experience;
        hero.baseStats[0] = this.baseStats[0];
        hero.baseStats[1] = this.baseStats[1];
        hero.baseStats[2] = this.baseStats[2];
        hero.baseStats[3] = this.baseStats[3];
        hero.equipStats[0] = this.equipStats[0];
        hero.equipStats[1] = this.equipStats[1];
        hero.equipStats[2] = this.equipStats[2];
        hero.equipStats[3] = this.equipStats[3];
        hero.buffStats[0] = this.buffStats[0];
        hero.buffStats[1] = this.buffStats[1];
        hero.buffStats[2] = this.buffStats[2];
        hero.buffStats[3] = this.buffStats[3];
        hero.baseHp = this.baseHp;
        hero.critRate = this.critRate;
        hero.weaponBase = this.weaponBase;
        hero.armorBase = this.armorBase;
        hero.evadeBase = this.evadeBase;
        hero.hitBase = this.hitBase;
        hero.critBonus = this.critBonus;
        hero.powerBonus = this.powerBonus;
        hero.magicBonus = this.magicBonus;
        hero.magic = this.magic;
        hero.armorBonus = this.armorBonus;
        hero.magicAtk = this.magicAtk;
        hero.magicDef = this.magicDef;
        hero.magicRes = this.magicRes;
        hero.critDef = this.critDef;
        hero.dodgeBonus = this.dodgeBonus;
        hero.blockBonus = this.blockBonus;
        hero.evadeRate = this.evadeRate;
        hero.hitRate = this.hitRate;
        hero.attack = this.attack;
        hero.defense = this.defense;
        hero.hitBonus = this.hitBonus;
        hero.regen = this.regen;
        hero.levelBonus = this.levelBonus;
        hero.range = this.range;
        hero.evadeBonus = this.evadeBonus;
        hero.slot = this.slot;
        hero.priceBonus = this.priceBonus;
        hero.cooldownBonus = this.cooldownBonus;
        hero.powerRatio = this.powerRatio;
        // recalcEquip runs first so maxHp and the weapon, armor, evade and hit figures use the
        // copied bases; recalcBase then recomputes the bases from the copied attributes.
        hero.recalcEquip(-1, null);
        hero.recalcBase(-1, null);
        return hero;
    }
    
    /**
     * Rebuilds the item state in SaveSlot and, while a stage hero exists, teaches and assigns one
     * starting skill before gold is recalculated from level.
     */
    public final void refreshStatus() {
        SaveSlot.resetItems();
        SaveSlot.clearAssignments();
        if (org.welrera.mia.stage.Hero.getCurrent() != null) {
            final Hero board = SaveSlot.getBoard();
            // The switch uses the weapon type of the SaveSlot board hero, not this object's. Type
            // 0 gets item 14 and type 1 gets item 0, each learned at level 1 and put in assignment
            // slot 0; other types get nothing.
            switch (board.getWeaponType()) {
                case 0: {
                    final Skill itemById = SaveSlot.getItemById(14);
                    itemById.learn(1);
                    SaveSlot.assignItem(itemById, 0);
                    org.welrera.mia.stage.Hero.getCurrent();
                    org.welrera.mia.stage.Hero.clearInstance();
                    break;
                }
                case 1: {
                    final Skill itemById = SaveSlot.getItemById(0);
                    itemById.learn(1);
                    SaveSlot.assignItem(itemById, 0);
                    org.welrera.mia.stage.Hero.getCurrent();
                    org.welrera.mia.stage.Hero.clearInstance();
                    break;
                }
                default: {
                    break;
                }
            }
        }
        SaveSlot.refreshCurrent();
        // Gold is rebuilt from level alone plus goldBonus, which discards anything spent. For
        // example, level 10 gives 68*9/2 = 306, plus goldBonus; level 1 gives only goldBonus.
        this.gold = (this.level + 58) * (this.level - 1) / 2 + this.goldBonus;
    }
    
    /**
     * Performs the same reset and gold rebuild as refreshStatus but grants no starting skill.
     */
    public final void refreshBasics() {
        SaveSlot.resetItems();
        SaveSlot.clearAssignments();
        SaveSlot.refreshCurrent();
        this.gold = (this.level + 58) * (this.level - 1) / 2 + this.goldBonus;
    }
    
    /**
     * The same amount goes to both the attribute pool and the skill pool.
     */
    public final void addPoints(final int points) {
        this.statPoints += points;
        this.skillPoints += points;
    }
    
    /**
     * Recording the amount in goldBonus as well keeps it when refreshStatus or refreshBasics
     * rebuilds gold from level.
     */
    public final void addGold(final int gold) {
        this.gold += gold;
        this.goldBonus += gold;
    }
    
    public final void addAttribute(final int stat, final int points) {
        this.baseStats[stat] += points;
    }
    
    /**
     * The field order here is the record format that load reads back. writeByte keeps only the low
     * 8 bits of job, subType, gender, weaponType, level, skillPoints, goldBonus and each base
     * stat, and writeShort keeps the low 16 bits of statPoints and gold.
     */
    public final void save(final DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeUTF(this.name);
        dataOutputStream.writeByte(this.job);
        dataOutputStream.writeByte(this.subType);
        dataOutputStream.writeByte(this.gender);
        dataOutputStream.writeByte(this.weaponType);
        dataOutputStream.writeByte(this.level);
        dataOutputStream.writeInt(this.experience);
        dataOutputStream.writeShort(this.statPoints);
        dataOutputStream.writeShort(this.gold);
        dataOutputStream.writeByte(this.skillPoints);
        dataOutputStream.writeByte(this.goldBonus);
        for (int i = 0; i < this.baseStats.length; ++i) {
            dataOutputStream.writeByte(this.baseStats[i]);
        }
    }
    
    /**
     * Reads fields in exactly the order save writes them. statPoints and gold come back
     * sign-extended from 16 bits and skillPoints from 8 bits, while goldBonus and the four base
     * stats come back unsigned in 0 to 255.
     */
    public final void load(final DataInputStream dataInputStream) throws IOException {
        this.name = dataInputStream.readUTF();
        this.job = dataInputStream.readByte();
        this.subType = dataInputStream.readByte();
        this.gender = dataInputStream.readByte();
        this.weaponType = dataInputStream.readByte();
        // Goes through setLevel so a stored level above 60 is capped at 60.
        this.setLevel(dataInputStream.readByte());
        this.experience = dataInputStream.readInt();
        this.statPoints = dataInputStream.readShort();
        this.gold = dataInputStream.readShort();
        this.skillPoints = dataInputStream.readByte();
        this.goldBonus = dataInputStream.readUnsignedByte();
        for (int i = 0; i < this.baseStats.length; ++i) {
            this.baseStats[i] = dataInputStream.readUnsignedByte();
        }
        // The skill book is not part of the saved record; it is recreated, and refreshStats gives
        // it a level from the current deck.
        this.skillBook = new EnhanceLevel(-1);
        this.refreshStats();
    }
    
    public final int getWeaponType() {
        return this.weaponType;
    }
    
    public final void setWeaponType(final int weaponType) {
        this.weaponType = (byte)weaponType;
    }
    
    public final void setExperience(final int experience) {
        this.experience = experience;
    }
    
    /**
     * Caps at 60, the same limit that addExperience and levelUp check.
     */
    private void setLevel(final int level) {
        this.level = Math.min(60, level);
    }
    
    /**
     * Experience stops accumulating once level reaches 60; nothing here converts experience into
     * levels.
     */
    public final void addExperience(final int exp) {
        if (this.level < 60) {
            this.experience = this.experience + exp;
        }
    }
    
    /**
     * Grants 4 stat points, then spends them through upgradeStat using growthTable. An attribute
     * whose statValue has reached 999 refuses its share, so those points stay unspent. Gold rises
     * by the new level plus 29; for example, reaching level 5 adds 34.
     */
    public final void levelUp() {
        if (this.level < 60) {
            ++this.level;
            this.statPoints += 4;
            this.upgradeStat(0, Hero.growthTable[this.weaponType][this.gender][0][this.level % 4]);
            this.upgradeStat(1, Hero.growthTable[this.weaponType][this.gender][1][this.level % 4]);
            this.upgradeStat(2, Hero.growthTable[this.weaponType][this.gender][2][this.level % 4]);
            this.upgradeStat(3, Hero.growthTable[this.weaponType][this.gender][3][this.level % 4]);
            this.gold += this.level + 29;
        }
    }
    
    public final int getExperience() {
        return this.experience;
    }
    
    public final int getExpToNext() {
        return SaveSlot.getDoubledThreshold(this.level);
    }
    
    public final int getGold() {
        return this.gold;
    }
    
    public final void setGold(final int gold) {
        this.gold = gold;
    }
    
    public final EnhanceLevel getSkillBook() {
        return this.skillBook;
    }
    
    public final int getLevel() {
        return this.level;
    }
    
    public final void refreshStats() {
        // Applied twice: each pass reads values the other one computes.
        this.equip(-1, null);
        this.equip(-1, null);
    }
    
    /**
     * With index -1 or a null equipment, the deck as stored is used. Otherwise the candidate
     * replaces slot index for this calculation only. The resulting figures overwrite this hero's
     * fields and are not restored here.
     */
    public final void equip(final int index, final Equipment equipment) {
        final EnhanceLevel skillBook = this.skillBook;
        int setIndex;
        if (index != -1 && equipment != null) {
            final Equipment[] deck;
            // Each card is copied, so matching the set against the candidate never changes the
            // stored deck.
            final Equipment[] cards = new Equipment[(deck = SaveSlot.getDeck()).length];
            for (int i = 0; i < deck.length; ++i) {
                if (i == index) {
                    cards[i] = new Equipment(equipment);
                }
                else {
                    cards[i] = new Equipment(deck[i]);
                }
            }
            setIndex = Equipment.matchSetIndex(cards);
        }
        else {
            // With no candidate, the set level comes directly from SaveSlot.
            setIndex = SaveSlot.getDeckPower();
        }
        // Must run before recalcEquip, which starts every bonus from the odds of the skill book at
        // this level.
        skillBook.setLevel(setIndex);
        this.recalcEquip(index, equipment);
        this.recalcBase(index, equipment);
    }
    
    /**
     * Resets the equipment totals and seeds the bonus fields from the skill book odds. It then
     * adds every deck slot's contributions, substituting the candidate at index, and finally
     * combines the sums with the bases left by the last recalcBase.
     */
    private void recalcEquip(final int index, final Equipment equipment) {
        int i = 0;
        final UnitData odds = this.skillBook.getOdds();
        this.equipStats[0] = 0;
        this.equipStats[1] = 0;
        this.equipStats[2] = 0;
        this.equipStats[3] = 0;
        this.powerBonus = 0;
        this.magicBonus = 0;
        this.magic = 0;
        this.armorBonus = 0;
        this.magicAtk = odds.getPower();
        this.magicDef = odds.getDefense();
        this.magicRes = odds.getMagic();
        this.attack = odds.getSpeed();
        this.evadeRate = odds.getLuck();
        this.defense = odds.getTurns();
        this.hitRate = odds.getHits();
        this.mpBonus = odds.getHealth();
        this.hitBonus = odds.getRange();
        this.regen = odds.getHealth();
        this.range = odds.getRange();
        this.critBonus = odds.getExp();
        this.critDef = odds.getArmor();
        this.dodgeBonus = odds.getCooldown();
        this.blockBonus = odds.getBarrier();
        this.levelBonus = odds.getLevel();
        this.evadeBonus = odds.getShield();
        this.slot = odds.getWeight();
        this.priceBonus = odds.getPrice();
        this.cooldownBonus = odds.getCooldown();
        // When index is in range, the candidate must be non-null, because its getters are called
        // like any deck card's.
        while (i < SaveSlot.DECK_SIZE) {
            Equipment deckCard;
            if (i == index) {
                deckCard = equipment;
            }
            else {
                deckCard = SaveSlot.getDeckCard(i);
            }
            this.equipStats[0] += deckCard.getAffix(0);
            this.equipStats[1] += deckCard.getAffix(1);
            this.equipStats[2] += deckCard.getAffix(2);
            this.equipStats[3] += deckCard.getAffix(3);
            this.powerBonus += deckCard.getEquipBuyPrice();
            this.magicBonus += deckCard.getConsumableBuyPrice();
            this.magic += deckCard.getMinCost();
            this.armorBonus += deckCard.getMaxCost();
            this.magicAtk += deckCard.sumSocketStat1();
            this.magicDef += deckCard.sumSocketStat2();
            this.magicRes += deckCard.sumSocketStat3();
            this.attack += deckCard.sumSocketStat4();
            this.evadeRate += deckCard.sumSocketStat5();
            this.defense += deckCard.sumSocketStat6();
            this.hitRate += deckCard.sumSocketStat7();
            this.mpBonus += deckCard.sumSocketStat8();
            this.hitBonus += deckCard.sumSocketStat9();
            this.regen += deckCard.sumSocketStat10();
            this.range += deckCard.sumSocketStat12();
            this.critBonus += deckCard.sumSocketStat13();
            this.critDef += deckCard.sumSocketStat16();
            this.dodgeBonus += deckCard.sumSocketStat17();
            this.blockBonus += deckCard.sumSocketStat18();
            this.levelBonus += deckCard.sumSocketStat13();
            this.evadeBonus += deckCard.sumSocketStat19();
            this.slot += deckCard.sumSocketStat20();
            this.priceBonus += deckCard.sumSocketStat14();
            this.cooldownBonus += deckCard.sumSocketStat15();
            ++i;
        }
        // Passes 100 + critBonus against 100 with baseHp, so a zero bonus gives a 100:100 ratio on
        // the base value.
        this.maxHp = MathUtils.scaleProportion(100 + this.critBonus, 100, this.baseHp);
        this.weaponDamage = this.weaponBase + this.magic;
        // Only weapon type 1 with gender 2 gets these extra terms: item 9's current value times
        // 100 on weapon damage and item 11's on armor. An absent item adds nothing.
        if (this.weaponType == 1 && this.gender == 2) {
            final Skill itemById = SaveSlot.getItemById(9);
            this.weaponDamage += ((itemById == null) ? 0 : itemById.getCurrentValue(0) * 100);
        }
        this.armor = this.armorBase + this.armorBonus;
        if (this.weaponType == 1 && this.gender == 2) {
            final Skill itemById = SaveSlot.getItemById(11);
            this.armor += ((itemById == null) ? 0 : itemById.getCurrentValue(0) * 100);
        }
        this.evade = this.evadeBase + this.evadeBonus;
        this.hit = this.hitBase + this.hitBonus;
        // Rises toward 100 as armor grows; armor 50000 gives 50, armor 10000 gives 16 after
        // integer division, and armor 0 gives 0.
        this.powerRatio = this.armor * 100 / (this.armor + 50000);
    }
    
    /**
     * Rebuilds the six base figures from the four attribute totals and the statTable row for the
     * hero's weapon type and gender. totalStat includes the equipStats that recalcEquip just
     * summed.
     */
    private void recalcBase(final int index, final Equipment equipment) {
        this.buffStats[0] = 0;
        this.buffStats[1] = 0;
        this.buffStats[2] = 0;
        this.buffStats[3] = 0;
        // Scans the first four slots for item 8; the result is not used.
        for (int i = 0; i < 4 && ((i == index) ? (equipment == null || equipment.getItemId() != 8) : (SaveSlot.getItemInQueue(i).getId() != 8)); ++i) {
        }
        final byte weaponType = this.weaponType;
        final byte gender = this.gender;
        // The Registry entry for the weapon type supplies the starting amount: rank*100 for HP
        // and, just below, level*100 for crit rate.
        this.baseHp = Registry.bases[weaponType].rank * 100;
        for (int i = 0; i < 4; ++i) {
            this.baseHp += this.totalStat(i) * Hero.statTable[weaponType][gender][i][4];
        }
        this.critRate = Registry.bases[weaponType].level * 100;
        for (int i = 0; i < 4; ++i) {
            this.critRate += this.totalStat(i) * Hero.statTable[weaponType][gender][i][5];
        }
        int weaponBase = 0;
        for (int i = 0; i < 4; ++i) {
            weaponBase += this.totalStat(i) * Hero.statTable[weaponType][gender][i][0];
        }
        this.weaponBase = weaponBase;
        int armorBase = 0;
        for (int i = 0; i < 4; ++i) {
            armorBase += this.totalStat(i) * Hero.statTable[weaponType][gender][i][1];
        }
        this.armorBase = armorBase;
        int hitBase = 0;
        for (int i = 0; i < 4; ++i) {
            hitBase += this.totalStat(i) * Hero.statTable[weaponType][gender][i][2];
        }
        this.hitBase = hitBase;
        int evadeBase = 0;
        for (int i = 0; i < 4; ++i) {
            evadeBase += this.totalStat(i) * Hero.statTable[weaponType][gender][i][3];
        }
        this.evadeBase = evadeBase;
    }
    
    /**
     * Excludes equipment and buffs; this is the value that upgradeStat checks against its cap.
     */
    private int statValue(final int stat) {
        return Registry.bases[this.weaponType].codes[stat] + this.baseStats[stat];
    }
    
    public final int totalStat(final int stat) {
        return this.statValue(stat) + this.equipStats[stat] + this.buffStats[stat];
    }
    
    /**
     * The 999 cap is tested before adding, so one call can pass it; for example, 998 plus 4 points
     * gives 1002. Zero points always succeeds below the cap and changes nothing.
     */
    public final boolean upgradeStat(final int stat, final int points) {
        if (this.statValue(stat) >= 999) {
            return false;
        }
        if (this.statPoints < points) {
            return false;
        }
        this.statPoints -= points;
        this.baseStats[stat] += points;
        return true;
    }
    
    public final int getEvadeRate() {
        return this.evadeRate;
    }
    
    public final int getAttack() {
        return this.attack;
    }
    
    public final int getHitRate() {
        return this.hitRate;
    }
    
    public final int getDefense() {
        return this.defense;
    }
    
    public final int getCritRate() {
        return this.critRate;
    }
    
    public final int getMaxHp() {
        return this.maxHp;
    }
    
    public final int getMagic() {
        return this.magic;
    }
    
    public final int getArmor() {
        return this.armor;
    }
    
    public final int getEvade() {
        return this.evade;
    }
    
    public final int getHit() {
        return this.hit;
    }
    
    public final int getSlot() {
        return this.slot;
    }
    
    public final int getRange() {
        return this.range;
    }
    
    public final int getMagicAttack() {
        return this.magicAtk;
    }
    
    public final int getMagicDef() {
        return this.magicDef;
    }
    
    public final int getMagicRes() {
        return this.magicRes;
    }
    
    public final int getLevelBonus() {
        return this.levelBonus;
    }
    
    public final int getRegen() {
        return this.regen;
    }
    
    public final int getPriceBonus() {
        return this.priceBonus;
    }
    
    public final int getDodgeBonus() {
        return this.dodgeBonus;
    }
    
    public final int getGuardBonus() {
        return this.blockBonus;
    }
    
    public final int getWeaponDamage() {
        return this.weaponDamage;
    }
    
    public final byte getJob() {
        return this.job;
    }
    
    public final void setJob(final byte job) {
        this.job = job;
    }
    
    public final byte getSubType() {
        return this.subType;
    }
    
    public final void setSubType(final byte subType) {
        this.subType = subType;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final void setName(final String name) {
        this.name = name;
    }
    
    public final byte getGender() {
        return this.gender;
    }
    
    public final void setGender(final byte gender) {
        this.gender = gender;
    }
    
    /**
     * Examples: (1, 2) returns classTitles[1][2]; (2, 0) and (0, 3) both fall back to
     * classTitles[0][0].
     */
    public static String getClassTitle(final int weaponType, final int gender) {
        String s;
        if (weaponType < 0 || gender < 0 || weaponType >= Hero.classTitles.length) {
            s = Hero.classTitles[0][0];
        }
        else if (gender >= Hero.classTitles[weaponType].length) {
            s = Hero.classTitles[0][0];
        }
        else {
            s = Hero.classTitles[weaponType][gender];
        }
        return s;
    }
    
    /**
     * A null hero gets the same fallback title as out-of-range indices.
     */
    public static String getTitle(final Hero hero) {
        String s;
        if (hero == null) {
            s = Hero.classTitles[0][0];
        }
        else {
            s = getClassTitle(hero.getWeaponType(), hero.getGender());
        }
        return s;
    }
}
