package org.welrera.mia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 3 and 16: a character made on the creation screen fills its slot, destroyApp saves it, a restart reads it back, 删除人物 empties the slot. */
public class SaveSlotTest {

    @Test
    public void createSaveReloadDelete() throws Exception {
        GameRunner game = GameRunner.start(null);
        int slot = game.createCharacter(1, "Mia");
        Class<?> save = game.gameClass("org.welrera.mia.equip.SaveSlot");
        assertTrue("the slot shows class and level", (Boolean) GameRunner.field(game.find("EmptySlotHint"), "occupied"));

        // exit: destroyApp writes both stores anew (MicroEmulator would also end the game: call it alone);
        // a restart loads them as InitScreen does
        RecordStore.deleteRecordStore("MIA config");
        RecordStore.deleteRecordStore("MIA hero");
        // MIDlet.destroyApp is protected, hence the reflective call with setAccessible.
        java.lang.reflect.Method destroy = game.midlet().getClass().getDeclaredMethod("destroyApp", boolean.class);
        destroy.setAccessible(true);
        destroy.invoke(game.midlet(), true);
        // After initialize the slot reads as not dirty; only loading the stores makes it dirty
        // again.
        save.getMethod("initialize").invoke(null);
        assertFalse((Boolean) save.getMethod("isSlotDirty", int.class).invoke(null, slot));
        assertTrue("MIA config read", (Boolean) save.getMethod("loadConfig").invoke(null));
        assertTrue("MIA hero read", (Boolean) save.getMethod("loadHeroes").invoke(null));
        assertTrue((Boolean) save.getMethod("isSlotDirty", int.class).invoke(null, slot));
        Object hero = save.getMethod("getSlotBoard", int.class).invoke(null, slot);
        assertEquals("Mia", hero.getClass().getMethod("getName").invoke(hero));
        assertEquals((byte) 1, hero.getClass().getMethod("getJob").invoke(hero));
        assertEquals(1, hero.getClass().getMethod("getLevel").invoke(hero));

        // 删除人物
        game.chooseSlotMenu(1);
        // Half a second for the deletion before the slot is read.
        Thread.sleep(500);
        assertFalse("slot emptied", (Boolean) save.getMethod("isSlotDirty", int.class).invoke(null, slot));
        assertFalse("the slot shows 点击创建新人物", (Boolean) GameRunner.field(game.find("EmptySlotHint"), "occupied"));
    }
}
