/*
 * Holds three hero save slots plus one set of shared data: panel cells, option and unlock flags,
 * and counters. Everything is stored with the MIDP record store, in "MIA config" and "MIA hero",
 * each as record 1. The static block creates the slot objects, and initialize() fills them with
 * default arrays and objects. loadConfig/loadHeroes and readState then overwrite those objects in
 * place, so initialize() has to run first. setCurrentIndex picks the slot that most static
 * accessors read and change through `current`. writeState/readState and saveConfig/loadConfig must
 * keep one field order. notifyChange runs after each reset or load so quest states and the scene's
 * achievements stay in step.
 */
package org.welrera.mia.equip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import app.tile.math.GameLoop;
import org.welrera.mia.GameListener;
import org.welrera.mia.stage.GameScene;

/**
 * The static block below creates one instance per save slot, and the static methods reach the
 * instances through `slots` and `current`.
 */
public final class SaveSlot implements GameListener {
	public static int SLOT_COUNT = 3;
	public static int PART_COUNT = 1;
	public static int DECK_SIZE = 5;
	public static int BASE_WIDTH = 8;
	public static int SCALE = 2;
	/**
	 * Worked out once when the class is initialised: 8*2 = 16. Assigning BASE_WIDTH or SCALE later
	 * does not change it, or BOARD_CELL_COUNT (16*1 = 16).
	 */
	public static int GRID_WIDTH = BASE_WIDTH*SCALE;
	private static int BOARD_CELL_COUNT = GRID_WIDTH*PART_COUNT;
	public static int PANEL_COLS = 8;
	private static int PANEL_ROWS = 6;
	/**
	 * 8*6 = 48 by default; initialize() may reset it to 40. The hand panel array and the config
	 * record layout both use whatever value it holds at that time.
	 */
	public static int PANEL_CELL_COUNT = PANEL_COLS*PANEL_ROWS;
	public static int ITEM_TYPE_COUNT = 14;
	public static int QUEUE_ROWS = 2;
	public static int QUEUE_COLS = 3;
	/**
	 * 2*3 = 6 skill queue positions; each slot's assignments array is allocated with this length.
	 */
	public static int QUEUE_LENGTH = QUEUE_ROWS*QUEUE_COLS;

	// 阈值表
	private static final int[] LEVEL_THRESHOLDS = {
		0, 9, 34, 84, 172, 309, 506, 776, 1131, 1585, 2150, 2840, 3670, 4652, 5801, 7132,
		8658, 10396, 12360, 14565, 17026, 19758, 22779, 26102, 29745, 33722, 38051, 42747, 47827,
		53307, 59205, 65536, 72318, 79567, 87301, 95536, 104291, 113581, 123426, 133842, 144847,
		156458, 168694, 181572, 195110, 209327, 224240, 239868, 256229, 273341, 291222, 309892,
		329369, 349671, 370818, 392827, 415719, 439511, 464223, 489874, 516482, 544068, 572651,
		602249, 632882, 664570, 697332, 731187, 766156, 802257, 839512, 877938, 917557, 958388,
		1000452, 1043767, 1088354, 1134234, 1181426, 1229951, 1279829, 1331081, 1383725, 1437784,
		1493278, 1550226, 1608650, 1668570, 1730008, 1792982, 1857516, 1923628, 1991340, 2060673,
		2131648, 2204286, 2278608, 2354634, 2432387, 2511886
	};

	// 存档槽管理
	private static Vector slots = new Vector();
	/**
	 * Stays null until setCurrentIndex runs. Nearly every static accessor dereferences it, so a
	 * slot must be selected before they are used.
	 */
	private static SaveSlot current;
	public static boolean loaded;
	private static int currentIndex;
	private static int pendingCount;
	
	// 槽内容
	private boolean dirty;           // 槽是否有效/脏
	/**
	 * One shared object for all slots. It is saved in the config record, not the hero record, and
	 * initialize() creates it before loadConfig can fill it.
	 */
	private static WarehouseLevel globalState;  // 全局状态
	/**
	 * The shared hand panel, PANEL_CELL_COUNT entries. addToHand fills it, and it is persisted
	 * with the config.
	 */
	private static Equipment[] cells;    // 手持物品
	
	// 配置标志
	private static boolean soundEnabled = false;
	/**
	 * These booleans, together with soundEnabled above, are written by saveConfig and read by
	 * loadConfig in exactly this declaration order. Moving one on either side shifts every boolean
	 * after it.
	 */
	private static boolean vibrationEnabled = false;
	private static boolean tutorialDone = false;
	private static boolean bonusUnlocked = false;
	private static boolean extraUnlocked = false;
	private static boolean firstRun = true;
	private static boolean hardMode = false;
	private static boolean eventDone = false;
	private static boolean rewardClaimed = false;
	private static boolean achievementDone = false;
	private static boolean finaleUnlocked = false;
	
