/*
 * Startup screen driven by a small state machine: timed splash images (states 0 to 2), a music
 * on/off prompt (3), volume setup (4), then step-by-step data loading (5). Each beforeUpdate
 * advances at most one state or one load step. beforePaint draws whatever the current state needs,
 * so the loading bar redraws between steps. hitTest moves the prompt on, and loadData fills the
 * static Registry tables and SaveSlot. A successful run ends by adding a TransitionScreen to an
 * InfoScene on the root.
 */
package org.welrera.mia;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.tilemap.MidiPlayer;
import app.tilemap.ResourceLoader;
import app.ui.scene.SceneNode;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.welrera.mia.equip.Equipment;
import org.welrera.mia.equip.EquipmentTable;
import org.welrera.mia.equip.Registry;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.equip.SpriteFont;
import org.welrera.mia.equip.UiImages;
import org.welrera.mia.quest.ActionRecord;
import org.welrera.mia.quest.AttributeRecord;
import org.welrera.mia.quest.BaseRecord;
import org.welrera.mia.quest.CharacterRecord;
import org.welrera.mia.quest.EventRecord;
import org.welrera.mia.quest.ExtendedRecord;
import org.welrera.mia.quest.ItemRecord;
import org.welrera.mia.quest.LevelTable;
import org.welrera.mia.quest.MonsterRecord;
import org.welrera.mia.quest.NamedRecord;
import org.welrera.mia.quest.PaddingRecord;
import org.welrera.mia.quest.PositionRecord;
import org.welrera.mia.quest.QuestData;
import org.welrera.mia.quest.SkillRecord;
import org.welrera.mia.quest.StatRecord;
import org.welrera.mia.quest.TriggerRecord;
import org.welrera.mia.quest.ZoneRecord;

public final class InitScreen extends GameScene {
   
    /**
     * Image drawn centred in the splash states; each splash state swaps in the next image when its
     * time is up.
     */
    private Image splashImage;
    /**
     * Current step of the startup flow: 0 to 2 splash, 3 music prompt, 4 volume setup, 5 loading;
     * the constructor starts it at 3.
     */
    private int state;
    /**
     * Status text of the last load step; beforeUpdate compares it with the failure and success
     * texts to decide what happens next.
     */
    private String statusText;
    /**
     * Time in ms when the current timed state began; the splash states measure their 2000 ms from
     * it.
     */
    private long stateStartTime;
    /**
     * Index of the next loadData step, which also sets how much of the progress bar is filled, out
     * of 6.
     */
    private int loadStep;
    /**
     * Set only by the prompt choice that enables music, and read once in state 4.
     */
    private boolean soundOn;

    /**
     * Progress bar images: loadingLeft is drawn whole as the base, loadingBorder is clipped to the
     * filled part, and loadingRight marks the end of the fill.
     */
    private Image loadingLeft;
    private Image loadingBorder;
    private Image loadingRight;
    
    /**
     * Loads the splash and bar images and starts directly at the music prompt; stateStartTime is
     * set here for the timed states.
     */
    public InitScreen() {
        statusText = "游戏初始化中";
        setBounds(0, 0, GameLoop.getInstance().getWidth(), GameLoop.getInstance().getHeight());
        splashImage = ResourceLoader.loadImage("/res/qq.png");
        stateStartTime = System.currentTimeMillis();
        state = 3;
        loadingLeft = ResourceLoader.loadImage("/res/loadingc.png");
        loadingBorder = ResourceLoader.loadImage("/res/loadingb.png");
        loadingRight = ResourceLoader.loadImage("/res/loading.png");
    }
    
     /**
      * Cancelling stops any MIDI playback.
      */
     public final void onCancel() {
          MidiPlayer.stop();
    }
    
    /**
     * A paintable last child takes the hit, and the prompt is left alone. Otherwise, in state 3,
     * only (1, 32) and (1, 64) move on to state 4, and only the first also turns music on. The
     * result is false unless a child answered.
     */
    public final boolean hitTest(int relX, int relY) {
        SceneNode affectedNode = getLastChild();
        if (affectedNode != null && affectedNode.isPaintable()) {
            return affectedNode.hitTest(relX, relY);
        }
        if( state == 3){
            if( relX == 1){
                if( relY == 32){
                    soundOn = true;
                    state = 4;
                }else if(relY == 64){
                    state = 4;
                }
            }
        }
        return false;
    }

