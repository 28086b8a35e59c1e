/*
 * Builds the shared trade screen layout, then drives its slide animation and cursor navigation.
 * setParent stacks three parts inside one root group that starts below the visible area: an
 * equipment panel, a store item bar below it and a bag panel below that. beforeUpdate slides that
 * root up in state 0 and back down in state 2. A single PointerIcon cursor moves between panels by
 * being re-added as a child, and cursorPos is read as an index into whichever panel holds it.
 * Subclasses fill the equipment panel, override moveCursorToEquipSlot to place the cursor on their
 * grid, and handle their own keys before calling hitTest here.
 */
package org.welrera.mia.npc2;

import app.tile.math.GameLoop;
import app.tile.math.OffsetGraphics;
import app.ui.scene.GroupNode;
import org.welrera.mia.equip.SaveSlot;
import org.welrera.mia.h.enhance.BattleCell;
import org.welrera.mia.h.enhance.HostedWidget;
import org.welrera.mia.ui2.AvatarPanel;
import org.welrera.mia.ui2.FadeOut;
import org.welrera.mia.ui2.FramedPanel;
import org.welrera.mia.ui2.ItemBar;
import org.welrera.mia.ui2.PointerIcon;

/**
 * Base class for trading/commerce menus.
 *
 * Contains the commonly shared 3-panel layout:
 * - Store panel (item grid)
 * - Equipment/action panel (upper section, filled by subclasses)
 * - Bag panel
 *
 * Subclasses provide content for the "equipment" panel.
 */
public class TradeMenuBase extends ScrollScreen {
    /**
     * Holds all three panels so they slide together; it is created at y = getHeight2(), below the
     * screen, and beforeUpdate moves it into place.
     */
    private GroupNode rootPanel;
    private GroupNode equipPanel;
    private ItemBar storePanel;
    private AvatarPanel bagPanel;
    /**
     * Shared by all panels; its current parent decides which panel cursorPos indexes, so it must
     * be reparented before setCursor is called.
     */
    private PointerIcon cursor;
    private int cursorPos;

    public TradeMenuBase(String title) {
        super(title);
    }

    protected void setParent(GroupNode parent) {
        super.setParent(parent);
        int panelX = getPanel().getX();
        // Space kept below the equipment panel for the store and bag; it is cut to 100 on screens
        // shorter than 320 pixels.
        int bottomMargin = 130;
        if (GameLoop.getInstance().getHeight() < 320) {
            bottomMargin -= 30;
        }
        addChild(this.rootPanel = new GroupNode(0, getHeight2(), getWidth2(),
                getHeight2() - ScrollScreen.scrollRange));
        // The store bar's top equals the equipment panel's height, so the store sits directly
        // under it, and the bag is placed at the store's bottom.
        this.storePanel = new ItemBar(SaveSlot.getCurrentIndex(), panelX,
                getHeight2() - bottomMargin - 10 - ScrollScreen.scrollRange,
                getPanel().getWidth2(), 45);
        // Centres BASE_WIDTH cells of 22 pixels; subtraction binds before the shift, so a width of
        // 176 with six cells gives (176 - 132) >> 1 = 22.
        int storeOffsetX = getPanel().getWidth2() - SaveSlot.BASE_WIDTH * 22 >> 1;
        this.storePanel.setCellLayout(storeOffsetX, 2, 22, 20);
        this.storePanel.addChild(new FramedPanel(0, 0, this.storePanel.getWidth2(), this.storePanel.getHeight2()));
        this.rootPanel.addChild(this.storePanel);
        this.bagPanel = new AvatarPanel(SaveSlot.getCurrentIndex(),
                this.storePanel.getBaseX(), this.storePanel.getBottom(),
                this.storePanel.getWidth2(), 65);
        this.bagPanel.setMargin(10);
        this.bagPanel.addChild(new FramedPanel(0, 0, this.bagPanel.getWidth2(), this.bagPanel.getHeight2()));
        this.rootPanel.addChild(this.bagPanel);
        this.rootPanel.addChild(this.equipPanel = new GroupNode(panelX, 0, getPanel().getWidth2(),
                getHeight2() - bottomMargin - 10 - ScrollScreen.scrollRange));
        this.equipPanel.addChild(new FramedPanel(0, 0, this.equipPanel.getWidth2(), this.equipPanel.getHeight2()));
        // Every part is reverted before the cursor is placed, so the menu opens from reverted part
        // state.
        for (byte i = 0; i < SaveSlot.PART_COUNT; i++) {
            SaveSlot.getPart(i).revert();
        }
        // The cursor starts in the store panel, so setCursor(0) puts it over store slot 0;
        // subclass overrides of setCursor also run here, before their own fields are set.
        this.storePanel.addChild(this.cursor = new PointerIcon(0, 0, 24, 24));
        setCursor(0);
    }