	// 计数器
	private static int[] counters = new int[11];
	
	
	/**
	 * Per-slot fields. Each one is serialized by writeState and restored by readState, and both
	 * methods list them in the same order.
	 */
	private int score;
	private boolean mainDone;
	private boolean sideDone;
	private Equipment[] deck;
	private Hero map;
	private int coins;
	private GameProgress progress;
	private SkillLevels inventory;
	private Skill[] items;
	/**
	 * One byte per queue position. Each holds a skill id or -1 for an empty position. Ids are
	 * narrowed to byte when stored.
	 */
	private byte[] assignments;
	/**
	 * One toggle per board part. addToBoard stops at the first part that is not active.
	 */
	private ToggleState[] slotStates;
	/**
	 * A row-major grid GRID_WIDTH cells wide. A cell index is row*16+col and must stay below
	 * BOARD_CELL_COUNT. For example, row 0, col 5 gives index 5.
	 */
	private Equipment[] boardCells;
	private byte energy;
	private byte maxEnergy;
	private byte stamina;
	private byte maxStamina;
	private byte level;
	private int stage;
	private int maxScore;
	private QuestState[] quests;
	private EquipmentSave bank;
	
	
	/**
	 * Appends one slot's full state to the stream. readState consumes the same sequence, so any
	 * field added, removed or reordered here must be changed there too, or every later slot in the
	 * hero record shifts. Fixed-size arrays are written with no length prefix.
	 */
	private void writeState(DataOutputStream out) throws IOException {
		out.writeBoolean(this.dirty);
		out.writeInt(this.score);
		out.writeBoolean(this.mainDone);
		out.writeBoolean(this.sideDone);
		out.writeInt(this.coins);
		this.inventory.save(out);
		this.progress.save(out);
		
		int i;
		for(i = 0; i < PART_COUNT; ++i) {
			this.slotStates[i].save(out);
		}
		
		for(i = 0; i < BOARD_CELL_COUNT; ++i) {
			this.boardCells[i].save(out);
		}
		
		for(i = 0; i < DECK_SIZE; ++i) {
			this.deck[i].save(out);
		}
		
		for(i = 0; i < ITEM_TYPE_COUNT; ++i) {
			this.items[i].save(out);
		}
		
		// The quest list is the only array written with a count prefix. The reader uses that count
		// to know how many quest entries follow.
		i = this.quests.length;
		out.writeInt(i);
		
		for(int j = 0; j < i; ++j) {
			this.quests[j].save(out);
		}
		
		for(i = 0; i < QUEUE_LENGTH; ++i) {
			out.writeByte(this.assignments[i]);
		}
		
		this.bank.writeState(out);
		this.map.save(out);
		out.writeByte(this.energy);
		out.writeByte(this.maxEnergy);
		out.writeByte(this.stamina);
		out.writeByte(this.maxStamina);
		out.writeByte(this.level);
		out.writeInt(this.stage);
		out.writeInt(this.maxScore);
	}
	
	/**
	 * Restores a slot by loading into objects that already exist (inventory, progress, the deck
	 * and board cells, items, quests, bank, map). The slot must therefore already be set up by
	 * initialize() or resetSlot. The reads mirror writeState exactly.
	 */
	private void readState(DataInputStream in) throws IOException {
		this.dirty = in.readBoolean();
		this.score = in.readInt();
		this.mainDone = in.readBoolean();
		this.sideDone = in.readBoolean();
		this.coins = in.readInt();
		this.inventory.load(in);
		this.progress.load(in);
		
		int i;
		for(i = 0; i < PART_COUNT; ++i) {
			this.slotStates[i].load(in);
		}
		
		for(i = 0; i < BOARD_CELL_COUNT; ++i) {
			this.boardCells[i].load(in);
		}
		
		for(i = 0; i < DECK_SIZE; ++i) {
			this.deck[i].load(in);
		}
		
		for(i = 0; i < ITEM_TYPE_COUNT; ++i) {
			this.items[i].load(in);
		}
		
		// The loop bound comes from the stream, and each entry loads into the existing quests
		// array at the same position.
		i = in.readInt();
		
		for(int j = 0; j < i; ++j) {
			this.quests[j].load(in);
		}
		
		for(i = 0; i < QUEUE_LENGTH; ++i) {
			this.assignments[i] = in.readByte();
		}
		
		this.bank.readState(in);
		this.map.load(in);
		this.energy = in.readByte();
		this.maxEnergy = in.readByte();
		this.stamina = in.readByte();
		this.maxStamina = in.readByte();
		this.level = in.readByte();
		this.stage = in.readInt();
		this.maxScore = in.readInt();
		// Runs after map.load, because refreshItems passes the map to each skill's updateStatus.
		this.refreshItems();
		// notifyChange works on the current slot, which is not necessarily the slot just read.
		notifyChange();
	}
	
	static {
		// Creates SLOT_COUNT empty slot objects. Their arrays stay null until initialize() runs.
		for(int i = 0; i < SLOT_COUNT; ++i) {
			SaveSlot slot = new SaveSlot();
			slots.addElement(slot);
		}
		
	}
	
