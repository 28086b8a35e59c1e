/*
 * Handles the hero's potion and magic refills and draws the quick-slot skill icons with their
 * cooldowns. healWithPotion and healWithMagic each spend one SaveSlot energy or stamina point to
 * call the hero's regen method and float a label with the amount, or show a full message when the
 * stat is already at its maximum. beforePaint walks slotPositions, skips empty slots and draws
 * each skill icon with a cooldown overlay. Touch mode bobs ready, usable icons, while key mode
 * pushes cooling icons outward and draws a key label beside usable ones; frameCounters keeps a
 * separate bob phase for each slot.
 */
package org.welrera.mia.result;

import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.ui.scene.GroupNode;
import org.welrera.mia.GameListener;
import org.welrera.mia.Settings;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.UiImages;
import org.welrera.mia.h.glyph.NumberGlyph;
import org.welrera.mia.stage.FadingLabel;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Hero;
import org.welrera.mia.town.TownScene;
import org.welrera.mia.ui2.FadeOut;
import org.welrera.mia.ui2.SkillMenu;

public final class PartyStatusPanel extends GroupNode implements GameListener {
    /**
     * Bob offsets in pixels, rising to 3 and falling back, so the six-frame cycle loops without a
     * jump.
     */
    private static final byte[] animFrames = new byte[]{0, 1, 2, 3, 2, 1};
    private GameScene game;
    private Hero party;
    private NumberGlyph hpText;
    private int[] frameCounters;
    private int[][] slotPositions;

    public PartyStatusPanel(GameScene game, Hero party, int[][] slotPositions) {
        this.game = game;
        this.party = party;
        this.slotPositions = slotPositions;
        // One counter per queue entry, so slotPositions may hold at most QUEUE_LENGTH rows.
        this.frameCounters = new int[SaveSlot.QUEUE_LENGTH];
        this.hpText = NumberGlyph.createLarge(String.valueOf(SaveSlot.getEnergy()), 40, 107, 20, 0);
    }

    public final void healWithPotion() {
        if (this.party.getHp() >= this.party.getMaxHp()) {
            // The message appears at a random offset of up to 16 pixels around a point 64 pixels
            // above the hero.
            this.game.showMessage("生命已满", this.party.getX() + MathUtils.randomInRange(-16, 16), this.party.getY() + MathUtils.randomInRange(-16, 16) - 64, MathUtils.randomInRange(6, 10));
        } else {
            // With no energy left nothing happens and no message is shown.
            if (SaveSlot.getEnergy() > 0) {
                SaveSlot.setEnergy(SaveSlot.getEnergy() - 1);
                int healed = this.party.regenHp();
                // hpText shows the remaining energy count, while the floating label shows the
                // returned heal amount in hundreds, so 2500 reads as 25.
                this.hpText.setText(String.valueOf(SaveSlot.getEnergy()));
                this.game.getBottomLayer().addChild(new FadingLabel("回复" + healed / 100 + "生命", this.party.getX() + MathUtils.randomInRange(-16, 16), this.party.getY() + MathUtils.randomInRange(-16, 16) - 64, MathUtils.randomInRange(10, 12), 352330, 3927232));
            }

        }
    }

    public final void healWithMagic() {
        if (this.party.getMp() >= this.party.getMaxMp()) {
            this.game.showMessage("魔法已满", this.party.getX() + MathUtils.randomInRange(-16, 16), this.party.getY() + MathUtils.randomInRange(-16, 16) - 64, MathUtils.randomInRange(6, 10));
        } else {
            if (SaveSlot.getStamina() > 0) {
                SaveSlot.setStamina(SaveSlot.getStamina() - 1);
                int restored = this.party.regenMp();
                this.game.getBottomLayer().addChild(new FadingLabel("回复" + restored / 100 + "魔法", this.party.getX() + MathUtils.randomInRange(-16, 16), this.party.getY() + MathUtils.randomInRange(-16, 16) - 64, MathUtils.randomInRange(10, 12), 352330, 3927232));
            }

        }
    }

    public final void refreshHpText() {
        this.hpText.setText(String.valueOf(SaveSlot.getEnergy()));
    }

    public final void flashSkillSlot(int slot) {
        // An id below zero marks an empty slot, which gets no flash.
        if (SaveSlot.getItemInQueue(slot).getId() < 0) {
            return;
        }

        // Slots are spaced 22 pixels apart from x 3, so slot 2 flashes at x 47.
        this.addChild(new FadeOut(3 + slot * 22, 3, 20, 20));
    }