    /**
     * Called once per frame. The timed states compare elapsed wall-clock time with 2000 ms, so
     * each splash stays up at least two seconds whatever the frame rate.
     */
    public final void beforeUpdate() {
        switch (state) {
            case 0: {
                // Splash chain: state 0 shows its image on an orange backdrop, then after 2 s
                // loads the next image and moves to 1, and so on until 3. The return only ends
                // this frame's work.
                if (System.currentTimeMillis() - stateStartTime >= 2000) {
                    state = 1;
                    stateStartTime = System.currentTimeMillis();
                    splashImage = ResourceLoader.loadImage("/res/sp.png");
                    return;
                }
            }
            break;

            case 1: {
                if( System.currentTimeMillis() - stateStartTime >= 2000){
                    state = 2;
                    stateStartTime = System.currentTimeMillis();
                    splashImage = ResourceLoader.loadImage("/res/cp.png");
                    return;
                }
            }
            break;
            case 2: {
                if (System.currentTimeMillis() - stateStartTime >= 2000) {
                    state = 3;
                    return;
                }
            }
            break;
            case 4:{
                // Volume is fixed once here: 40 with music on, 0 otherwise.
                state = 5;
                if(soundOn){
                    MidiPlayer.setVolume(40);
                }else{
                    MidiPlayer.setVolume(0);
                }
                stateStartTime = System.currentTimeMillis();
            }
            break;
            case 5: {
                // Runs one loadData step per frame, so the screen repaints between steps. A
                // failure text aborts startup with an exception naming the step. The success text
                // hands off to an InfoScene through a TransitionScreen. Any other text is a
                // progress message and moves on to the next step.
                statusText = loadData(loadStep);
                if (statusText.equals("初始化失败")) {
                    throw new RuntimeException(loadStep + " 初始化失败");
                } else if (statusText.equals("初始化成功")) {
                    getRoot().addChildAndGet(new TransitionScreen(new InfoScene()));
                } else {
                    loadStep++;
                }
            }
            break;
        }
    }

