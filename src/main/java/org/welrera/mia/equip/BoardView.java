/*
 * Draws tile layer 0 of a tile map as a grid of fixed-size cells, with an animated cursor sprite
 * on top marking one cell. The cursor is a grid coordinate that moveCursor and setCursorPosition
 * change and that getCursorTile and the painting code read. beforePaint draws the tiles first and
 * then the cursor, so the cursor always appears above them.
 */
package org.welrera.mia.equip;

import app.geom.Point2;
import app.tile.math.OffsetGraphics;
import app.ui.scene.AnimatedSprite;
import app.ui.scene.HandlerItem;
import app.tilemap.ResourceLoader;
import app.tilemap.TileMap;
import app.tilemap.TileMap2;
import org.welrera.mia.stage.GameScene;

public class BoardView
    extends HandlerItem
{
    
    /**
     * The constructor replaces these defaults with 60 and 30, so every instance built through it
     * uses 60 by 30 pixel cells.
     */
    private int cellWidth = 120;
    private int cellHeight = 60;
    private Point2 cursor;
    protected TileMap iconSheet;
    protected AnimatedSprite cursorSprite;
    
    
    /**
     * The width argument is used only as the cursor's starting column, and height is never read.
     */
    public BoardView(GameScene scene, String fileName, int width, int height) {
        super(ResourceLoader.getTile(fileName));
        TileMap2 tilemap = getListener();
        int colNum = tilemap.getCellWidth();
        int rowNum = tilemap.getCellHeight();
        for(int x = 0; x < colNum; x ++) {
            for (int y = 0; y < rowNum; y ++) {
                tilemap.getTile(0).getIndex(x,y);
            }
        }
        iconSheet = ResourceLoader.getSprite("ui-mini-icon.xma");
        cursorSprite = new AnimatedSprite(iconSheet);
        // the cursor starts in column "width" of the first row
        cursor = new Point2(width, 0);
        getListener().load();
        cellWidth = 60;
        cellHeight = 30;
    }
    
    /**
     * Grid width in pixels at the current cell size; for example, 10 columns of 60 pixels give
     * 600.
     */
    public final int getWidth2() {
        return cellWidth * getListener().getCellWidth();
    }
    
    public final int getHeight2() {
        return cellHeight * getListener().getCellHeight();
    }
    
    public final int getCellWidth() {
        return cellWidth;
    }
    
    public final int getCellHeight() {
        return cellHeight;
    }
    
    public final void setListener(TileMap2 listener) {
        super.setListener(listener);
        setSize(listener.getPixelWidth(), listener.getPixelHeight());
    }
    
    /**
     * Counts the layer-0 cells whose tile index is above zero, so cells with an index of zero or
     * less count as empty.
     */
    public final int countFilledCells() {
        int count = 0;
        int colNum = getListener().getCellWidth();
        int rowNum = getListener().getCellHeight();
        for (int w = 0; w < colNum; w ++) {
            for (int h = 0; h < rowNum; h ++) {
                short theMapHead = getListener().getTile(0).getIndex(w,h);
                if (theMapHead > 0) {
                    count ++;
                }
            }
        }
        return count;
    }
    
    /**
     * Reads layer 0 at the cursor cell. The cursor is never clamped in this class, so its
     * coordinates are whatever moveCursor or setCursorPosition left.
     */
    public final short getCursorTile() {
        return getListener().getTile(0).getIndex(cursor.x,cursor.y);
    }
    
    
    /**
     * Returns the cursor object itself, so a caller that changes it moves the cursor.
     */
    public final Point2 getCursor() {
        return cursor;
    }
    
    /**
     * Direction codes: 0 decreases y (up), 1 increases y (down), 2 decreases x (left), 3 increases
     * x (right). Any other value does nothing.
     */
    public final void moveCursor(int direction) {
        switch(direction) {
            case 0:
                --cursor.y;
                break;
            case 1:
                ++cursor.y;
                break;
            case 2:
                --cursor.x;
                break;
            case 3:
                ++cursor.x;
                break;
        }
    }
    
    /**
     * Draws every layer-0 cell starting at the view's position, with each cell sized to cellWidth
     * by cellHeight, then paints the cursor over it.
     */
    public final void beforePaint(OffsetGraphics g) {
        int sx = getX();
        int sy = getY();
        int col = getListener().getCellWidth();
        int row = getListener().getCellHeight();
        getListener().getTile(0).drawFrames(g, sx, sy, 0, 0,  col, row, cellWidth, cellHeight, cellWidth, cellHeight);
        getListener().getCols();
        getListener().getRows();
        onChildRemoved(g);
    }
    
    public void onChildRemoved(OffsetGraphics g) {
        // For example, with the view at 0,0, the cursor at column 2, row 1 and 60 by 30 cells, the
        // sprite goes to 150, 45.
        int sx = getX();
        int sy = getY();
        cursorSprite.update();
        // centre the cursor sprite on the selected cell
        cursorSprite.setPosition(sx + cursor.x * cellWidth + (cellWidth >> 1),sy + cursor.y * cellHeight + (cellHeight >> 1));
        cursorSprite.paint(g);
    }
    
    
    
    /**
     * Writes into the same Point2 that getCursor hands out, so earlier references see the new
     * position.
     */
    public final void setCursorPosition(int x, int y) {
        cursor.x = x;
        cursor.y = y;
    }
}