    public final GroupNode getEquipPanel() {
        return this.equipPanel;
    }

    public final GroupNode getStorePanel() {
        return this.storePanel;
    }

    public final GroupNode getBagPanel() {
        return this.bagPanel;
    }

    public final PointerIcon getCursor() {
        return this.cursor;
    }

    public final int getCursorPos() {
        return this.cursorPos;
    }

    public final HostedWidget getStoreSlot(int slotIndex) {
        return this.storePanel.getWidget(slotIndex);
    }

    public final BattleCell getBagSlot(int slotIndex) {
        return this.bagPanel.getCell(slotIndex);
    }

    /**
     * Stores the index and places the cursor 2 pixels above and left of the matching slot in its
     * parent panel; the equipment case is delegated because only subclasses own that grid. The
     * cursor must already have a parent, since a FadeOut is added to that parent on every move.
     */
    public void setCursor(int cursorIndex) {
        this.cursorPos = cursorIndex;
        if (this.cursor.getParent() == this.storePanel) {
            this.cursor.setPosition(
                getStoreSlot(cursorIndex).getX() - 2,
                getStoreSlot(cursorIndex).getY() - 2);
        } else if (this.cursor.getParent() == this.bagPanel) {
            this.cursor.setPosition(
                getBagSlot(cursorIndex).getX() - 2,
                getBagSlot(cursorIndex).getY() - 2);
        } else if (this.cursor.getParent() == this.equipPanel) {
            moveCursorToEquipSlot(cursorIndex);
        }
        this.cursor.getParent().addChild(new FadeOut(this.cursor));
    }

    /**
     * Does nothing here; subclasses with an equipment grid override it to place the cursor over
     * slot i.
     */
    public void moveCursorToEquipSlot(int i) {
    }

    /**
     * State 0 slides the root up and state 2 slides it down; the state advances, or updates stop,
     * only once both the scroll step and the root movement report nothing left to do.
     */
    public final void beforeUpdate() {
        switch (getState()) {
            case 0: {
                boolean done = true;
                if (!scrollUp()) {
                    done = false;
                }
                if (this.rootPanel.getY() > ScrollScreen.scrollRange) {
                    // Each step moves a quarter of the root's height and is clamped at
                    // scrollRange, so a root 200 pixels high moves 50 per update.
                    this.rootPanel.setPosition(this.rootPanel.getX(),
                        Math.max(ScrollScreen.scrollRange,
                        this.rootPanel.getY() - (this.rootPanel.getHeight2() >> 2)));
                    done = false;
                }
                if (done) {
                    setState((byte) 1);
                    break;
                }
                break;
            }
            case 2: {
                boolean done = true;
                if (!scrollDown()) {
                    done = false;
                }
                // Keeps moving down until the root is at or below the screen's bottom edge, and
                // only then stops updates.
                if (this.rootPanel.getY() < GameLoop.getInstance().getHeight()) {
                    this.rootPanel.setPosition(this.rootPanel.getX(),
                        this.rootPanel.getY() + (this.rootPanel.getHeight2() >> 2));
                    done = false;
                }
                if (done) {
                    setUpdatable(false);
                }
                break;
            }
        }
    }

    protected final void beforePaint(OffsetGraphics graphics) {
    }