	/**
	 * Sets every slot to its starting values: a class-0 deck and skills, 1000 coins, energy and
	 * stamina of 10, stage 3, and an empty queue. It also builds the shared panel and global
	 * state. Loads fill these objects in place, so this must come before loadConfig and
	 * loadHeroes.
	 */
	public static void initialize() {
		loaded = true;
		
		// On screens under 320 pixels high the panel shrinks to 8x5 = 40 cells; otherwise it stays
		// at 8x6 = 48.
		if (GameLoop.getInstance().getHeight() < 320) {
			PANEL_COLS = 8;
			PANEL_ROWS = 5;
			PANEL_CELL_COUNT = PANEL_COLS*PANEL_ROWS;
		}
		
		globalState = new WarehouseLevel(0);
		cells = new Equipment[PANEL_CELL_COUNT];
		
		for(int i = 0; i < PANEL_CELL_COUNT; ++i) {
			cells[i] = new Equipment();
		}
		
		for(int slotIndex = 0; slotIndex < SLOT_COUNT; ++slotIndex) {
			SaveSlot slot = (SaveSlot)slots.elementAt(slotIndex);
			slot.dirty = false;
			slot.deck = new Equipment[DECK_SIZE];
			
			int j;
			for(j = 0; j < DECK_SIZE; ++j) {
				// The starting deck takes its first DECK_SIZE stat entries from the class-0 base.
				slot.deck[j] = new Equipment(Registry.bases[0].stats[j]);
			}

			slot.coins = 1000;
			slot.inventory = new SkillLevels();
			slot.progress = new GameProgress();
			
			// Each starting deck item is marked in the collection progress, so it counts as owned
			// from the start.
			for(j = 0; j < DECK_SIZE; ++j) {
				slot.progress.setFlag(slot.deck[j].getItemId(), true);
			}
			
			slot.slotStates = new ToggleState[PART_COUNT];
			
			for(j = 0; j < PART_COUNT; ++j) {
				// hardMode picks row 1 of classBonus; otherwise row 0 is used. Its value at the
				// time of this call is the one that counts.
				slot.slotStates[j] = new ToggleState(Hero.classBonus[hardMode ? 1 : 0][j]);
			}
			
			slot.boardCells = new Equipment[BOARD_CELL_COUNT];
			
			for(j = 0; j < BOARD_CELL_COUNT; ++j) {
				slot.boardCells[j] = new Equipment();
			}
			
			slot.items = Skill.getSkillsOfType(0);
			slot.quests = QuestState.createAll();
			slot.bank = new EquipmentSave();
			slot.assignments = new byte[QUEUE_LENGTH];
			
			for(j = 0; j < QUEUE_LENGTH; ++j) {
				slot.assignments[j] = -1;
			}
			
			slot.energy = 10;
			// The starting value is 10 in both modes. Only the cap rises to 15 in hard mode.
			slot.maxEnergy = (byte)(hardMode ? 15 : 10);
			slot.stamina = 10;
			slot.maxStamina = (byte)(hardMode ? 15 : 10);
			slot.level = 0;
			slot.stage = 3;
			slot.map = new Hero(0, 0);
			slot.refreshItems();
			notifyChange();
		}
		
	}
	
	/**
	 * The index must be 0..10. Counters are saved with writeByte and read back with readByte, so
	 * only values in -128..127 survive a round trip. For example, 200 comes back as -56.
	 */
	public static int getCounter(int index) {
		return counters[index];
	}
	
	public static void setCounter(int index, int value) {
		counters[index] = value;
	}
	
	public static boolean isBonusUnlocked() {
		return bonusUnlocked;
	}
	
	public static boolean isExtraUnlocked() {
		return extraUnlocked;
	}
	
	public static boolean isFirstRun() {
		return firstRun;
	}
	
	public static boolean isEventDone() {
		return eventDone;
	}
	
	public static boolean isRewardClaimed() {
		return rewardClaimed;
	}
	
	public static boolean isAchievementDone() {
		return achievementDone;
	}
	
	public static boolean isFinaleUnlocked() {
		return finaleUnlocked;
	}
	
	public static void unlockBonus() {
		bonusUnlocked = true;
	}
	
	public static void unlockExtra() {
		extraUnlocked = true;
	}
	
	public static void markFirstRun() {
		firstRun = true;
	}
	
	public static void markEventDone() {
		eventDone = true;
	}
	
	public static void markRewardClaimed() {
		rewardClaimed = true;
	}
	
	public static void markAchievementDone() {
		achievementDone = true;
	}
	
	public static void markFinaleUnlocked() {
		finaleUnlocked = true;
	}
	
	public static int getCurrentIndex() {
		return currentIndex;
	}
	
	/**
	 * The index must be 0..SLOT_COUNT-1, otherwise Vector.elementAt throws. This method also
	 * rebinds `current`, the slot used by the static accessors.
	 */
	public static void setCurrentIndex(int index) {
		currentIndex = index;
		current = (SaveSlot)slots.elementAt(currentIndex);
	}
	
	public static SaveSlot getCurrent() {
		return current;
	}
	
	public static int getScore() {
		return current.score;
	}
	
	public static boolean isMainDone() {
		return current.mainDone;
	}
	
