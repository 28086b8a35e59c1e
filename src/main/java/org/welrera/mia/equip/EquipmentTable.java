/*
 * Sets up equipment layers for two playable avatar types, indexed 0 and 1 across spriteFiles and
 * the key tables, and hands out keys and names by index. registerSprites fetches sprites through
 * ResourceLoader and adds several TileSprite parts under each hair and weapon key. It then groups
 * those keys with setLayerNames and applies a default. It also attaches a single weapon layer to
 * some enemy and NPC sprites. The getters read the same key arrays that registerSprites groups, so
 * an index picked in the tables names a layer registered on that avatar's sprite; bad indices fall
 * back to a first entry.
 */
package org.welrera.mia.equip;

import app.tilemap.ResourceLoader;
import app.tilemap.TileSprite;

public final class EquipmentTable {
	
	/**
	 * Row is avatar type, column is hair index. Both rows hold the same keys because each avatar's
	 * sprite file registers its own tou1 to tou3 layers.
	 */
	private static String[][] hairKeys = {
			{"tou1", "tou2", "tou3"},
			{"tou1", "tou2", "tou3"},
	};	

	/**
	 * Display names parallel hairKeys by position, so getHairName(t, i) names the layer
	 * getHairKey(t, i) returns.
	 */
	private static String[][] hairNames = {
			{"红发", "白发", "金发"},
			{"长发", "马尾", "短发"},
	};	

	/**
	 * Position here sets the weapon index, not the key's digit: for avatar 0, index 0 gives gun4
	 * and index 2 gives gun1.
	 */
	private static String[][] weaponKeys = {
			{"gun4", "gun3", "gun1", "gun2"},
			{"jian1", "jian2", "jian3", "jian4"},
	};
	
	/**
	 * Index is the avatar type, the same value used as the row in the key tables.
	 */
	private static String[] spriteFiles = {
			"gunner.xma",
			"swordwoman.xma",
	};
	