    public final void beforePaint(OffsetGraphics g) {
        if (this.game == null) {
            return;
        }

        int slot;
        int cooldown;
        int x;
        if (Settings.isTouchMode()) {
            if (this.slotPositions == null) {
                return;
            }

            for (slot = 0; slot < this.slotPositions.length; ++slot) {
                int icon;
                if ((icon = SaveSlot.getItemInQueue(slot).getId()) >= 0) {
                    // getRemainingSeconds(20) is used as a pixel height: that many rows of the
                    // sheet's second row are drawn over the icon to show the cooldown.
                    cooldown = SaveSlot.getItemInQueue(slot).getRemainingSeconds(20);
                    boolean ready = SaveSlot.getItemInQueue(slot).isReady();
                    // Touch positions are treated as icon centres, so 10 is subtracted to reach
                    // the top-left corner of the 20-pixel icon.
                    x = this.slotPositions[slot][0] - 10;
                    int y = this.slotPositions[slot][1] - 10;
                    // Bobbing happens only outside the town scene and only for usable, ready
                    // items, and each bobbing slot advances its own frame counter.
                    if (GameScene.instance != null && !(GameScene.instance instanceof TownScene) && SaveSlot.getItemInQueue(slot).isUsable() && ready) {
                        y += animFrames[this.frameCounters[slot]];
                        this.frameCounters[slot] = (this.frameCounters[slot] + 1) % animFrames.length;
                    }

                    // The background is drawn one pixel up and to the left of the icon as a frame;
                    // the icon comes from column id times 20 of the sheet's first row.
                    g.drawImage(UiImages.getInstance().skillBackground, x - 1, y - 1, 20);
                    g.drawImageRegion(UiImages.getInstance().skillIcon, icon * 20, 0, 20, 20, 0, x, y, 20);
                    if (!ready) {
                        g.drawImageRegion(UiImages.getInstance().skillIcon, icon * 20, 20, 20, cooldown, 0, x, y, 20);
                    }
                }
            }
        } else {
            if (this.slotPositions == null) {
                return;
            }

            for (slot = 0; slot < this.slotPositions.length; ++slot) {
                int icon;
                if ((icon = SaveSlot.getItemInQueue(slot).getId()) >= 0) {
                    cooldown = SaveSlot.getItemInQueue(slot).getRemainingSeconds(20);
                    boolean ready = SaveSlot.getItemInQueue(slot).isReady();
                    x = this.slotPositions[slot][0];
                    int y = this.slotPositions[slot][1];
                    if (!ready) {
                        // Even slots move left and odd slots move right by the cooldown height
                        // plus 5, so a cooling icon sits outward and slides back as the cooldown
                        // shrinks.
                        x += slot % 2 == 0 ? -cooldown - 5 : cooldown + 5;
                    }

                    g.drawImage(UiImages.getInstance().skillBackground, x - 1, y - 1, 20);
                    g.drawImageRegion(UiImages.getInstance().skillIcon, icon * 20, 0, 20, 20, 0, x, y, 20);
                    if (!ready) {
                        g.drawImageRegion(UiImages.getInstance().skillIcon, icon * 20, 20, 20, cooldown, 0, x, y, 20);
                    }

                    if (SaveSlot.getItemInQueue(slot).isUsable()) {
                        // The key label goes 22 pixels plus the bob offset to the right of even
                        // icons, or 2 pixels plus the offset to the left of odd ones, 10 pixels
                        // down from the icon top.
                        x += slot % 2 == 0 ? 22 + animFrames[this.frameCounters[slot]] : -2 - animFrames[this.frameCounters[slot]];
                        y += 10;
                        // The cooldown variable now carries the text anchor.
                        cooldown = slot % 2 == 0 ? 6 : 10;
                        if (ready) {
                            // Only a ready slot advances its bob phase, so a cooling slot's label
                            // holds still at its last offset.
                            g.drawOutlinedString(SkillMenu.KEY_LABELS[slot].charAt(0) + "", x, y, cooldown, 16711680, 16776960);
                            this.frameCounters[slot] = (this.frameCounters[slot] + 1) % animFrames.length;
                        } else {
                            g.drawOutlinedString(SkillMenu.KEY_LABELS[slot].charAt(0) + "", x, y, cooldown, 16711680, 16776960);
                        }
                    }
                }
            }
        }

    }
}