	public static boolean isSideDone() {
		return current.sideDone;
	}
	
	public static void setScore(int value) {
		current.score = value;
	}
	
	/**
	 * Keeps the larger of the two values. With a stored 50 and value 30, the stored value stays
	 * 50.
	 */
	public static void updateMaxScore(int value) {
		SaveSlot slot = current;
		slot.maxScore = Math.max(slot.maxScore, value);
	}
	
	public static void markMainDone(boolean done) {
		current.mainDone = true;
	}
	
	public static void markSideDone(boolean done) {
		current.sideDone = true;
	}
	
	/**
	 * Resets one slot to the defaults for the given hero class and variant, and clears its dirty
	 * flag. It replaces the deck, part and board entries inside the existing arrays and reuses the
	 * existing assignments array, so initialize() must have allocated them first.
	 */
	public static void resetSlot(int index, int heroClass, int variant) {
		SaveSlot slot = (SaveSlot)slots.elementAt(index);
		slot.dirty = false;
		slot.score = 0;
		slot.mainDone = false;
		slot.sideDone = false;
		
		int i;
		for(i = 0; i < DECK_SIZE; ++i) {
			slot.deck[i] = new Equipment(Registry.bases[heroClass].stats[i]);
		}
		
		for(i = 0; i < PART_COUNT; ++i) {
			slot.slotStates[i] = new ToggleState(Hero.classBonus[hardMode ? 1 : 0][i]);
		}
		
		for(i = 0; i < BOARD_CELL_COUNT; ++i) {
			slot.boardCells[i] = new Equipment();
		}
		
		slot.items = Skill.getSkillsOfType(heroClass);
		slot.quests = QuestState.createAll();
		slot.bank = new EquipmentSave();
		
		for(i = 0; i < QUEUE_LENGTH; ++i) {
			slot.assignments[i] = -1;
		}
		
		// The hero map is rebuilt before refreshItems at the end of the method, which reads it.
		slot.map = new Hero(heroClass, variant);
		slot.coins = 1000;
		slot.inventory = new SkillLevels();
		slot.progress = new GameProgress();
		
		for(i = 0; i < DECK_SIZE; ++i) {
			slot.progress.setFlag(slot.deck[i].getItemId(), true);
		}
		
		slot.energy = 10;
		slot.maxEnergy = (byte)(hardMode ? 15 : 10);
		slot.stamina = 10;
		slot.maxStamina = (byte)(hardMode ? 15 : 10);
		slot.level = 0;
		slot.stage = 3;
		slot.refreshItems();
		notifyChange();
	}
	
	public static void resetCurrentSlot(int heroClass, int variant) {
		resetSlot(currentIndex, heroClass, variant);
	}
	
	/**
	 * Resets the current slot, then sets dirty to true before writing all slots. That way
	 * isSlotDirty reports the slot as used after the save.
	 */
	public static void resetSlotAndSave(int heroClass, int variant) {
		resetCurrentSlot(heroClass, variant);
		current.dirty = true;
		saveHeroes();
	}
	
	public static boolean isSlotDirty(int index) {
		return ((SaveSlot)slots.elementAt(index)).dirty;
	}
	
	/**
	 * A skill qualifies when its id indexes Registry.bridges and its level is below that entry's
	 * mode. kind/10 gives the category and kind%10 the subtype. When mode is 1 or less, every
	 * qualifying skill of the category is returned in list order. Otherwise the first pass keeps
	 * subtypes 0 and 2. Only if it found one does a second pass append subtype 1. For example,
	 * kind 31 in category 3 has subtype 1, so it is added only after some 30 or 32 skill
	 * qualified. An empty result returns null, not an empty array.
	 */
	public static Skill[] getItemsByCategory(int category, int mode) {
		Skill[] skills;
		if ((skills = current.items) == null) {
			return null;
		} else {
			Vector result = new Vector();
			boolean hasPrimary = false;
			
			for(int i = 0; i < skills.length; ++i) {
				int id;
				if ((id = skills[i].getId()) >= 0 && id < Registry.bridges.length && skills[i].getLevel() < Registry.bridges[id].mode) {
					byte code;
					if ((code = Registry.bridges[id].kind)/10 == category) {
						if (mode <= 1) {
							result.addElement(skills[i]);
						} else if (code%10 == 0 || code%10 == 2) {
							result.addElement(skills[i]);
							hasPrimary = true;
						}
					}
				}
			}
			
			if (hasPrimary) {
				for(int i = 0; i < skills.length; ++i) {
					int id;
					byte code;
					if ((id = skills[i].getId()) >= 0 && id < Registry.bridges.length && skills[i].getLevel() < Registry.bridges[id].mode && (code = Registry.bridges[id].kind)/10 == category && code%10 == 1) {
						result.addElement(skills[i]);
					}
				}
			}
			
			if (result.isEmpty()) {
				return null;
			} else {
				Skill[] array = new Skill[result.size()];
				
				for(int i = 0; i < array.length; ++i) {
					array[i] = (Skill)result.elementAt(i);
				}
				
				return array;
			}
		}
	}
	