	public static void registerSprites() {	
		/*
		 * 枪人的装备数据
		 */
		{
			// Each gunner hair style adds two parts from gHair.xma; the last argument advances by
			// two per style: tou1 uses 0 and 1, tou2 2 and 3, tou3 4 and 5.
			ResourceLoader.getSprite(spriteFiles[0]).addLayer("tou1", new TileSprite(2, 19, 27, ResourceLoader.getSprite("gHair.xma"), 0));
			ResourceLoader.getSprite(spriteFiles[0]).addLayer("tou1", new TileSprite(3, 21, 26, ResourceLoader.getSprite("gHair.xma"), 1));
			
			ResourceLoader.getSprite(spriteFiles[0]).addLayer("tou2", new TileSprite(2, 19, 27, ResourceLoader.getSprite("gHair.xma"), 2));
			ResourceLoader.getSprite(spriteFiles[0]).addLayer("tou2", new TileSprite(3, 21, 26, ResourceLoader.getSprite("gHair.xma"), 3));
			
			ResourceLoader.getSprite(spriteFiles[0]).addLayer("tou3", new TileSprite(2, 19, 27, ResourceLoader.getSprite("gHair.xma"), 4));
			ResourceLoader.getSprite(spriteFiles[0]).addLayer("tou3", new TileSprite(3, 21, 26, ResourceLoader.getSprite("gHair.xma"), 5));
			
			// Each gun key adds three parts with last arguments 0 to 2, each key from its own
			// sprite file; gun1 and gun2 share every other argument and differ only in the file.
			ResourceLoader.getSprite(spriteFiles[0]).addLayer("gun1", new TileSprite(87, 9, 31, ResourceLoader.getSprite("gun.xma"), 0));
			ResourceLoader.getSprite(spriteFiles[0]).addLayer("gun1", new TileSprite(105, 30, 27, ResourceLoader.getSprite("gun.xma"), 1));
			ResourceLoader.getSprite(spriteFiles[0]).addLayer("gun1", new TileSprite(88, 19, 26, ResourceLoader.getSprite("gun.xma"), 2));
			
			ResourceLoader.getSprite(spriteFiles[0]).addLayer("gun2", new TileSprite(87, 9, 31, ResourceLoader.getSprite("gun2.xma"), 0));
			ResourceLoader.getSprite(spriteFiles[0]).addLayer("gun2", new TileSprite(105, 30, 27, ResourceLoader.getSprite("gun2.xma"), 1));
			ResourceLoader.getSprite(spriteFiles[0]).addLayer("gun2", new TileSprite(88, 19, 26, ResourceLoader.getSprite("gun2.xma"), 2));
			
			ResourceLoader.getSprite(spriteFiles[0]).addLayer("gun3", new TileSprite(87, 12, 30, ResourceLoader.getSprite("gun3.xma"), 0));
			ResourceLoader.getSprite(spriteFiles[0]).addLayer("gun3", new TileSprite(105, 25, 25, ResourceLoader.getSprite("gun3.xma"), 1));			
			ResourceLoader.getSprite(spriteFiles[0]).addLayer("gun3", new TileSprite(88, 16, 27, ResourceLoader.getSprite("gun3.xma"), 2));

			ResourceLoader.getSprite(spriteFiles[0]).addLayer("gun4", new TileSprite(87, 15, 31, ResourceLoader.getSprite("gun4.xma"), 0));
			ResourceLoader.getSprite(spriteFiles[0]).addLayer("gun4", new TileSprite(105, 25, 25, ResourceLoader.getSprite("gun4.xma"), 1));			
			ResourceLoader.getSprite(spriteFiles[0]).addLayer("gun4", new TileSprite(88, 19, 27, ResourceLoader.getSprite("gun4.xma"), 2));
						
			// The grouped key arrays are the rows the getters read, so a weapon or hair index
			// always names a key added above for this sprite.
			ResourceLoader.getSprite(spriteFiles[0]).setLayerNames("hairs", hairKeys[0]);
			ResourceLoader.getSprite(spriteFiles[0]).setLayerNames("weapons", weaponKeys[0]);
			
			// Default look at registration: gun3 and tou1 for the gunner.
			ResourceLoader.getSprite(spriteFiles[0]).applyLayer("gun3");
			ResourceLoader.getSprite(spriteFiles[0]).applyLayer("tou1");
		}
		
		/*
		 * 剑女的装备数据
		 */
		{
			
			// Swordwoman hair uses three parts per style, so the last argument advances by three:
			// tou1 0 to 2, tou2 3 to 5, tou3 6 to 8.
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("tou1", new TileSprite(3, 19, 24, ResourceLoader.getSprite("sHair.xma"), 0));
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("tou1", new TileSprite(4, 21, -5, ResourceLoader.getSprite("sHair.xma"), 1));
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("tou1", new TileSprite(5, 21, 24, ResourceLoader.getSprite("sHair.xma"), 2));
			
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("tou2", new TileSprite(3, 19, 24, ResourceLoader.getSprite("sHair.xma"), 3));
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("tou2", new TileSprite(4, 21, -5, ResourceLoader.getSprite("sHair.xma"), 4));
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("tou2", new TileSprite(5, 21, 24, ResourceLoader.getSprite("sHair.xma"), 5));
			
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("tou3", new TileSprite(3, 19, 24, ResourceLoader.getSprite("sHair.xma"), 6));
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("tou3", new TileSprite(4, 21, -5, ResourceLoader.getSprite("sHair.xma"), 7));
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("tou3", new TileSprite(5, 21, 24, ResourceLoader.getSprite("sHair.xma"), 8));
			
			// The four sword keys share every argument and differ only in the sword sprite file.
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("jian1", new TileSprite(95, 16, 65, ResourceLoader.getSprite("sWeapon.xma"), 0));
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("jian1", new TileSprite(96, 9, 58, ResourceLoader.getSprite("sWeapon.xma"), 1));			
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("jian1", new TileSprite(97, 11, 49, ResourceLoader.getSprite("sWeapon.xma"), 2));		
			
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("jian2", new TileSprite(95, 16, 65, ResourceLoader.getSprite("sWeapon2.xma"), 0));
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("jian2", new TileSprite(96, 9, 58, ResourceLoader.getSprite("sWeapon2.xma"), 1));			
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("jian2", new TileSprite(97, 11, 49, ResourceLoader.getSprite("sWeapon2.xma"), 2));		
			
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("jian3", new TileSprite(95, 16, 65, ResourceLoader.getSprite("sWeapon3.xma"), 0));
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("jian3", new TileSprite(96, 9, 58, ResourceLoader.getSprite("sWeapon3.xma"), 1));			
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("jian3", new TileSprite(97, 11, 49, ResourceLoader.getSprite("sWeapon3.xma"), 2));		
			
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("jian4", new TileSprite(95, 16, 65, ResourceLoader.getSprite("sWeapon4.xma"), 0));
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("jian4", new TileSprite(96, 9, 58, ResourceLoader.getSprite("sWeapon4.xma"), 1));			
			ResourceLoader.getSprite(spriteFiles[1]).addLayer("jian4", new TileSprite(97, 11, 49, ResourceLoader.getSprite("sWeapon4.xma"), 2));		
			
			ResourceLoader.getSprite(spriteFiles[1]).setLayerNames("hairs", hairKeys[1]);
			ResourceLoader.getSprite(spriteFiles[1]).setLayerNames("weapons", weaponKeys[1]);
			
			ResourceLoader.getSprite(spriteFiles[1]).applyLayer("jian1");
			ResourceLoader.getSprite(spriteFiles[1]).applyLayer("tou1");
			
		}
		
		/*
		 * mini-robot、mini-robot-gold、BOSS-agares、NPC-tarun 的武器层
		 */
		{					
			// Keys here are local to each sprite and absent from the avatar tables; M-robot's gun1
			// draws from gun2.xma. Each of these sprites gets one three-part layer in a one-key
			// group, applied at once.
			ResourceLoader.getSprite("M-robot.xma").addLayer("gun1", new TileSprite(22, 10, 38, ResourceLoader.getSprite("gun2.xma"), 0));
			ResourceLoader.getSprite("M-robot.xma").addLayer("gun1", new TileSprite(23, 28, 30, ResourceLoader.getSprite("gun2.xma"), 1));
			ResourceLoader.getSprite("M-robot.xma").addLayer("gun1", new TileSprite(24, 15, 31, ResourceLoader.getSprite("gun2.xma"), 2));
			
			ResourceLoader.getSprite("M-robot.xma").setLayerNames("gun", new String[] {
					"gun1"
			});
				
			ResourceLoader.getSprite("M-robot.xma").applyLayer("gun1");				
			
			ResourceLoader.getSprite("M-robot-gold.xma").addLayer("gun1", new TileSprite(20, 12, 30, ResourceLoader.getSprite("gun3.xma"), 0));
			ResourceLoader.getSprite("M-robot-gold.xma").addLayer("gun1", new TileSprite(19, 25, 25, ResourceLoader.getSprite("gun3.xma"), 1));			
			ResourceLoader.getSprite("M-robot-gold.xma").addLayer("gun1", new TileSprite(21, 16, 27, ResourceLoader.getSprite("gun3.xma"), 2));
			
			ResourceLoader.getSprite("M-robot-gold.xma").setLayerNames("gun", new String[] {
					"gun1"
			});
			
			ResourceLoader.getSprite("M-robot-gold.xma").applyLayer("gun1");				
			
			// The boss and the NPC use key s1 with different sword files, sWeapon3.xma and
			// sWeapon4.xma, and their own arguments.
			ResourceLoader.getSprite("BOSS-agares.xma").addLayer("s1", new TileSprite(147, 10, 76, ResourceLoader.getSprite("sWeapon3.xma"), 0));
			ResourceLoader.getSprite("BOSS-agares.xma").addLayer("s1", new TileSprite(148, 7, 70, ResourceLoader.getSprite("sWeapon3.xma"), 1));			
			ResourceLoader.getSprite("BOSS-agares.xma").addLayer("s1", new TileSprite(149, 10, 57, ResourceLoader.getSprite("sWeapon3.xma"), 2));		

			ResourceLoader.getSprite("BOSS-agares.xma").setLayerNames("s", new String[] {
						"s1"
				});
			
			ResourceLoader.getSprite("BOSS-agares.xma").applyLayer("s1");				
			
			ResourceLoader.getSprite("NPC-tarun.xma").addLayer("s1", new TileSprite(75, 14, 80, ResourceLoader.getSprite("sWeapon4.xma"), 0));
			ResourceLoader.getSprite("NPC-tarun.xma").addLayer("s1", new TileSprite(76, 7, 72, ResourceLoader.getSprite("sWeapon4.xma"), 1));			
			ResourceLoader.getSprite("NPC-tarun.xma").addLayer("s1", new TileSprite(77, 8, 58, ResourceLoader.getSprite("sWeapon4.xma"), 2));		
			
			ResourceLoader.getSprite("NPC-tarun.xma").setLayerNames("s", new String[] {
						"s1"
				});
			
			ResourceLoader.getSprite("NPC-tarun.xma").applyLayer("s1");				
		}
	
	}
	
