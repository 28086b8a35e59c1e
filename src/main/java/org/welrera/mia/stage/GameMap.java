/*
 * Builds a grid map from layer 0 of the loaded board, picking a random start cell, an exit and a
 * set of walls among the cells whose tile is 1 to 4. A cell is marked visited both in the visited
 * array and by adding 16 to its tile, and construction strips any such mark. onChildRemoved paints
 * the exit, the walls and the cursor at cell centres, and the query methods compare the cursor
 * cell with the exit and the walls.
 */
package org.welrera.mia.stage;

import app.geom.Point2;
import app.tile.math.OffsetGraphics;
import app.tilemap.MathUtils;
import java.util.Vector;
import org.welrera.mia.GameListener;
import org.welrera.mia.equip.BoardView;

/**
 * Grid exploration map viewer.
 *
 */
public final class GameMap extends BoardView implements GameListener {

	//# attributes
	private Point2 exit;
	private Point2[] walls;

	/** Maze view data. */
	private boolean[][] visited = new boolean[getListener().getCellWidth()][getListener().getCellHeight()];

	//# constructors
	public GameMap(GameScene scene, int mapIndex) {
		super(scene, "m-" + mapIndex + ".xmm", 0, 0);

		// load map data
		Vector data = new Vector();
		int cols = getListener().getCellWidth();
		int rows = getListener().getCellHeight();
		short tile;
		Point2 point;
		for (int c = 0; c < cols; ++c) {
			for (int r = 0; r < rows; ++r) {
				tile = getListener().getTile(0).getIndex(c, r);
				// Indexes of 16 or more carry the visited mark added by markVisited, so that mark
				// is removed before the tile is classified.
				if (tile >= 16) {
					tile -= 16;
					getListener().getTile(0).setIndex(c, r, tile);
				}
				if ((tile > 0) && (tile <= 4)) {
					data.addElement(new Point2(c, r));
				}
				visited[c][r] = false;
			}
		}

		// define entry, exit and walls
		int entry = MathUtils.randomBelow(data.size());
		point = (Point2) data.elementAt(entry);
		setCursorPosition(point.x, point.y);
		data.removeElementAt(entry);

		int exitId = MathUtils.randomBelow(data.size());
		exit = (Point2) data.elementAt(exitId);
		data.removeElementAt(exitId);

		walls = new Point2[data.size()];
		for (int i = 0; i < walls.length; ++i) {
			walls[i] = (Point2) data.elementAt(i);
		}
		data.removeAllElements();
	}

	//# methods
	public final void onChildRemoved(OffsetGraphics g) {
		int xScroll = getX();
		int yScroll = getY();

		int width = getListener().getCellWidth();
		int height = getListener().getCellHeight();
		int cellWidth = getCellWidth();
		int cellHeight = getCellHeight();

		// draw exit
		iconSheet.drawCells(g, 1, 0, xScroll + exit.x * cellWidth + (cellWidth >> 1), yScroll + exit.y * cellHeight + (cellHeight >> 1), 0);

		// draw walls
		for (int i = 0; i < walls.length; ++i) {
			Point2 wall = walls[i];
			iconSheet.drawCells(g, 2, 0, xScroll + wall.x * cellWidth + (cellWidth >> 1), yScroll + wall.y * cellHeight + (cellHeight >> 1), 0);
		}

		cursorSprite.update();
		cursorSprite.setPosition(xScroll + getCursor().x * cellWidth + (cellWidth >> 1), yScroll + getCursor().y * cellHeight + (cellHeight >> 1));
		cursorSprite.paint(g);
	}

	public final int countVisited() {
		int count = 0;
		for (int c = 0; c < visited.length; ++c) {
			for (int r = 0; r < visited[c].length; ++r) {
				if (visited[c][r]) {
					++count;
				}
			}
		}
		return count;
	}

	public final boolean isVisited() {
		return visited[getCursor().x][getCursor().y];
	}

	public final void markVisited() {
		visited[getCursor().x][getCursor().y] = true;

		// updates current map
		short tile = getListener().getTile(0).getIndex(getCursor().x, getCursor().y);
		// This guard keeps the mark from being added twice, so a revisited cell is not offset
		// again.
		if (tile < 16) {
			getListener().getTile(0).setIndex(getCursor().x, getCursor().y, tile + 16);
		}
	}

	public final boolean isExitInDirection(int dir) {
		// Direction 0 checks the cell above, 1 the cell below, 2 the cell to the left, and any
		// other value the cell to the right.
		switch (dir) {
		case 0:
			return isAdjacentToExit(0, -1);

		case 1:
			return isAdjacentToExit(0, 1);

		case 2:
			return isAdjacentToExit(-1, 0);

		default:
			return isAdjacentToExit(1, 0);
		}
	}

	private boolean isAdjacentToExit(int x, int y) {
		return (getCursor().x + x == exit.x) && (getCursor().y + y == exit.y);
	}

	public final boolean isAtExit() {
		return (getCursor().x == exit.x) && (getCursor().y == exit.y);
	}

	public final boolean isOnWall() {
		for (int i = 0; i < walls.length; ++i) {
			if ((getCursor().x == walls[i].x) && (getCursor().y == walls[i].y)) {
				return true;
			}
		}
		return false;
	}
}