	/**
	 * Returns the skills whose level is above 0, in list order, or null when there are none.
	 */
	public static Skill[] getItemsWithCount() {
		Skill[] skills;
		if ((skills = current.items) == null) {
			return null;
		} else {
			Vector result = new Vector();
			
			for(int i = 0; i < skills.length; ++i) {
				if (skills[i].getLevel() > 0) {
					result.addElement(skills[i]);
				}
			}
			
			if (result.isEmpty()) {
				return null;
			} else {
				Skill[] array = new Skill[result.size()];
				
				for(int i = 0; i < array.length; ++i) {
					array[i] = (Skill)result.elementAt(i);
				}
				
				return array;
			}
		}
	}
	
	/**
	 * Calls resetLevel on every skill of the current slot. Nothing happens when the slot has no
	 * skill list.
	 */
	public static void resetItems() {
		Skill[] skills;
		if ((skills = current.items) != null) {
			for(int i = 0; i < skills.length; ++i) {
				skills[i].resetLevel();
			}
		}
		
	}
	
	public static Skill[] getItems() {
		return current.items;
	}
	
	/**
	 * Each skill updates its status against the whole skill list and this slot's hero map. The map
	 * must be assigned before this runs.
	 */
	private void refreshItems() {
		if (this.items == null || this.items.length == 0) return;
		
		for(int i = 0; i < this.items.length; ++i) {
			this.items[i].updateStatus(this.items, this.map);
		}
		
	}
	
	public static void refreshCurrent() {
		current.refreshItems();
	}
	
	/**
	 * An empty position (negative id) gives Skill.EMPTY. An id that is not in the current skill
	 * list makes getItemById return null.
	 */
	public static Skill getItemInQueue(int queueIndex) {
		SaveSlot slot;
		if ((slot = current).assignments[queueIndex] < 0) {
			return Skill.EMPTY;
		}

		return getItemById(slot.assignments[queueIndex]);
	}
	
	/**
	 * True only when none of the six positions holds -1.
	 */
	public static boolean isQueueFull() {
		SaveSlot slot = current;
		
		for(int i = 0; i < slot.assignments.length; ++i) {
			if (slot.assignments[i] < 0) {
				return false;
			}
		}
		
		return true;
	}
	
	public static int getPendingCount() {
		return pendingCount;
	}
	
	public static void resetPendingCount(int value) {
		pendingCount = 0;
	}
	
	public static byte getEnergy() {
		return current.energy;
	}
	
	public static byte getMaxEnergy() {
		return current.maxEnergy;
	}
	
	public static byte getStamina() {
		return current.stamina;
	}
	
	public static byte getMaxStamina() {
		return current.maxStamina;
	}
	
	/**
	 * The value is narrowed to a byte, so 300 is stored as 44.
	 */
	public static void setEnergy(int value) {
		current.energy = (byte)value;
	}
	
	public static void setStamina(int value) {
		current.stamina = (byte)value;
	}
	
	public static void addCoins(int amount) {
		current.coins += amount;
	}
	
	/**
	 * No bound is applied here, so the balance can go below zero.
	 */
	public static void spendCoins(int amount) {
		current.coins -= amount;
	}
	