	/**
	 * Any avatar type outside 0 to length minus one falls back to the first file, so both -1 and 2
	 * yield gunner.xma.
	 */
	public static String getSpriteFile(int avatarType) {
		if(avatarType >= 0 && avatarType < spriteFiles.length)
			return spriteFiles[avatarType];
		else
			return spriteFiles[0];
	}

	/**
	 * Two fallbacks: an out-of-range avatar or a negative index returns the first avatar's first
	 * key; a valid avatar with too large an index returns that avatar's own first key, so (1, 5)
	 * gives tou1.
	 */
	public static String getHairKey(int avatarType, int hairIdx) {
		if(avatarType >= 0 && hairIdx >= 0 && avatarType < hairKeys.length) {
			if(hairIdx >= hairKeys[avatarType].length)
				return hairKeys[avatarType][0];
			else
				return hairKeys[avatarType][hairIdx];
		} else {
			return hairKeys[0][0];
		}
	}
	
	/**
	 * The same rules as getHairKey, applied to hairNames, so (1, 5) gives the first name of row 1
	 * and (-1, 0) the first name of row 0.
	 */
	public static String getHairName(int avatarType, int hairIdx) {
		if(avatarType >= 0 && hairIdx >= 0 && avatarType < hairNames.length) {
			if(hairIdx >= hairNames[avatarType].length)
				return hairNames[avatarType][0];
			else
				return hairNames[avatarType][hairIdx];
		} else {
			return hairNames[0][0];
		}
	}
	
