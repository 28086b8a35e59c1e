/*
 * Models one equipment item identified by an index into Registry.hazards. That entry supplies
 * level, base value, spread and price, and through its idA an entry in Registry.decorations
 * supplies name, type, profession and icon. Ids come in blocks of 180: offsets 0 to 134 are rolled
 * items whose quality counts their filled sockets, and offsets 135 to 179 are fixed items with a
 * preset first gem and quality 4. The generate factories choose an id and fill sockets from a gem
 * pool that shrinks by group after each pick; all but generateRandom then call updateQuality
 * before rollValue, so the value reflects the final quality. Instances persist through save and
 * load, and the derived values feed pricing, costs and drawing.
 */
package org.welrera.mia.equip;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import app.tile.math.Fonts;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import org.welrera.mia.GameListener;
import org.welrera.mia.quest.StatRecord;
import org.welrera.mia.h.enhance.UnitData;
import org.welrera.mia.item.EnhanceItem;
import org.welrera.mia.item.TextItem;
import org.welrera.mia.item.StatItem;
import org.welrera.mia.item.NameItem;
import org.welrera.mia.item.ClassReqItem;
import org.welrera.mia.item.PriceItem;
import org.welrera.mia.item.SeparatorItem;

public final class Equipment
   implements GameListener
{

   public static final String[] slotNames =
   {
      "\u6B66\u5668", "\u9879\u94FE", "\u9632\u5177", "\u6212\u6307", "\u978B\u5B50"
   };

   /**
    * Indexed by getType(), so it needs one entry per type value; getTypeName reads it.
    */
   private static String[] attributeNames =
   {
      "\u653B\u51FB\u529B", "\u9632\u5FA1\u529B", "\u9632\u5FA1\u529B", "\u9632\u5FA1\u529B", "\u9632\u5FA1\u529B"
   };

   public static final String[] statNames =
   {
      "\u529B", "\u667A", "\u7CBE", "\u4F53"
   };

   /**
    * Indexed by quality in getBorderColor; six entries cover quality 0 to 5, while updateQuality
    * only yields 0 to 4.
    */
   private static int qualityTextColors[] =
   {
      0, 0, 0, 0, 0, 0
   };

   /**
    * Indexed by quality in getFrameColor; drawName passes this colour and the text colour to
    * drawOutlinedString.
    */
   private static int qualityFrameColors[] =
   {
      12237498, 4647812, 5957631, 8999109, 16767100, 14293711
   };

   /**
    * Single-bit masks indexed by getType(); collectGemsFor ANDs the chosen mask with each gem's
    * max field, so a gem fits a type only when that bit is set.
    */
   private static byte typeMasks[] =
   {
      1, 2, 4, 8, 16
   };

   /**
    * Absolute index into Registry.hazards, equal to a block number times 180 plus an offset below
    * 180; -1 marks an empty item and makes isEmpty true.
    */
   private short itemId;

   /**
    * Rolled by rollValue from the item's base, spread, level and quality; computeValue adds to it
    * for prices and costs.
    */
   private short value;

   /**
    * Raised by enhance, set to 15 by enhanceToMax and lowered by downgrade; it feeds computeValue,
    * rollChance and the +N name prefix.
    */
   private byte enhanceLevel;

   /**
    * Derived and never written by save; updateQuality recomputes it, and load and copyFrom both
    * call it at the end.
    */
   private byte quality;

   /**
    * Three sockets per item; socket 0 of a fixed item holds its preset gem kind.
    */
   private UnitData sockets[];

   /**
    * Set once by randomizeAffixes; until then getAffix reports 0 for every index.
    */
   private boolean randomized;

   /**
    * Four affix bytes, written and read by save and load as exactly four values.
    */
   private byte affixes[];

   /**
    * Scans the 135 regular offsets of block group and keeps items whose profession grade equals
    * typePageB and whose level lies in typePageA to page inclusive; for example, group 1 scans ids
    * 180 to 314.
    */
   public static final Vector collectInRange(int typePageA, int page, int typePageB, int group)
   {
      Vector result = new Vector();
      for(int index = group * 180; index < group * 180 + 135; index++)
         if(Registry.decorations[Registry.hazards[index].idA].grade == typePageB && Registry.hazards[index].level >= typePageA && Registry.hazards[index].level <= page)
            result.addElement(new Equipment(index));

      return result;
   }

   /**
    * Keeps regular items of block page whose level is at most 6 above and at most level/6 below
    * the given level; for level 30 that accepts item levels 25 to 36.
    */
   private static Vector collectNearLevel(int level, int page)
   {
      Vector result = new Vector();
      for(int index = page * 180; index < page * 180 + 135; index++)
         if(level + 6 >= Registry.hazards[index].level && level - level / 6 <= Registry.hazards[index].level)
            result.addElement(new Equipment(index));

      return result;
   }

   /**
    * Returns a new Vector on each call, so callers may remove entries from it. Gem ids run only
    * from 0 to 62, below the preset kinds of fixed items, which start at 63. A gem also needs
    * level at least its min, and its max bits must overlap the type mask.
    */
   private static Vector collectGemsFor(int level, byte type)
   {
      Vector result = new Vector();
      // some gem ranges never roll randomly; the rest must suit the level and the item type
      for(int gemId = 0; gemId < 63; gemId++)
         if((gemId < 0 || gemId > 8) && (gemId < 12 || gemId > 17) && (gemId < 39 || gemId > 44) && (gemId < 54 || gemId > 56) && level >= Registry.fences[gemId].min && (Registry.fences[gemId].max & type) != 0)
            result.addElement(UnitData.createFromTable(gemId));

      return result;
   }

   /**
    * Builds fifteen fixed-range items: six ids from 135 + page*6 and nine from 153 + page*9,
    * interleaved in the order written. For page 0 these are ids 135 to 140 and 153 to 161. The ids
    * are absolute and are not offset by page*180.
    */
   public static final Vector createSet(int page)
   {
      int firstId = 135 + page * 6;
      int secondId = 153 + page * 9;
      Vector items = new Vector();

      items.addElement(new Equipment(firstId));
      items.addElement(new Equipment(secondId));
      items.addElement(new Equipment(firstId + 1));
      items.addElement(new Equipment(secondId + 1));
      items.addElement(new Equipment(secondId + 3));
      items.addElement(new Equipment(firstId + 2));
      items.addElement(new Equipment(secondId + 4));
      items.addElement(new Equipment(firstId + 3));
      items.addElement(new Equipment(secondId + 2));
      items.addElement(new Equipment(secondId + 5));
      items.addElement(new Equipment(firstId + 4));
      items.addElement(new Equipment(secondId + 7));
      items.addElement(new Equipment(secondId + 8));
      items.addElement(new Equipment(firstId + 5));
      items.addElement(new Equipment(secondId + 6));

      // Quality is recomputed first so that rollValue uses it; fixed ids come out with quality 4.
      for(int i = 0; i < items.size(); i++)
      {
         ((Equipment)items.elementAt(i)).updateQuality();
         ((Equipment)items.elementAt(i)).rollValue();
      }

      return items;
   }

   public static Equipment generate(int target, int typeFilter)
   {
      // typeFilter selects the block of 180 and target the offset within it; target 10 with
      // typeFilter 2 gives id 370.
      Equipment result = new Equipment(target + typeFilter * 180);
      Vector gems = collectGemsFor(result.getLevel(), typeMasks[result.getType()]);
      // All three sockets are filled, so the pool must still hold at least one gem before each
      // pick.
      for(int slot = 0; slot < 3; slot++)
      {
         UnitData gem = (UnitData)gems.elementAt(MathUtils.randomBelow(gems.size()));
         result.sockets[slot].copyFrom(gem);
         byte kind = result.sockets[slot].getKind();
         // Removes each remaining gem that isInGroup matches against the picked kind, so no two
         // sockets draw from the same group; i-- re-checks the index that the removal shifted the
         // next element into.
         for(int i = 0; i < gems.size(); i++)
         {
            UnitData other = (UnitData)gems.elementAt(i);
            if(other.isInGroup(kind))
            {
               gems.removeElementAt(i);
               i--;
            }
         }

      }

      // Quality now counts the filled sockets and the value is rerolled with it; the affixes
      // rolled in the constructor stay, since randomizeAffixes acts only once per instance.
      result.updateQuality();
      result.rollValue();
      return result;
   }

   /**
    * Uses the absolute id page*9 instead of a page*180 block, and fills only the first two
    * sockets, so the third stays as constructed.
    */
   public static Equipment generateSimple(int page)
   {
      Equipment result = new Equipment(page * 9);
      Vector gems = collectGemsFor(result.getLevel(), typeMasks[result.getType()]);
      for(int slot = 0; slot < 2; slot++)
      {
         UnitData gem = (UnitData)gems.elementAt(MathUtils.randomBelow(gems.size()));
         result.sockets[slot].copyFrom(gem);
         byte kind = result.sockets[slot].getKind();
         for(int i = 0; i < gems.size(); i++)
         {
            UnitData other = (UnitData)gems.elementAt(i);
            if(other.isInGroup(kind))
            {
               gems.removeElementAt(i);
               i--;
            }
         }

      }

      result.updateQuality();
      result.rollValue();
      return result;
   }

   /**
    * The first argument serves as the level for both candidate and gem filtering; returns null
    * when no regular item in block targetZone lies near that level.
    */
   public static Equipment generateDrop(int chancePercent, int luckBonus, int targetZone)
   {
      Vector candidates = collectNearLevel(chancePercent, targetZone);
      if(candidates.size() > 0)
      {
         Equipment result = (Equipment)candidates.elementAt(MathUtils.randomBelow(candidates.size()));
         Vector gems = collectGemsFor(chancePercent, typeMasks[result.getType()]);
         // Per-socket threshold compared with a roll below 10000: luckBonus raises it through
         // scaleProportion, and the extra unlock adds 1000 more.
         int chance = MathUtils.scaleProportion(luckBonus + 10000, 10000, 1000) + (SaveSlot.isExtraUnlocked() ? 1000 : 0);
         // Each socket rolls on its own, so a drop can end with zero to three gems; a socket is
         // skipped once the pool is empty.
         for(int slot = 0; slot < result.sockets.length; slot++)
            if(gems.size() > 0 && MathUtils.randomBelow(10000) < chance)
            {
               UnitData gem = (UnitData)gems.elementAt(MathUtils.randomBelow(gems.size()));
               result.sockets[slot].copyFrom(gem);
               byte kind = result.sockets[slot].getKind();
               for(int i = 0; i < gems.size(); i++)
               {
                  UnitData other = (UnitData)gems.elementAt(i);
                  if(other.isInGroup(kind))
                  {
                     gems.removeElementAt(i);
                     i--;
                  }
               }

            }

         result.updateQuality();
         result.rollValue();
         return result;
      }
      else
      {
         return null;
      }
   }

   /**
    * Follows the same steps and thresholds as generateDrop, so both produce items from the same
    * candidates and gem chances.
    */
   public static Equipment generateRare(int chancePercent, int luckBonus, int targetZone)
   {
      Vector candidates = collectNearLevel(chancePercent, targetZone);
      if(candidates.size() > 0)
      {
         Equipment result = (Equipment)candidates.elementAt(MathUtils.randomBelow(candidates.size()));
         Vector gems = collectGemsFor(chancePercent, typeMasks[result.getType()]);
         int chance = MathUtils.scaleProportion(luckBonus + 10000, 10000, 1000) + (SaveSlot.isExtraUnlocked() ? 1000 : 0);
         for(int slot = 0; slot < result.sockets.length; slot++)
            if(gems.size() > 0 && MathUtils.randomBelow(10000) < chance)
            {
               UnitData gem = (UnitData)gems.elementAt(MathUtils.randomBelow(gems.size()));
               result.sockets[slot].copyFrom(gem);
               byte kind = result.sockets[slot].getKind();
               for(int i = 0; i < gems.size(); i++)
               {
                  UnitData other = (UnitData)gems.elementAt(i);
                  if(other.isInGroup(kind))
                  {
                     gems.removeElementAt(i);
                     i--;
                  }
               }

            }

         result.updateQuality();
         result.rollValue();
         return result;
      }
      else
      {
         return null;
      }
   }

   public static Equipment generateRandom()
   {
      // Picks a random regular offset in the block numbered by SaveSlot.getPendingCount(); level
      // 999 lets the pool include every gem whose min is at most 999.
      Equipment result = new Equipment(180 * SaveSlot.getPendingCount() + MathUtils.randomBelow(135));
      Vector gems = collectGemsFor(999, typeMasks[result.getType()]);
      // Each socket gets a gem when the roll below 10000 lands under 5000 and the pool is not yet
      // empty.
      for(int slot = 0; slot < result.sockets.length; slot++)
         if(gems.size() > 0 && MathUtils.randomBelow(10000) < 5000)
         {
            UnitData gem = (UnitData)gems.elementAt(MathUtils.randomBelow(gems.size()));
            result.sockets[slot].copyFrom(gem);
            byte kind = result.sockets[slot].getKind();
            for(int i = 0; i < gems.size(); i++)
            {
               UnitData other = (UnitData)gems.elementAt(i);
               if(other.isInGroup(kind))
               {
                  gems.removeElementAt(i);
                  i--;
               }
            }

         }

      // Returns without updateQuality or rollValue, so quality and value keep what the constructor
      // set for an item with empty sockets.
      return result;
   }

   /**
    * Maps aspectType to fixed offsets 135 to 179 inside block zone and returns one of them at
    * random, or null for a type without a case. An offset listed under several types, such as 158,
    * can come from each of them.
    */
   public static Equipment pickFromTable(int aspectType, int zone)
   {
      int offset = zone * 180;
      Vector candidates = new Vector();

      // Every candidate is constructed, so each rolls its own value and affixes before one is
      // chosen.
      switch(aspectType)
      {
         case 3:
            candidates.addElement(new Equipment(offset + 175));
            break;
         case 10:
            candidates.addElement(new Equipment(offset + 155));
            candidates.addElement(new Equipment(offset + 166));
            break;
         case 11:
            candidates.addElement(new Equipment(offset + 158));
            break;
         case 12:
            candidates.addElement(new Equipment(offset + 140));
            candidates.addElement(new Equipment(offset + 158));
            candidates.addElement(new Equipment(offset + 171));
            break;
         case 13:
            candidates.addElement(new Equipment(offset + 173));
            break;
         case 14:
            candidates.addElement(new Equipment(offset + 172));
            candidates.addElement(new Equipment(offset + 175));
            break;
         case 33:
            candidates.addElement(new Equipment(offset + 150));
            candidates.addElement(new Equipment(offset + 147));
            candidates.addElement(new Equipment(offset + 157));
            candidates.addElement(new Equipment(offset + 165));
            break;
         case 34:
            candidates.addElement(new Equipment(offset + 149));
            break;
         case 48:
            candidates.addElement(new Equipment(offset + 136));
            candidates.addElement(new Equipment(offset + 162));
            break;
         case 49:
            candidates.addElement(new Equipment(offset + 158));
            candidates.addElement(new Equipment(offset + 159));
            candidates.addElement(new Equipment(offset + 160));
            candidates.addElement(new Equipment(offset + 161));
            break;
         case 54:
            candidates.addElement(new Equipment(offset + 135));
            candidates.addElement(new Equipment(offset + 141));
            break;
         case 55:
            candidates.addElement(new Equipment(offset + 139));
            break;
         case 60:
            candidates.addElement(new Equipment(offset + 138));
            break;
         case 69:
            candidates.addElement(new Equipment(offset + 135));
            candidates.addElement(new Equipment(offset + 141));
            candidates.addElement(new Equipment(offset + 153));
            candidates.addElement(new Equipment(offset + 154));
            candidates.addElement(new Equipment(offset + 162));
            candidates.addElement(new Equipment(offset + 163));
            break;
         case 70:
            candidates.addElement(new Equipment(offset + 152));
            break;
         case 71:
            candidates.addElement(new Equipment(offset + 148));
            candidates.addElement(new Equipment(offset + 153));
            candidates.addElement(new Equipment(offset + 154));
            break;
         case 72:
            candidates.addElement(new Equipment(offset + 177));
            break;
         case 73:
            candidates.addElement(new Equipment(offset + 137));
            candidates.addElement(new Equipment(offset + 164));
            candidates.addElement(new Equipment(offset + 165));
            candidates.addElement(new Equipment(offset + 166));
            break;
         case 74:
            candidates.addElement(new Equipment(offset + 151));
            candidates.addElement(new Equipment(offset + 161));
            break;
         case 75:
            candidates.addElement(new Equipment(offset + 136));
            candidates.addElement(new Equipment(offset + 142));
            break;
         case 84:
            candidates.addElement(new Equipment(offset + 177));
            break;
         case 85:
            candidates.addElement(new Equipment(offset + 143));
            candidates.addElement(new Equipment(offset + 156));
            candidates.addElement(new Equipment(offset + 163));
            break;
         case 86:
            candidates.addElement(new Equipment(offset + 178));
            break;
         case 87:
            candidates.addElement(new Equipment(offset + 145));
            candidates.addElement(new Equipment(offset + 167));
            candidates.addElement(new Equipment(offset + 168));
            candidates.addElement(new Equipment(offset + 169));
            candidates.addElement(new Equipment(offset + 170));
            candidates.addElement(new Equipment(offset + 174));
            break;
         case 88:
            candidates.addElement(new Equipment(offset + 176));
            candidates.addElement(new Equipment(offset + 177));
            candidates.addElement(new Equipment(offset + 178));
            candidates.addElement(new Equipment(offset + 179));
            break;
         case 89:
            candidates.addElement(new Equipment(offset + 179));
            break;
         case 90:
            candidates.addElement(new Equipment(offset + 146));
            candidates.addElement(new Equipment(offset + 171));
            candidates.addElement(new Equipment(offset + 175));
            break;
         case 94:
            candidates.addElement(new Equipment(offset + 144));
            break;
      }

      if(candidates.size() > 0)
         return (Equipment)candidates.elementAt(MathUtils.randomBelow(candidates.size()));
      else
         return null;
   }

   /**
    * Searches the 27 offsets 153 to 179 of block typeFilter for items whose level is up to 15
    * above or up to 4 below target; an item of level 40 qualifies for targets 25 to 44.
    */
   public static Equipment pickNear(int target, int typeFilter)
   {
      Vector candidates = new Vector();
      for(int index = typeFilter * 180 + 153; index < typeFilter * 180 + 153 + 27; index++)
         if(target >= Registry.hazards[index].level - 15 && target <= Registry.hazards[index].level + 4)
            candidates.addElement(new Equipment(index));

      if(candidates.size() > 0)
         return (Equipment)candidates.elementAt(MathUtils.randomBelow(candidates.size()));
      else
         return null;
   }

   /**
    * Returns the first pad in Registry.pads whose non-wildcard values each equal itemId % 180 of
    * the item in the same slot, or -1 if none matches. The value -1 is the wildcard, so a pad made
    * only of -1 matches any array. The array needs at least SaveSlot.DECK_SIZE entries, non-null
    * wherever a pad names an item.
    */
   public static int matchSetIndex(Equipment equipment[])
   {
      if(equipment == null)
         return -1;

      for(int padIndex = 0; padIndex < Registry.pads.length; padIndex++)
      {
         boolean padMatches;
         StatRecord currentPad = Registry.pads[padIndex];

         if(equipment == null)
            padMatches = false;
         else
         {
            padMatches = true;
            for(int slotIndex = 0; slotIndex < SaveSlot.DECK_SIZE; slotIndex++)
            {
               if(currentPad.values[slotIndex] != -1)
               {
                  Equipment currentItem = equipment[slotIndex];
                  // An empty item has id -1, and -1 % 180 is -1 in Java, so it never equals a
                  // non-wildcard value.
                  if(currentItem.itemId % 180 != currentPad.values[slotIndex])
                  {
                     padMatches = false;
                     break;
                  }
               }
            }

         }
         if(padMatches)
            return padIndex;
      }

      return -1;
   }

   /**
    * Allocates three sockets and four affix bytes. For the empty id -1 it skips both rolls, which
    * leaves value 0 and randomized false.
    */
   private Equipment(int flag, int id)
   {
      itemId = (short)id;
      sockets = new UnitData[3];
      for(int i = 0; i < sockets.length; i++)
         sockets[i] = new UnitData();

      int pageIndex;
      // The preset kind is offset - 135 + 63, so offset 140 gives kind 68. An empty id yields -1
      // here and skips the branch.
      if((pageIndex = itemId % 180) >= 135)
      {
         // fixed items carry a preset gem in their first socket
         sockets[0].setKind(pageIndex - 135 + 63);
         // Quality must be 4 before rollValue and randomizeAffixes read it below; regular items
         // keep quality 0 at this point.
         updateQuality();
      }
      randomized = false;
      affixes = new byte[4];
      if(itemId >= 0)
      {
         // Order matters: the value uses the quality set above, and then the affixes are rolled
         // once.
         rollValue();
         randomizeAffixes();
      }
   }

   /**
    * Level 20 gives factor 2; with base 50, spread 3 and quality 1, low is 50 + 2*4 = 58 and high
    * is 58 + 3*2 = 64, and randomInRange draws between them. Calling it again rerolls, which the
    * factories do after changing sockets.
    */
   public final void rollValue()
   {
      int levelFactor = (getLevel() >> 4) + 1;
      short base = Registry.hazards[itemId].idB;
      byte spread = Registry.hazards[itemId].mode;
      int low = base + levelFactor * (quality + spread);
      int high = low + spread * (quality + 1);
      value = (short)MathUtils.randomInRange(low, high);
   }

   /**
    * A regular id starts with quality 0 here because its sockets are empty.
    */
   public Equipment(int id)
   {
      this(1, id);
   }

   /**
    * Creates an empty item with id -1.
    */
   public Equipment()
   {
      this(-1);
   }

   /**
    * sockets and affixes start out null here, and copyFrom allocates both before filling them.
    */
   public Equipment(Equipment other)
   {
      copyFrom(other);
   }

   public final byte getAffix(int index)
   {
      if(randomized)
         return affixes[index];
      else
         return 0;
   }

   public final boolean isRandomized()
   {
      return randomized;
   }

   public final boolean isEmpty()
   {
      if(itemId < 0)
         return true;
      else
         return false;
   }

   public final void enhanceToMax()
   {
      enhanceLevel = 15;
   }

   /**
    * Writes the id, value and enhance level, then the kind and value of each of the three sockets,
    * the randomized flag and four affix bytes. Quality is left out, and load must read the same
    * fields in the same order.
    */
   public final void save(DataOutputStream out)
      throws IOException
   {
      out.writeShort(itemId);
      out.writeShort(value);
      out.writeByte(enhanceLevel);
      for(int i = 0; i < sockets.length; i++)
      {
         out.writeByte(sockets[i].getKind());
         out.writeInt(sockets[i].getValue());
      }

      out.writeBoolean(randomized);
      for(int i = 0; i < 4; i++)
         out.writeByte(affixes[i]);

   }

   /**
    * Writes into the affix array that every constructor allocates; quality is rebuilt from the
    * loaded id and sockets.
    */
   public final void load(DataInputStream in)
      throws IOException
   {
      itemId = in.readShort();
      value = in.readShort();
      enhanceLevel = in.readByte();
      for(int i = 0; i < sockets.length; i++)
         sockets[i] = new UnitData(in.readByte(), in.readInt());

      randomized = in.readBoolean();
      for(int i = 0; i < 4; i++)
         affixes[i] = in.readByte();

      updateQuality();
   }

   /**
    * Creates a new UnitData for each socket from the other item's socket and copies the affix
    * bytes element by element; missing arrays are allocated first for the copy constructor.
    */
   public final void copyFrom(Equipment other)
   {
      itemId = other.itemId;
      value = other.value;
      enhanceLevel = other.enhanceLevel;
      quality = other.quality;
      if(sockets == null)
         sockets = new UnitData[3];
      for(int i = 0; i < sockets.length; i++)
         sockets[i] = new UnitData(other.sockets[i]);

      randomized = other.randomized;
      if(affixes == null)
         affixes = new byte[4];
      for(int i = 0; i < affixes.length; i++)
         affixes[i] = other.affixes[i];

      // Recomputes quality from the copied id and sockets, overriding the quality copied above.
      updateQuality();
   }

   /**
    * Runs once per instance, because randomized is set before rolling and copyFrom carries the
    * flag over.
    */
   public final void randomizeAffixes()
   {
      if(!randomized)
      {
         randomized = true;
         boolean allZero = true;
         int spread = Registry.hazards[itemId].mode + 1;
         for(int i = 0; i < affixes.length; i++)
         {
            // Each affix wins a 50-in-100 roll to be set below the cap min(spread*(quality+1),
            // 26); mode 2 and quality 1 give spread 3 and cap 6. Affixes that lose the roll keep
            // their current value, which is 0 after allocation.
            if(MathUtils.randomBelow(100) < 50)
               affixes[i] = (byte)MathUtils.randomBelow(MathUtils.min(spread * (quality + 1), 26));
            if(affixes[i] != 0)
               allZero = false;
         }

         // make sure at least one affix is set
         if(allZero)
            affixes[MathUtils.randomBelow(4)] = (byte)MathUtils.randomInRange(1, MathUtils.min(spread * (quality + 1), 26));
      }
   }

   /**
    * Fixed offsets 135 to 179 show a tenth of the table price, so an amount of 500 shows 50. An
    * empty id gives -1 here and takes the full branch, which returns 0.
    */
   public final int getDisplayPrice()
   {
      if(itemId % 180 >= 135)
         return computeBasePrice() / 10;
      else
         return computeBasePrice();
   }

   public final void enhance()
   {
      if(enhanceLevel < 999)
         enhanceLevel++;
   }

   /**
    * Below 3 the level stays; 3 to 5 drop by one and 6 to 8 drop by three. From 9 up, a level at
    * or above 9 + quality resets to 0, and any other level drops by six. With quality 2, level 10
    * becomes 4 and level 11 becomes 0.
    */
   public final void downgrade()
   {
      if(enhanceLevel < 3)
         enhanceLevel = (byte)enhanceLevel;
      else
      if(enhanceLevel < 6)
         enhanceLevel--;
      else
      if(enhanceLevel < 9)
         enhanceLevel -= 3;
      else
      if(enhanceLevel >= 9 + quality)
         enhanceLevel = 0;
      else
         enhanceLevel -= 6;
   }


   /**
    * Only marks the item empty; value, sockets and affixes keep their old contents until they are
    * overwritten.
    */
   public final void clear()
   {
      itemId = -1;
   }

   /**
    * Regular offsets count non-null, non-empty sockets, giving 0 to 3, and fixed offsets always
    * get 4. The empty id -1 gives -1 % 180 = -1 and so counts sockets.
    */
   public final void updateQuality()
   {
      quality = 0;
      int pageIndex;
      if((pageIndex = itemId % 180) < 135)
      {
         for(int i = 0; i < sockets.length; i++)
            if(sockets[i] != null && !sockets[i].isEmpty())
               quality++;

      } else
      {
         quality = 4;
      }
   }
   public final int getQuality()
   {
      return quality;
   }

   /**
    * Reads the stored byte even while randomized is false, unlike getAffix.
    */
   public final int getRawAffix(int index)
   {
      return affixes[index];
   }

   public final UnitData getSocket(int index)
   {
      return sockets[index];
   }

   public final byte getEnhanceLevel()
   {
      return enhanceLevel;
   }

   public final int getItemId()
   {
      return itemId;
   }

   /**
    * The check keeps an empty id out of the table lookup, which returns 0 instead.
    */
   private int computeBasePrice()
   {
      if(itemId >= 0)
         return Registry.hazards[itemId].amount;
      else
         return 0;
   }


   public final int getPrice()
   {
      return computeBasePrice();
   }

   /**
    * A quarter of the table price, rounded down, so 500 gives 125.
    */
   public final int getSalvagePrice()
   {
      return computeBasePrice() >> 2;
   }

   public final int getSellPrice()
   {
      if(itemId % 180 >= 135)
         return computeBasePrice() / 10;
      else
         return computeBasePrice();
   }

   /**
    * From level 3, each step subtracts 695 from 10000, with a floor of 1010: level 10 gives 5135
    * and level 15 gives 1660, while level 16 would give 965 and so returns 1010.
    */
   public final int rollChance()
   {
      return MathUtils.max(1010, (enhanceLevel < 3 ? 10000 : 10000 - (enhanceLevel - 3) * 695));
   }

   public final byte getRequiredProfession()
   {
      return Registry.decorations[Registry.hazards[itemId].idA].grade;
   }

   /**
    * Indexes the table with itemId, so it needs a non-empty item.
    */
   public final byte getLevel()
   {
      return Registry.hazards[itemId].level;
   }

   /**
    * Adds (level * k * (level + 3)) >> 1 to value, where k sums mode>>2, quality>>1,
    * enhanceLevel>>2, item level>>4 and 1. With level 5 (as getCostFor passes the enhance level),
    * mode 4, quality 2 and item level 20, k is 5 and the bonus is (5*5*8)>>1 = 100; level 0
    * returns value alone.
    */
   private int computeValue(int level)
   {
      return value + (level * (((Registry.hazards[itemId].mode >> 2) + (quality >> 1) + (enhanceLevel >> 2) + (getLevel() >> 4) + 1) * (level + 3)) >> 1);
   }


   public final String getName()
   {
      return Registry.decorations[Registry.hazards[itemId].idA].name;
   }

   public final String getTypeName()
   {
      return attributeNames[getType()];
   }

   /**
    * Returns -1 for an empty item, which sends computeCost to the branch that yields 0.
    */
   public final byte getType()
   {
      if(itemId >= 0)
         return Registry.decorations[Registry.hazards[itemId].idA].kind;
      else
         return -1;
   }

   public final int getBorderColor()
   {
      return qualityTextColors[quality];
   }

   public final int getFrameColor()
   {
      return qualityFrameColors[quality];
   }

   public final byte getIconIndex()
   {
      return Registry.decorations[Registry.hazards[itemId].idA].tier;
   }

   /**
    * Prefixes +N when the item is enhanced, for example +3 followed by the name; both colours come
    * from the quality tables.
    */
   public final void drawName(OffsetGraphics g, int x, int y, int anchor)
   {
      StringBuffer text = new StringBuffer();
      String prefix = (enhanceLevel > 0 ? new StringBuffer().append("+").append(enhanceLevel).append(" ").toString() : "");
      g.drawOutlinedString(text.append(prefix).append(getName()).toString(), x, y, 6, getBorderColor(), getFrameColor());
   }

   public final void drawSlot(OffsetGraphics g, int x, int y)
   {
      drawIcon(g, x, y, 0);
   }

   /**
    * Draws the 20-pixel back tile at column 20*(quality+1) of itemBack, or at column 0 when empty,
    * and then the 16-pixel icon at column iconIndex*16 of itemIcon when the index is not negative.
    */
   public final void drawIcon(OffsetGraphics g, int x, int y, int anchor)
   {
      if(!isEmpty())
      {
         g.drawImageRegion(UiImages.getInstance().itemBack, 20 * (quality + 1), 0, 20, 20, 0, x, y, anchor);
         if(getIconIndex() >= 0)
         {
            // The icon is inset 2 pixels on each axis; anchor bit 1 or 2 removes the inset on that
            // axis, and bit 8 or 0x20 makes it -2.
            int offsetX = 2;
            if((anchor & 1) != 0)
               offsetX = 0;
            else
            if((anchor & 8) != 0)
               offsetX = -2;
            int offsetY = 2;
            if((anchor & 2) != 0)
               offsetY = 0;
            else
            if((anchor & 0x20) != 0)
               offsetY = -2;
            g.drawImageRegion(UiImages.getInstance().itemIcon, getIconIndex() << 4, 0, 16, 16, 0, x + offsetX, y + offsetY, anchor);
         }
      } else
      {
         g.drawImageRegion(UiImages.getInstance().itemBack, 0, 0, 20, 20, 0, x, y, anchor);
      }
   }

   public static void drawEnhanceCostLabel(OffsetGraphics g, int x, int y)
   {
      g.drawOutlinedString("\u5F3A\u5316\u8D39\u7528:", x, y, 20, 0, 0xffffff);
   }

   /**
    * Puts the icon and name on the first row, level and class text one line down, and the type
    * name with cost two lines down; with a 12-pixel font those rows sit at y + 13 and y + 26.
    */
   public final void drawDetails(OffsetGraphics g, int x, int y, int boxWidth, int boxHeight)
   {
      if(!isEmpty())
      {
         drawSlot(g, x, y);
         drawName(g, x + 24, y + 10, 6);
         int lineHeight = g.getFont().getHeight();
         int lineY = y + (lineHeight + 1);
         // The level shows red when it exceeds the board level from SaveSlot.
         if(getLevel() <= SaveSlot.getBoard().getLevel())
            g.setColor(0xffffff);
         else
            g.setColor(0xff0000);
         String text = new StringBuffer().append(getLevel()).append("\u7EA7 ").toString();
         g.drawString(text, x, lineY, 20);
         int textX = x + (Fonts.defaultFont.stringWidth(text) + 10);
         // The class text is red unless the required profession equals the board's weapon type.
         text = new StringBuffer().append(Hero.classNames[getRequiredProfession()]).append("\u88C5\u5907").toString();
         if(getRequiredProfession() == SaveSlot.getBoard().getWeaponType())
            g.setColor(0xffffff);
         else
            g.setColor(0xff0000);
         g.drawString(text, textX, lineY, 20);
         int statY = y + (lineHeight + 1 << 1);
         g.setColor(0xffffff);
         // Shows getCostFor(0) divided by 100, scaling down a cost that the formulas build from
         // 100 * computeValue.
         g.drawString(new StringBuffer().append(getTypeName()).append(" ").append(getCostFor(0) / 100).toString(), x, statY, 0);
      }
   }

   /**
    * Builds new item objects bound to this equipment, in the same order on each call.
    */
   public final Vector getActions()
   {
      Vector actions = new Vector();
      actions.addElement(new NameItem(this));
      actions.addElement(new SeparatorItem());
      actions.addElement(new PriceItem(this));
      actions.addElement(new ClassReqItem(this));
      actions.addElement(new EnhanceItem(this));
      actions.addElement(new StatItem(this));
      actions.addElement(new TextItem(this));
      return actions;
   }

   /**
    * Draws nothing for an empty item.
    */
   public final void drawPriceLabel(OffsetGraphics g, int x, int y, boolean buying)
   {
      if(!isEmpty())
         if(buying)
            g.drawOutlinedString("\u8D2D\u4E70\u4EF7\u683C:", x, y, 20, 0, 0xffffff);
         else
            g.drawOutlinedString("\u5356\u51FA\u4EF7\u683C:", x, y, 20, 0, 0xffffff);
   }

   public final int getCost()
   {
      return getCostFor(0);
   }

   public final int getCostFor(int bonus)
   {
      return computeCost(bonus, enhanceLevel);
   }

   /**
    * Type 0 uses computeEquipCost with its socket getExp sum. Every other type, including -1 for
    * empty, goes to computeConsumableCost, which returns 0 unless the type is above 0.
    */
   public final int computeCost(int bonus, int level)
   {
      if(getType() == 0)
         return computeEquipCost(bonus, level);
      else
         return computeConsumableCost(bonus, level);
   }

   /**
    * Icon indices come in runs of 17: 0-4, 17-21 and 34-38 each map to slots 0 to 4, so 19 gives
    * 2, and any other index gives -1.
    */
   public final int getIconSlot()
   {
      switch(getIconIndex())
      {
         case 0:
         case 17:
         case 34:
            return 0;
         case 1:
         case 18:
         case 35:
            return 1;
         case 2:
         case 19:
         case 36:
            return 2;
         case 3:
         case 20:
         case 37:
            return 3;
         case 4:
         case 21:
         case 38:
            return 4;
         default:
            return -1;
      }
   }

   /**
    * 100 times computeValue at the current enhance level, for type 0 only; getConsumableBuyPrice
    * covers types above 0.
    */
   public final int getEquipBuyPrice()
   {
      if(getType() == 0)
         return 100 * computeValue(enhanceLevel);
      else
         return 0;
   }

   public final int getConsumableBuyPrice()
   {
      if(getType() > 0)
         return 100 * computeValue(enhanceLevel);
      else
         return 0;
   }

   /**
    * computeEquipCost with no bonus, which is 0 for any type but 0; getMaxCost does the same
    * through computeConsumableCost for types above 0.
    */
   public final int getMinCost()
   {
      int bonus = 0;
      return computeEquipCost(bonus, enhanceLevel);
   }

   public final int getMaxCost()
   {
      int bonus = 0;
      return computeConsumableCost(bonus, enhanceLevel);
   }

   /**
    * Passes 100 plus the summed socket getExp plus bonus, together with 100 and total, to
    * scaleProportion; when the sockets add nothing and bonus is 0, the first two arguments are
    * both 100.
    */
   public final int computeEquipCost(int bonus, int level)
   {
      if(getType() == 0)
      {
         int total = 100 * computeValue(level);
         int gemBonus = 0;
         for(int i = 0; i < sockets.length; i++)
            gemBonus += sockets[i].getExp();

         return MathUtils.scaleProportion(100 + gemBonus + bonus, 100, total);
      } else
      {
         return 0;
      }
   }

   /**
    * Works like computeEquipCost, but sums socket getGold and applies only to types above 0.
    */
   public final int computeConsumableCost(int bonus, int level)
   {
      if(getType() > 0)
      {
         int total = 100 * computeValue(level);
         int gemBonus = 0;
         for(int i = 0; i < sockets.length; i++)
            gemBonus += sockets[i].getGold();

         return MathUtils.scaleProportion(100 + gemBonus + bonus, 100, total);
      } else
      {
         return 0;
      }
   }

   /**
    * Each sumSocketStat method adds one UnitData getter across all three sockets, empty ones
    * included; the numbers in their names skip 11.
    */
   public final int sumSocketStat1()
   {
      int sum = 0;
      for(int i = 0; i < sockets.length; i++)
         sum += sockets[i].getPower();

      return sum;
   }

   public final int sumSocketStat2()
   {
      int sum = 0;
      for(int i = 0; i < sockets.length; i++)
         sum += sockets[i].getDefense();

      return sum;
   }

   public final int sumSocketStat3()
   {
      int sum = 0;
      for(int i = 0; i < sockets.length; i++)
         sum += sockets[i].getMagic();

      return sum;
   }

   public final int sumSocketStat4()
   {
      int sum = 0;
      for(int i = 0; i < sockets.length; i++)
         sum += sockets[i].getSpeed();

      return sum;
   }

   public final int sumSocketStat5()
   {
      int sum = 0;
      for(int i = 0; i < sockets.length; i++)
         sum += sockets[i].getLuck();

      return sum;
   }

   public final int sumSocketStat6()
   {
      int sum = 0;
      for(int i = 0; i < sockets.length; i++)
         sum += sockets[i].getTurns();

      return sum;
   }

   public final int sumSocketStat7()
   {
      int sum = 0;
      for(int i = 0; i < sockets.length; i++)
         sum += sockets[i].getHits();

      return sum;
   }

   public final int sumSocketStat8()
   {
      int sum = 0;
      for(int i = 0; i < sockets.length; i++)
         sum += sockets[i].getRange();

      return sum;
   }

   public final int sumSocketStat9()
   {
      int sum = 0;
      for(int i = 0; i < sockets.length; i++)
         sum += sockets[i].getWeight();

      return sum;
   }

   public final int sumSocketStat10()
   {
      int sum = 0;
      for(int i = 0; i < sockets.length; i++)
         sum += sockets[i].getHealth();

      return sum;
   }

   public final int sumSocketStat12()
   {
      int sum = 0;
      for(int i = 0; i < sockets.length; i++)
         sum += sockets[i].getCharge();

      return sum;
   }

   public final int sumSocketStat13()
   {
      int sum = 0;
      for(int i = 0; i < sockets.length; i++)
         sum += sockets[i].getLevel();

      return sum;
   }

   public final int sumSocketStat14()
   {
      int sum = 0;
      for(int i = 0; i < sockets.length; i++)
         sum += sockets[i].getPrice();

      return sum;
   }

   public final int sumSocketStat15()
   {
      int sum = 0;
      for(int i = 0; i < sockets.length; i++)
         sum += sockets[i].getCooldown();

      return sum;
   }

   public final int sumSocketStat16()
   {
      int sum = 0;
      for(int i = 0; i < sockets.length; i++)
         sum += sockets[i].getCooldown();

      return sum;
   }

   public final int sumSocketStat17()
   {
      int sum = 0;
      for(int i = 0; i < sockets.length; i++)
         sum += sockets[i].getSlot();

      return sum;
   }

   public final int sumSocketStat18()
   {
      int sum = 0;
      for(int i = 0; i < sockets.length; i++)
         sum += sockets[i].getBarrier();

      return sum;
   }

   public final int sumSocketStat19()
   {
      int sum = 0;
      for(int i = 0; i < sockets.length; i++)
         sum += sockets[i].getCritical();

      return sum;
   }

   public final int sumSocketStat20()
   {
      int sum = 0;
      for(int i = 0; i < sockets.length; i++)
         sum += sockets[i].getBarrier();

      return sum;
   }

   public final int sumSocketStat21()
   {
      int sum = 0;
      for(int i = 0; i < sockets.length; i++)
         sum += sockets[i].getShield();

      return sum;
   }

   /**
    * Builds one tab-separated line of labelled fields: name, level, profession, type, value, base
    * price and the hazards mode. It indexes the tables with itemId, so it needs a non-empty item.
    */
   public final String toString()
   {
      StringBuffer text = new StringBuffer();
      text = text.append(getName()).append("\t").append("\u7B49\u7EA7:").append(getLevel()).append("\t").append("\u804C\u4E1A:").append(getRequiredProfession()).append("\t").append("\u7C7B\u578B:").append(getType()).append("\t").append("\u6570\u503C:");
      text = text.append(value).append("\t").append("\u4EF7\u683C:").append(computeBasePrice()).append("\t").append("\u504F\u79FB\u91CF:");
      text = text.append(Registry.hazards[itemId].mode);
      return text.toString();
   }

   /**
    * Has an empty body; calling it only triggers class initialisation, which runs the static block
    * below.
    */
   public static void warmUp()
   {
   }

   public final short getShortId()
   {
      return itemId;
   }

   /**
    * Builds one empty instance at class initialisation; with id -1 the constructor reads no
    * Registry table.
    */
   static
   {
      new Equipment();
   }
}
