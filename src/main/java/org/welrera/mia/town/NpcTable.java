/*
 * Holds a fixed catalogue of eight town NPCs, each with an id, a model file name and an unlock
 * cost, sorted into four static groups. Callers can fetch one group's entries as a Vector by group
 * number, or map an NPC id back to its group number.
 */
package org.welrera.mia.town;

import java.util.Vector;

public final class NpcTable {
   private static final NpcTable swordMasterNpc = new NpcTable(2, "NPC-SwordMaster.xma", 0, 120);
   private static final NpcTable captainNpc = new NpcTable(5, "NPC-Captain.xma", 0, 240);
   private static final NpcTable gunMasterNpc = new NpcTable(7, "NPC-GunMaster.xma", 1, 250);
   private static final NpcTable machineNpc = new NpcTable(6, "NPC-Machine.xma", 1, 370);
   private static final NpcTable bishopNpc = new NpcTable(0, "NPC-Bishop.xma", 2, 60);
   private static final NpcTable magicianNpc = new NpcTable(4, "NPC-Magician.xma", 2, 500);
   private static final NpcTable hotelNpc = new NpcTable(3, "NPC-Hotel.xma", 2, 250);
   private static final NpcTable depotNpc = new NpcTable(1, "NPC-Depot.xma", 2, 600);
   /**
    * Position in this array is the group number used by both lookups; group 3 is empty, so
    * getGroupNpcs(3) returns null.
    */
   private static final NpcTable[][] npcGroups = new NpcTable[][]{{swordMasterNpc, captainNpc}, {gunMasterNpc, machineNpc}, {bishopNpc, magicianNpc, hotelNpc, depotNpc}, new NpcTable[0]};
   public String fileName;
   public int npcId;
   public int unlockCost;

   private NpcTable(int npcId, String fileName, int groupIndex, int unlockCost) {
      this.npcId = npcId;
      this.fileName = fileName;
      this.unlockCost = unlockCost;
   }

   public static int getNpcCount() {
      return 8;
   }

   public static Vector getGroupNpcs(int group) {
      // Returns null both for a number outside 0 to 3 and for an empty group, so callers must test
      // for null rather than for an empty Vector.
      if (group >= 0 && group < npcGroups.length) {
         if (npcGroups[group] != null && npcGroups[group].length != 0) {
            Vector npcs = new Vector();
            int count = npcGroups[group].length;

            for(int i = 0; i < count; ++i) {
               npcs.addElement(npcGroups[group][i]);
            }

            return npcs;
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   public static int findGroupIndex(int npcId) {
      // Returns the first group holding the id, for example id 6 gives group 1; an unlisted id
      // gives -1.
      for(int group = 0; group < npcGroups.length; ++group) {
         for(int i = 0; i < npcGroups[group].length; ++i) {
            if (npcGroups[group][i].npcId == npcId) {
               return group;
            }
         }
      }

      return -1;
   }
}