    /**
     * Handles direction keys for the store and bag panels in state 1 and always returns false; the
     * bag is navigated as two columns, with indices 0 to 2 on the left and 3 to 4 on the right.
     */
    public boolean hitTest(int keyCode, int keyState) {
        if (getState() == 1) {
            switch (keyCode) {
                case 1:
                    switch (keyState) {
                        case 2:
                        case 131072:
                            if (this.cursor.getParent() == this.storePanel) {
                                // Below the last store row the cursor drops into the bag: columns
                                // 0 to 3 land on bag slot 0, and later columns land on slot 3.
                                if (this.cursorPos < SaveSlot.GRID_WIDTH - SaveSlot.BASE_WIDTH) {
                                    setCursor(this.cursorPos + SaveSlot.BASE_WIDTH);
                                } else {
                                    this.bagPanel.addChild(this.cursor);
                                    setCursor(this.cursorPos % SaveSlot.BASE_WIDTH < 4 ? 0 : 3);
                                }
                            } else if (this.cursor.getParent() == this.bagPanel
                                    && this.cursorPos < SaveSlot.DECK_SIZE - 1
                                    && this.cursorPos != 2) {
                                // Down steps through the bag but stops at index 2, the bottom of
                                // the left column, and at the last deck slot.
                                setCursor(this.cursorPos + 1);
                            }
                            break;
                        case 4:
                        case 8192:
                            if (this.cursor.getParent() == this.storePanel) {
                                if (this.cursorPos % SaveSlot.BASE_WIDTH > 0) {
                                    setCursor(this.cursorPos - 1);
                                }
                            } else if (this.cursor.getParent() == this.bagPanel) {
                                if (this.cursorPos == 3) {
                                    setCursor(0);
                                } else if (this.cursorPos == 4) {
                                    setCursor(2);
                                }
                            }
                            break;
                        case 8:
                        case 32768:
                            if (this.cursor.getParent() == this.storePanel) {
                                if (this.cursorPos % SaveSlot.BASE_WIDTH < SaveSlot.BASE_WIDTH - 1) {
                                    setCursor(this.cursorPos + 1);
                                } else {
                                    this.bagPanel.addChild(this.cursor);
                                    // From the last store column the cursor enters the bag at the
                                    // index equal to its store row, so row 1 lands on bag slot 1.
                                    setCursor(this.cursorPos / SaveSlot.BASE_WIDTH);
                                }
                            } else if (this.cursor.getParent() == this.bagPanel) {
                                // Right from the left bag column: slots 0 and 1 both go to 3, and
                                // slot 2 goes to 4.
                                if (this.cursorPos == 0) {
                                    setCursor(3);
                                } else if (this.cursorPos == 1) {
                                    setCursor(3);
                                } else if (this.cursorPos == 2) {
                                    setCursor(4);
                                }
                            }
                            break;
                        case 1:
                        case 2048:
                            if (this.cursor.getParent() == this.storePanel) {
                                if (this.cursorPos >= SaveSlot.BASE_WIDTH) {
                                    setCursor(this.cursorPos - SaveSlot.BASE_WIDTH);
                                }
                            } else if (this.cursor.getParent() == this.bagPanel) {
                                if (this.cursorPos > 0) {
                                    // Up from bag slot 3 returns to the last column of store row
                                    // SCALE - 1, and up from slot 0 returns to the first column of
                                    // that row; other slots step up by one.
                                    if (this.cursorPos == 3) {
                                        this.storePanel.addChild(this.cursor);
                                        setCursor(
                                            (SaveSlot.SCALE - 1) * SaveSlot.BASE_WIDTH
                                                + (this.cursorPos == 3 ? SaveSlot.BASE_WIDTH - 1 : 0));
                                    } else {
                                        setCursor(this.cursorPos - 1);
                                    }
                                } else {
                                    this.storePanel.addChild(this.cursor);
                                    setCursor(
                                        (SaveSlot.SCALE - 1) * SaveSlot.BASE_WIDTH
                                            + (this.cursorPos == 3 ? SaveSlot.BASE_WIDTH - 1 : 0));
                                }
                            }
                            break;
                        case 64:
                            getIndex();
                            break;
                    }
                    break;
            }
        }
        return false;
    }
}
