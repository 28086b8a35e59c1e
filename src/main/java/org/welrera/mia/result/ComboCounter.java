/*
 * Counts consecutive hits and shows the combo number with a draining timer bar. onHit restarts or
 * extends the combo, reports the running count to the scene through recordScore and resets a
 * 45-tick countdown. beforeUpdate counts that down and lets the displayed number catch up by
 * toggling the glyph's vertical offset. paint draws the bar and the children only while the
 * countdown runs and the combo exceeds one; on a loaded BattleScreen the combo is never drawn, and
 * with touch mode off a colour-cycling hint string is drawn there instead.
 */
package org.welrera.mia.result;

import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import app.tilemap.ResourceLoader;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import org.welrera.mia.GameListener;
import org.welrera.mia.Settings;
import org.welrera.mia.h.glyph.CyclingGlyph;
import org.welrera.mia.h.glyph.NumberGlyph;
import org.welrera.mia.stage.BattleScreen;
import org.welrera.mia.stage.GameScene;

public final class ComboCounter extends GroupNode implements GameListener {
    private GameScene game;
    private int countdown;
    private int combo;
    private int shownCombo;
    private NumberGlyph comboText;
    private int colorIndex;
    private ImageItem label;
    private static final int[] flashColors = new int[]{16777215, 15658734,
            13421772, 11184810, 8947848, 11184810, 13421772, 15658734};

    public ComboCounter(GameScene game) {
        this.game = game;
        this.comboText = new CyclingGlyph(String.valueOf(this.combo), -42, 0, 0);
        this.addChild(this.label = new ImageItem(ResourceLoader.getCachedImage("lianji.png")));
        this.label.setAnchor(24);
        this.addChild(this.comboText);
        this.setVisible(Settings.isComboShown());
        this.setEnabled(Settings.isComboShown());
    }

    public final void onHit() {
        // A hit after the countdown has reached zero starts over at 1, setting both counts and the
        // text at once; otherwise shownCombo grows and combo catches up later in beforeUpdate.
        if (this.countdown <= 0) {
            this.setCombo(1);
            this.combo = 1;
            this.comboText.setText("1");
        } else {
            this.setCombo(this.shownCombo + 1);
        }
        this.countdown = 45;
    }

    private void setCombo(int value) {
        this.shownCombo = value;
        this.game.recordScore(this.shownCombo);
    }

    public final void beforeUpdate() {
        // A new value is shown on a tick where the offset is 1: combo jumps to shownCombo and the
        // offset drops to 0, and the next tick sets it back to 1, so text changes happen at most
        // every other tick.
        if (this.comboText.getOffsetY() == 1) {
            if (this.combo < this.shownCombo) {
                this.combo = this.shownCombo;
                this.comboText.setText(String.valueOf(this.combo));
                this.comboText.setOffsetY(0);
            }
        } else {
            this.comboText.setOffsetY(1);
        }

        if (this.countdown > 0) {
            --this.countdown;
        }
    }

    public final void paint(OffsetGraphics g) {
        if (this.game.isLoaded() && this.game instanceof BattleScreen) {
            if (!Settings.isTouchMode()) {
                g.setColor(flashColors[this.colorIndex]);
                g.drawString("按0键显示地图", this.getX(), this.getY(), 24);
                // Steps through the eight colours, one per paint, wrapping back to the first.
                this.colorIndex = (this.colorIndex + 1) % flashColors.length;
                return;
            }

        } else if (this.countdown > 0 && this.combo > 1) {
            if (Settings.isComboTimerShown()) {
                g.setColor(16776960);
                g.fillRect(this.getX() - 52, this.getY() + 22, 52, 5);
                g.setColor(16711680);
                // The red fill is right-aligned inside the 52-pixel yellow track and shrinks as
                // the 45-tick countdown runs out, scaled to at most 50 pixels.
                int remaining = MathUtils.scaleProportion(this.countdown, 45, 50);
                g.fillRect(1 + this.getX() + -52 + 50 - remaining, 1 + this.getY() + 22, remaining, 3);
            }

            super.paint(g);
        }
    }
}
