/*
 * Builds and refreshes the player's battle status display. It holds a status bar image, a face
 * sprite chosen from the saved weapon type and gender, the level panel, the hp, mp and experience
 * bars, and two icon-plus-number counters for the save slot's energy and stamina. The children are
 * created in setParent rather than in the constructor, so they exist only once the hud is
 * attached. Each update re-reads energy and stamina from SaveSlot and hands them to setHp and
 * setMp, which rewrite the glyph text only when a value differs from the cached one.
 */
package org.welrera.mia.result;

import app.tilemap.ResourceLoader;
import app.ui.scene.AnimatedSprite;
import app.ui.scene.GroupNode;
import app.ui.scene.ImageItem;
import org.welrera.mia.GameListener;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.UiImages;
import org.welrera.mia.h.glyph.NumberGlyph;
import org.welrera.mia.stage.GameScene;
import org.welrera.mia.stage.Hero;

public final class BattleHud extends GroupNode implements GameListener {
    private Hero player;
    private ImageItem statusBar;
    private AnimatedSprite faceImage;
    private NumberPanel numberPanel;
    private BloodBar bloodBar;
    private MagicBar magicBar;
    private ExpBar expBar;
    private ImageItem levelIcon;
    private NumberGlyph levelText;
    private ImageItem secondIcon;
    private NumberGlyph secondText;
    private int shownHp;
    private int shownMp;

    public BattleHud(GameScene scene, Hero hero) {
        this.player = hero;
    }

    public final Hero getPlayer() {
        return this.player;
    }

    public final void setLevel(int level) {
        // numberPanel is created in setParent, so the hud must be attached before this is called.
        this.numberPanel.setValue(level);
    }

    protected final void setParent(GroupNode parent) {
        super.setParent(parent);
        this.statusBar = new ImageItem(ResourceLoader.getCachedImage("ui-status_bar.png"));
        // Places the status bar so that its bottom edge lands at y 50; the number panel and the
        // bars are positioned relative to this top.
        int top = 50 - this.statusBar.getHeight2();
        this.statusBar.setPosition(20, top);
        // Weapon type 0 picks the gunner face sheet and any other value picks the sword sheet; the
        // sequence index is 3 plus the saved gender.
        this.faceImage = new AnimatedSprite(ResourceLoader.getSprite("face-" + (SaveSlot.getBoard().getWeaponType() == 0 ? "gunner.xma" : "sword.xma")));
        this.faceImage.setSequence(3 + SaveSlot.getBoard().getGender());
        this.faceImage.setPosition(25, 50);
        this.numberPanel = new NumberPanel(this, 50, top, this.player.getLevel());
        this.bloodBar = new BloodBar(this, 50, top + 10);
        this.magicBar = new MagicBar(this, 38, top + 10 + 13);
        this.expBar = new ExpBar(this, 10, 51);
        this.addChild(this.statusBar);
        this.addChild(this.numberPanel);
        this.addChild(this.bloodBar);
        this.addChild(this.magicBar);
        this.addChild(this.expBar);
        this.addChild(this.faceImage);
        this.addChild(this.levelIcon = new ImageItem(UiImages.getInstance().soulRedIcon));
        // Both counters sit 18 pixels below the exp bar's y, the second icon 20 pixels past the
        // first icon's right edge, and each number glyph starts 2 pixels right of its icon.
        this.levelIcon.setPosition(this.getX() + 5, this.expBar.getY() + 18);
        this.levelIcon.setAnchor(36);
        this.addChild(this.levelText = NumberGlyph.createSmall(String.valueOf(SaveSlot.getEnergy()), 36, this.levelIcon.getRight() + 2, this.levelIcon.getY(), 0));
        this.addChild(this.secondIcon = new ImageItem(UiImages.getInstance().soulBlueIcon));
        this.secondIcon.setPosition(this.levelIcon.getRight() + 5 + 15, this.expBar.getY() + 18);
        this.secondIcon.setAnchor(36);
        this.addChild(this.secondText = NumberGlyph.createSmall(String.valueOf(SaveSlot.getStamina()), 36, this.secondIcon.getRight() + 2, this.secondIcon.getY(), 0));
        // Seeds the cached values so the first update does not rewrite text that was just built
        // from the same numbers.
        this.shownHp = SaveSlot.getEnergy();
        this.shownMp = SaveSlot.getStamina();
    }

    public final void update() {
        super.update();
        // Energy feeds setHp and stamina feeds setMp, so shownHp and shownMp track the SaveSlot
        // counters rather than the hero's hit points.
        this.setHp(SaveSlot.getEnergy());
        this.setMp(SaveSlot.getStamina());
    }

    public final void setHp(int value) {
        // Returning on equal values avoids rebuilding the glyph string every frame; the null check
        // below covers calls made before setParent has created the glyph.
        if (value == this.shownHp) {
            return;
        }
        this.shownHp = value;
        if (this.levelText != null) {
            this.levelText.setText(String.valueOf(value));
        }
    }

    public final void setMp(int value) {
        if (value == this.shownMp) {
            return;
        }
        this.shownMp = value;
        if (this.secondText != null) {
            this.secondText.setText(String.valueOf(value));
        }
    }
}
