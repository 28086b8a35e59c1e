/*
 * Holds one shared set of UI images that screens read straight from public fields: frames, icons
 * and several ten-image digit sets. The instance exists as soon as the class loads, but every
 * field stays null until loadImages runs. loadImages fills each field from a fixed resource path
 * through ResourceLoader, so it has to be called before any image is read. Calling it again
 * replaces each field with newly loaded images.
 */
package org.welrera.mia.equip;

import javax.microedition.lcdui.Image;

import app.tilemap.ResourceLoader;

public final class UiImages
{
    /**
     * Set in the static initializer below, so getInstance never returns null, even before any
     * image has been loaded.
     */
    private static UiImages instance;
    public Image skillBackground;
    public Image itemBack;
    public Image itemIcon;
    public Image commandIcon;
    public Image skillIcon;
    public Image alertIcon;
    public Image mainLeft;
    public Image mainRight;
    public Image borderBack;
    public Image borderSide;
    public Image systemIcon;
    public Image uiWord;
    /**
     * Each digit array has ten entries. Entry i comes from the file i.png in that array's folder,
     * so index 0 through 9 matches the digit in the file name.
     */
    public Image[] uiDigits;
    public Image[] countDigits;
    public Image[] missCountDigits;
    public Image[] critDigits;
    public Image[] damageDigits;
    public Image[] hitDigits;
    public Image[] miniDigits;
    public Image missIcon;
    public Image[] slineIcons;
    public Image[] critLightIcons;
    public Image cursorIcon;
    public Image menuBorder;
    public Image levelIcon;
    public Image spIcon;
    public Image soulRedIcon;
    public Image soulBlueIcon;
    public Image questAcceptIcon;
    public Image questDoingIcon;
    public Image questDoneIcon;
    
    static {
        // Runs once when the class is initialised and gives getInstance its value.
        UiImages.instance = new UiImages();
    }
    
    public static UiImages getInstance() {
        return UiImages.instance;
    }
    
    /**
     * Results from ResourceLoader are stored without checks, so what a field holds when a file is
     * absent depends entirely on that loader.
     */
    public final void loadImages() {
        this.borderBack = ResourceLoader.loadImage("/res/borderBack.png");
        this.borderSide = ResourceLoader.loadImage("/res/uiBorderSide.png");
        this.uiWord = ResourceLoader.loadImage("/res/ui_word.png");
        this.systemIcon = ResourceLoader.loadImage("/res/ui_system.png");
        this.uiDigits = new Image[10];
        // Each path is built as folder plus index plus ".png". For i = 7 this gives
        // "/res/num/ui/7.png". The next six loops follow the same pattern under cnt, mcnt, crit,
        // dam, hit and mini.
        for (int i = 0; i < 10; ++i) {
            this.uiDigits[i] = ResourceLoader.loadImage(new StringBuffer().append("/res/num/ui/").append(i).append(".png").toString());
        }
        this.countDigits = new Image[10];
        for (int i = 0; i < 10; ++i) {
            this.countDigits[i] = ResourceLoader.loadImage(new StringBuffer().append("/res/num/cnt/").append(i).append(".png").toString());
        }
        this.missCountDigits = new Image[10];
        for (int i = 0; i < 10; ++i) {
            this.missCountDigits[i] = ResourceLoader.loadImage(new StringBuffer().append("/res/num/mcnt/").append(i).append(".png").toString());
        }
        this.critDigits = new Image[10];
        for (int i = 0; i < 10; ++i) {
            this.critDigits[i] = ResourceLoader.loadImage(new StringBuffer().append("/res/num/crit/").append(i).append(".png").toString());
        }
        this.damageDigits = new Image[10];
        for (int i = 0; i < 10; ++i) {
            this.damageDigits[i] = ResourceLoader.loadImage(new StringBuffer().append("/res/num/dam/").append(i).append(".png").toString());
        }
        this.hitDigits = new Image[10];
        for (int i = 0; i < 10; ++i) {
            this.hitDigits[i] = ResourceLoader.loadImage(new StringBuffer().append("/res/num/hit/").append(i).append(".png").toString());
        }
        this.miniDigits = new Image[10];
        for (int i = 0; i < 10; ++i) {
            this.miniDigits[i] = ResourceLoader.loadImage(new StringBuffer().append("/res/num/mini/").append(i).append(".png").toString());
        }
        this.missIcon = ResourceLoader.loadImage("/res/num/miss.png");
        ResourceLoader.loadImage("/res/num/crit.png");
        // Two images, sline0.png and sline1.png, read directly from /res.
        this.slineIcons = new Image[2];
        for (int i = 0; i < 2; ++i) {
            this.slineIcons[i] = ResourceLoader.loadImage(new StringBuffer().append("/res/sline").append(i).append(".png").toString());
        }
        this.critLightIcons = new Image[5];
        // The bound follows the array length, so this loads five frames, crit-light-0.png through
        // crit-light-4.png, with index equal to the number in the name.
        for (int i = 0; i < this.critLightIcons.length; ++i) {
            this.critLightIcons[i] = ResourceLoader.loadImage(new StringBuffer().append("/res/crit-light-").append(i).append(".png").toString());
        }
        // The remaining single images load in a fixed order. Nothing here depends on that order,
        // since each field is assigned independently.
        this.cursorIcon = ResourceLoader.loadImage("/res/ui_cursor.png");
        this.menuBorder = ResourceLoader.loadImage("/res/ui_menu_border.png");
        this.levelIcon = ResourceLoader.loadImage("/res/ui_lv.png");
        this.spIcon = ResourceLoader.loadImage("/res/ui_sp.png");
        this.soulRedIcon = ResourceLoader.loadImage("/res/soul-red.png");
        this.soulBlueIcon = ResourceLoader.loadImage("/res/soul-blue.png");
        ResourceLoader.loadImage("/res/soul-coin.png");
        this.questAcceptIcon = ResourceLoader.loadImage("/res/ui-quest-accept.png");
        this.questDoingIcon = ResourceLoader.loadImage("/res/ui-quest-doing.png");
        this.questDoneIcon = ResourceLoader.loadImage("/res/ui-quest-done.png");
        this.mainLeft = ResourceLoader.loadImage("/res/main_left.png");
        this.mainRight = ResourceLoader.loadImage("/res/main_right.png");
        this.itemBack = ResourceLoader.loadImage("/res/item_back.png");
        this.itemIcon = ResourceLoader.loadImage("/res/item_icon.png");
        this.commandIcon = ResourceLoader.loadImage("/res/ui_command.png");
        this.skillIcon = ResourceLoader.loadImage("/res/ui_skill_icon.png");
        this.skillBackground = ResourceLoader.loadImage("/res/ui_skill_background.png");
        this.alertIcon = ResourceLoader.loadImage("/res/ui_tanhao.png");
        ResourceLoader.loadImage("/res/coverArrow.png");
    }
}