    /**
     * Paints the current state over whatever super.beforePaint drew.
     */
    public final void beforePaint(OffsetGraphics g) {
        super.beforePaint(g);
        switch (state) {
            case 0: {
                g.setColor(0xff9100);
                g.fillRect(0, 0, getWidth2(), getHeight2());
                g.drawImage(splashImage, getWidth2() >> 1, getHeight2() >> 1, Graphics.HCENTER | Graphics.VCENTER);
            }
            break;

            case 1:
            case 2: {
                // States 1 and 2 share a white backdrop; only the image differs.
                g.setColor(0xffffff);
                g.fillRect(0, 0,getWidth2(), getHeight2());
                g.drawImage(splashImage, getWidth2() >> 1, getHeight2() >> 1, Graphics.HCENTER | Graphics.VCENTER);
                break;
            }

            case 3: {
                g.setColor(0x000000);
                g.fillRect(0, 0, getWidth2(), getHeight2());
                g.setColor(0xffffff);
                // "getHeight2() - 48 >> 1" is (height - 48) / 2, because minus binds tighter than
                // the shift. The three centred lines therefore sit 24 px apart: on a 320-high
                // screen, at y 136, 160 and 184.
                g.drawString("是否开启音乐", getWidth2() >> 1, getHeight2() - 48 >> 1, Graphics.HCENTER | Graphics.VCENTER);
                g.drawString("是", 2, getHeight2() - 2, Graphics.LEFT | Graphics.BOTTOM);
                g.drawString("否", getWidth2() - 2, getHeight2() - 2, Graphics.RIGHT | Graphics.BOTTOM);
                g.setColor(0xc8eafa);
                g.drawString("关闭音乐会获得", getWidth2() >> 1, getHeight2() >> 1, Graphics.HCENTER | Graphics.VCENTER);
                g.drawString("更流畅的体验", getWidth2() >> 1, getHeight2() + 48 >> 1, Graphics.HCENTER | Graphics.VCENTER);               
                // redraw the lower half of each hint line in a second colour
                g.setClip(0, getHeight2() >> 1 , getWidth2(), getHeight2());
                g.setColor(0x59c1f1);
                g.drawString("关闭音乐会获得", getWidth2() >> 1, getHeight2() >> 1, Graphics.HCENTER | Graphics.VCENTER);
                g.setClip(0, getHeight2() + 48 >> 1, getWidth2(), getHeight2());
                g.drawString("更流畅的体验", getWidth2() >> 1, getHeight2() + 48 >> 1, Graphics.HCENTER | Graphics.VCENTER);
                // Restores a full-screen clip so later drawing is not cut to the lower area.
                g.setClip(0, 0, getWidth2(), getHeight2());             
            }
            break;
            case 4:
            case 5: {
                g.setColor(0x0);
                g.fillRect(0, 0, getWidth2(), getHeight2());
                // Before the first step finishes only the text is shown; afterwards the bar
                // replaces it.
                if( loadStep > 0){
                    // The current clip is saved so the partial fill can be clipped and the
                    // previous area restored.
                    int oldClipx = g.getClipX();
                    int oldClipy = g.getClipY();
                    int oldClipw = g.getClipWidth();
                    int oldCliph = g.getClipHeight();
                    int w = loadingLeft.getWidth();
                    int x = getWidth2() - w >> 1;
                    int y = getHeight2() - loadingLeft.getHeight() - 10;
                    g.drawImage(loadingLeft, x, y, Graphics.VCENTER | Graphics.LEFT);
                    // The fill grows in sixths of the base image: with a 120 px image, loadStep 3
                    // gives 60 px, and at 6 it covers the whole image.
                    int step = (loadStep * w) / 6;
                    g.setClip(x, 0, step, getHeight2());
                    g.drawImage(loadingBorder, x, y, Graphics.VCENTER | Graphics.LEFT);
                    g.setClip(oldClipx, oldClipy, oldClipw, oldCliph);
                    // The end marker is centred on the fill's right edge.
                    g.drawImage(loadingRight, x+step, y, Graphics.HCENTER | Graphics.VCENTER);
                    // Returning here skips the fallback text below.
                    return;
                }
                g.setColor(0xffffff);
                g.drawString("载入资源中...", getWidth2() - 5, getHeight2() - 5, Graphics.BOTTOM | Graphics.RIGHT);                
                break;
            }
        }
    }

//-------------------------------------------------------------------------系统初始化----------------------------------------------------	
    private static String loadData(int index) {
        // Runs one startup step and returns its status text for beforeUpdate. Steps 0 to 4 load
        // assets and tables, 5 opens the save data, and 6 returns the success text. Any other
        // index, or any exception, yields the failure text. beforeUpdate calls the steps in index
        // order.
        try {
            switch (index) {
                case 0:
                    UiImages.getInstance().loadImages();
                    SpriteFont.init();
                    return "载入静态资源";

                case 1:
                    ResourceLoader.loadSprites();
                    EquipmentTable.registerSprites();
                    return "载入动画数据";

                case 2:
                    ResourceLoader.loadTiles();
                    return "载入地图数据";

                case 3:
                    ResourceLoader.loadFrames();
                    return "载入背景数据";

                case 4:
                   // Each data file starts with a short record count, which sizes the Registry
                   // array; each record constructor then reads its record from the same stream in
                   // turn. "".getClass() resolves the absolute /res paths through String's class.
                   // A missing resource gives a null stream, so the first readShort throws and the
                   // step returns the failure text.
                   InputStream is = "".getClass().getResourceAsStream("/res/tail.dat");
                    DataInputStream dis = new DataInputStream(is);
                    Registry.lamps = new BaseRecord[dis.readShort()];
                    for (int i = 0; i < Registry.lamps.length; ++i) {
                        Registry.lamps[i] = new BaseRecord(dis);
                    }
                    is.close();
                   is = "".getClass().getResourceAsStream("/res/herobase.dat");
                    dis = new DataInputStream(is);
                    Registry.bases = new CharacterRecord[dis.readShort()];
                    for (int i = 0; i < Registry.bases.length; ++i) {
                        Registry.bases[i] = new CharacterRecord(dis);
                    }
                    is.close();
                  is = "".getClass().getResourceAsStream("/res/itembase.dat");
                    dis = new DataInputStream(is);
                    Registry.decorations = new EventRecord[dis.readShort()];
                    for (int i = 0; i < Registry.decorations.length; ++i) {
                        Registry.decorations[i] = new EventRecord(dis);
                    }
                    is.close();
                  is = "".getClass().getResourceAsStream("/res/itemvalue.dat");
                    dis = new DataInputStream(is);
                    Registry.hazards = new AttributeRecord[dis.readShort()];
                    for (int i = 0; i < Registry.hazards.length; ++i) {
                        Registry.hazards[i] = new AttributeRecord(dis);
                    }
                    is.close();
                    is = "".getClass().getResourceAsStream("/res/itemdrop.dat");
                    dis = new DataInputStream(is);
                    Registry.signs = new PaddingRecord[dis.readShort()];
                    for (int i = 0; i < Registry.signs.length; ++i) {
                        Registry.signs[i] = new PaddingRecord(dis);
                    }
                    is.close();
				    is = "".getClass().getResourceAsStream("/res/itemfix.dat");
                    dis = new DataInputStream(is);
                    Registry.fences = new PositionRecord[dis.readShort()];
                    for (int i = 0; i < Registry.fences.length; ++i) {
                        Registry.fences[i] = new PositionRecord(dis);
                    }
                    is.close();
				  is = "".getClass().getResourceAsStream("/res/itemset.dat");
                    dis = new DataInputStream(is);
                    Registry.pads = new StatRecord[dis.readShort()];
                    for (int i = 0; i < Registry.pads.length; ++i) {
                        Registry.pads[i] = new StatRecord(dis);
                    }
                    is.close();
				  is = "".getClass().getResourceAsStream("/res/skilldata.dat");
                    dis = new DataInputStream(is);
                    Registry.bridges = new TriggerRecord[dis.readShort()];
                    for (int i = 0; i < Registry.bridges.length; ++i) {
                        Registry.bridges[i] = new TriggerRecord(dis);
                    }
                    is.close();
				  is = "".getClass().getResourceAsStream("/res/skillvalue.dat");
                    dis = new DataInputStream(is);
                    Registry.exits = new LevelTable[dis.readShort()];
                    for (int i = 0; i < Registry.exits.length; ++i) {
                        Registry.exits[i] = new LevelTable(dis);
                    }
                    is.close();
				  is = "".getClass().getResourceAsStream("/res/monsterbase.dat");
                    dis = new DataInputStream(is);
                    Registry.doors = new SkillRecord[dis.readShort()];
                    for (int i = 0; i < Registry.doors.length; ++i) {
                        Registry.doors[i] = new SkillRecord(dis);
                    }
                    is.close();
                   is = "".getClass().getResourceAsStream("/res/monstervalue.dat");
                    dis = new DataInputStream(is);
                    Registry.keys = new ItemRecord[dis.readShort()];
                    for (int i = 0; i < Registry.keys.length; ++i) {
                        Registry.keys[i] = new ItemRecord(dis);
                    }
                    is.close();
                  is = "".getClass().getResourceAsStream("/res/battle.dat");
                    dis = new DataInputStream(is);
                    Registry.walls = new MonsterRecord[dis.readShort()];
                    for (int i = 0; i < Registry.walls.length; ++i) {
                        Registry.walls[i] = new MonsterRecord(dis);
                    }
                    is.close();
                  is = "".getClass().getResourceAsStream("/res/stage.dat");
                    dis = new DataInputStream(is);
                    Registry.switches = new NamedRecord[dis.readShort()];
                    for (int i = 0; i < Registry.switches.length; ++i) {
                        Registry.switches[i] = new NamedRecord(dis);
                    }
                    is.close();
				  is = "".getClass().getResourceAsStream("/res/firstdialog.dat");
                    dis = new DataInputStream(is);
                    Registry.pushers = new ExtendedRecord[dis.readShort()];
                    for (int i = 0; i < Registry.pushers.length; ++i) {
                        Registry.pushers[i] = new ExtendedRecord(dis);
                    }
                    is.close();
				  is = "".getClass().getResourceAsStream("/res/missiondialog.dat");
                    dis = new DataInputStream(is);
                    Registry.teleports = new ActionRecord[dis.readShort()];
                    for (int i = 0; i < Registry.teleports.length; ++i) {
                        Registry.teleports[i] = new ActionRecord(dis);
                    }
                    is.close();
				  is = "".getClass().getResourceAsStream("/res/missionitem.dat");
                    dis = new DataInputStream(is);
                    Registry.crates = new ZoneRecord[dis.readShort()];
                    for (int i = 0; i < Registry.crates.length; ++i) {
                        Registry.crates[i] = new ZoneRecord(dis);
                    }
                    is.close();
				  is = "".getClass().getResourceAsStream("/res/missionprocess.dat");
                    dis = new DataInputStream(is);
                    Registry.robots = new QuestData[dis.readShort()];
                    for (int i = 0; i < Registry.robots.length; ++i) {
                        Registry.robots[i] = new QuestData(dis);
                    }
                    is.close();
                    // Runs only after every table above has been read.
                    Equipment.warmUp();
                    return "载入游戏数据";
                case 5:
                    // Selects save slot 0 before initializing. If the config loads, heroes are
                    // loaded too, and the break reaches the shared return after the switch;
                    // otherwise a different progress text is returned. Neither text is the success
                    // or failure text, so the next frame runs step 6.
                    SaveSlot.setCurrentIndex(0);
                    SaveSlot.initialize();
                    if (SaveSlot.loadConfig()) {
                        SaveSlot.loadHeroes();
                        break;
                    } else {
                        return "初始化记录中...";
                    }
                case 6:
                    return "初始化成功";
                default:
                    return "初始化失败";
            }
            return "载入记录中...";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "初始化失败";
        }
    }
}