	/**
	 * Compares references with ==, so a copied Equipment with the same contents does not match.
	 */
	public static boolean containsDeckCard(Equipment card) {
		SaveSlot slot = current;
		
		for(int i = 0; i < slot.deck.length; ++i) {
			if (card == slot.deck[i]) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Scans the board cells in order and puts the item in the first empty cell. When the scan
	 * reaches a cell whose part is inactive, it returns false and does not look at any later part.
	 * With the current sizes all 16 cells belong to part 0. On success the item's id is also
	 * marked in the collection.
	 */
	public static boolean addToBoard(Equipment item) {
		SaveSlot slot = current;
		
		for(int i = 0; i < BOARD_CELL_COUNT; ++i) {
			// 每16格属于一个分区
			int part = i/16;
			if (!slot.slotStates[part].isActive()) {
				return false;
			}
			
			if (slot.boardCells[i].isEmpty()) {
				current.progress.setFlag(item.getItemId(), true);
				current.boardCells[i].copyFrom(item);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Copies the item into the first empty slot of the shared panel, and returns false when the
	 * panel is full. Unlike addToBoard, it does not mark the collection.
	 */
	public static boolean addToHand(Equipment item) {
		for(int i = 0; i < PANEL_CELL_COUNT; ++i) {
			if (cells[i].isEmpty()) {
				cells[i].copyFrom(item);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * If the target position is occupied, the hero is told a skill was removed. Any other position
	 * holding the same skill id is then cleared, so a skill sits in at most one position. For
	 * example, assigning skill 4 to position 2 while position 0 holds 4 leaves position 0 at -1
	 * and position 2 at 4. Finally the hero is told of the assignment and the map stats are
	 * recomputed.
	 */
	public static void assignItem(Skill skill, int queueIndex) {
		SaveSlot slot;
		byte previousId;
		if ((previousId = (slot = current).assignments[queueIndex]) >= 0) {
			getItemById(previousId);
			if (org.welrera.mia.stage.Hero.getCurrent() != null) {
				org.welrera.mia.stage.Hero.getCurrent();
				org.welrera.mia.stage.Hero.onSkillRemoved();
			}
		}
		
		for(int i = 0; i < slot.assignments.length; ++i) {
			if (slot.assignments[i] == skill.getId()) {
				slot.assignments[i] = -1;
			}
		}
		
		slot.assignments[queueIndex] = (byte)skill.getId();
		if (org.welrera.mia.stage.Hero.getCurrent() != null) {
			org.welrera.mia.stage.Hero.getCurrent();
			org.welrera.mia.stage.Hero.onSkillAssigned();
		}
		
		current.map.refreshStats();
	}
	
	/**
	 * Acts only when the skill is queued. The position is cleared, the hero is told, and the stats
	 * are recomputed.
	 */
	public static void unassignItem(Skill skill) {
		int index;
		if ((index = indexOfAssignment(skill)) >= 0) {
			current.assignments[index] = -1;
			if (org.welrera.mia.stage.Hero.getCurrent() != null) {
				org.welrera.mia.stage.Hero.getCurrent();
				org.welrera.mia.stage.Hero.onSkillRemoved();
			}
			
			current.map.refreshStats();
		}
	}
	
	/**
	 * Sets all positions to -1, tells the hero the skills were cleared, and recomputes the stats.
	 */
	public static void clearAssignments() {
		SaveSlot slot = current;
		
		for(int i = 0; i < slot.assignments.length; ++i) {
			slot.assignments[i] = -1;
		}
		
		if (org.welrera.mia.stage.Hero.getCurrent() != null) {
			org.welrera.mia.stage.Hero.getCurrent();
			org.welrera.mia.stage.Hero.onSkillsCleared();
		}
		
		current.map.refreshStats();
	}
	
	/**
	 * Returns the first position holding this skill's id, or -1.
	 */
	public static int indexOfAssignment(Skill skill) {
		SaveSlot slot = current;
		
		for(int i = 0; i < slot.assignments.length; ++i) {
			if (slot.assignments[i] == skill.getId()) {
				return i;
			}
		}
		
		return -1;
	}
	
	public static int getDeckPower() {
		return Equipment.matchSetIndex(current.deck);
	}
	
	/**
	 * Gives 0 for values of 0 or less; otherwise value squared halved, but at least 1. For
	 * example, 1 gives max(1, 0) = 1 and 4 gives 16>>1 = 8.
	 */
	public static final int calcStatBonus(int value) {
		return value <= 0 ? 0 : Math.max(1, value*value >> 1);
	}
	
	/**
	 * The index must be 0..99, the table's length. Index 2 gives 34<<1 = 68.
	 */
	public static final int getDoubledThreshold(int index) {
		return LEVEL_THRESHOLDS[index] << 1;
	}
	
	/**
	 * Writes the shared data as one record in this order: global state, panel cells, eleven flags,
	 * then each counter as a byte. Any failure is printed and not rethrown, so callers cannot tell
	 * a failed save from a good one.
	 */
	public static void saveConfig() {
		RecordStore store = null;
		Object unused = null;
		DataOutputStream out = null;
		
		try {
			store = RecordStore.openRecordStore("MIA config", true);
			if (store.getNumRecords() <= 0) {
				// A new store has no records. The first addRecord gets id 1, which the
				// setRecord(1, ...) call below overwrites with the real data.
				store.addRecord(new byte[1], 0, 1);
			}
			
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			out = new DataOutputStream(buffer);
			globalState.save(out);
			
			int i;
			for(i = 0; i < PANEL_CELL_COUNT; ++i) {
				cells[i].save(out);
			}
			
			out.writeBoolean(soundEnabled);
			out.writeBoolean(vibrationEnabled);
			out.writeBoolean(tutorialDone);
			out.writeBoolean(bonusUnlocked);
			out.writeBoolean(extraUnlocked);
			out.writeBoolean(firstRun);
			out.writeBoolean(hardMode);
			out.writeBoolean(eventDone);
			out.writeBoolean(rewardClaimed);
			out.writeBoolean(achievementDone);
			out.writeBoolean(finaleUnlocked);
			
			for(i = 0; i < counters.length; ++i) {
				out.writeByte(counters[i]);
			}
			
			byte[] data = buffer.toByteArray();
			store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
			out.close();
			out = null;
		} catch (Exception e) {
			try {
				if (out != null) {
					out.close();
				}
				
				store.closeRecordStore();
			} catch (Exception ignored) {
			}
			
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Writes all SLOT_COUNT slots one after another into record 1 of the hero store. loadHeroes
	 * reads them back in the same slot order. Failures are printed and not rethrown.
	 */
	public static void saveHeroes() {
		RecordStore store = null;
		Object unused = null;
		DataOutputStream out = null;
		
		try {
			store = RecordStore.openRecordStore("MIA hero", true);
			if (store.getNumRecords() <= 0) {
				store.addRecord(new byte[1], 0, 1);
			}
			
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			out = new DataOutputStream(buffer);
			
			for(int i = 0; i < SLOT_COUNT; ++i) {
				((SaveSlot)slots.elementAt(i)).writeState(out);
			}
			
			byte[] data = buffer.toByteArray();
			store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
			out.close();
			out = null;
		} catch (Exception e) {
			try {
				if (out != null) {
					out.close();
				}
				
				store.closeRecordStore();
			} catch (Exception ignored) {
			}
			
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns false when the store holds no record yet, or on any error. Because the store is
	 * opened with create=true, the first call creates it empty. Values are loaded into globalState
	 * and the panel cells, so initialize() must already have created them.
	 */
	public static boolean loadConfig() {
		RecordStore store = null;
		ByteArrayInputStream stream = null;
		Object unused = null;
		
		boolean result;
		try {
			store = RecordStore.openRecordStore("MIA config", true);
			if (store.getNumRecords() <= 0) {
				stream = null;
				store.closeRecordStore();
				store = null;
				result = false;
				return result;
			}
			
			byte[] record = store.getRecord(1);
			stream = new ByteArrayInputStream(record);
			DataInputStream in = new DataInputStream(stream);
			globalState.load(in);
			
			int i;
			for(i = 0; i < PANEL_CELL_COUNT; ++i) {
				cells[i].load(in);
			}
			
			soundEnabled = in.readBoolean();
			vibrationEnabled = in.readBoolean();
			tutorialDone = in.readBoolean();
			bonusUnlocked = in.readBoolean();
			extraUnlocked = in.readBoolean();
			firstRun = in.readBoolean();
			hardMode = in.readBoolean();
			eventDone = in.readBoolean();
			rewardClaimed = in.readBoolean();
			achievementDone = in.readBoolean();
			finaleUnlocked = in.readBoolean();
			
			for(i = 0; i < counters.length; ++i) {
				counters[i] = in.readByte();
			}
			
			stream.close();
			stream = null;
			store.closeRecordStore();
			store = null;
			result = true;
		} catch (Exception e) {
			try {
				if (stream != null) {
					stream.close();
				}
				
				store.closeRecordStore();
			} catch (Exception ignored) {
			}
			
			e.printStackTrace();
			result = false;
			return result;
		}
		
		return result;
	}
	
	/**
	 * Returns false when nothing has been saved, or on any error. If reading stops partway, the
	 * slots before the failing one keep their loaded state, and the later ones keep what they held
	 * before.
	 */
	public static boolean loadHeroes() {
		RecordStore store = null;
		ByteArrayInputStream stream = null;
		Object unused = null;
		
		boolean result;
		try {
			store = RecordStore.openRecordStore("MIA hero", true);
			if (store.getNumRecords() <= 0) {
				stream = null;
				store.closeRecordStore();
				store = null;
				result = false;
				return result;
			}
			
			byte[] record = store.getRecord(1);
			stream = new ByteArrayInputStream(record);
			DataInputStream in = new DataInputStream(stream);
			
			for(int i = 0; i < SLOT_COUNT; ++i) {
				((SaveSlot)slots.elementAt(i)).readState(in);
			}
			
			stream.close();
			stream = null;
			store.closeRecordStore();
			store = null;
			result = true;
		} catch (Exception e) {
			try {
				if (stream != null) {
					stream.close();
				}
				
				store.closeRecordStore();
			} catch (Exception ignored) {
			}
			
			e.printStackTrace();
			result = false;
			return result;
		}
		
		return result;
	}
	
	public static SkillLevels getInventory() {
		return current.inventory;
	}
	
	public static int getCoins() {
		return current.coins;
	}
	
	public static GameProgress getCollection() {
		return current.progress;
	}
	
	public static Hero getSlotBoard(int index) {
		return ((SaveSlot)slots.elementAt(index)).map;
	}
	
	public static Hero getBoard() {
		return current.map;
	}
	
	/**
	 * Reads any slot, not only the current one. The index is row*GRID_WIDTH+col.
	 */
	public static Equipment getBoardCell(int index, int row, int col) {
		int cell = row*GRID_WIDTH + col;
		return ((SaveSlot)slots.elementAt(index)).boardCells[cell];
	}
	
	/**
	 * Counts non-null board cells whose item id is -1. Returns 0 when the board array does not
	 * exist.
	 */
	public static int countEmptyCells() {
		Equipment[] board;
		if ((board = current.boardCells) == null) {
			return 0;
		}
		int count = 0;
		
		for(int i = 0; i < board.length; ++i) {
			if (board[i] != null && board[i].getItemId() == -1) {
				count++;
			}
		}
		
		return count;
	}
	
	public static Equipment getCurrentBoardCell(int row, int col) {
		int cell = row*GRID_WIDTH + col;
		return current.boardCells[cell];
	}
	
	public static Equipment getSlotDeckCard(int index, int position) {
		return ((SaveSlot)slots.elementAt(index)).deck[position];
	}
	
	public static Equipment getDeckCard(int position) {
		return current.deck[position];
	}
	
	public static Equipment[] getDeck() {
		return current.deck;
	}
	
	public static Equipment getHeroCell(int index) {
		return cells[index];
	}
	
	public static ToggleState getPart(int index) {
		return current.slotStates[index];
	}
	
	/**
	 * Reruns the quest and achievement update for the current slot.
	 */
	public static void refreshState() {
		SaveSlot slot = current;
		notifyChange();
	}
	
	/**
	 * Each quest of the current slot updates against the hero map and the full quest list. After
	 * that, the scene refreshes its achievements if a scene instance exists.
	 */
	private static void notifyChange() {
		QuestState[] questList;
		if ((questList = current.quests) != null) {
			for(int i = 0; i < questList.length; ++i) {
				questList[i].update(current.map, current.quests);
			}
		}
		
		if (GameScene.instance != null) {
			GameScene.instance.refreshAchievements();
		}
		
	}
	
	public static QuestState[] getQuests() {
		return current.quests;
	}
	
	/**
	 * Finds the first non-null quest of kind 0 whose state is neither 0 nor 4, and returns its
	 * target id, or -1 when none matches.
	 */
	public static int getFirstActiveQuestId() {
		QuestState[] questList;
		QuestState active;
		if ((questList = current.quests) != null && questList.length > 0) {
			QuestState found;
			search: {
				for(int i = 0; i < questList.length; ++i) {
					if (questList[i] != null && questList[i].getKind() == 0 && questList[i].getState() != 4 && questList[i].getState() != 0) {
						found = questList[i];
						break search;
					}
				}
				
				found = null;
			}
			
			active = found;
		} else {
			active = null;
		}
		
		return active == null ? -1 : active.getTargetId();
	}
	
	/**
	 * Joins the candidate ids of all gated quests, in quest order; null lists are skipped. For
	 * example, [3,5] and null give [3,5]. Returns null when there are no gated quests or no ids at
	 * all.
	 */
	public static int[] collectQuestRewards() {
		QuestState[] gated;
		if ((gated = getGatedQuests()) == null) {
			return null;
		} else {
			Vector idLists = new Vector();
			int total = 0;
			
			int i;
			for(i = 0; i < gated.length; ++i) {
				int[] ids = gated[i].getCandidateIds();
				total += ids == null ? 0 : ids.length;
				idLists.addElement(ids);
			}
			
			if (idLists.isEmpty() || total == 0) {
				return null;
			} else {
				int[] result = new int[total];
				i = 0;
				
				for(int j = 0; j < idLists.size(); ++j) {
					int[] ids;
					if ((ids = (int[])idLists.elementAt(j)) == null) {
						continue;
					}
					System.arraycopy(ids, 0, result, i, ids.length);
					i += ids.length;
				}
				
				return result;
			}
		}
	}
	
	public static EquipmentSave getBank() {
		return current.bank;
	}
	
	/**
	 * Returns the quests whose isActive() is true, or null when none are.
	 */
	public static QuestState[] getEnabledQuests() {
		QuestState[] questList;
		if ((questList = current.quests) == null) {
			return null;
		} else {
			Vector result = new Vector();
			
			for(int i = 0; i < questList.length; ++i) {
				if (questList[i].isActive()) {
					result.addElement(questList[i]);
				}
			}
			
			if (result.isEmpty()) {
				return null;
			} else {
				QuestState[] array = new QuestState[result.size()];
				
				for(int i = 0; i < array.length; ++i) {
					array[i] = (QuestState)result.elementAt(i);
				}
				
				return array;
			}
		}
	}
	
	/**
	 * Keeps the quests whose isStateTwoOrThree() is true, and returns null instead of an empty
	 * array.
	 */
	public static QuestState[] getGatedQuests() {
		QuestState[] questList;
		if ((questList = current.quests) == null) {
			return null;
		} else {
			Vector result = new Vector();
			
			for(int i = 0; i < questList.length; ++i) {
				if (questList[i].isStateTwoOrThree()) {
					result.addElement(questList[i]);
				}
			}
			
			if (result.isEmpty()) {
				return null;
			} else {
				QuestState[] array = new QuestState[result.size()];
				
				for(int i = 0; i < array.length; ++i) {
					array[i] = (QuestState)result.elementAt(i);
				}
				
				return array;
			}
		}
	}
	
	/**
	 * Linear search of the current slot's skills by id. Returns null when no skill matches or the
	 * list is null or empty.
	 */
	public static Skill getItemById(int id) {
		Skill[] skills;
		if ((skills = current.items) != null && skills.length != 0) {
			for(int i = 0; i < skills.length; ++i) {
				if (skills[i].getId() == id) {
					return skills[i];
				}
			}
			
			return null;
		} else {
			return null;
		}
	}
	
	/**
	 * Matches on each quest's getIndex() value, not on its position in the array. Returns null
	 * when there is no match.
	 */
	public static QuestState findQuestById(int id) {
		QuestState[] questList = current.quests;
		
		for(int i = 0; i < questList.length; ++i) {
			if (questList[i].getIndex() == id) {
				return questList[i];
			}
		}
		
		return null;
	}
}