	/**
	 * The same fallback as getHairKey; (0, 4) gives gun4, the first weapon of avatar 0, and (1, 4)
	 * gives jian1.
	 */
	public static String getWeaponKey(int avatarType, int weaponIdx) {
		if(avatarType >= 0 && weaponIdx >= 0 && avatarType < weaponKeys.length) {
			if(weaponIdx >= weaponKeys[avatarType].length)
				return weaponKeys[avatarType][0];
			else
				return weaponKeys[avatarType][weaponIdx];
		} else {
			return weaponKeys[0][0];
		}
	}
	
	/**
	 * Cycles forward with wraparound: with three hairs, 2 becomes 0 and 0 becomes 1. avatarType
	 * must be a valid row here, as it is not checked the way the getters check it.
	 */
	public static int nextHairIndex(int avatarType, int hairIdx) {
		if(++hairIdx >= hairKeys[avatarType].length)
			return 0;
		else
			return hairIdx;
	}
	
	/**
	 * Cycles backward: 0 becomes the last index, 2 for three hairs, and any other value drops by
	 * one; avatarType must be a valid row.
	 */
	public static int previousHairIndex(int avatarType, int hairIdx) {
		if(--hairIdx < 0)
			return hairKeys[avatarType].length - 1;
		else
			return hairIdx;
	}
}
